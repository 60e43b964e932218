package unnamed;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** JSON of value objects (Gson, UTF-8). */
public final class JsonMapper {
	private static final Gson GSON = new Gson();

	private JsonMapper() {
	}

	public static byte[] toJson(Object vo) {
		return GSON.toJson(vo).getBytes(StandardCharsets.UTF_8);
	}

	/** A new object of the prototype's class, read from the JSON. */
	public static Object fromJson(byte[] json, Object prototype) {
		// Only the prototype's runtime class is used; none of its fields reach the result.
		return GSON.fromJson(new String(json, StandardCharsets.UTF_8), prototype.getClass());
	}
}

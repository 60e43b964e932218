package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The message of an error body, and a text helper for masking. */
public final class ErrorResponseParser {
	private static final String GENERIC = "Oops! Something went wrong. Please try again.";

	private ErrorResponseParser() {
	}

	/** The "message" or "responseMessage" of a JSON body, else the body's text; a generic message when empty. */
	public static String parseMessage(byte[] body) {
		if (body == null || body.length == 0) {
			return GENERIC;
		}
		// Trimmed first, so a whitespace-only body also ends in GENERIC.
		String text = new String(body, StandardCharsets.UTF_8).trim();
		try {
			JsonElement element = JsonParser.parseString(text);
			if (element.isJsonObject()) {
				JsonObject object = element.getAsJsonObject();
				for (String name : new String[]{"message", "responseMessage"}) {
					// A JSON null is skipped, so "message": null falls through to
					// "responseMessage".
					if (object.has(name) && !object.get(name).isJsonNull()) {
						// An object or array here makes getAsString throw; the catch below then
						// returns the raw text.
						return object.get(name).getAsString();
					}
				}
			}
		} catch (RuntimeException notJson) {
			// plain text body
		}
		return text.isEmpty() ? GENERIC : text;
	}

	/** count times the character. */
	public static String repeat(char c, int count) {
		// Zero gives ""; a negative count throws NegativeArraySizeException.
		char[] chars = new char[count];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}

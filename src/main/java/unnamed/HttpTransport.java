/*
 * Builds one POST request. Callers set the headers and entities first, and readResponse then opens
 * the connection, writes each entity's bytes in list order into a single request body, reads the
 * reply and records its status. Replies with an error status are read from the error stream, so a
 * 4xx or 5xx reply still returns its body instead of failing. Any IOException becomes a
 * ServiceCallException carrying a fixed user message.
 */
package unnamed;

import com.pnsol.sdk.exception.ServiceCallException;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP POST of its entities (one after another) with its headers. readResponse sends it and
 * returns the body (null when empty); the status code stays readable afterwards.
 */
public class HttpTransport {
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<>();
	/**
	 * Replaced whole by setEntities; the caller's list is kept, not copied.
	 */
	private List<HttpEntity> entities = new ArrayList<>();
	/**
	 * Zero until readResponse gets a response code.
	 */
	private int statusCode;

	public HttpTransport(String url) {
		this.url = url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setEntities(List<HttpEntity> entities) {
		this.entities = entities;
	}

	public byte[] readResponse() throws ServiceCallException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// 30 seconds to connect and 60 seconds for each read.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// Closing the output stream ends the request body before the status is requested.
			try (OutputStream out = connection.getOutputStream()) {
				for (HttpEntity entity : entities) {
					entity.writeTo(out);
				}
			}
			statusCode = connection.getResponseCode();
			// getInputStream throws for codes of 400 and up, so those codes read getErrorStream,
			// which can return null.
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			// An empty body gives null, the same result as a missing stream.
			return body.size() == 0 ? null : body.toByteArray();
		} catch (IOException e) {
			throw new ServiceCallException("Unable to reach the server. Please try again.");
		}
	}

	public int getStatusCode() {
		return statusCode;
	}
}

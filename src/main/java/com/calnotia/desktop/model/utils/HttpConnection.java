package com.calnotia.desktop.model.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP call to the service. The constructor only prepares the connection; the request goes
 * out on the first getResponseCode (a GET) or in sendResponse/sendResponseText (a POST). The
 * status and the bodies are kept, so every getter may be called more than once.
 */
public class HttpConnection {

	/**
	 * Default connect timeout in milliseconds. Callers may change it through
	 * getHttpURLConnection().
	 */
	private static final int TIMEOUT_CONEXAO = 15000;

	private HttpURLConnection httpURLConnection;
	private Integer responseCode;
	private String responseString;
	private String errorString;
	/**
	 * A null errorString is a valid result (no error body), so this flag marks whether it was
	 * read.
	 */
	private boolean errorLido;

	public HttpConnection(String url) throws IOException {
		httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT_CONEXAO);
		httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
	}

	/**
	 * Sends the request if it was not sent yet and returns the HTTP status. Connection errors are
	 * thrown.
	 */
	public int getResponseCode() throws IOException {
		// Cached, so later calls return the same status and the request is never sent twice.
		if (responseCode == null) {
			responseCode = httpURLConnection.getResponseCode();
		}
		return responseCode;
	}

	/**
	 * The body of a successful response, UTF-8, trimmed.
	 */
	public String getResponseString() throws IOException {
		if (responseString == null) {
			getResponseCode();
			// On a 4xx or 5xx status getInputStream throws IOException. Read error bodies through
			// getErrorString.
			responseString = ler(httpURLConnection.getInputStream());
		}
		return responseString;
	}

	public Reader getResponseReader() throws IOException {
		return new StringReader(getResponseString());
	}

	/**
	 * The body of an error response, UTF-8, trimmed; null when the server sent none (as after a
	 * success).
	 */
	public String getErrorString() throws IOException {
		if (!errorLido) {
			getResponseCode();
			InputStream errorStream = httpURLConnection.getErrorStream();
			errorString = errorStream == null ? null : ler(errorStream);
			errorLido = true;
		}
		return errorString;
	}

	/**
	 * Never null: with no error body it reads as empty, which Gson turns into null.
	 */
	public Reader getErrorReader() throws IOException {
		String erro = getErrorString();
		return new StringReader(erro == null ? "" : erro);
	}

	/**
	 * POSTs the JSON body and returns the HTTP status.
	 */
	public int sendResponse(String json) throws IOException {
		return enviar(json, "application/json; charset=UTF-8");
	}

	/**
	 * POSTs the body as plain text and returns the HTTP status.
	 */
	public int sendResponseText(String texto) throws IOException {
		return enviar(texto, "text/plain; charset=UTF-8");
	}

	public HttpURLConnection getHttpURLConnection() {
		return httpURLConnection;
	}

	private int enviar(String corpo, String contentType) throws IOException {
		// The byte count, not the character count, goes into the length: "ação" is 4 characters
		// but 6 UTF-8 bytes.
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		// Method and headers must be set before getOutputStream, or HttpURLConnection throws
		// IllegalStateException.
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type", contentType);
		// Streams the body without buffering it, and exactly bytes.length bytes must then be
		// written.
		httpURLConnection.setFixedLengthStreamingMode(bytes.length);
		try (OutputStream out = httpURLConnection.getOutputStream()) {
			out.write(bytes);
		}
		return getResponseCode();
	}

	private static String ler(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			// The stream is closed after reading. trim drops leading and trailing whitespace, such
			// as a final newline.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}

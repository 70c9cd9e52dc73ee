/*
 * A singleton wrapper over HttpURLConnection. getBinary and postRequest both open a connection
 * through open, let read check the status and drain the body, and always disconnect in a finally
 * block. A status of 400 or above becomes an IOException, and postRequest rewraps any IOException
 * as a RuntimeException that names the url.
 */
package com.zalralor.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public final class HttpClient {
	public static final String TAG = HttpClient.class.getName();
	/**
	 * In milliseconds, as setConnectTimeout and setReadTimeout expect, so 15000 is 15 seconds for
	 * each.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpClient instance = new HttpClient();

	public static HttpClient get() {
		return instance;
	}

	/**
	 * The whole body of a GET; an HTTP error status throws.
	 */
	public byte[] getBinary(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts the parameters as a form; a failure or an HTTP error status throws an unchecked
	 * exception.
	 */
	public String postRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				// The '&' goes only between pairs. For example, [(a, "1"), (b, null)] builds
				// "a=1&b=".
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty string instead of failing in the encoder.
				String value = param.getValue() == null ? "" : param.getValue();
				// URLEncoder turns spaces into '+' and escapes reserved characters, which is the
				// x-www-form-urlencoded format.
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection connection = open(url);
			try {
				// With output enabled, HttpURLConnection sends POST instead of its default GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				// The body has to be written and closed before read asks for the response code,
				// because that call sends the request.
				out.close();
				return new String(read(connection), "UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new RuntimeException(Strings.build("POST failed: ", url), e);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private byte[] read(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// Checking the status first produces an error message with the status and the url. Any
		// status below 400, redirects included, goes on to be read.
		if (status >= 400) {
			throw new IOException(Strings.build("HTTP ", String.valueOf(status), " for ", connection.getURL().toString()));
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			return body.toByteArray();
		} finally {
			in.close();
		}
	}
}

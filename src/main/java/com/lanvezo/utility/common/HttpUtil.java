/*
 * Builds a GET or POST request, sends it with HttpURLConnection and reads the whole answer as
 * UTF-8 text. The three public methods only shape the URL, headers and body, then share request.
 * Answers with status 400 or above come back as an empty string, while network, URL and
 * header-parsing failures are thrown to the caller.
 */
package com.lanvezo.utility.common;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Plain HTTP GET and POST for the web player; the body of the answer comes back as text.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	/**
	 * Connect timeout and read timeout in milliseconds, 10 seconds each.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GET with the parameters appended to the query.
	 */
	public static String doGet(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded, a null value becomes an empty one, and entries
				// are joined with & in the map's iteration order; for example a=1 and b="x y" give
				// a=1&b=x+y.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		String fullUrl = url;
		if (sb.length() > 0) {
			// appendParams picks ? or & depending on whether the URL already has a query.
			fullUrl = OTTUtil.appendParams(url, sb.toString());
		}
		return request(fullUrl, "GET", null, null);
	}

	/**
	 * GET with request headers given as a JSON object of names and values.
	 */
	public static String doGet(String url, String headers) throws Exception {
		return request(url, "GET", headers, null);
	}

	/**
	 * POST of a text body with request headers given as a JSON object.
	 */
	public static String doPost(String url, String headers, String body) throws Exception {
		// A null body is sent as an empty one, so a POST always opens the output stream.
		return request(url, "POST", headers, body == null ? "" : body);
	}

	private static String request(String url, String method, String headers, String body) throws Exception {
		Logger.d(TAG, method + " " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Method and headers must be set before getOutputStream or getResponseCode, because
			// those calls open the connection.
			conn.setRequestMethod(method);
			if (headers != null && !headers.trim().equals("")) {
				// A headers string that is not a JSON object makes JSONObject throw, and the
				// request is never sent.
				JSONObject json = new JSONObject(headers);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					conn.setRequestProperty(key, json.optString(key));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// For error statuses the body comes from the error stream, which is null when the
			// server sent no body.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				return "";
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until the end of the stream, so the whole answer is buffered in memory.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			// The error body is read, but only the status is logged, and the caller gets an empty
			// string.
			if (code >= 400) {
				Logger.d(TAG, "http error " + code + " for " + url);
				return "";
			}
			return bos.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including when an exception is thrown.
			conn.disconnect();
		}
	}
}

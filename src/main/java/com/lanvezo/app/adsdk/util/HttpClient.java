/*
 * Performs one blocking HTTP GET or POST through URLConnection and packs the outcome into an
 * HttpResult instead of throwing. request turns redirects on and passes no initial headers;
 * requestBody keeps only the body. Only a 200 response fills body. A 302 fills location. Any
 * exception sets statusCode to 0 and leaves an empty body.
 */
package com.lanvezo.app.adsdk.util;

import com.lanvezo.app.adsdk.MplusAdHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient
{
	public static HttpResult request(String _url, String _query, String _postobj, Map<String, String> _headers){
		return requestWithOptions(_url, _query, _postobj, _headers, true, null);
	}
	/**
	 * Always returns a non-null HttpResult that echoes the URL, post data and headers of the call.
	 */
	public static HttpResult requestWithOptions(String _url, String _query, String _postobj, Map<String, String> _headers, boolean isFollowRedirects, Map<String, String> init_headers){
		long t1 = 0, t3 = 0;
		HttpResult result = new HttpResult();
		result.url = _url;
		result.postData = _postobj;
		result.headers = _headers;
		result.statusCode = 0;
		result.body = "";
		result.location = "";
		InputStream is = null;
		URLConnection con_ = null;
		String scheme = _url;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		t1 = System.currentTimeMillis();
		int pos = _url.indexOf("?");
		if(pos > 0)
		{
			scheme = _url.substring(0, pos);
		}
		{
			int readlen = 0;
			try {
				String urlstr;
				if(_query == null)
				{
					urlstr = _url;
				}
				else
				{
					URLEncoder.encode(_query,"utf-8");
					urlstr = String.format("%s?%s", _url, _query);
				}
				URL url = new URL(urlstr);
				con_ = url.openConnection();
				con_.setUseCaches(false);
				con_.setConnectTimeout(MplusAdHelper.connect_timeout_millisec);
				con_.setReadTimeout(MplusAdHelper.read_timeout_millisec);

				// init_headers use setRequestProperty, which replaces a value; _headers use
				// addRequestProperty, which appends. A name present in both maps is sent with both
				// values.
				if(init_headers != null)
				{
					Iterator it = init_headers.keySet().iterator();
					while(it.hasNext())
					{
						String key = it.next().toString();
						con_.setRequestProperty(key, init_headers.get(key));
					}
				}
				if(_headers != null)
				{
					Iterator it = _headers.keySet().iterator();
					while(it.hasNext())
					{
						String key = it.next().toString();
						con_.addRequestProperty(key, _headers.get(key));
					}
				}
				// These casts need an http or https URL; another scheme throws ClassCastException,
				// which ends as statusCode 0.
				if(!isFollowRedirects)
					((HttpURLConnection)con_).setInstanceFollowRedirects(isFollowRedirects);

				// A non-null _postobj turns the request into a POST with a UTF-8 body. Writing to
				// the output stream sends the request, so only the GET path calls connect().
				if(_postobj != null)
				{
					// Case-sensitive prefix test: only URLs starting with lower-case "https" get
					// the TLS socket factory.
					if(_url.indexOf("https") == 0)
					{
						// Default trust managers, so the server certificate is validated.
						SSLContext sslcontext = SSLContext.getInstance("TLS");
						sslcontext.init(null, null, null);
						((HttpsURLConnection)con_).setSSLSocketFactory(sslcontext.getSocketFactory());
					}
					((HttpURLConnection)con_).setRequestMethod("POST");
					con_.setUseCaches(false);
					con_.setDoOutput(true);
					OutputStream ops = con_.getOutputStream();
					if (ops != null)
						ops.write(_postobj.getBytes("utf-8"));
				}
				else
					con_.connect();

				t3 = System.currentTimeMillis();

				int code = ((HttpURLConnection)con_).getResponseCode();
				result.statusCode = code;
				if (code == 200)
				{
					is = con_.getInputStream();
					if (is != null) {
						// Copies the body in 1 KB chunks until read returns -1.
						byte[] buf = new byte[1024];
						while (true) {
							if( (readlen = is.read(buf, 0, buf.length)) == -1 )
								break;
							baos.write(buf, 0, readlen);
						}
					}
					t3 = System.currentTimeMillis();
				}
				else if(code == 302){
					String loc = ((HttpURLConnection)con_).getHeaderField("Location");
					result.location = loc;
				}
			} catch (Exception e) {
				// Clearing the buffer discards any partial body read before the failure.
				result.statusCode = 0;
				baos.reset();
			} finally{
				try {
					if (is != null) {
						is.close();
					}
					if (con_ != null) {
						((HttpURLConnection)con_).disconnect();
					}
					if (baos != null) {
						baos.flush();
						// Runs even after a failure, when the buffer has been cleared so body is empty;
						// otherwise the bytes are decoded as UTF-8.
						result.body = baos.toString("utf-8");
						baos.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns "" for any non-200 response or any failure.
	 */
	public static String requestBody(String _url, String _query, String _postobj, Map<String, String> _headers){
		return request(_url, _query, _postobj, _headers).body;
	}
}

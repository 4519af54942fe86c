package com.lanvezo.app.adsdk.util;

import java.util.Map;

/**
 * Holds what HttpClient echoes of a request and gets back from it.
 */
public class HttpResult
{
	public  String url;
	public  String postData;
	public  Map<String, String> headers;
	public  int statusCode;
	public  String body;
	public  String location;
}

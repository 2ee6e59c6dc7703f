package com.drarerel.aggietag;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

	/** Returns the given client, or a new one with PlaceSetUtils' 30 s timeouts when it is null. */
	public static DefaultHttpClient maybeCreateHttpClient(DefaultHttpClient httpClient) {
		return PlaceSetUtils.maybeCreateHttpClient(httpClient);
	}
}

package com.drarerel.aggietag;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {

	private static final int TIMEOUT = 30000;

	/** Returns the given client, or a new one with 30 s timeouts when it is null. */
	public static DefaultHttpClient maybeCreateHttpClient(DefaultHttpClient httpClient) {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			ConnManagerParams.setTimeout(params, TIMEOUT);
		}
		return httpClient;
	}
}

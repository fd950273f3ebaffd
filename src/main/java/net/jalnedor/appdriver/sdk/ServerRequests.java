package net.jalnedor.appdriver.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The SDK's plain requests to its server.
 */
public class ServerRequests {

	/**
	 * A new client for each call, with 10 s (1000 * 10 ms) connect and read timeouts.
	 */
	private static byte[] execute(HttpUriRequest request) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 10);
		HttpConnectionParams.setSoTimeout(httpParams, 1000 * 10);
		HttpResponse response = client.execute(request);
		// The body is read before the status check, so an error reply's entity is consumed too.
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		// Any status of 400 or above becomes an IOException; lower statuses return the body.
		if (response.getStatusLine().getStatusCode() >= 400) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
		}
		return body;
	}

	/**
	 * The body of a GET, or null when the request fails.
	 */
	public static InputStream fetchStream(String url) {
		try {
			return new ByteArrayInputStream(execute(new HttpGet(url)));
		} catch (IOException e) {
			// Callers must handle null here, not an exception.
			return null;
		}
	}

	/**
	 * Sends a GET whose answer is not needed; an empty URL sends nothing.
	 */
	public static void sendRequest(String url) {
		// A null URL throws NullPointerException here.
		if (url.length() == 0)
			return;
		try {
			// A failed request is silently ignored and the caller gets no sign of it.
			execute(new HttpGet(url));
		} catch (IOException e) {
		}
	}

	/**
	 * POSTs the parameters as a form; throws when the request fails, so the caller can keep them for
	 * later.
	 */
	public static void postRequest(String url, SortedMap params, String charset)
			throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Object key : params.keySet()) {
			// Keys and values must be Strings or this throws ClassCastException; the SortedMap
			// gives the pairs in key order.
			pairs.add(new BasicNameValuePair((String) key, (String) params.get(key)));
		}
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(pairs, charset));
		} catch (UnsupportedEncodingException e) {
			// Wrapped so that callers handle only IOException.
			throw new IOException(e);
		}
		execute(post);
	}
}

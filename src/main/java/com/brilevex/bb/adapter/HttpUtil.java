/*
 * Fetches a URL with a new DefaultHttpClient on each call and turns the response body into bytes.
 * Callers call getEntity, check the result for null, then pass the entity to getByte.
 */
package com.brilevex.bb.adapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 图片下载
 */
public class HttpUtil {

	public static HttpEntity getEntity(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(url));
		System.out.println("--------HttpUtil--getStatusCode------------" + response.getStatusLine().getStatusCode());
		// Any status other than 200 returns null rather than throwing. Network and I/O errors
		// still propagate as exceptions.
		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity();
		}
		return null;
	}

	public static byte[] getByte(HttpEntity entity) throws Exception {
		return EntityUtils.toByteArray(entity);
	}
}

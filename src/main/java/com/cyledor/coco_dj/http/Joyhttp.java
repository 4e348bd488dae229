/*
 * Posts form-encoded UTF-8 parameters to paths under BASE_URL with Apache HttpClient. setEntity
 * asks for the notice text of an app and channel, and setEntityButton submits a phone number with
 * the device id. post blocks until the reply arrives, so calls belong off the main thread, and
 * note_Intent lets callers check connectivity first. Each call builds its own client and shuts its
 * connection manager down afterwards.
 */
package com.cyledor.coco_dj.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/** Requests to the notice server; each gives the reply body, or null when there is none. */
public class Joyhttp {
	/**
	 * Public and mutable, so the base address can be replaced before any request. Paths are
	 * appended directly, so the value must end with '/'.
	 */
	public static String BASE_URL = "https://notice-api.example/";

	/** 网络是否连接 */
	public boolean note_Intent(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Gives false when there is no active network at all, not only when the network is
		// disconnected.
		return info != null && info.isConnected();
	}

	/** 公告文字 */
	public String setEntity(String app_id, String channel) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", app_id));
		params.add(new BasicNameValuePair("channel", channel));
		return post("notice", params);
	}

	/** 提交手机号 */
	public String setEntityButton(String app_id, String channel, String ckid, String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", app_id));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("ckid", ckid));
		params.add(new BasicNameValuePair("phone", phone));
		return post("phone", params);
	}

	private String post(String path, List<NameValuePair> params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BASE_URL + path);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			// Any status other than 200 gives null without reading the body, and so does an
			// IOException.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value has been computed as well, so the connection is released
			// in every outcome.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}

/*
 * Runs device-tagged HTTP requests through a lazily created singleton. a(String, Context) opens
 * the URL and attaches device, network, SDK and phone identifiers from e as request headers. On a
 * 200 response it returns the body text. The public a(Context, info, callback) does not request
 * directly: it passes this instance, the info, the context and the callback to c and calls
 * execute() on it.
 */
package com.tellatix.zwx.sdk.manager;

import android.content.Context;
import android.os.Build;

import com.tellatix.zwx.sdk.c.e;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class b {

	private static b mInstance;

	public static b a() {
		synchronized (b.class) {
			if (mInstance == null) {
				mInstance = new b();
			}
		}
		return mInstance;
	}

	private b() {

	}

	/**
	 * Returns the response body with its lines joined and no separators, so "ab\ncd" comes back as
	 * "abcd". It returns null on a non-200 status, on an IOException or on an empty body.
	 */
	final String a(String strurl, Context ctx) {
		String rtn = null;
		URL url = null;
		try {
			url = new URL(strurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();

			connection.addRequestProperty("mobileModel", Build.MODEL);// "手机型号"
			connection.addRequestProperty("osVersion",
					Build.VERSION.SDK_INT + "");// "系统版本号"
			connection.addRequestProperty("netMode",
					e.a(ctx));// "终端网络接入方式"
			connection.addRequestProperty("sdkVersion",
					"6.0.00");// "SDK版本号"
			connection.addRequestProperty("package",
					e.c(ctx));// "游戏识别id"

			connection.addRequestProperty("mobile",
					e.d(ctx));// "用户sim卡手机号"
			connection.addRequestProperty("clientmobile",
					e.e(ctx));// "用户登录的手机号"
			// The IMSI and IMEI lookups have their own catch, so an exception there only drops
			// those two headers and the request still goes out.
			try{
				connection.addRequestProperty("mobileimsi",
						e.f(ctx));// "手机卡的唯一系列号，通常是由移动网络运营商则台分配给用户的sim卡的"
				connection.addRequestProperty("mobileimei",
						e.g(ctx));// "手机的唯一imei号"
			}catch(Exception ef){
				ef.printStackTrace();
			}
			HashMap<String, String> sig = new HashMap<String, String>();
			sig.put("", a.a(ctx, "", ""));
			sig.put("", a.a(ctx, "", ""));
			sig.put("", a.a(ctx, "", ""));
			sig.put("", a.a(ctx, "", ""));
			connection.addRequestProperty("", sig.get(""));
			connection.addRequestProperty("", sig.get(""));
			connection.addRequestProperty("", sig.get(""));
			connection.addRequestProperty("", sig.get(""));

			connection.connect();
			if (connection.getResponseCode() == 200) {

				InputStream input = connection.getInputStream();
				InputStreamReader in = new InputStreamReader(input);
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = null;
				StringBuffer sb = new StringBuffer();
				// stays null when the body has no lines
				while ((inputLine = buffer.readLine()) != null) {
					// rtn is reassigned on each line, so after the loop it holds the whole
					// accumulated text.
					rtn = sb.append(inputLine).toString();
				}

				buffer.close();
				in.close();
				input.close();

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnects on success and on failure alike, once a connection object exists.
			if (connection != null)
				connection.disconnect();
		}

		return rtn;
	}

	public void a(Context ctx, com.tellatix.zwx.sdk.b.a info,
			IThirdCallback callback) {

		new c(this, info, ctx, callback).execute();
	}

}

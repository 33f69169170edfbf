/*
 * Sends role data as a URL-encoded form POST and returns the HTTP status code, or -1 when
 * building, sending or reading fails. The address comes from a system property with a local
 * default, and being a public static field it can be replaced at run time.
 */
package mzyw.du.datas;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts role data to the role-data server; its address is the system property roledata.url. */
public class RoleDataSubmit {
	private static final String TAG = "RoleDataSubmit";
	public static String url = System.getProperty("roledata.url", "http://localhost:8081/role");

	public static int setRoleInfo(String data, String gameId, String ext, String sign) {
		try {
			// The sign is appended as given, without the URL encoding applied to the other three
			// fields.
			String body = "data=" + URLEncoder.encode(data, "UTF-8") + "&game_id=" + URLEncoder.encode(gameId, "UTF-8")
					+ "&ext=" + URLEncoder.encode(ext, "UTF-8") + "&sign=" + sign;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the status code completes the exchange; the response body is never read.
			int code = conn.getResponseCode();
			Log.d(TAG, "role data posted: " + code);
			conn.disconnect();
			return code;
		} catch (Exception e) {
			Log.e(TAG, "role data not posted", e);
			return -1;
		}
	}
}

package mzyw.du.datas;

import java.security.MessageDigest;

/** Signing helpers. */
public class Rsa {
	/** The MD5 of the text as lowercase hex. */
	public static String getMD5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

package mzyw.du.datas;

import android.util.Base64;


import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC encryption of role data, returned as Base64 text. */
public class AES {
	private final byte[] key;
	private final byte[] iv;

	private AES(String key, String iv) {
		this.key = fit(key);
		this.iv = fit(iv);
	}

	public static AES getInstance(String key, String iv) {
		return new AES(key, iv);
	}

	/** Brings a key of any length to the 16 bytes AES needs, padding with zeros. */
	private static byte[] fit(String s) {
		byte[] out = new byte[16];
		byte[] in = s.getBytes();
		System.arraycopy(in, 0, out, 0, Math.min(in.length, 16));
		return out;
	}

	public String encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

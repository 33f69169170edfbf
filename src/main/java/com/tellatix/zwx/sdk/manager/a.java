package com.tellatix.zwx.sdk.manager;

import android.content.Context;

import mzyw.du.datas.Rsa;

/** Signature header values. */
class a {
	/** The value for a header name: the MD5 of the package, the name and the key. */
	static String a(Context ctx, String name, String key) {
		return Rsa.getMD5(ctx.getPackageName() + name + key);
	}
}

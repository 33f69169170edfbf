package com.tellatix.zwx.sdk.b;

/** One third-party request: its address. */
public class a {
	private final String url;

	public a(String url) {
		this.url = url;
	}

	public String a() {
		return url;
	}
}

package com.tellatix.zwx.sdk.manager;

/** Receives the body of a third-party request, or null when it failed. */
public interface IThirdCallback {
	void a(String result);
}

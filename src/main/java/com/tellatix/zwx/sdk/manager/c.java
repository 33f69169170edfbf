package com.tellatix.zwx.sdk.manager;

import android.content.Context;
import android.os.AsyncTask;

/** Makes a third-party request off the main thread and hands the body to the callback. */
class c extends AsyncTask<Void, Void, String> {
	private final b manager;
	private final com.tellatix.zwx.sdk.b.a info;
	private final Context ctx;
	private final IThirdCallback callback;

	c(b manager, com.tellatix.zwx.sdk.b.a info, Context ctx, IThirdCallback callback) {
		this.manager = manager;
		this.info = info;
		this.ctx = ctx;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		return manager.a(info.a(), ctx);
	}

	@Override
	protected void onPostExecute(String result) {
		callback.a(result);
	}
}

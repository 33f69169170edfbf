/*
 * Hands out one shared h buffer per mapping id. It builds the buffer on first request and caches
 * it in a concurrent map for every later lookup.
 */
package com.qq.gdt.action.d;

import com.qq.gdt.action.h.l;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d {

	/** quickly access buffer */
	private static final Map<String, h> buffers = new ConcurrentHashMap<String, h>();

	public static <T extends a_2> h a(final String mapping,
			final Class<T> clz, final boolean encrypt) {
		final String realId = mapping + (encrypt ? "" : "");

		h buffer = buffers.get(realId);
		// The lock-free read serves the common case, and the second read under the class lock
		// stops two threads from both building a buffer. If construction throws, null is returned
		// and nothing is cached, so the next call tries again.
		if (null == buffer) {
			synchronized (d.class) {

				buffer = buffers.get(realId);
				if (null == buffer) {

					try {
						buffer = encrypt ? new e<T>(
								realId, clz)
								: new h<T>(realId, clz);
						buffers.put(realId, buffer);
					} catch (IOException e) {
						l.b("construct buffer: " + realId + " failed !", e);
					} catch (NullPointerException e) {
						l.b("construct buffer: " + realId + " failed !", e);
					}
				}
			}
			return buffer;
		}

		return buffer;
	}

}

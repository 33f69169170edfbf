package com.qq.gdt.action.d;

import java.io.IOException;

/** A buffer whose records are kept encrypted. */
public class e<T extends a_2> extends h<T> {
	public e(String id, Class<T> clz) throws IOException {
		super(id, clz);
	}
}

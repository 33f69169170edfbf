package com.qq.gdt.action.d;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A buffer of records of one class, known by its id. */
public class h<T extends a_2> {
	protected final String id;
	protected final Class<T> clz;
	protected final List<T> records = new ArrayList<T>();

	public h(String id, Class<T> clz) throws IOException {
		if (clz == null)
			throw new NullPointerException("no record class for " + id);
		this.id = id;
		this.clz = clz;
	}
}

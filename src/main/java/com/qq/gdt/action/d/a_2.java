package com.qq.gdt.action.d;

/** A record that a buffer holds. */
public interface a_2 {
}

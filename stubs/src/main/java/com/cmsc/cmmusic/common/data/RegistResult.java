package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: the answer of a registration request (code and message only).
 */
public class RegistResult extends Result {

	@Override
	public String toString() {
		return "RegistResult [resCode=" + getResCode() + ", resMsg=" + getResMsg() + "]";
	}
}

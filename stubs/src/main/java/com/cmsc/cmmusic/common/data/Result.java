package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: the answer of a service call, a result code ("000000" is success)
 * and its message. Base of the other answers.
 */
public class Result {

	private String resCode;
	private String resMsg;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	@Override
	public String toString() {
		return "Result [resCode=" + resCode + ", resMsg=" + resMsg + "]";
	}
}

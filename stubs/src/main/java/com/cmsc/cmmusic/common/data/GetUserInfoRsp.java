package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: the answer of a user-info query, the signed-in account (null when
 * nobody is signed in).
 */
public class GetUserInfoRsp extends Result {

	private AccountInfo userInfo;

	public AccountInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(AccountInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "GetUserInfoRsp [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", userInfo=" + userInfo + "]";
	}
}

package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;

/**
 * Stand-in for the CMMusic SDK: the answer of a sign-in, with the accounts signed in.
 */
public class LoginResult extends Result {

	private ArrayList<AccountInfo> accountInfoList;

	public ArrayList<AccountInfo> getAccountInfoList() {
		return accountInfoList;
	}

	public void setAccountInfoList(ArrayList<AccountInfo> accountInfoList) {
		this.accountInfoList = accountInfoList;
	}

	@Override
	public String toString() {
		return "LoginResult [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", accountInfoList=" + accountInfoList + "]";
	}
}

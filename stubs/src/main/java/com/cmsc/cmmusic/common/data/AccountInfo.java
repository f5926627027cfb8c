package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: a music-service account, its name and mobile number.
 */
public class AccountInfo {

	private String accountName;
	private String mobile;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		return "AccountInfo [accountName=" + accountName + ", mobile=" + mobile + "]";
	}
}

package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AccountInfo;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;

/**
 * Stand-in for the CMMusic SDK's user info: the account signed in through
 * PaymentManagerInterface.login, or a not-signed-in answer.
 */
public class UserManagerInterface {

	static final String NOT_SIGNED_IN = "000001";

	public static GetUserInfoRsp getUserInfo(Context context) {
		AccountInfo account = PaymentManagerInterface.signedIn;
		GetUserInfoRsp rsp = new GetUserInfoRsp();
		if (account == null) {
			rsp.setResCode(NOT_SIGNED_IN);
			rsp.setResMsg("用户未登录");
		} else {
			rsp.setResCode(Catalog.SUCCESS);
			rsp.setResMsg(Catalog.SUCCESS_MSG);
			rsp.setUserInfo(account);
		}
		return rsp;
	}
}

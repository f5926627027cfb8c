package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AccountInfo;
import com.cmsc.cmmusic.common.data.LoginResult;
import com.cmsc.cmmusic.common.data.RegistResult;
import com.cmsc.cmmusic.common.data.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import stubdata.StubData;

/**
 * Stand-in for the CMMusic SDK's sign-in: login signs in the one local account of
 * stubdata/cmmusic_account.json (offline it fails, with no accounts), regist answers that
 * registration is made by SMS on the operator's side. Answers come on the main thread.
 */
public class PaymentManagerInterface {

	static final String REGIST_BY_SMS = "300003";
	static final String LOGIN_FAILED = "300004";

	/** The signed-in account, null before login. */
	static volatile AccountInfo signedIn;

	public static void login(Context context, boolean showDialog, CMMusicCallback<Result> callback) {
		if (!StubData.online(context)) {
			LoginResult failed = new LoginResult();
			failed.setResCode(LOGIN_FAILED);
			failed.setResMsg("网络连接异常");
			Catalog.answer(callback, failed);
			return;
		}
		AccountInfo account = new AccountInfo();
		try {
			JSONObject o = new JSONObject(StubData.read("cmmusic_account.json"));
			account.setAccountName(o.getString("accountName"));
			account.setMobile(o.getString("mobile"));
		} catch (JSONException e) {
			throw new IllegalStateException("stubdata/cmmusic_account.json", e);
		}
		signedIn = account;
		ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
		accounts.add(account);
		LoginResult result = new LoginResult();
		result.setResCode(Catalog.SUCCESS);
		result.setResMsg("登录成功");
		result.setAccountInfoList(accounts);
		Catalog.answer(callback, result);
	}

	public static void regist(Context context, boolean showDialog,
			CMMusicCallback<RegistResult> callback) {
		RegistResult result = new RegistResult();
		result.setResCode(REGIST_BY_SMS);
		result.setResMsg("请通过短信注册");
		Catalog.answer(callback, result);
	}
}

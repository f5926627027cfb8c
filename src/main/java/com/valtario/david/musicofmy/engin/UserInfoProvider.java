/*
 * Wraps the music SDK's user-info call, keeping the Context given at construction and passing it
 * to UserManagerInterface.getUserInfo on each request.
 */
package com.valtario.david.musicofmy.engin;

import android.content.Context;

import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;

public class UserInfoProvider {
	private Context context;
	public UserInfoProvider(Context context){
		this.context=context;
	}
	/**
	 * 获取用户信息
	 * @return GetUserInfoRsp
	 */
	public GetUserInfoRsp getUserInfo(){		
		return UserManagerInterface.getUserInfo(context);
	}
}

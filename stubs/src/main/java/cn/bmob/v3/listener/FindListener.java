package cn.bmob.v3.listener;

import java.util.List;

/**
 * Stand-in for the Bmob SDK (cn.bmob.v3): the answer of BmobQuery.findObjects, always called on
 * the main thread. The type argument names the table that is read.
 */
public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> object);

	public abstract void onError(int code, String msg);
}

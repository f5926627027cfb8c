/*
 * Binds a list of SingerInfo to rows showing the singer's name and picture, which is loaded from
 * the image URL through LoadingImgUtil. Row views are inflated from item_songer_list once and
 * reused through a ViewHolder kept in the view's tag.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.bean.SingerInfo;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;

import java.util.List;

public class SongerListAdapter extends BaseAdapter {
List<SingerInfo> object;
private Context context;
	public SongerListAdapter(Context context,List<SingerInfo> object) {
		super();
		this.context = context;
		this.object = object;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never called on it.
		return object!=null?object.size():0;
	}

	@Override
	public SingerInfo getItem(int position) {
		return object.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_songer_list, null);
			holder.iv_songer_pic = (ImageView) convertView.findViewById(R.id.iv_songer_list_pic);
			holder.tv_songer_name = (TextView) convertView.findViewById(R.id.tv_songer_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SingerInfo info  = getItem(position);
		// Both views are set on every bind, because a recycled row still holds the previous
		// singer's picture and name.
		LoadingImgUtil.loadimgAnimate(info.getImgUrl(), holder.iv_songer_pic);
		holder.tv_songer_name.setText(info.getName());
		return convertView;
	}

	static class ViewHolder{
		ImageView iv_songer_pic;
		TextView tv_songer_name;
	}
}

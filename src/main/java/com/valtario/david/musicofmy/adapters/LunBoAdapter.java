/*
 * Feeds an endlessly scrolling image carousel. The pager is told it has Integer.MAX_VALUE pages,
 * and each page position is mapped onto the image list by remainder. Each page is a new ImageView
 * loaded from its Imgs URL; it is added to the pager when created and removed when destroyed. A
 * tap on one of the first four images opens a singer detail screen with fixed extras.
 */
package com.valtario.david.musicofmy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.bean.Imgs;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;

import java.util.ArrayList;

public class LunBoAdapter extends PagerAdapter {
	private ArrayList<Imgs> lunboList;
	private Context context;

	public LunBoAdapter(Context context, ArrayList<Imgs> lunboList) {
		super();
		this.lunboList = lunboList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// This count is effectively unbounded, so swiping forward never reaches an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The ImageView returned by instantiateItem is itself the key object, so identity is the
		// test.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		ImageView view = (ImageView) object;
		pager.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With four images, position 6 gives index 2. An empty list makes this remainder throw
		// ArithmeticException.
		final int index = position % lunboList.size();
		Imgs vo = lunboList.get(index);
		ImageView view = new ImageView(context);
		view.setTag(position);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadingImgUtil.loadimgAnimate(vo.imageUrl, view);
		((ViewPager) container).addView(view, 0);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = null;
				switch (index) {
				case 0:
					intent = new Intent(context, SingerDesActivity.class);
					intent.putExtra("singerId", "52292");
					intent.putExtra("title", "邓丽君");
					break;
				case 1:
					intent = new Intent(context, SingerDesActivity.class);
					intent.putExtra("singerId", "305");
					intent.putExtra("title", "光良");
					break;
				case 2:
					intent = new Intent(context, SingerDesActivity.class);
					intent.putExtra("singerId", "297");
					intent.putExtra("title", "张惠妹");
					break;
				case 3:
					intent = new Intent(context, SingerDesActivity.class);
					intent.putExtra("singerId", "1000006319");
					intent.putExtra("title", "万芳");
					break;
				default:
					break;
				}

				// The context must be an Activity, because the next line casts it to apply the
				// fade transition.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
		return view;
	}
}

/*
 * Builds a singer browsing screen: a ListView whose header shows a "hot singers" strip above rows
 * for regional singer categories. onCreateView builds the header first and then, if the network is
 * up, starts an asynchronous Bmob query. Its onSuccess callback hands the results to
 * initHotSinger, which inflates one picture-and-name item per singer into the header container.
 * Tapping a header picture opens SingerDesActivity with that singer. Tapping a category row opens
 * SingerListActivity with type, name and sex extras chosen from the row position.
 */
package com.valtario.david.musicofmy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.activitys.SingerListActivity;
import com.valtario.david.musicofmy.adapters.SingerAdapter;
import com.valtario.david.musicofmy.base.AppConfig;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.bean.SingerInfo;
import com.valtario.david.musicofmy.utils.DensityUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 华语男女、欧美男女、日韩男女
 */
public class SingerFragment extends Fragment {

    /**
     * List of singer categories; because the header is added to it, the first adapter row sits at
     * position 1.
     */
    private ListView lv_songer;
    private Context context;
    private SingerAdapter adapter;
    /**
     * Result of the hot singer query, set in onSuccess; it stays null when offline or when the
     * query fails.
     */
    private List<SingerInfo> singers;
    /**
     * Container inside the header that receives one inflated item per hot singer.
     */
    private LinearLayout ll_songer_container;
    private View headView;
    private TextView item_tag_title;
    private LinearLayout ll_tag_more;
    /**
     * Application object, fetched lazily; it supplies the network check that gates the query.
     */
    private MyApplication app;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        //头部
        headView = View.inflate(context, R.layout.fragment_songer_head, null);
        item_tag_title = (TextView) headView.findViewById(R.id.item_tag_title);
        item_tag_title.setText("热门歌手");
        ll_tag_more = (LinearLayout) headView.findViewById(R.id.ll_tag_more);
        // The "more" link is hidden, so the header shows only its title and the singer strip.
        ll_tag_more.setVisibility(View.GONE);
        ll_songer_container = (LinearLayout) headView.findViewById(R.id.ll_songer_container);
        if (app==null){
            app= MyApplication.getInstance();
        }
        // Without a network the query is skipped and only the error message is shown. The header
        // strip then stays empty, and nothing in this fragment retries it.
        if (app.isNetworkConnected()) {
            sendQueryHotSinger();
        } else {
            UIHelper.ShowNetWorkError(context);
        }
        View view = inflater.inflate(R.layout.fragment_songer, container, false);
        lv_songer = (ListView) view.findViewById(R.id.lv_songer);
        adapter = new SingerAdapter(context);
        //添加抬头在Adapter的前面
        lv_songer.addHeaderView(headView);
        lv_songer.setAdapter(adapter);
        // The header added above takes position 0, so every category row's position is one more
        // than its index in the adapter.
        lv_songer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, whose pictures handle their own clicks, so no activity
                // is started for it here.
                if (position != 0) {
                    Intent intent = new Intent(context, SingerListActivity.class);
                    // The position and the "type" extra are the same number; for example, tapping
                    // position 5 sends type "5" with the western male label and sex "1". The sex
                    // extra is "2" for the female rows, "1" for the male rows and "3" for the
                    // group rows, matching the labels in the comments.
                    switch (position) {
                        case 1:
                            //华语女
                            intent.putExtra("type", String.valueOf(1));
                            intent.putExtra("typeName", "华语女歌手");
                            intent.putExtra("sex","2");
                            break;
                        case 2:
                            //华语男
                            intent.putExtra("type", String.valueOf(2));
                            intent.putExtra("typeName", "华语男歌手");
                            intent.putExtra("sex","1");
                            break;
                        case 3:
                            //华语组合
                            intent.putExtra("type", String.valueOf(3));
                            intent.putExtra("typeName", "华语组合");
                            intent.putExtra("sex","3");
                            break;
                        case 4:
                            //欧美女
                            intent.putExtra("type", String.valueOf(4));
                            intent.putExtra("typeName", "欧美女歌手");
                            intent.putExtra("sex","2");
                            break;
                        case 5:
                            //欧美男
                            intent.putExtra("type", String.valueOf(5));
                            intent.putExtra("typeName", "欧美男歌手");
                            intent.putExtra("sex","1");
                            break;
                        case 6:
                            //欧美组合
                            intent.putExtra("type", String.valueOf(6));
                            intent.putExtra("typeName", "欧美组合");
                            intent.putExtra("sex","3");
                            break;
                        case 7:
                            //日韩女
                            intent.putExtra("type", String.valueOf(7));
                            intent.putExtra("typeName", "日韩女歌手");
                            intent.putExtra("sex","2");
                            break;
                        case 8:
                            //日韩男
                            intent.putExtra("type", String.valueOf(8));
                            intent.putExtra("typeName", "日韩男歌手");
                            intent.putExtra("sex","1");
                            break;
                        case 9:
                            //日韩组合
                            intent.putExtra("type", String.valueOf(9));
                            intent.putExtra("typeName", "日韩组合");
                            intent.putExtra("sex","3");
                            break;
                        default:
                            break;
                    }
                    startActivity(intent);
                }
            }
        });
        return view;
    }


    /**
     * The AND list holds only one condition, isHot equal to 1. Results arrive later through the
     * FindListener callbacks, not as a return value.
     */
    private void sendQueryHotSinger() {
        BmobQuery<SingerInfo> eq1 = new BmobQuery<>();
        eq1.addWhereEqualTo("isHot", 1);
        List<BmobQuery<SingerInfo>> andQuerys = new ArrayList<>();
        andQuerys.add(eq1);
        BmobQuery<SingerInfo> query1 = new BmobQuery<>();
        query1.and(andQuerys);
        query1.findObjects(context, new FindListener<SingerInfo>() {
            @Override
            public void onSuccess(List<SingerInfo> object) {
                // Results are kept in singers and rendered at once; an empty list adds no items.
                singers = object;
                initHotSinger(singers);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure only a toast is shown, and the header strip stays empty.
                ToastUtils.show(context, "获取热门歌手异常，请稍后重试！");
            }
        });
    }

    /**
     * Inflates one item per singer and appends it to the header container in list order. The
     * container is never cleared, so calling this again would add a second set of items.
     */
    private void initHotSinger(List<SingerInfo> object) {
        for (int i = 0; i < object.size(); i++) {
            View item = View.inflate(context, R.layout.item_hot_singer, null);
            ImageView pic = (ImageView) item.findViewById(R.id.iv_singer_pic);
            TextView name = (TextView) item.findViewById(R.id.tv_singer_name);
            //注意，设置ImageView的宽和高，不然没有效果
            int width = (AppConfig.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0F)) / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            pic.setLayoutParams(lp);
            SingerInfo info = object.get(i);
            LoadingImgUtil.loadimgAnimate(info.getImgUrl(), pic);
            // The singer is stored as the picture's tag, so the click listener reads back the
            // exact SingerInfo for its own item.
            pic.setTag(info);
            name.setText(info.getName());
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SingerDesActivity.class);
                    // This putExtra overload compiles only if SingerInfo is Serializable or
                    // Parcelable.
                    intent.putExtra("singer", (SingerInfo) v.getTag());
                    startActivity(intent);
                }
            });
            ll_songer_container.addView(item);
        }
    }
}

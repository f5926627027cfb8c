/*
 * Loads tags from the Bmob backend, ordered by creation time, and shows them in a list under a
 * header view. While the query runs, a loading view sits in the FrameLayout; on success it is
 * removed, tags with empty names are dropped, and the list is posted to myhandler, which builds
 * the adapter. On error a no-data view is added instead.
 */
package com.valtario.david.musicofmy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.RecommendAdapter;
import com.valtario.david.musicofmy.bean.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐Fragment
 */
public class RecommendFragment extends Fragment {
    private Context mContext;
    private View headVew;
    private ListView lv_recommend;
    private View loadView;
    private View no_DaView;
    private RecommendAdapter adapter;
    private List<Tag> tags;
    private FrameLayout recomm_fragment;
    /**
     * Bound to the looper of the thread that constructs the fragment; msg.obj must be the List of
     * Tag built in sendQueryTag.
     */
    private Handler myhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adapter=new RecommendAdapter(mContext,(List<Tag>) msg.obj);
            // The header is added before setAdapter because older ListView versions reject
            // addHeaderView once an adapter has been set.
            lv_recommend.addHeaderView(headVew);
            lv_recommend.setAdapter(adapter);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        View view=inflater.inflate(R.layout.fragment_recommend,container,false);
        loadView=View.inflate(mContext,R.layout.loading,null);
        no_DaView=View.inflate(mContext,R.layout.page_store_date_erro,null);
        recomm_fragment= (FrameLayout) view.findViewById(R.id.recomm_fragment);
        headVew=View.inflate(mContext, R.layout.fragment_recommend_head,null);
        lv_recommend= (ListView) view.findViewById(R.id.lv_recommend);
        tags = new ArrayList<>();
        sendQueryTag();
        return view;
    }

    /**
     * 从bumob上查询数据
     */
    public void sendQueryTag(){
        recomm_fragment.addView(loadView);
        BmobQuery<Tag> query = new BmobQuery<Tag>();
        query.order("createdAt");
        query.findObjects(getActivity(), new FindListener<Tag>() {
            @Override
            public void onSuccess(List<Tag> object) {
                recomm_fragment.removeView(loadView);
                // removeView on a view that was never added leaves the layout unchanged, so this
                // is only effective when an earlier error had shown the no-data view.
                recomm_fragment.removeView(no_DaView);
                for(Tag tag:object){
                    // Only tags whose name is neither null nor empty, by TextUtils.isEmpty, reach
                    // the adapter.
                    if (!TextUtils.isEmpty(tag.getTagName())){
                        tags.add(tag);
                    }
                }
                Message msg=myhandler.obtainMessage();
                msg.obj= tags;
                myhandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String msg) {
                recomm_fragment.addView(no_DaView);
            }
        });
    }
}

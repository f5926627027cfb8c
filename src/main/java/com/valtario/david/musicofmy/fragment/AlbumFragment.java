/*
 * Shows a grid of albums for one fixed singer id fetched through MusicQueryInterface. onCreateView
 * opens a progress dialog and starts a background thread for the query. The thread hands the
 * response to UIHandler, which replaces the grid adapter and closes the dialog. Dialog show and
 * hide are posted to UIHandler, so they run on its thread whichever thread calls them.
 */
package com.valtario.david.musicofmy.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.AlbumAdapter;
import com.valtario.david.musicofmy.gridview.PagingGridView;

import java.util.List;

// 专辑列表
public class AlbumFragment extends Fragment {
    private Context mContext;
    private PagingGridView gridview;
    private AlbumAdapter adapter;
    private List<AlbumInfo> albums;
    private long requestTime;
    private ProgressDialog dialog;

    /**
     * Created when the fragment is constructed, so it is bound to the looper of that thread; both
     * the query result and the progress-dialog runnables go through it.
     */
    private UIHandler mUIHandler = new UIHandler();
    /**
     * Non-null only while the progress dialog is visible; show and hide test it so a second dialog
     * is not opened and a dismissed one is not dismissed again.
     */
    private ProgressDialog mProgress = null;
    private static String LOG_TAG = "AlbumFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_album,container,false);
        gridview = (PagingGridView) view.findViewById(R.id.paging_grid_view);
        initViewDate();
        // albums has not been filled yet because the query is still running on its thread; the
        // handler builds a fresh adapter once the response arrives.
        adapter = new AlbumAdapter(mContext, albums);
        gridview.setAdapter(adapter);
        return view;
    }


    /**
     * 初始化gridView数据.
     */
    private void initViewDate() {
        showProgressBar("数据加载中...");
        new Thread() {
            public void run() {
                // The query blocks, which is why it runs off the main thread; the result goes out
                // as message code 0, the case UIHandler matches, with the response or null as obj.
                AlbumListRsp response = MusicQueryInterface
                        .getAlbumsBySingerId(mContext, "235", 1, 30);
                mUIHandler.obtainMessage(0, response).sendToTarget();
            }
        }.start();
    }


    /** 显示进度条提示框 */
    void showProgressBar(final String msg) {
        Log.d(LOG_TAG, "showProgressBar invoked!");
        mUIHandler.post(new Runnable() {
            public void run() {
                // The show and hide runnables both run on the handler's looper one after another,
                // so this check cannot interleave with the one in hideProgressBar.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mContext);
                    mProgress.setMessage(msg);
                    mProgress.setIndeterminate(false);
                    mProgress.setCancelable(false);
                    mProgress.show();
                }
            }
        });
    }

    /** 隐藏进度条提示框 */
    void hideProgressBar() {
        Log.d(LOG_TAG, "hideProgressBar invoked!");
        mUIHandler.post(new Runnable() {
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
        });
    }

    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            long spend = now - requestTime;

            switch (msg.what) {
                // A non-null response fills the grid and falls through into default, so both paths
                // close the progress dialog. Only a null response shows the toast.
                case 0:
                    // 查询专辑歌曲详情返回后,显示结果
                    // 成功:msg.obj为AlbumListRsp结果类
                    // 失败:返回msg.obj为null
                    if (msg.obj == null) {
                        hideProgressBar();
                        Toast.makeText(mContext, "结果 = null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    albums = ((AlbumListRsp) msg.obj).getAlbumInfos();
                    adapter = new AlbumAdapter(mContext, albums);
                    gridview.setAdapter(adapter);
                    // 成功时继续执行default,关闭进度框
                default:
                    hideProgressBar();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }

        }

    }


}

/*
 * Shows one singer's albums in a grid. initView looks up the views and then calls initViewDate,
 * which reads the singer id and title from the intent. A worker thread queries page 1 of that
 * singer's albums, 30 per page, and posts the response to UIHandler on the main thread. The
 * handler hides the loading view and either binds an AlbumAdapter to the grid or adds the error
 * view to the album frame. Tapping an album opens AlbumDesActivity. The progress-dialog helpers
 * also post through the same handler, so the one dialog is only touched on the main thread.
 */
package com.valtario.david.musicofmy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.AlbumAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.gridview.PagingGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back, ll_loading;
    private LinearLayout ll_search;
    private TextView tv_title;
    private PagingGridView gridview;
    private AlbumAdapter adapter;
    private AlbumListRsp albumListRsp;
    private View no_date_erro;
    private static String LOG_TAG = "AlbumFragment";
    private long requestTime;
    /**
     * Replaced by the list from the response, which may be null; the adapter is only built when it
     * is not.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    /**
     * Created as a field with no Looper argument, so it is bound to the thread that builds the
     * activity, the main thread; background work posts here to reach the views.
     */
    private UIHandler mUIHandler = new UIHandler();
    /**
     * Non-null only while a dialog is showing; it acts as the flag that keeps show and hide from
     * stacking dialogs.
     */
    private ProgressDialog mProgress = null;
    String singerId;
    FrameLayout album_fragment;


    @Override
    public void setView() {
        setContentView(R.layout.activity_album);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
        // Inflated without a parent, so it stays off screen until the handler adds it to
        // album_fragment on a failed or empty load.
        no_date_erro = View.inflate(mContext, R.layout.page_store_date_erro, null);  //网络异常view
        gridview = (PagingGridView) findViewById(R.id.paging_grid_view);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        album_fragment = (FrameLayout) findViewById(R.id.album_fragment);
        // Must run after the lookups above, because it uses ll_loading and tv_title at once.
        initViewDate();
    }

    private void initViewDate() {
        ll_loading.setVisibility(View.VISIBLE);
        // If the extra is missing, singerId is null and is passed unchanged to the query.
        singerId = this.getIntent().getStringExtra("singerId");
        if (getIntent().getStringExtra("title") != null) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // The query does network work, so it runs off the main thread and hands its result back
        // only through mUIHandler.
        new Thread() {
            @Override
            public void run() {
                AlbumListRsp rsp = MusicQueryInterface.getAlbumsBySingerId(mContext, singerId, 1, 30);
                // Message what 0 carries the response as obj; a null response is still sent, so
                // the handler can show the error view.
                mUIHandler.obtainMessage(0, rsp).sendToTarget();
            }
        }.start();
    }

    @Override
    public void setListener() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = gridview.getItemAtPosition(position);
                // Any item that is not an AlbumInfo is ignored, so only real albums start the
                // detail screen.
                if (obj instanceof AlbumInfo) {
                    Intent intent = new Intent(AlbumActivity.this, AlbumDesActivity.class);
                    intent.putExtra("albumId", ((AlbumInfo) obj).getAlbumId());
                    intent.putExtra("title", ((AlbumInfo) obj).getName());
                    intent.putExtra("albumpic", ((AlbumInfo) obj).getImgUrl());
                    startActivity(intent);
                }
            }
        });
        gridview.setHasMoreItems(true);
        gridview.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Nothing is fetched here; each load-more request is closed at once, so the grid
                // never shows more than the first 30 albums.
                gridview.onFinishLoading(false, null);
            }
        });
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    /**
     * Can be called from any thread, since the work is posted to the handler; if a dialog is
     * already up, the call changes nothing, including its message.
     */
    void showProgressBar(final String msg) {
        Log.d(LOG_TAG, "showProgressBar invoked!");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Also posted, so a hide queued after a show runs after it, and dismissing twice is harmless
     * because of the null check.
     */
    void hideProgressBar() {
        Log.d(LOG_TAG, "hideProgressBar invoked!");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.ll_second_back:
                // Closing goes through AppManager rather than finish() directly.
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_second_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long responseTime = System.currentTimeMillis() - requestTime;
            // Runs for every message, so the loading view goes away whether the load worked or
            // failed.
            ll_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // Both a null response and a response with a null album list lead to the same
                    // error view.
                    if (msg.obj != null) {
                        albumListRsp = (AlbumListRsp) msg.obj;
                        albums = albumListRsp.getAlbumInfos();
                        if (albums != null) {
                            adapter = new AlbumAdapter(mContext, albums);
                            gridview.setAdapter(adapter);
                        } else {
                            album_fragment.addView(no_date_erro);
                        }
                    } else {
                        album_fragment.addView(no_date_erro);
                    }
                    break;
            }
        }
    }
}

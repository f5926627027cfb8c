/*
 * Shows a singer's profile header above a paged list of that singer's songs, fetched 30 at a time
 * on worker threads. Results reach the main thread through UIHandler: message 0 replaces the list
 * and message 1 appends a page. setView builds the dialogs and helpers, initView reads the intent
 * and starts the first query, and setListener wires refresh, load-more and item clicks. Tapping a
 * song stores it in currentMusic, starts loading its album bitmap and opens a choice dialog. The
 * chosen row then plays the song by broadcast, buys or gives a ringback, or downloads a file.
 * pageNum, pageSize and musics are shared by the refresh, load-more and handler paths.
 */
package com.valtario.david.musicofmy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.SimpleListDialogAdapter;
import com.valtario.david.musicofmy.adapters.SingerDesAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.bean.SingerInfo;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.PlayerOLUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;
import com.valtario.david.musicofmy.widgets.VRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 歌手信息界面
 * 
 */
public class SingerDesActivity extends BaseActivity implements View.OnClickListener,
        SimpleListDialog.onSimpleListItemClickListener {
    protected static final String LOG_TAG = "SingerDesActivity";
    private ListView lv_songs;
    private TextView tv_title;
    private ImageView iv_singer_pic;
    private TextView tv_singer_name;
    private TextView tv_singer_ename;
    private TextView tv_singer_country;
    private TextView tv_singer_start;
    private TextView tv_singer_des;
    private View headView;
    /**
     * True while the full description is shown; each ll_point click flips it.
     */
    private boolean isShow = false;
    private SingerInfo singerInfo;
    private MusicListRsp musicListRsp;
    private List<MusicInfo> musics;
    private SingerDesAdapter adapter;
    private FrameLayout singer_fragment;
    private View no_data_erro;
    private View loadingView;
    private View no_net_erro;
    private ImageView iv_point;// 展开的点
    private MyApplication app;
    /**
     * Created during field initialization, so it binds to the Looper of the thread that builds the
     * activity, and messages sent from the worker threads run handleMessage there.
     */
    private UIHandler mUIHandler = new UIHandler();
    private long requestTime;
    private SimpleListDialog mSimpleListDialog;
    private String[] songHandleItems;
    /**
     * Set by a list item click and read by every dialog action and by saveHistory, so the dialog
     * acts on the most recently tapped song.
     */
    private MusicInfo currentMusic;
    private ParameterDialog parameterDialog;// 参数框
    VRefresh swiperefreshlayou;
    /**
     * Taken from the response's result counter on each first-page load; it is the singer's total
     * song count, not the count of the songs shown.
     */
    private int totalSize = 0;// 总数
    /**
     * 1-based page index passed to the query; refresh sets it to 1, load-more raises it, and a
     * failed load-more takes it back.
     */
    protected int pageNum = 1;
    /**
     * payments and payIds are parallel arrays built from the same MyApplication.listPay entries;
     * both stay null when that list is empty.
     */
    private String[] payments;
    private String[] payIds;
    private String currentMusicId;
    ProgressDialog proDialog;
    private LinearLayout ll_point;
    private HistoryDao dao;
    /**
     * Number of 30-song pages, derived from totalSize in handler case 0 and compared with pageNum
     * in both handler cases.
     */
    private int pageSize = 0;
    /**
     * Written by the worker thread started on an item click; a play broadcast sends whatever value
     * it holds when the option is chosen.
     */
    private Bitmap currentBitmap;
    PlayerOLUtil player;
    /**
     * Used only when the intent carries no SingerInfo.
     */
    private String singerId;// 歌手ID
    private LinearLayout ll_back;// 返回按钮
    private LinearLayout ll_search;// 搜索按钮

    @Override
    public void setView() {
        setContentView(R.layout.activity_singer_des);
        // app is fetched once; initView and the listeners call isNetworkConnected on it.
        if (app == null) {
            app = MyApplication.getInstance();
        }
        dao = new HistoryDao(mContext);
        // A horizontal progress dialog that neither back nor an outside touch can close;
        // downloadUrl shows it and dismisses it again.
        proDialog = new ProgressDialog(mContext);
        proDialog.setTitle("文件下载中...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Labels for the dialog rows; a chosen row comes back by position to onItemClick(int), so
        // the array order must match its cases 0 to 6.
        songHandleItems = mContext.getResources().getStringArray(R.array.song_handle);

        mSimpleListDialog = new SimpleListDialog(mContext);
        mSimpleListDialog.setTitle("请选择");
        mSimpleListDialog.setTitleLineVisibility(View.GONE);

        mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, songHandleItems));
        mSimpleListDialog.setCancelable(true);
        mSimpleListDialog.setCanceledOnTouchOutside(true);
        mSimpleListDialog.setOnSimpleListItemClickListener(this);
        // The player gets a SeekBar created here and never attached to any layout.
        player = new PlayerOLUtil(new SeekBar(this), this);
        parameterDialog = new ParameterDialog(mContext);
        // Copies each payment entry's name and id into the same index; for example, three entries
        // fill payments[0..2] and payIds[0..2] pairwise.
        if (MyApplication.listPay.size() != 0) {
            payments = new String[MyApplication.listPay.size()];
            payIds = new String[MyApplication.listPay.size()];
            for (int i = 0; i < MyApplication.listPay.size(); i++) {
                payments[i] = MyApplication.listPay.get(i).getName();
                payIds[i] = MyApplication.listPay.get(i).getId();
            }

        }

    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
        // The header is inflated without a parent; handler case 0 adds it to the list only when
        // the singer has a name.
        headView = View.inflate(mContext, R.layout.head_singer_des, null);
        iv_singer_pic = (ImageView) headView.findViewById(R.id.iv_singer_pic);
        tv_singer_name = (TextView) headView.findViewById(R.id.tv_singer_name);
        tv_singer_ename = (TextView) headView.findViewById(R.id.tv_e_name);
        tv_singer_country = (TextView) headView.findViewById(R.id.tv_country);
        tv_singer_start = (TextView) headView.findViewById(R.id.tv_start_area);
        tv_singer_des = (TextView) headView.findViewById(R.id.tv_singer_des);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
        iv_point = (ImageView) headView.findViewById(R.id.iv_point);
        // These state views are inflated standalone and are added to or removed from
        // singer_fragment as loading starts and results arrive.
        no_data_erro = View.inflate(mContext, R.layout.page_store_date_erro, null);
        loadingView = View.inflate(mContext, R.layout.loading, null);
        no_net_erro = View.inflate(mContext, R.layout.page_store_net_erro, null);
        // Two entry forms are read: a full SingerInfo under "singer", or only an id under
        // "singerId".
        singerInfo = (SingerInfo) getIntent().getSerializableExtra("singer");
        singerId = getIntent().getStringExtra("singerId");
        String title = getIntent().getStringExtra("title");
        // A non-empty "title" extra wins; otherwise the singer's name becomes the title.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText(singerInfo.getName());
        }
        singer_fragment = (FrameLayout) findViewById(R.id.singer_fragment);
        lv_songs = (ListView) findViewById(R.id.lv_songs);
        swiperefreshlayou = (VRefresh) findViewById(R.id.swipe);
        swiperefreshlayou.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        swiperefreshlayou.setView(this, lv_songs);

        // With a SingerInfo, the header is filled at once and the songs are queried. With neither
        // a SingerInfo nor an id, the no-data view is shown. Offline, neither the loading view nor
        // a query is started.
        if (singerInfo != null) {
            initHeadView();
            if (app.isNetworkConnected()) {
                singer_fragment.addView(loadingView);
                sendQueryMusicBySingerId();
            } else {
                UIHelper.ShowNetWorkError(mContext);
            }
        } else {
            if (TextUtils.isEmpty(singerId)) {
                singer_fragment.addView(no_data_erro);
            } else {
                if (app.isNetworkConnected()) {
                    singer_fragment.addView(loadingView);
                    // A SingerInfo holding only the id lets the query read getSingerId; its name
                    // stays empty, so handler case 0 adds no header.
                    singerInfo = new SingerInfo();
                    singerInfo.setSingerId(singerId);
                    sendQueryMusicBySingerId();
                } else {
                    UIHelper.ShowNetWorkError(mContext);
                }

            }

        }

    }

    private void initHeadView() {
        // Fills the header from singerInfo; the English name shows as empty when null.
        LoadingImgUtil.loadimgAnimate(singerInfo.getImgUrl(), iv_singer_pic);
        tv_singer_name.setText(singerInfo.getName());
        tv_singer_ename.setText("英文名：" + (singerInfo.getEnglishName() == null ? "" : singerInfo.getEnglishName()));
        tv_singer_country.setText("国籍：" + singerInfo.getCountry());
        tv_singer_start.setText("歌手地域：" + singerInfo.getStartPlace());
        // A description longer than 200 characters is cut to its first 200 plus "...", and the
        // expand control appears. For example, 250 characters shows 200 and ll_point, while
        // exactly 200 shows them all with ll_point hidden.
        tv_singer_des.setText(singerInfo.getDescription().length() > 200 ? singerInfo.getDescription().substring(0,
                200) + "..." : singerInfo.getDescription());
        if (singerInfo.getDescription().length() > 200) {
            ll_point.setVisibility(View.VISIBLE);
        } else {
            ll_point.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     */
    private void sendQueryMusicBySingerId() {

        // The blocking query runs on a new thread, and its result, possibly null, goes as message
        // 0 to mUIHandler so views are touched only on the main thread. pageNum is read when the
        // thread runs, and the page size of 30 matches the handler's page arithmetic.
        new Thread() {
            public void run() {
                MusicListRsp m = MusicQueryInterface.getMusicsBySingerId(SingerDesActivity.this,
                        singerInfo.getSingerId(), pageNum, 30);
                Message msg = mUIHandler.obtainMessage(0, m);
                msg.sendToTarget();
            };
        }.start();
    }

    @Override
    public void setListener() {
        ll_point.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        lv_songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row, whose item is null, so the instanceof check
                // ignores taps on the header.
                Object obj = lv_songs.getItemAtPosition(position);
                if (obj != null && obj instanceof MusicInfo) {
                    currentMusic = (MusicInfo) obj;
                    currentMusicId = currentMusic.getMusicId();
                    // The album bitmap is fetched off the main thread, and the dialog opens at
                    // once without waiting for it.
                    new Thread() {
                        public void run() {
                            currentBitmap = BitmapUtil.GetLocalOrNetBitmap(currentMusic.getAlbumPicDir());
                        };
                    }.start();
                    mSimpleListDialog.show();
                }
            }
        });
        /**
         * 下拉刷新
         */
        swiperefreshlayou.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and its response, sent as message 0, replaces the
                // whole list.
                pageNum = 1;
                if (app.isNetworkConnected()) {
                    sendQueryMusicBySingerId();
                } else {
                    UIHelper.ShowNetWorkError(mContext);
                    // Offline, the spinner is stopped here because no handler message will stop
                    // it.
                    swiperefreshlayou.setRefreshing(false);
                }

            }
        });
        /**
         * 上拉加载
         */
        swiperefreshlayou.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Online, pageNum is advanced before the request, so LoadMoreMusics fetches the new
                // page and the handler compares pageSize against that page; offline, the page stays
                // and loading ends.
                if (app.isNetworkConnected()) {
                    pageNum++;
                    LoadMoreMusics();
                } else {
                    UIHelper.ShowNetWorkError(mContext);
                    swiperefreshlayou.setLoading(false);
                }

            }
        });
    }

    /**
     * Runs the same query as sendQueryMusicBySingerId but posts the result as message 1, so the
     * handler appends rather than replaces.
     */
    private void LoadMoreMusics() {

        new Thread() {
            public void run() {
                MusicListRsp m = MusicQueryInterface.getMusicsBySingerId(SingerDesActivity.this,
                        singerInfo.getSingerId(), pageNum, 30);
                Message msg = mUIHandler.obtainMessage(1, m);
                msg.sendToTarget();
            };
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_point:
                // ll_point toggles between the 200-character excerpt and the full text, swapping
                // the arrow image, with the same rule as initHeadView.
                if (isShow) {
                    iv_point.setImageResource(R.drawable.shuangjiantou_xia);
                    tv_singer_des.setText(singerInfo.getDescription().length() > 200 ? singerInfo.getDescription()
                            .substring(0, 200) + "..." : singerInfo.getDescription());
                    isShow = false;
                } else {
                    iv_point.setImageResource(R.drawable.shuangjiantou_shang);
                    tv_singer_des.setText(singerInfo.getDescription());
                    isShow = true;
                }
                break;
            case R.id.ll_second_back:// 跳转到上一级页面
                // Back closes this screen through AppManager.
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_second_search:// 跳转到搜索页面
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every response first removes both the loading and no-data views, whichever is
            // present, so they never stack on top of the list.
            long responseTime = System.currentTimeMillis() - requestTime;
            singer_fragment.removeView(loadingView);
            singer_fragment.removeView(no_data_erro);
            switch (msg.what) {
                case 0:
                    // A null response shows the no-data view and stops the spinner, and the
                    // current list stays as it was.
                    if (msg.obj == null) {
                        singer_fragment.addView(no_data_erro);
                        swiperefreshlayou.setRefreshing(false);
                    } else {
                        musicListRsp = (MusicListRsp) msg.obj;
                        // A response without a counter changes nothing further.
                        if (musicListRsp.getResCounter() != null) {
                            musics = musicListRsp.getMusics();
                            totalSize = Integer.parseInt(musicListRsp.getResCounter());
                            if (musics == null) {
                                // A null song list becomes an empty list, so the adapter and later
                                // appends always have a list to use.
                                musics = new ArrayList<MusicInfo>();
                            }
                            // A new adapter per first-page load drops any pages appended earlier.
                            adapter = new SingerDesAdapter(mContext, musics);
                            if (!TextUtils.isEmpty(singerInfo.getName())) {// 有歌手名时才显示头部信息
                                // The header count check keeps a refresh from adding the header a
                                // second time.
                                if (lv_songs.getHeaderViewsCount() == 0) {
                                    lv_songs.addHeaderView(headView);
                                }
                            }
                            // Ceiling division: a totalSize of 65 gives 2 full pages plus 1 for
                            // the remainder of 5, so 3 pages, while 60 gives exactly 2.
                            pageSize = (totalSize % 30) == 0 ? totalSize / 30 : totalSize / 30 + 1;
                            // Fewer than 30 songs fit on one page, so there is nothing more to
                            // load. Otherwise more data remains while pageSize exceeds pageNum;
                            // for example, 3 pages at pageNum 1 turns it on.
                            if (totalSize < 30) {
                                swiperefreshlayou.setMoreData(false);
                            } else {
                                if (pageSize > pageNum) {
                                    swiperefreshlayou.setMoreData(true);
                                } else {
                                    swiperefreshlayou.setMoreData(false);
                                }
                            }
                            swiperefreshlayou.setRefreshing(false);
                            lv_songs.setAdapter(adapter);
                        }
                    }
                    break;
                // Appends the next page to the shown list. A null response or null song list adds
                // nothing and takes the page back, but the more-data flag and loading state are
                // still updated.
                case 1:// 加载更多
                    musicListRsp = (MusicListRsp) msg.obj;
                    if (musicListRsp != null && musicListRsp.getMusics() != null) {
                        // The new songs go into the list the adapter already holds, and
                        // notifyDataSetChanged below redraws the list with them.
                        musics.addAll(musicListRsp.getMusics());
                    } else {
                        // The page did not come, so the next load asks for it again.
                        pageNum--;
                    }
                    // pageNum points at the last page shown, so more data remains only while pages
                    // beyond it exist.
                    if (pageSize > pageNum) {
                        swiperefreshlayou.setMoreData(true);
                        swiperefreshlayou.setLoading(false);
                    } else {
                        swiperefreshlayou.setMoreData(false);
                        swiperefreshlayou.setLoading(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores every field of currentMusic through HistoryDao; it is called only after a play
     * broadcast has been sent.
     */
    private void saveHistory() {
        dao.add(currentMusic.getMusicId(), currentMusic.getCount(), currentMusic.getCrbtValidity(),
                currentMusic.getPrice(), currentMusic.getSongName(), currentMusic.getSingerName(),
                currentMusic.getSingerId(), currentMusic.getRingValidity(), currentMusic.getSongValidity(),
                currentMusic.getAlbumPicDir(), currentMusic.getSingerPicDir(), currentMusic.getCrbtListenDir(),
                currentMusic.getRingListenDir(), currentMusic.getSongListenDir(), currentMusic.getLrcDir(),
                currentMusic.getHasDolby());
    }

    @Override
    public void onItemClick(int position) {
        // The chosen song is published to MyApplication before any action runs.
        MyApplication.currentMusic = currentMusic;
        switch (position) {
            // Rows 0, 1 and 2 play the ringback, ring or full-song listen URL through the same
            // broadcast with flag 1 and the current bitmap; a null URL shows a toast and records
            // no history.
            case 0:
                if (currentMusic.getCrbtListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getCrbtListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                } else {
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 1:
                if (currentMusic.getRingListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getRingListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                } else {
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 2:
                if (currentMusic.getSongListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getSongListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                } else {
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 3:
                // Buying (3) and giving (4) a ringback require a network, while the downloads in 5
                // and 6 start without that check.
                if (app.isNetworkConnected()) {
                    orderRingbackByNet();
                } else {
                    ToastUtils.show(mContext, "网络连接异常");
                }

                break;
            case 4:
                if (app.isNetworkConnected()) {
                    openRingbackByNet();
                } else {
                    ToastUtils.show(mContext, "网络连接异常");
                }
                break;
            case 5:
                downloadRingbackByNet();
                break;
            case 6:
                downloadMusicByNet();
                break;
            default:
                break;
        }
    }

   
     /*  功能说明：根据指定地址下载文件
      * @param url 下载文件的网址地址
      * @param name 保存下载后文件
      */
      public void downloadUrl(String url,String name) {
          HttpUtils http = new HttpUtils();
          // Files go straight to the root of external storage under the given name, a separator in
          // it made "_".
          String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name.replace(File.separatorChar, '_');
          // The two flags ask HttpUtils to resume a partial file and not to rename the target.
          // Progress and the result arrive in the callbacks, which show and close proDialog.
          http.download(url, target, true, false, new RequestCallBack<File>() {

              @Override
              public void onStart() {
                  super.onStart();
                  proDialog.show();
              }

              @Override
              public void onLoading(long total, long current, boolean isUploading) {
                  super.onLoading(total, current, isUploading);
                  // Progress is shown as a percentage; for example, 3,000 of 12,000 bytes sets 25.
                  proDialog.setMax(100);
                  proDialog.setProgress((int) (current * 100 / total));
              }

              @Override
              public void onSuccess(ResponseInfo<File> responseInfo) {
                  // The toast names the external storage root plus the name of the file actually
                  // written.
                  ToastUtils.show(mContext, "下载成功,保存路径:"
                          + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + responseInfo.result.getName());
                  proDialog.dismiss();
              }

              @Override
              public void onFailure(HttpException error, String msg) {
                  // A failure dismisses the dialog just as success does, so it never stays open
                  // after a callback.
                  ToastUtils.show(mContext, "下载失败，请稍后重试");
                  proDialog.dismiss();
              }
          });
      }

    /**
     * 下载歌曲
     */
    private void downloadMusicByNet() {
        // 下载音乐文件
        FullSongManagerInterface.getFullSongDownloadUrl(this, currentMusic.getMusicId(),
                new CMMusicCallback<DownloadResult>() {
                    @Override
                    public void operationResult(DownloadResult downloadResult) {
                        // A null result is only logged. An empty URL shows the server message in a
                        // dialog when there is one and nothing otherwise. A URL starts downloadUrl
                        // with a name made from the current time in milliseconds and the song
                        // name, so repeated downloads of one song get different names.
                        if (downloadResult != null) {
                            if (TextUtils.isEmpty(downloadResult.getDownUrl())) {

                                if (!TextUtils.isEmpty(downloadResult.getResMsg())) {

                                    new AlertDialog.Builder(SingerDesActivity.this)
                                            .setTitle("全曲下载").setMessage(downloadResult.getResMsg())
                                            .setPositiveButton("确认", null).show();
                                }
                            } else {

                                downloadUrl(downloadResult.getDownUrl(), System.currentTimeMillis() + "-"
                                        + currentMusic.getSongName() + ".mp3");
                            }
                        }
                        Log.d(LOG_TAG, "FullSong Download result is " + downloadResult);
                    }
                });
    }

    /**
     * 下载振铃
     */
    private void downloadRingbackByNet() {
        // 下载振铃（音乐文件）
        VibrateRingManagerInterface.queryVibrateRingDownloadUrl(SingerDesActivity.this, currentMusic.getMusicId(),
                new CMMusicCallback<DownloadResult>() {
                    @Override
                    public void operationResult(DownloadResult downloadResult) {
                        // Handled like the full-song download, except the file name carries an
                        // extra marker between the time and the song name.
                        if (downloadResult != null) {
                            if (TextUtils.isEmpty(downloadResult.getDownUrl())) {

                                if (!TextUtils.isEmpty(downloadResult.getResMsg())) {

                                    new AlertDialog.Builder(SingerDesActivity.this)
                                            .setTitle("振铃下载").setMessage(downloadResult.getResMsg())
                                            .setPositiveButton("确认", null).show();
                                }
                            } else {

                                downloadUrl(downloadResult.getDownUrl(), System.currentTimeMillis() + "-振铃-"
                                        + currentMusic.getSongName() + ".mp3");
                            }
                        }
                        Log.d(LOG_TAG, "vRing Download result is " + downloadResult);
                    }
                });
    }

    /**
     * 赠送彩铃
     */
    private void openRingbackByNet() {
        RingbackManagerInterface.giveRingBack(this, currentMusic.getMusicId(), new CMMusicCallback<Result>() {
            @Override
            public void operationResult(Result ret) {
                // The gift result appears in a dialog only when it has a non-empty message, and
                // the raw result is always logged.
                if (ret != null && !TextUtils.isEmpty(ret.getResMsg())) {

                    new AlertDialog.Builder(SingerDesActivity.this).setTitle("赠送彩铃")
                            .setMessage(ret.getResMsg()).setPositiveButton("确认", null).show();

                }
                Log.d(LOG_TAG, "ret is " + ret);
            }
        });
    }

    /**
     * 购买彩铃
     */
    private void orderRingbackByNet() {
        RingbackManagerInterface.buyRingBack(SingerDesActivity.this, currentMusic.getMusicId(),
                new CMMusicCallback<Result>() {
                    @Override
                    public void operationResult(Result ret) {

                        // The purchase result is shown the same way as the gift result, but it is
                        // not logged.
                        if (ret != null && !TextUtils.isEmpty(ret.getResMsg())) {

                            new AlertDialog.Builder(SingerDesActivity.this).setTitle("购买彩铃")
                                    .setMessage(ret.getResMsg()).setPositiveButton("确认", null).show();

                        }
                    }
                });
    }
}

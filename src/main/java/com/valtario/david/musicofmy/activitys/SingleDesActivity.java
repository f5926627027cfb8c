/*
 * Shows one chart's song list and the actions on its songs. initView first fills the list from
 * MusicInfoDao rows stored under the chart code. Only when there are none, and the network is up,
 * does it fetch page 1 of 30 songs on a background thread. Replies come back through UIHandler as
 * message 0 (first page or pull-to-refresh) or message 1 (load-more); these rebuild or extend the
 * shared musics list, set the VRefresh more-data flag from the total count, and copy first pages
 * into the database. Tapping a row opens a choice dialog handled by onItemClick, and a row's popup
 * offers like, album and singer pages. initView and setListener use the views and daos built in
 * setView, so setView has to run first.
 */
package com.valtario.david.musicofmy.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.valtario.david.musicofmy.adapters.SingleDesAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.db.dao.MusicInfoDao;
import com.valtario.david.musicofmy.db.dao.MyMusicInfoDao;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.DensityUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.MyAlertDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;
import com.valtario.david.musicofmy.widgets.VRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 每一个排行榜入口
 */
public class SingleDesActivity extends BaseActivity implements
		View.OnClickListener ,SimpleListDialog.onSimpleListItemClickListener{
	/**
	 * Replaced in initView by the "chartCode" intent extra; it is the id sent with every page
	 * request and the key that rows are stored and read under in MusicInfoDao.
	 */
	String chartCode = "-1";
	/**
	 * 1-based page of the latest request: reset to 1 on refresh, raised by load-more and lowered
	 * again when that page fails to arrive.
	 */
	private int pageNum = 1;
	private long requestTime = 0;
	/**
	 * Created with the activity, so the worker threads' replies are handled on the thread that
	 * built it, where views may be changed.
	 */
	private UIHandler mUIHandler = new UIHandler();
	/**
	 * Rows the list shows; replaced by each first-page reply, appended to by load-more, and the
	 * source copied into the database.
	 */
	private List<MusicInfo> musics = new ArrayList<MusicInfo>();
	/**
	 * Total song count parsed from the reply's counter string; pageSize is derived from it at 30
	 * songs per page.
	 */
	private int totalSize = 0;
	private int pageSize = 0;
	private FrameLayout sing_des;
	private ListView lv_single_des;
	private SingleDesAdapter adapter;
	private TextView tv_title;
	private LinearLayout ll_back;
	private LinearLayout ll_search;

	VRefresh swiperefreshlayou;
	private MyMusicInfoDao mydao;
	private ParameterDialog parameterDialog;
	/**
	 * Song whose row popup was opened; the popup's like, album and singer actions read it.
	 */
	private MusicInfo current_music;
	private View popview;
	/**
	 * Album picture loaded by the thread started on a row tap; onItemClick puts it into the play
	 * broadcast.
	 */
	private Bitmap currentBitmap;
	/**
	 * Song chosen by tapping a row; every onItemClick action and saveHistory read it.
	 */
	private MusicInfo currentMusic;
	private String currentMusicId;
	/**
	 * Labels from R.array.song_handle; their order must match the indexes 0 to 6 that onItemClick
	 * switches on.
	 */
	private String[] songHandleItems;
	/**
	 * Built in initView on this instance's popview.
	 */
	private PopupWindow popupWindow;
	private SimpleListDialog mSimpleListDialog;
	private MyApplication app;
	private View headView;
	private ImageView single_top_pic;
	private View no_date_erro;
	private Button reload_btn_date;
	private Button reload_btn_net;
	private View no_net_erro;
	private TextView pop_singer;
	private TextView like_music;
	private TextView look_album;
	private ErrorClickListener errorClickListener;
	private View loadingView;
	private popClickListener mypopClickListener;
	/**
	 * Chart cache keyed by chart code, while mydao receives the songs the user likes.
	 */
	private MusicInfoDao dao;
	private MusicListRsp musicListRsp;
	private List<MusicInfo> mymusics;
	/**
	 * One horizontal progress dialog, shared by every download started through downloadUrl.
	 */
	ProgressDialog proDialog;
	private static String LOG_TAG="SingleDesActivity";

	@Override
	public void setView() {
		/* 页面初始化 */
		setContentView(R.layout.activity_single_des);
		// Fetched once here and reused for every network check in this activity.
		if(app==null){
			app=MyApplication.getInstance();
		}
		// Not cancelable by touch or back, so it stays up until a download callback dismisses it.
		proDialog = new ProgressDialog(mContext);
		proDialog.setTitle("文件下载中...");
		proDialog.setCanceledOnTouchOutside(false);// 点击屏幕时不要让它自动消失
		proDialog.setCancelable(false);
		proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形
		dao = new MusicInfoDao(mContext);
		mydao = new MyMusicInfoDao(mContext);
		parameterDialog = new ParameterDialog(mContext);
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		// The error and loading pages are inflated here but not attached; initView and the handler
		// add and remove them inside the sing_des frame.
		no_date_erro = View.inflate(mContext, R.layout.page_store_date_erro, null);
		reload_btn_date = (Button) no_date_erro.findViewById(R.id.reload_btn_date);

		no_net_erro = View.inflate(mContext, R.layout.page_store_net_erro, null);
		reload_btn_net = (Button) no_net_erro.findViewById(R.id.reload_btn_net);

		errorClickListener = new ErrorClickListener();
		mypopClickListener = new popClickListener();
		// Inflated once and reused by the popup built in initView; setListener gives its three
		// text views their click listener.
		popview = LayoutInflater.from(this).inflate(
				R.layout.item_pop, null);
		pop_singer = (TextView) popview.findViewById(R.id.pop_singer);
		like_music = (TextView) popview.findViewById(R.id.like_music);
		look_album = (TextView) popview.findViewById(R.id.look_album);
		loadingView = View.inflate(mContext, R.layout.loading, null);

	}

	@Override
	@SuppressLint("InlinedApi")
	public void initView() {
			historyDao=new HistoryDao(mContext);
			// 200 dp wide; a background drawable is set so that touches outside the window can
			// dismiss it.
			popupWindow=new PopupWindow(popview, DensityUtil.dip2px(mContext, 200), LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
		chartCode = getIntent().getStringExtra("chartCode");
		tv_title.setText(getIntent().getStringExtra("title"));
		sing_des = (FrameLayout) findViewById(R.id.sing_des);
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.single_top_pic, null);
		single_top_pic = (ImageView) headView
				.findViewById(R.id.iv_single_pic);
		// Banner height is width times 7/16 with integer division, e.g. a 1080 px screen gives
		// 7560 / 16 = 472 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth * 7 / 16);
		params.bottomMargin = DensityUtil.dip2px(mContext, 3);
		single_top_pic.setLayoutParams(params);
		lv_single_des = (ListView) findViewById(R.id.lv_single_des);
		swiperefreshlayou = (VRefresh) findViewById(R.id.swipe);
		swiperefreshlayou.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		// Ties the refresh layout to the list so its pull-down and load-more gestures act on it.
		swiperefreshlayou.setView(this,lv_single_des);
		// 先从本地数据库进行数据填充，如果数据表是空的再执行向网络进行请求并对数据表进行赋值
		mymusics = dao.getMusicInfos(chartCode);
		// With cached rows no request is made on opening; only pull-to-refresh then fetches from
		// the network.
		if (mymusics.size() == 0) {
			if(app.isNetworkConnected()){
				initViewDate();
			}else{
				sing_des.addView(no_net_erro);
		}
		} else {
			initViewDateFromDao();
		}
		// The dialog is built once here and reused for every row tap.
		songHandleItems=mContext.getResources().getStringArray(R.array.song_handle);
		 mSimpleListDialog = new SimpleListDialog(mContext);
		 mSimpleListDialog.setTitle("请选择");
		 mSimpleListDialog.setTitleLineVisibility(View.GONE);
		 mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, songHandleItems));
		 mSimpleListDialog.setCancelable(true);
		 mSimpleListDialog.setCanceledOnTouchOutside(true);
		 mSimpleListDialog.setOnSimpleListItemClickListener(this);
		 lv_single_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the header row, whose item is not a MusicInfo, so the
				// instanceof check leaves header taps without action.
				Object item=lv_single_des.getItemAtPosition(position);
				if(item instanceof MusicInfo){
					currentMusic=(MusicInfo)item;
					currentMusicId=currentMusic.getMusicId();
					// The picture is fetched off the main thread and the dialog opens without
					// waiting for it.
					new Thread(){
						@Override
						public void run() {
							currentBitmap=BitmapUtil.GetLocalOrNetBitmap(currentMusic.getAlbumPicDir());
						};
					}.start();
					mSimpleListDialog.show();
				}
			}
		});
	}
	/**
	 * Called only when mymusics has rows, so get(0) has an item to use for the banner picture.
	 * musics and mymusics then refer to the same list, so load-more appends reach both.
	 */
	private void initViewDateFromDao() {
		LoadingImgUtil.loadimgAnimate(mymusics.get(0).getAlbumPicDir(),
				single_top_pic);
		musics = mymusics;
		adapter = new SingleDesAdapter(mContext,
				mymusics);
		// The header is added before setAdapter, which older ListView versions require.
		lv_single_des.addHeaderView(headView);
		lv_single_des.setAdapter(adapter);
	}

	private void initViewDate() {
		// 执行web请求
		sing_des.addView(loadingView);
		sendQueryMusics();
	}

	/**
	 * First page or refresh: the reply, null on failure, goes to the handler as message 0. The 30
	 * per page must match the 30 used in the handler's page math.
	 */
	private void sendQueryMusics() {
		new Thread() {
			@Override
			public void run() {
				MusicListRsp musicListRsp = MusicQueryInterface
						.getMusicsByChartId(SingleDesActivity.this, chartCode,
								pageNum, 30);
				mUIHandler.obtainMessage(0, musicListRsp).sendToTarget();
			};
		}.start();
	}

	/**
	 * Same request for the current pageNum, but the reply is posted as message 1 so the handler
	 * appends instead of replacing.
	 */
	private void LoadMoreMusics() {
		new Thread() {
			@Override
			public void run() {
				MusicListRsp musicListRsp = MusicQueryInterface
						.getMusicsByChartId(SingleDesActivity.this, chartCode,
								pageNum, 30);
				mUIHandler.obtainMessage(1, musicListRsp).sendToTarget();
			};
		}.start();
	}

	@Override
	public void setListener() {
		look_album.setOnClickListener(mypopClickListener);
		pop_singer.setOnClickListener(mypopClickListener);
		like_music.setOnClickListener(mypopClickListener);
		reload_btn_date.setOnClickListener(errorClickListener);
		reload_btn_net.setOnClickListener(errorClickListener);
		// Refresh starts again from page 1 and reuses the message 0 path, which replaces the whole
		// list.
		swiperefreshlayou.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				if(app.isNetworkConnected()){
					sendQueryMusics();
				}else{
					UIHelper.ShowNetWorkError(mContext);
					swiperefreshlayou.setRefreshing(false);
				}
			}
		});
		swiperefreshlayou.setOnLoadListener(new VRefresh.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Online, pageNum is raised before the thread starts, and the thread reads the new
				// value; offline, the page stays and loading ends.
				if(app.isNetworkConnected()){
					pageNum++;
					LoadMoreMusics();
				}else{
					UIHelper.ShowNetWorkError(mContext);
					swiperefreshlayou.setLoading(false);
				}
			}
		});
		// The adapter exists here only when the list was filled from the database; otherwise the
		// listener is attached after the first network reply.
		if(adapter!=null){
			adapter.setMypopListener(new SingleDesAdapter.onPopWindowListener() {
				@Override
				public void loadMusic(MusicInfo music, View view) {
					current_music = music;
					pop_singer.setText(current_music
							.getSingerName() + "的热门歌曲");
					// When the window is already open, the isShowing flag decides: false opens it
					// at the new row and sets the flag, true closes it. A closed window just opens
					// below the row, moved right by the row's height.
					if(null!=popupWindow && popupWindow.isShowing()){
						if(!isShowing){
							popupWindow.showAsDropDown(view, view.getHeight(), 0);
							isShowing=true;
						}else{
							dismissPopUpwindow();
							isShowing=false;
						}
					}else{
						popupWindow.showAsDropDown(view, view.getHeight(), 0);
					}
				}
			});
		}
		ll_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);

	}
	/**
	 * Shared by both popup listeners, and cleared whenever dismissPopUpwindow closes the window.
	 */
	private  boolean isShowing=false;
	/**关闭popwindow*/
	private void dismissPopUpwindow() {
		if(null!=popupWindow && popupWindow.isShowing()){
			popupWindow.dismiss();
			// closed now, so the next tap on a row flag opens it again
			isShowing=false;
		}
	}
	@Override
	public void onClick(View v) {
		// Back finishes this activity through AppManager; search opens SearchActivity.
		switch (v.getId()) {
		case R.id.ll_second_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.ll_second_search:
			Intent intent = new Intent(SingleDesActivity.this,
					SearchActivity.class);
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
			@SuppressWarnings("unused")
			long diff=System.currentTimeMillis()-requestTime;
			// The loading view and the data-error page are removed on every reply, whether the
			// request succeeded or failed; a failed one adds the error page again.
			sing_des.removeView(loadingView);
			sing_des.removeView(no_date_erro);
			// Message 0 carries a first page, replacing the list; message 1 carries a further
			// page, appended to it.
			switch (msg.what) {
			case 0:
				// No reply at all: the data-error page is shown, and its reload button retries
				// through message 0.
				if (msg.obj == null) {
					sing_des.addView(no_date_erro);// 加载失败页面
					swiperefreshlayou.setRefreshing(false);
					return;
				}
				musicListRsp = (MusicListRsp) msg.obj;
				if (musicListRsp.getResCounter() != null) {
					// parseInt throws on a counter that is not a number.
					totalSize = Integer.parseInt(musicListRsp.getResCounter());
					musics = musicListRsp.getMusics();
					if (musics != null) {
						adapter = new SingleDesAdapter(
								mContext, musics);
						// Removing the header first keeps a refresh from adding it a second time.
						lv_single_des.removeHeaderView(headView);
						if (musics.size() > 0) {
							LoadingImgUtil.loadimgAnimate(musics.get(0)
									.getAlbumPicDir(), single_top_pic);
						}
						lv_single_des.addHeaderView(headView);
						lv_single_des.setAdapter(adapter);
						// Only first pages are copied into the database; pages from load-more stay
						// in memory.
						insertDateToDB();
					} else {
						new MyAlertDialog(mContext).builder()
								.setTitle("异常提示").setMsg(msg.obj.toString())
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}

					// Page count rounded up, e.g. 95 songs gives 95 / 30 = 3, plus 1 for the
					// remainder 5, so 4 pages; 90 songs gives exactly 3.
					pageSize = totalSize % 30 == 0 ? totalSize / 30
							: totalSize / 30 + 1;
					// Fewer than 30 songs means one page. Otherwise, e.g. 45 songs gives 2 pages,
					// and pageNum 1 turns more data on.
					if (totalSize < 30) {
						swiperefreshlayou.setMoreData(false);
					} else if (pageSize > pageNum) {
						swiperefreshlayou.setMoreData(true);
					} else {
						swiperefreshlayou.setMoreData(false);
					}
					swiperefreshlayou.setRefreshing(false);
				}
				break;
			default:
				break;
			case 1:
				musicListRsp = (MusicListRsp) msg.obj;
				if (musicListRsp != null && musicListRsp.getMusics() != null) {
					// The new page is appended to musics, and the adapter is told to redraw.
					musics.addAll(musicListRsp.getMusics());
					adapter.notifyDataSetChanged();
				} else {
					// The page did not come, so the next load asks for it again.
					pageNum--;
					ToastUtils.show(mContext, "未获取到更多信息");
				}
				// pageNum is the last page shown (advanced by onLoadMore, taken back above on a
				// failure), so this compares it with the last page. With 3 pages, more data stays
				// on after page 2 and goes off after page 3.
				if (pageSize > pageNum) {
					swiperefreshlayou.setMoreData(true);
					swiperefreshlayou.setLoading(false);
				} else {
					swiperefreshlayou.setMoreData(false);
					swiperefreshlayou.setLoading(false);
				}
				break;
			}

			// Case 0 builds a new adapter, so the popup listener is attached again after every
			// reply; there is none while no reply has brought a list.
			if (adapter == null) {
				return;
			}
			// This listener first closes any open popup, then toggles it for the tapped row
			// through the isShowing flag.
			adapter.setMypopListener(new SingleDesAdapter.onPopWindowListener() {
				@Override
				public void loadMusic(MusicInfo music, View view) {
					dismissPopUpwindow();
					current_music = music;
					pop_singer.setText(current_music
							.getSingerName() + "的热门歌曲");
					if(null==popupWindow){
						popupWindow.showAsDropDown(view, view.getHeight(), 0);
					}else{
						if(!isShowing){
							popupWindow.showAsDropDown(view, view.getHeight(), 0);
							isShowing=true;
						}else{
							dismissPopUpwindow();
							isShowing=false;
						}
					}
				
				}
			});
		}
		/**
		 * Writes the current page's songs into MusicInfoDao under chartCode, which is where
		 * initView looks on the next visit.
		 */
		private void insertDateToDB() {
			// A copy, as load-more appends to musics on the main thread meanwhile.
			final List<MusicInfo> page = new ArrayList<MusicInfo>(musics);
			new Thread() {
				@Override
				public void run() {
					super.run();
					// One row at a time with a 10 ms pause between rows, so 30 songs take at least
					// about 300 ms.
					for (MusicInfo music : page) {
						dao.add(
								music.getMusicId(),
								music.getCount(),
								music.getCrbtValidity(),
								music.getPrice(),
								music.getSongName(),
								music.getSingerName(),
								music.getSingerId(),
								music.getRingValidity(),
								music.getSongValidity(),
								music.getAlbumPicDir(),
								music.getSingerPicDir(),
								music.getCrbtListenDir(),
								music.getRingListenDir(),
								music.getSongListenDir(),
								music.getLrcDir(),
								music.getHasDolby(),
								chartCode);
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}

	class ErrorClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The data-error button repeats the request for the current pageNum through the
			// message 0 path.
			case R.id.reload_btn_date:
				if(app.isNetworkConnected()){
					sendQueryMusics();
				}else{
					UIHelper.ShowNetWorkError(mContext);
				}
				break;
			case R.id.reload_btn_net:
				if(app.isNetworkConnected()){
					
				}
				break;
			}
		}
	}

	class popClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.like_music:
				// Copies every field of the popup's song into the liked-songs table, then closes
				// the popup.
				mydao.add(
						current_music.getMusicId(),
						current_music.getCount(),
						current_music.getCrbtValidity(),
						current_music.getPrice(),
						current_music.getSongName(),
						current_music.getSingerName(),
						current_music.getSingerId(),
						current_music.getRingValidity(),
						current_music.getSongValidity(),
						current_music.getAlbumPicDir(),
						current_music.getSingerPicDir(),
						current_music.getCrbtListenDir(),
						current_music.getRingListenDir(),
						current_music.getSongListenDir(),
						current_music.getLrcDir(),
						current_music.getHasDolby());
				ToastUtils.show(mContext, "添加到喜欢成功");
				dismissPopUpwindow();
				break;
			// The album and singer pages both get the song's singer id, and a title built from the
			// singer name.
			case R.id.look_album:
				dismissPopUpwindow();
				Intent intent1 = new Intent(SingleDesActivity.this,
						AlbumActivity.class);
				intent1.putExtra("singerId", current_music.getSingerId());
				intent1.putExtra("title", current_music
						.getSingerName() + "的专辑");
				startActivity(intent1);
				break;
			case R.id.pop_singer:
				dismissPopUpwindow();
				Intent intent2 = new Intent(SingleDesActivity.this,
						SingerDesActivity.class);
				intent2.putExtra("singerId", current_music.getSingerId());
				intent2.putExtra("title", current_music
						.getSingerName() + "的热门歌曲");
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		// Set before the switch, so every choice makes the tapped song the app-wide current one.
		MyApplication.currentMusic=currentMusic;
		// Positions index songHandleItems. 0, 1 and 2 play the ringback, ring and full-song
		// preview URLs. 3 and 4 buy and give a ringback, and both need the network. 5 and 6
		// download the vibrate ring and the full song.
		switch (position) {
		case 0:
			if(currentMusic.getCrbtListenDir()!=null){
				// The play broadcast carries flag 1, the preview URL and the album picture;
				// history is saved only when a URL exists.
				Intent it = new Intent("com.david.musicofmy.music.play.broadcast");
				it.putExtra("flag",1);
				it.putExtra("url", currentMusic.getCrbtListenDir());
				it.putExtra("bitmap", currentBitmap);
				sendBroadcast(it);
				saveHistory();
			}else{
				ToastUtils.show(this, "获取歌曲地址失败");
			}
			break;
		case 1:
			if(currentMusic.getRingListenDir()!=null){
				Intent it = new Intent("com.david.musicofmy.music.play.broadcast");
				it.putExtra("flag",1);
				it.putExtra("url", currentMusic.getRingListenDir());
				it.putExtra("bitmap", currentBitmap);
				sendBroadcast(it);
				saveHistory();
			}else{
				ToastUtils.show(this, "获取歌曲地址失败");
			}
			break;
		case 2:
			if(currentMusic.getSongListenDir()!=null){
				Intent it = new Intent("com.david.musicofmy.music.play.broadcast");
				it.putExtra("flag",1);
				it.putExtra("url", currentMusic.getSongListenDir());
				it.putExtra("bitmap", currentBitmap);
				sendBroadcast(it);
				saveHistory();
			}else{
				ToastUtils.show(this, "获取歌曲地址失败");
			}
			break;
		case 3:
			if(app.isNetworkConnected()){
				orderRingbackByNet();
			}else{
				ToastUtils.show(mContext, "网络连接异常");
			}
			break;
		case 4:
			if(app.isNetworkConnected()){
				openRingbackByNet();
			}else{
				ToastUtils.show(mContext, "网络连接异常");
			}
			break;
		case 5:
			downloadRingbackByNet();
			break;
		case 6:
			downloadMusicByNet();
			break;
		}
	}
	HistoryDao historyDao;
	/**
	 * Records the tapped song in the history table each time one of its previews is sent for
	 * playing.
	 */
	private void saveHistory() {
		historyDao.add(currentMusic.getMusicId(),
				currentMusic.getCount(),
				currentMusic.getCrbtValidity(),
				currentMusic.getPrice(),
				currentMusic.getSongName(),
				currentMusic.getSingerName(),
				currentMusic.getSingerId(),
				currentMusic.getRingValidity(),
				currentMusic.getSongValidity(),
				currentMusic.getAlbumPicDir(),
				currentMusic.getSingerPicDir(),
				currentMusic.getCrbtListenDir(),
				currentMusic.getRingListenDir(),
				currentMusic.getSongListenDir(),
				currentMusic.getLrcDir(),
				currentMusic.getHasDolby());
	}
	
	/**
	 * Downloads url into the external storage root under name, with progress shown in proDialog
	 * and a toast on success or failure.
	 */
	public void downloadUrl(String url,String name){
		HttpUtils http = new HttpUtils();
		// Files go straight into the external storage root. Callers prefix the name with
		// currentTimeMillis, as in "<millis>-<songName>.mp3", so repeated downloads of one song
		// get distinct names.
		// A separator in the song name becomes "_" so the file stays in the storage root.
		String downPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+name.replace(File.separatorChar, '_');
		// The two flags turn auto-resume on and auto-rename off, so a partial file at that path is
		// continued and the given name is kept.
		http.download(url, downPath, true, false, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					super.onStart();
					proDialog.show();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					proDialog.setMax(100);
					// Percent done, worked out in long arithmetic before the cast, e.g. 3 MB of 12
					// MB gives 25.
					proDialog.setProgress((int) (current * 100 / total));
				}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The path shown is built from the saved file's own name under the storage root.
				ToastUtils.show(mContext, "下载成功,保存路径:"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath()
						+ "/" + responseInfo.result.getName());
				proDialog.dismiss();
			}


			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.show(mContext, "下载失败，请稍后重试");
				proDialog.dismiss();
			}
		});
	}
	
	/**
	 * Asks the music SDK for the full song's download URL. An empty URL shows the result message,
	 * if there is one, in a dialog. A URL is passed to downloadUrl under a timestamped name. A
	 * null result is only logged.
	 */
	private void downloadMusicByNet() {
		FullSongManagerInterface.getFullSongDownloadUrl(this,
				currentMusic.getMusicId(), new CMMusicCallback<DownloadResult>() {
					@Override
					public void operationResult(DownloadResult result) {
						if (result != null) {
							if (TextUtils.isEmpty(result.getDownUrl())) {
								if (!TextUtils.isEmpty(result.getResMsg())) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											SingleDesActivity.this)
											.setTitle("全曲下载")
											.setMessage(result.getResMsg())
											.setPositiveButton("确认", null);
									builder.show();
								}
							} else {
								downloadUrl(result.getDownUrl(),System.currentTimeMillis()+"-"+currentMusic.getSongName()+".mp3");
							}
						}
						Log.d(LOG_TAG, "FullSong Download result is " + result);
					}
				});
	}
	
	/**
	 * Same flow as the full-song download, but for the vibrate ring, with an extra middle part in
	 * the file name.
	 */
	private void downloadRingbackByNet() {
		VibrateRingManagerInterface.queryVibrateRingDownloadUrl(this,
				currentMusic.getMusicId(), new CMMusicCallback<DownloadResult>() {
					@Override
					public void operationResult(DownloadResult result) {
						if (result != null) {
							if (TextUtils.isEmpty(result.getDownUrl())) {
								if (!TextUtils.isEmpty(result.getResMsg())) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											SingleDesActivity.this)
											.setTitle("振铃下载")
											.setMessage(result.getResMsg())
											.setPositiveButton("确认", null);
									builder.show();
								}
							} else {
								downloadUrl(result.getDownUrl(),System.currentTimeMillis()+"-振铃-"+currentMusic.getSongName()+".mp3");
							}
						}
						Log.d(LOG_TAG, "vRing Download result is "
								+ result);
					}
				});
	}
	
	/**
	 * Asks the SDK to give the song as a ringback, and shows any result message in a dialog before
	 * logging the result.
	 */
	private void openRingbackByNet() {
		RingbackManagerInterface.giveRingBack(this, currentMusic.getMusicId(),
				new CMMusicCallback<Result>() {
					@Override
					public void operationResult(Result ret) {
						if (ret != null && !TextUtils.isEmpty(ret.getResMsg())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SingleDesActivity.this).setTitle("赠送彩铃")
									.setMessage(ret.getResMsg())
									.setPositiveButton("确认", null);
							builder.show();
						}
						Log.d(LOG_TAG, "ret is " + ret);
					}
				});
	}
	
	/**
	 * Asks the SDK to buy the song as a ringback; any result message appears in a dialog, and a
	 * null result shows nothing.
	 */
	private void orderRingbackByNet() {
		RingbackManagerInterface.buyRingBack(this, currentMusic.getMusicId(),
				new CMMusicCallback<Result>() {
					@Override
					public void operationResult(Result ret) {
						if (ret != null && !TextUtils.isEmpty(ret.getResMsg())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SingleDesActivity.this).setTitle("购买彩铃")
									.setMessage(ret.getResMsg())
									.setPositiveButton("确认", null);
							builder.show();
						}
					}
				});
	}
}

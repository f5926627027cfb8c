/*
 * Shows the songs of one album in a paged list with pull-to-refresh and load-more, and lets the
 * user act on a tapped song. Worker threads query the album page by page through
 * MusicQueryInterface and post each result to UIHandler on the main thread, which swaps the
 * loading and error pages and then fills or extends the adapter. Tapping a song stores it in
 * currentMusic and currentMusicId and opens a choice dialog. onItemClick then broadcasts a play
 * request and records history, or calls the ring-back and download service interfaces. initView
 * and setListener read views and objects that setView creates, so setView has to run first.
 */
package com.valtario.david.musicofmy.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valtario.david.musicofmy.adapters.AlbumDesAdapter;
import com.valtario.david.musicofmy.adapters.SimpleListDialogAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.DensityUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.PlayerOLUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.MyAlertDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;
import com.valtario.david.musicofmy.widgets.VRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumDesActivity extends BaseActivity implements
		View.OnClickListener, SimpleListDialog.onSimpleListItemClickListener {
	/**
	 * Tag for the Log.d calls in the download and ring-back callbacks.
	 */
	private static String LOG_TAG = "SingleDesActivity";

	/**
	 * Replaced in initView by the "albumId" intent extra and passed to every album query.
	 */
	String albumId = "-1";

	/**
	 * Cover image location from the "albumpic" extra, loaded into the header image when a first
	 * page arrives.
	 */
	String albumpic = "";
	private ParameterDialog parameterDialog;
	private LinearLayout ll_back;
	private LinearLayout ll_search;
	private TextView tv_title;
	private ErrorClickListener errorClickListener;

	private FrameLayout sing_des;
	private View headView;
	private View no_net_erro;
	private View no_date_erro;
	private View loadingView;
	private Button reload_btn_date;
	private Button reload_btn_net;

	private ImageView single_top_pic;
	private ListView lv_single_des;

	private AlbumDesAdapter adapter;

	private MusicInfo current_music;
	private MusicListRsp musicListRsp;
	private MyApplication app;
	/**
	 * One-based page number read by the worker threads. Refresh resets it to 1, load-more raises
	 * it before asking, and a failed load-more lowers it again.
	 */
	private int pageNum = 1;

	private long requestTime = 0;

	private UIHandler mUIHandler = new UIHandler();

	/**
	 * Backs the adapter: each first-page response replaces it and each load-more page is appended
	 * to it.
	 */
	private List<MusicInfo> musics = new ArrayList<MusicInfo>();

	ProgressDialog proDialog;

	/**
	 * Total song count taken from the first-page response's counter.
	 */
	private int totalSize = 0;

	/**
	 * Number of 30-song pages needed for totalSize, rounded up.
	 */
	private int pageSize = 0;

	VRefresh swiperefreshlayou;

	private View popview;

	/**
	 * Filled together with payIds from MyApplication.listPay, so equal indexes describe one entry;
	 * both stay null when that list is empty.
	 */
	private String[] payments;

	private String[] payIds;

	private SimpleListDialog mSimpleListDialog;

	/**
	 * Labels of the choice dialog; the tapped label's index is the position onItemClick switches
	 * on, which handles 0 to 6.
	 */
	private String[] songHandleItems;

	PlayerOLUtil player;

	private MyBroadReceiver myReceiver;

	private boolean isShowing = false;

	/**
	 * Cover of the tapped song, fetched on a background thread, so it may still be null or hold
	 * the previous song's cover when a play broadcast is sent.
	 */
	private Bitmap currentBitmap;

	private HistoryDao dao;

	private String currentMusicId;

	private MusicInfo currentMusic;

	/**
	 * PREPARE marks currentMusicId as the playing row in the adapter and COMPLETION clears that
	 * state; UPDATE_ACTION is registered but falls through both branches.
	 */
	class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.musicofmy.action.PREPARE")) {
				adapter.setChecked(currentMusicId, player);
			} else if (action.equals("com.musicofmy.action.COMPLETION")) {
				adapter.finished();
			}
		}

	}

	private Runnable runnable;

	/**
	 * Builds the objects and views the other lifecycle methods use: progress dialog, history DAO,
	 * broadcast receiver, choice dialog, player, header and error pages, and the payment arrays.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.activity_single_des);
		if (app == null) {
			app = MyApplication.getInstance();
		}
		// The dialog cannot be cancelled by touch or back, so it stays up until a download
		// callback dismisses it.
		proDialog = new ProgressDialog(mContext);
		proDialog.setTitle("文件下载中...");
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
		proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dao = new HistoryDao(mContext);
		myReceiver = new MyBroadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.musicofmy.action.UPDATE_ACTION");
		filter.addAction("com.musicofmy.action.PREPARE");
		filter.addAction("com.musicofmy.action.COMPLETION");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or the unregister throws.
		registerReceiver(myReceiver, filter);
		songHandleItems = mContext.getResources().getStringArray(
				R.array.song_handle);
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitle("请选择");
		mSimpleListDialog.setTitleLineVisibility(LinearLayout.GONE);
		mSimpleListDialog
				.setAdapter(new SimpleListDialogAdapter(mContext, songHandleItems));
		mSimpleListDialog.setCancelable(true);
		mSimpleListDialog.setCanceledOnTouchOutside(true);
		mSimpleListDialog.setOnSimpleListItemClickListener(this);
		// The player gets a SeekBar that is never attached to the layout; here it is only handed
		// to adapter.setChecked.
		player = new PlayerOLUtil(new SeekBar(this), this);
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		no_date_erro = View.inflate(mContext,
				R.layout.page_store_date_erro, null);
		reload_btn_date = (Button) no_date_erro
				.findViewById(R.id.reload_btn_date);
		no_net_erro = View.inflate(mContext, R.layout.page_store_net_erro,
				null);
		reload_btn_net = (Button) no_net_erro
				.findViewById(R.id.reload_btn_net);
		errorClickListener = new ErrorClickListener();
		popview = LayoutInflater.from(this).inflate(R.layout.item_pop,
				null);
		loadingView = View.inflate(mContext, R.layout.loading, null);
		if (MyApplication.listPay.size() != 0) {
			payments = new String[MyApplication.listPay.size()];
			payIds = new String[MyApplication.listPay.size()];
			for (int i = 0; i < MyApplication.listPay.size(); i++) {
				payments[i] = MyApplication.listPay.get(i).getName();
				payIds[i] = MyApplication.listPay.get(i).getId();
			}
		}
	}

	/**
	 * Reads the album id, title and cover from the intent, sizes the header image, wires the
	 * refresh layout to the list, and starts the first query when online.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		parameterDialog = new ParameterDialog(mContext);
		albumId = getIntent().getStringExtra("albumId");
		if (getIntent().getStringExtra("title") != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
		}
		albumpic = getIntent().getStringExtra("albumpic");
		sing_des = (FrameLayout) findViewById(R.id.sing_des);
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.single_top_pic, null);
		single_top_pic = (ImageView) headView
				.findViewById(R.id.iv_single_pic);
		// The header is 7/16 of the screen width high; a 1080-pixel-wide screen gives 1080 * 7 /
		// 16 = 472 pixels with integer division.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth * 7
				/ 16);
		params.bottomMargin = DensityUtil.dip2px(mContext, 3);
		single_top_pic.setLayoutParams(params);
		lv_single_des = (ListView) findViewById(R.id.lv_single_des);
		swiperefreshlayou = (VRefresh) findViewById(R.id.swipe);
		swiperefreshlayou.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		swiperefreshlayou.setView(this, lv_single_des);
		// Offline, the network-error page is shown in place of the loading view and no query is
		// sent.
		if (app.isNetworkConnected()) {
			initViewDate();
		} else {
			sing_des.addView(no_net_erro);
		}
		lv_single_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Positions count the header row, and getItemAtPosition gives null for a header
				// added without data, so the instanceof check ignores taps on the cover.
				Object obj = lv_single_des.getItemAtPosition(position);
				if (obj instanceof MusicInfo) {
					currentMusic = (MusicInfo) obj;
					currentMusicId = currentMusic.getMusicId();
					// The cover is fetched off the UI thread and the dialog opens at once without
					// waiting for it.
					new Thread() {
						public void run() {
							currentBitmap = BitmapUtil
									.GetLocalOrNetBitmap(currentMusic
											.getAlbumPicDir());
						}
					}.start();
					mSimpleListDialog.show();
				}
			}
		});
	}

	/**
	 * Adds the loading view that UIHandler removes when the response arrives, then asks for the
	 * current page.
	 */
	private void initViewDate() {
		sing_des.addView(loadingView);
		sendQueryMusics();
	}

	/**
	 * Queries page pageNum, 30 songs per page, off the UI thread; message 0 makes the handler
	 * replace the list, and a null result shows the data-error page.
	 */
	private void sendQueryMusics() {
		new Thread() {
			public void run() {

				MusicListRsp m = MusicQueryInterface.getMusicsByAlbumId(
						AlbumDesActivity.this, albumId, pageNum, 30);
				mUIHandler.obtainMessage(0, m).sendToTarget();
			};
		}.start();
	}

	/**
	 * Same query as sendQueryMusics, but message 1 makes the handler append the page instead of
	 * replacing the list.
	 */
	private void LoadMoreMusics() {
		new Thread() {
			public void run() {

				MusicListRsp m = MusicQueryInterface.getMusicsByAlbumId(
						AlbumDesActivity.this, albumId, pageNum, 30);
				mUIHandler.obtainMessage(1, m).sendToTarget();
			};
		}.start();
	}

	/**
	 * Wires the reload buttons, pull-to-refresh, load-more, back and search.
	 */
	@Override
	public void setListener() {

		reload_btn_date.setOnClickListener(errorClickListener);
		reload_btn_net.setOnClickListener(errorClickListener);
		swiperefreshlayou
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh always starts again from the first page.
						pageNum = 1;
						if (app.isNetworkConnected()) {
							sendQueryMusics();
						} else {
							UIHelper.ShowNetWorkError(mContext);
							// No request is sent offline, so no response will stop the spinner; it
							// is stopped here.
							swiperefreshlayou.setRefreshing(false);
						}
					}
				});
		swiperefreshlayou.setOnLoadListener(new VRefresh.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Online, pageNum is advanced before the request. The worker thread reads this
				// field, so the request fetches the page after the last one shown. Offline, the
				// page stays and loading ends.
				if (app.isNetworkConnected()) {
					pageNum++;
					LoadMoreMusics();
				} else {
					UIHelper.ShowNetWorkError(mContext);
					swiperefreshlayou.setLoading(false);
				}
			}

		});
		ll_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_second_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.ll_second_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the reload buttons on both error pages; the data-error reload repeats the query for
	 * the current pageNum.
	 */
	class ErrorClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reload_btn_date:
				if (app.isNetworkConnected()) {
					sendQueryMusics();
				} else {
					UIHelper.ShowNetWorkError(mContext);
				}
				break;
			case R.id.reload_btn_net:
				if (app.isNetworkConnected()) {
				} else {
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the main looper and its handleMessage
	 * can touch views. What 0 is a first page, 1 a load-more page, and 2 and 3 show msg.obj as a
	 * result dialog, or a toast when it is null.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unused")
			long responseTime = System.currentTimeMillis() - requestTime;
			// Every response clears the loading view and the data-error page, which a failed one
			// adds again. removeView does nothing if the view is not attached.
			sing_des.removeView(loadingView);
			sing_des.removeView(no_date_erro);
			switch (msg.what) {
			case 0:
				if (msg.obj == null) {
					sing_des.addView(no_date_erro);
					swiperefreshlayou.setRefreshing(false);
				} else {
					musicListRsp = (MusicListRsp) msg.obj;
					// Only a response with a counter updates the list and paging state; parseInt
					// throws if the counter is not a number.
					if (musicListRsp.getResCounter() != null) {
						totalSize = Integer.parseInt(musicListRsp
								.getResCounter());
						// The whole list is replaced, so a refresh drops any pages loaded before
						// it and the adapter is rebuilt.
						musics = musicListRsp.getMusics();
						if (musics != null) {
							adapter = new AlbumDesAdapter(mContext, musics);
							LoadingImgUtil.loadimgAnimate(albumpic,
									single_top_pic);
							// The header is added only once, so repeated refreshes do not stack
							// copies of the cover.
							if (lv_single_des.getHeaderViewsCount() == 0) {
								lv_single_des.addHeaderView(headView);
							}
							lv_single_des.setAdapter(adapter);

						} else {
							new MyAlertDialog(mContext)
									.builder()
									.setTitle("异常提示")
									.setMsg(msg.obj.toString())
									.setPositiveButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
						}
						// Rounds up: totalSize 75 gives 75 % 30 = 15, so 75 / 30 + 1 = 3 pages,
						// while 60 gives exactly 2.
						pageSize = totalSize % 30 == 0 ? totalSize / 30
								: totalSize / 30 + 1;
						// Fewer than 30 songs fit on the first page, so load-more is switched off.
						if (totalSize < 30) {// 当数据全部显示完时
							swiperefreshlayou.setMoreData(false);
							swiperefreshlayou.setLoading(false);
						} else {
							// With 3 pages and pageNum 1, more data is offered; once pageNum
							// reaches 3 it is not.
							if (pageSize > pageNum) {
								swiperefreshlayou.setMoreData(true);
							} else {
								swiperefreshlayou.setMoreData(false);
							}

						}
						swiperefreshlayou.setRefreshing(false);
					}
				}

				break;
			case 1:
				musicListRsp = (MusicListRsp) msg.obj;
				if(musicListRsp!=null && musicListRsp.getMusics()!=null){
					musics.addAll(musicListRsp.getMusics());
					adapter.notifyDataSetChanged();
				}else{
					// The page did not come, so the next load asks for it again.
					pageNum--;
					ToastUtils.show(mContext, "未获取到更多信息");
				}
				// After a failure pageNum was lowered above, so this check uses the last page
				// actually shown.
				if (pageSize > pageNum) {
					swiperefreshlayou.setMoreData(true);
				} else {
					swiperefreshlayou.setMoreData(false);
				}
				swiperefreshlayou.setLoading(false);
				break;
			case 2:
				if (msg.obj == null) {
					Toast.makeText(AlbumDesActivity.this, "结果 = null",
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(AlbumDesActivity.this).setTitle("结果")
							.setMessage(msg.obj.toString())
							.setPositiveButton("确认", null).show();
				}
				break;
			case 3:
				if (msg.obj == null) {
					Toast.makeText(AlbumDesActivity.this, "结果 = null",
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(AlbumDesActivity.this).setTitle("结果")
							.setMessage(msg.obj.toString())
							.setPositiveButton("确认", null).show();
				}
				break;
			}
		}
	}

	/**
	 * Copies every field of the tapped song into the history table; called only after a play
	 * broadcast has been sent.
	 */
	private void saveHistory() {

		dao.add(currentMusic.getMusicId(), currentMusic.getCount(),
				currentMusic.getCrbtValidity(), currentMusic.getPrice(),
				currentMusic.getSongName(), currentMusic.getSingerName(),
				currentMusic.getSingerId(), currentMusic.getRingValidity(),
				currentMusic.getSongValidity(), currentMusic.getAlbumPicDir(),
				currentMusic.getSingerPicDir(), currentMusic.getCrbtListenDir(),
				currentMusic.getRingListenDir(), currentMusic.getSongListenDir(),
				currentMusic.getLrcDir(), currentMusic.getHasDolby());
	}

	/**
	 * Position comes from the choice dialog. Positions 0 to 2 broadcast the ring-back, ring or
	 * song preview address with flag 1 and the cover, then save history. Positions 3 and 4 buy or
	 * give the ring-back and need a network. Positions 5 and 6 start the downloads with no network
	 * check.
	 */
	@Override
	public void onItemClick(int position) {
		// The tapped song is published to the application-wide field before any action runs.
		MyApplication.currentMusic=currentMusic;
		switch (position) {
		case 0:
			// A missing address shows a toast, and nothing is sent or saved.
			if (currentMusic.getCrbtListenDir() != null) {
				Intent broadIntent=new Intent("com.david.musicofmy.music.play.broadcast");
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
				Intent broadIntent=new Intent("com.david.musicofmy.music.play.broadcast");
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
				Intent broadIntent=new Intent("com.david.musicofmy.music.play.broadcast");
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
			if (app.isNetworkConnected()) {
				orderRingbackByNet();
			} else
				ToastUtils.show(mContext, "网络连接异常");
			break;
		case 4:
			if (app.isNetworkConnected()) {
				openRingbackByNet();
			} else
				ToastUtils.show(mContext, "网络连接异常");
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

	/**
	 * Undoes the registerReceiver call made in setView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/******************** 完整版下载 **********************************/

	public void downloadUrl(String url, String name) {
		// Downloads url into a file called name in the storage root, with the progress dialog
		// tracking it until success or failure.
		HttpUtils http = new HttpUtils();
		// Files go to the root of external storage. Callers prefix names with the current time in
		// milliseconds, so repeated downloads of one song get distinct files.
		// A separator in the song name becomes "_" so the file stays in the storage root.
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + name.replace(File.separatorChar, '_');
		http.download(url, target, true, false, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				proDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The maximum is set to 100 on every update, so the progress value is a
				// percentage.
				proDialog.setMax(100);
				// The percentage is computed in long before the cast: 3,000,000 of 4,000,000 bytes
				// gives 300,000,000 / 4,000,000 = 75.
				proDialog.setProgress((int) (current * 100 / total));
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The reported path is rebuilt from the storage root and the saved file's name.
				ToastUtils
						.show(mContext,
								"下载成功,保存路径:"
										+ Environment.getExternalStorageDirectory()
												.getAbsolutePath()
										+ "/"
										+ responseInfo.result.getName());
				proDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.show(mContext, "下载失败，请稍后重试");
				proDialog.dismiss();
			}
		});
	}

	/**
	 * Asks the service for a full-song address for the tapped song. An empty address with a
	 * message shows that message in a dialog, an empty address with no message shows nothing, and
	 * a non-empty address is passed to downloadUrl with a name ending in the song name and ".mp3".
	 */
	private void downloadMusicByNet() {
		FullSongManagerInterface.getFullSongDownloadUrl(this,
				currentMusic.getMusicId(),
				new CMMusicCallback<DownloadResult>() {

					@Override
					public void operationResult(DownloadResult downloadResult) {
						if (downloadResult != null) {
							if (TextUtils.isEmpty(downloadResult.getDownUrl())) {
								// failed
								if (!TextUtils.isEmpty(downloadResult
										.getResMsg())) {
									new AlertDialog.Builder(
											AlbumDesActivity.this)
											.setTitle("全曲下载")
											.setMessage(
													downloadResult.getResMsg())
											.setPositiveButton("确认", null).show();
								}
							} else {
								// success
								downloadUrl(
										downloadResult.getDownUrl(),System.currentTimeMillis()+
										"-"+currentMusic.getSongName()+".mp3");
							}
						}
						// Every result is logged, null included.
						Log.d(LOG_TAG, "FullSong Download result is "
								+ downloadResult);
					}
				});

	}

	/******************** 振铃下载 **********************************/

	private void downloadRingbackByNet() {
		// Same flow as downloadMusicByNet but for the vibrate ring, with a fixed marker between
		// the time and the song name in the file name.
		VibrateRingManagerInterface.queryVibrateRingDownloadUrl(this,
				currentMusic.getMusicId(),
				new CMMusicCallback<DownloadResult>() {

					@Override
					public void operationResult(DownloadResult downloadResult) {
						if (downloadResult != null) {
							if (TextUtils.isEmpty(downloadResult.getDownUrl())) {
								// failed
								if (!TextUtils.isEmpty(downloadResult
										.getResMsg())) {
									new AlertDialog.Builder(
											AlbumDesActivity.this)
											.setTitle("振铃下载")
											.setMessage(
													downloadResult.getResMsg())
											.setPositiveButton("确认", null).show();
								}
							} else {
								// success
								downloadUrl(
										downloadResult.getDownUrl(),System.currentTimeMillis()+
										"-振铃-"+currentMusic.getSongName()+".mp3");
							}
						}
						Log.d(LOG_TAG, "vRing Download result is "
								+ downloadResult);
					}
				});

	}
	
	/******************** 赠送彩铃 **********************************/

	private void openRingbackByNet() {
		// Asks the service to give the tapped song as a ring-back; a non-empty reply message is
		// shown in a dialog and every result is logged.
		RingbackManagerInterface.giveRingBack(this, currentMusic.getMusicId(),
				new CMMusicCallback<Result>() {

					@Override
					public void operationResult(Result result) {
						if (result != null && !TextUtils.isEmpty(result.getResMsg())) {
							new AlertDialog.Builder(AlbumDesActivity.this)
									.setTitle("赠送彩铃")
									.setMessage(result.getResMsg())
									.setPositiveButton("确认", null).show();
						}
						Log.d(LOG_TAG, "ret is " + result);				
					}
				});

	}

	/******************** 购买彩铃 **********************************/

	private void orderRingbackByNet() {
		// Asks the service to buy the tapped song as a ring-back; a non-empty reply message is
		// shown in a dialog, and unlike the give flow nothing is logged.
		RingbackManagerInterface.buyRingBack(this, currentMusic.getMusicId(),
				new CMMusicCallback<Result>() {

					@Override
					public void operationResult(Result ret) {
						if (ret != null
								&& !TextUtils.isEmpty(ret.getResMsg())) {
							new AlertDialog.Builder(AlbumDesActivity.this)
									.setTitle("购买彩铃")
									.setMessage(ret.getResMsg())
									.setPositiveButton("确认", null).show();
						}
					
					}
				});

	}


}

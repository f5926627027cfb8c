/*
 * Searches a music catalogue by keyword and acts on the song the user picks. A typed or tapped key
 * is kept in a comma-separated history string in preferences, and searchByKey queries page 1 on a
 * worker thread. UIHandler receives that result as what 0, and each later page requested by the
 * paging grid as what 1, which it appends to the same musics list. Tapping a result sets
 * currentMusic, loads its album picture in the background and opens an action dialog. Positions 0
 * to 3 of that dialog buy or give a ringback tone, or fetch a vibrate ring or full-song URL that
 * downloadUrl saves with a progress dialog.
 */
package com.valtario.david.musicofmy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.valtario.david.musicofmy.adapters.SearchAdapter;
import com.valtario.david.musicofmy.adapters.SimpleListDialogAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.gridview.PagingGridView;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.KeyBoardUtils;
import com.valtario.david.musicofmy.utils.PreferencesUtils;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.MyAlertDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the search button, the history clear label and the back button, and
 * as item listener of the action dialog.
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, SimpleListDialog.onSimpleListItemClickListener {
	private static final String LOG_TAG = "SearchActivity";
	private LinearLayout ll_second_back;
	private LinearLayout ll_second_search;
	private TextView tv_head_title;
	private LinearLayout ll_search;
	private EditText et_key;
	private String keys;
	/**
	 * Entries shown in the history grid, filled by getHistoryKeys; the ArrayAdapter built in
	 * initView wraps this same list.
	 */
	private List<String> history_key;
	private GridView gv_search_history;
	private HistoryDao dao;
	private String[] searchHandleItems;
	private SimpleListDialog mSimpleListDialog;

	@Override
	public void setView() {
		setContentView(R.layout.activity_search);
		// app is needed later by onItemClick for its network check, so it is taken from the
		// MyApplication singleton when not yet set.
		if (app == null) {
			app = MyApplication.getInstance();
		}
	}

	/**
	 * 获取历史记录
	 */
	private void getHistoryKeys() {
		// History is one comma-separated string; for example "rain,love" splits into two entries
		// that are appended to history_key.
		String keys = PreferencesUtils.getString(mContext, "history_key", "");
		if (history_key == null) {
			history_key = new ArrayList<String>();
		}
		// An empty string means no history, so the grid and its clear label are hidden instead of
		// shown.
		if (!TextUtils.isEmpty(keys)) {
			String h_key[] = keys.split(",");
			if (h_key.length > 0) {
				for (int i = 0; i < h_key.length; i++) {
					history_key.add(h_key[i]);
				}
			}
			gv_search_history.setVisibility(View.VISIBLE);
			tv_history_clear.setVisibility(View.VISIBLE);
		} else {
			gv_search_history.setVisibility(View.GONE);
			tv_history_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		// Shared by every download in downloadUrl; it cannot be cancelled, so it stays up until
		// onSuccess or onFailure dismisses it.
		proDialog = new ProgressDialog(mContext);
		proDialog.setTitle("文件下载中...");
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
		proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		dao = new HistoryDao(mContext);
		searchHandleItems = mContext.getResources().getStringArray(
				R.array.search_handle);
		// The dialog's item positions are handled by onItemClick(int), which maps 0 to 3 to the
		// four network actions.
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitle("请选择");
		mSimpleListDialog.setTitleLineVisibility(View.GONE);
		mSimpleListDialog
				.setAdapter(new SimpleListDialogAdapter(mContext, searchHandleItems));
		mSimpleListDialog.setCancelable(true);
		mSimpleListDialog.setCanceledOnTouchOutside(true);
		mSimpleListDialog.setOnSimpleListItemClickListener(this);

		parameterDialog = new ParameterDialog(mContext);
		tv_history_clear = (TextView) findViewById(R.id.tv_history_clear);
		// Both overlays are inflated once and then added to or removed from search_fragment by
		// searchByKey and UIHandler.
		LoadingView = View.inflate(mContext, R.layout.loading, null);
		no_data_erro = View.inflate(mContext, R.layout.page_store_date_erro,
				null);
		tv_total = (TextView) findViewById(R.id.tv_total);
		gv_search_history = (GridView) findViewById(R.id.gv_search_history);
		search_fragment = (FrameLayout) findViewById(R.id.search_fragment);
		gridview = (PagingGridView) findViewById(R.id.gv_search);

		ll_second_back = (LinearLayout) findViewById(R.id.ll_second_back);
		ll_second_search = (LinearLayout) findViewById(R.id.ll_second_search);
		ll_second_search.setVisibility(View.GONE);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("搜索");
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		et_key = (EditText) findViewById(R.id.et_key);
		// Must run after gv_search_history and tv_history_clear are found above, because it
		// changes their visibility.
		getHistoryKeys();
		gv_search_history.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.item_gridview, history_key));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = gridview.getItemAtPosition(position);
				// Only MusicInfo items open the action dialog; any other item is ignored.
				if (obj instanceof MusicInfo) {
					currentMusic = (MusicInfo) obj;
					currentMusicId = currentMusic.getMusicId();
					// The album bitmap is loaded off the UI thread into currentBitmap, and the
					// dialog opens without waiting for it.
					new Thread() {
						public void run() {
							currentBitmap = BitmapUtil
									.GetLocalOrNetBitmap(currentMusic
											.getAlbumPicDir());
						};
					}.start();

					mSimpleListDialog.show();
				} else {
					return;
				}

			}
		});

	}

	@Override
	public void setListener() {
		tv_history_clear.setOnClickListener(this);
		ll_second_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		// The paging grid calls onLoadMoreItems when it wants more rows; loadMoreMusics requests
		// the next page.
		gridview.setPagingableListener(new PagingGridView.Pagingable() {

			@Override
			public void onLoadMoreItems() {
				loadMoreMusics();

			}
		});
		gv_search_history
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (gv_search_history.getVisibility() == View.VISIBLE) {
							gv_search_history.setVisibility(View.GONE);
						}
						if (tv_history_clear.getVisibility() == View.VISIBLE) {
							tv_history_clear.setVisibility(View.GONE);
						}
						// The tapped entry becomes the current key; addKeyToHistory is not called
						// because the entry is already stored.
						String key = (String) gv_search_history
								.getItemAtPosition(position);
						et_key.setText(key);
						currentKey = key;
						searchByKey();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			if (gv_search_history.getVisibility() == View.VISIBLE) {
				gv_search_history.setVisibility(View.GONE);
			}
			if (tv_history_clear.getVisibility() == View.VISIBLE) {
				tv_history_clear.setVisibility(View.GONE);
			}
			KeyBoardUtils.closeKeybord(et_key, mContext);
			// Only a non-empty key is saved to history and starts a search.
			currentKey = et_key.getText().toString().trim();
			if (!TextUtils.isEmpty(currentKey)) {
				addKeyToHistory(currentKey);
				searchByKey();
			}
			break;
		case R.id.tv_history_clear:
			// Only the stored string and the visibility change here; the history_key list behind
			// the grid is left as it is.
			PreferencesUtils.putString(mContext, "history_key", "");
			gv_search_history.setVisibility(View.GONE);
			tv_history_clear.setVisibility(View.GONE);
			break;
		case R.id.ll_second_back:
			AppManager.getAppManager().finishActivity();
			break;
		}

	}

	/**
	 * 添加查询的关键字
	 * 
	 * @param key
	 */
	private void addKeyToHistory(String key) {
		// Appends key unless an identical entry exists; for example "a,b" with "b" stays "a,b",
		// with "c" becomes "a,b,c", and an empty store becomes "c".
		String keys = PreferencesUtils.getString(mContext, "history_key", "");
		String h_key[] = keys.split(",");
		// Splitting an empty string yields one empty entry, so the empty case is handled apart and
		// the key is stored alone.
		if (!TextUtils.isEmpty(keys)) {

			if (h_key.length > 0) {
				boolean isHad = isHad(h_key, key);
				if (!isHad) {
					keys += "," + key;
				}
			}
		} else {
			keys = key;
		}
		PreferencesUtils.putString(mContext, "history_key", keys);

	}

	/**
	 * Exact, case-sensitive match through equals over every stored entry.
	 */
	private boolean isHad(String[] h_key, String key) {
		for (int i = 0; i < h_key.length; i++) {
			if (h_key[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按照关键字进行搜索
	 */
	private void searchByKey() {
		// The loading view stays in the container until UIHandler removes it when the result
		// arrives; a search started before then finds it still there.
		search_fragment.removeView(LoadingView);
		search_fragment.addView(LoadingView);
		// A new key starts again from its first page.
		pageNum = 1;
		sendQueryMusics();
	}

	/**
	 * Created with the activity, so it is bound to the main thread's looper and handleMessage may
	 * change views.
	 */
	private UIHandler mUIHandler = new UIHandler();

	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long responseTime = System.currentTimeMillis() - requestTime;
			// Both overlays are cleared before each result, so at most one of them is shown
			// afterwards.
			search_fragment.removeView(LoadingView);
			search_fragment.removeView(no_data_erro);
			switch (msg.what) {
			case 0:// 首次查询执行的结果
				// A null response shows the error view and stops, leaving the previous adapter on
				// the grid.
				if (msg.obj == null) {
					search_fragment.addView(no_data_erro);
					return;
				}
				System.out.println(msg.obj);
				musicListRsp = (MusicListRsp) msg.obj;
				musics = musicListRsp.getMusics();
				// A response without a list shows an alert with the response text and then goes on
				// to read the count.
				if (musics == null) {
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

				if (musicListRsp.getResCounter() != null) {

					totalSize = Integer.parseInt(musicListRsp.getResCounter());
					tv_total.setText("共 " + totalSize + " 条");
					// 30 matches the page size passed to getMusicsByKey, so 30 or fewer results
					// fit on the first page.
					if (totalSize <= 30) {
						gridview.setHasMoreItems(false);
					} else {
						gridview.setHasMoreItems(true);
					}
					// pageSize is the number of pages, rounded up: 61 results give 61/30 + 1 = 3
					// pages, while 60 give exactly 2.
					pageSize = totalSize % 30 == 0 ? totalSize / 30
							: totalSize / 30 + 1;

					// An empty list also replaces the previous results.
					if (musics != null) {
						adapter = new SearchAdapter(mContext, musics);
						gridview.setAdapter(adapter);
					}
				}
				break;
			case 1:
				// 分页加载查询结果
				musicListRsp = (MusicListRsp) msg.obj;

				// pageNum was raised in loadMoreMusics before the request. With 3 pages, page 2
				// arrives with pageNum 2, so more remain; page 3 arrives with pageNum 3 and takes
				// the final branch.
				if (pageSize > pageNum) {
					// Appending relies on musics and adapter set by the first page's result.
					gridview.setHasMoreItems(true);
					// 如果结果未加载完
					gridview.setIsLoading(false);
					if (musicListRsp != null
							&& musicListRsp.getMusics() != null) {
						musics.addAll(musicListRsp.getMusics());
						adapter.notifyDataSetChanged();
					}
				} else {
					gridview.setHasMoreItems(false);
					// 最后一页的结果也要显示
					if (musicListRsp != null
							&& musicListRsp.getMusics() != null) {
						musics.addAll(musicListRsp.getMusics());
						adapter.notifyDataSetChanged();
					}
					// 所有结果加载完
					gridview.onFinishLoading(false, null);
				}
				break;
			}
		}
	}

	private void sendQueryMusics() {

		// The encoded key is stored back in currentKey, so loadMoreMusics sends the same encoded
		// form; for example "a b" becomes "a+b".
		currentKey = URLEncoder.encode(currentKey);
		new Thread() {

			@Override
			public void run() {
				super.run();
				// 30 results are requested per page; the thread reads pageNum when it runs.
				MusicListRsp result = MusicQueryInterface.getMusicsByKey(
						mContext, currentKey, "2",
						pageNum, 30);
				mUIHandler.obtainMessage(0, result).sendToTarget();
			}

		}.start();
	}

	/**
	 * 分页加载音乐
	 */
	private void loadMoreMusics() {
		// Raised before the request so UIHandler compares pageSize with the page just asked for.
		pageNum++;
		new Thread() {

			@Override
			public void run() {
				super.run();
				MusicListRsp result = MusicQueryInterface.getMusicsByKey(
						mContext, currentKey, "2",
						pageNum, 30);

				mUIHandler.obtainMessage(1, result).sendToTarget();
			}

		}.start();
	}

	private void saveHistory() {
		// Copies every field of currentMusic into HistoryDao, so a result must have been tapped
		// first.
		dao.add(currentMusic.getMusicId(), currentMusic.getCount(),
				currentMusic.getCrbtValidity(), currentMusic.getPrice(),
				currentMusic.getSongName(), currentMusic.getSingerName(),
				currentMusic.getSingerId(), currentMusic.getRingValidity(),
				currentMusic.getSongValidity(), currentMusic.getAlbumPicDir(),
				currentMusic.getSingerPicDir(), currentMusic.getCrbtListenDir(),
				currentMusic.getRingListenDir(),
				currentMusic.getSongListenDir(), currentMusic.getLrcDir(),
				currentMusic.getHasDolby());
	}

	private ParameterDialog parameterDialog;
	private MusicInfo currentMusic;
	private String currentMusicId;
	private TextView tv_history_clear;

	@Override
	public void onItemClick(int position) {
		// The selected song is published on MyApplication before any action runs.
		MyApplication.currentMusic = currentMusic;
		switch (position) {
		case 0:// 购买彩铃
			// Only the two ringback actions check the network here; the two downloads call the
			// service directly.
			if (app.isNetworkConnected()) {
				orderRingbackByNet();
			} else {
				ToastUtils.show(mContext, "网络连接异常");
			}
			break;
		case 1:// 赠送彩铃

			if (app.isNetworkConnected()) {
				openRingbackByNet();
			} else {
				ToastUtils.show(mContext, "网络连接异常");
			}
			break;
		case 2:// 下载振铃
			downloadRingbackByNet();

			break;
		case 3:// 下载音乐

			downloadMusicByNet();

			break;

		default:
			break;
		}

	}

	private Bitmap currentBitmap;
	FrameLayout search_fragment;
	private PagingGridView gridview;
	View LoadingView;
	private long requestTime;
	MusicListRsp musicListRsp;
	List<MusicInfo> musics;
	private SearchAdapter adapter;
	private int totalSize;
	private int pageSize;
	private int pageNum = 1;
	private TextView tv_total;
	View no_data_erro;
	String currentKey;
	private MyApplication app;

	public void downloadUrl(String url, String name) {
		HttpUtils http = new HttpUtils();
		// Files are written directly under the external storage root; a separator in the song
		// name becomes "_" so the file stays there.
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + name.replace(File.separatorChar, '_');

		http.download(url, target, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog appears when the transfer starts and takes its maximum of 100
						// from onLoading.
						proDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Progress is shown as a percentage, computed in long. For example, 512
						// bytes of 2048 gives 25. An unknown length (0 or less) is not shown.
						proDialog.setMax(100);
						if (total > 0) {
							proDialog.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The toast builds the saved path from the external storage root and the
						// returned file's name.
						ToastUtils
								.show(mContext,
										"下载成功,保存路径:"
												+ Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
												+ "/"
												+ responseInfo.result.getName());
						proDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext, "下载失败，请稍后重试");
						// Failure also dismisses the dialog, since it cannot be cancelled by the
						// user.
						proDialog.dismiss();
					}
				});
	}

	ProgressDialog proDialog;

	private void downloadMusicByNet() {
		// A returned URL starts downloadUrl; with no URL, any message is shown in a dialog; a null
		// result is only logged.
		FullSongManagerInterface.getFullSongDownloadUrl(SearchActivity.this,
				currentMusic.getMusicId(),
				new CMMusicCallback<DownloadResult>() {

					@Override
					public void operationResult(DownloadResult downloadResult) {
						if (null != downloadResult) {
							if (!TextUtils.isEmpty(downloadResult.getDownUrl())) {
								// The millisecond prefix gives repeated downloads of the same song
								// different names, such as "<millis>-<song>.mp3".
								String fileName = System.currentTimeMillis() + "-"
										+ currentMusic.getSongName() + ".mp3";
								downloadUrl(downloadResult.getDownUrl(), fileName);
							} else if (!TextUtils.isEmpty(downloadResult
									.getResMsg())) {
								new AlertDialog.Builder(SearchActivity.this)
										.setTitle("全曲下载")
										.setMessage(downloadResult.getResMsg())
										.setPositiveButton("确认", null).show();
							}
						}
						Log.d(LOG_TAG, "FullSong Download result is "
								+ downloadResult);
					}
				});

	}

	private void downloadRingbackByNet() {
		// Works like downloadMusicByNet, but for the vibrate ring, with "-振铃-" between timestamp
		// and song name.
		VibrateRingManagerInterface.queryVibrateRingDownloadUrl(
				SearchActivity.this, currentMusic.getMusicId(),
				new CMMusicCallback<DownloadResult>() {

					@Override
					public void operationResult(DownloadResult downloadResult) {
						if (null != downloadResult) {
							if (!TextUtils.isEmpty(downloadResult.getDownUrl())) {
								String fileName = System.currentTimeMillis()
										+ "-振铃-"
										+ currentMusic.getSongName() + ".mp3";
								downloadUrl(downloadResult.getDownUrl(), fileName);
							} else if (!TextUtils.isEmpty(downloadResult
									.getResMsg())) {
								new AlertDialog.Builder(SearchActivity.this)
										.setTitle("振铃下载")
										.setMessage(downloadResult.getResMsg())
										.setPositiveButton("确认", null).show();
							}
						}
						Log.d(LOG_TAG, "vRing Download result is "
								+ downloadResult);
					}
				});
	}

	private void openRingbackByNet() {
		// Shows the service's message for the gift in a dialog when one is returned, and always
		// logs the result.
		RingbackManagerInterface.giveRingBack(this,
				currentMusic.getMusicId(), new CMMusicCallback<Result>() {
					@Override
					public void operationResult(Result ret) {
						if (null != ret && !TextUtils.isEmpty(ret.getResMsg())) {
							new AlertDialog.Builder(SearchActivity.this)
									.setTitle("赠送彩铃")
									.setMessage(ret.getResMsg())
									.setPositiveButton("确认", null).show();
						}
						Log.d(LOG_TAG, "ret is " + ret);
					}
				});
	}

	/**
	 * 购买彩铃
	 */
	private void orderRingbackByNet() {

		// Same handling as openRingbackByNet for a purchase, but without logging the result.
		RingbackManagerInterface.buyRingBack(SearchActivity.this,
				currentMusic.getMusicId(), new CMMusicCallback<Result>() {
					@Override
					public void operationResult(Result ret) {
						if (null != ret && !TextUtils.isEmpty(ret.getResMsg())) {

							new AlertDialog.Builder(SearchActivity.this)
									.setTitle("购买彩铃")
									.setMessage(ret.getResMsg())
									.setPositiveButton("确认", null).show();

						}
					}
				});

	}

}

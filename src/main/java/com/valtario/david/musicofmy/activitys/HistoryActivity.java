/*
 * Shows the locally stored play history as a song list, offers actions on a tapped song, and lets
 * the user delete entries with a long press. setView loads the rows from HistoryDao into listdate
 * and builds the dialogs, initView binds the list to MyAdapter (which reads listdate directly),
 * and setListener wires the clicks. A tap stores the song in currentMusic and opens
 * mSimpleListDialog, whose chosen index in onItemClick either sends a play broadcast or calls a
 * CMMusic SDK interface. The SDK's answer then reaches downloadUrl, which saves the file to
 * external storage behind a progress dialog.
 */
package com.valtario.david.musicofmy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.SimpleListDialogAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放历史列表
 */
public class HistoryActivity extends BaseActivity implements
        View.OnClickListener ,SimpleListDialog.onSimpleListItemClickListener{

    /**
     * Holds the rows MyAdapter shows. The adapter reads this field on every call, so assigning a
     * new list and then calling notifyDataSetChanged is enough to refresh the view.
     */
    private ArrayList<MusicInfo> listdate = new ArrayList<>(); // listview数据暂定空
    protected static final String LOG_TAG = null;
    private LinearLayout ll_back, ll_search;  //返回,搜索
    private TextView tv_title;  // 标题
    private FrameLayout fragment;  // 外层布局
    private ListView lv_my_like;  // listview
    private MyAdapter adapter;  // 设配器
    private View nodateview;  // 无数据时展示的布局

    /**
     * Used only by the long-press delete; the reload after a delete goes through dao. Both are
     * HistoryDao instances built on the same context.
     */
    HistoryDao dao1;

    private MyApplication app;
    private HistoryDao dao;

    private UIHandler mUIHandler = new UIHandler();

    private SimpleListDialog mSimpleListDialog;
    private ParameterDialog parameterDialog;
    private String[] songHandleItems;//列表对话数据
    /**
     * Set on each list tap and read later by the dialog actions and download callbacks, so every
     * action works on the most recently tapped song.
     */
    private MusicInfo currentMusic;   //当前点击的音乐
    /**
     * Filled by a background thread started on each tap and put into the play broadcasts as the
     * "bitmap" extra.
     */
    private Bitmap currentBitmap;
    private String currentMusicId;
    /**
     * payments and payIds are parallel arrays: index i of each comes from the same entry of
     * MyApplication.listPay. Both stay null when that list is empty.
     */
    private String[] payments;
    private String[] payIds;

    @Override
    public void setView() {
        // Must run before initView and setListener, because those use adapter, dao and
        // mSimpleListDialog, which are created here.
        setContentView(R.layout.activity_my_like);
        if (app == null) {
            app = MyApplication.getInstance();
        }
        // Horizontal and not cancelable, so the user cannot dismiss the download progress; only
        // the success or failure callback in downloadUrl closes it.
        proDialog = new ProgressDialog(mContext);
        proDialog.setTitle("文件下载中...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dao = new HistoryDao(mContext);
        // The list is read once here. After that it is reloaded only after a delete.
        listdate = dao.getMusicInfos();
        adapter = new MyAdapter(); // 自定义设配器
        nodateview = View.inflate(mContext, R.layout.page_store_no_date, null); // 什么都没有的时候
        // 歌曲操作列表对话框
        songHandleItems = mContext.getResources().getStringArray(R.array.song_handle);
        mSimpleListDialog = new SimpleListDialog(mContext);
        mSimpleListDialog.setTitle("请选择");
        mSimpleListDialog.setTitleLineVisibility(View.GONE);
        // Row index i in this dialog is the item at index i of R.array.song_handle, and
        // onItemClick switches on that same index. Reordering the array therefore changes which
        // action each row runs.
        mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, songHandleItems));
        mSimpleListDialog.setCancelable(true);
        mSimpleListDialog.setCanceledOnTouchOutside(true);
        mSimpleListDialog.setOnSimpleListItemClickListener(this);
        // Copies the name and id of each payment entry in list order, so a chosen name at index i
        // pairs with the id at the same index.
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
        dao1 = new HistoryDao(mContext);  // 数据库操作
        lv_my_like = (ListView) findViewById(R.id.lv_my_like); // 播放历史列表
        fragment = (FrameLayout) findViewById(R.id.my_like_fragment);  // 无数据时用来显示提示布局
        // 返回搜索标题
        ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
        tv_title = (TextView) findViewById(R.id.tv_head_title);  // 标题
        tv_title.setText("播放历史");
        ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
        // adapter must already exist from setView; setting a null adapter would leave the list
        // empty.
        lv_my_like.setAdapter(adapter);
        lv_my_like.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) { // 长按listview
                // 弹出数据是否删除操作框
                final Object obj = lv_my_like.getItemAtPosition(position);
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setTitle("提示").setMessage("确认要删除这条播放记录吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 确定需要删除时
                                dao1.delete(((MusicInfo) obj).getMusicId());  // 删除此条数据
                                // Reassigning listdate is what makes the adapter see the change,
                                // since MyAdapter reads the field on each call.
                                listdate = dao.getMusicInfos();  // 重新获取所有历史记录
                                adapter.notifyDataSetChanged();  // 通知adapter刷新
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.show();
                // Returning true consumes the long press, so no item click follows on release.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked only here, so the placeholder replaces the whole list container only when the
        // history is empty at the time the activity resumes.
        if (listdate.size() == 0) {  // 没有数据应该显示的布局
            // Clearing first keeps nodateview from being added twice across repeated resumes,
            // which would fail because a view can have only one parent.
            fragment.removeAllViews();
            fragment.addView(nodateview);
        }
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        lv_my_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object obj = lv_my_like.getItemAtPosition(position);
                // The instanceof check skips anything that is not a song before the shared
                // current-song fields are overwritten.
                if (obj instanceof MusicInfo) {
                    currentMusic = (MusicInfo) obj;
                    currentMusicId = currentMusic.getMusicId();
                    // The thread and the dialog start together. An action picked before the thread
                    // finishes sends whatever currentBitmap held at that moment.
                    new Thread() {
                        @Override
                        public void run() {
                            // Runs off the UI thread so fetching the album picture, possibly from
                            // the network, does not block the tap handling.
                            currentBitmap = BitmapUtil.GetLocalOrNetBitmap(currentMusic.getAlbumPicDir());
                        }
                    }.start();
                    mSimpleListDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_second_back: // 返回按钮操作
                // Closes through AppManager, so the activity is finished through the app's own
                // activity tracking.
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_second_search: // 搜索操作
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        // Arguments are passed by position, so their order must match the parameter order of
        // HistoryDao.add.
        dao.add(currentMusic.getMusicId(),currentMusic.getCount(),
                currentMusic.getCrbtValidity(),currentMusic.getPrice(),
                currentMusic.getSongName(),currentMusic.getSingerName(),
                currentMusic.getSingerId(),currentMusic.getRingValidity(),
                currentMusic.getSongValidity(),currentMusic.getAlbumPicDir(),
                currentMusic.getSingerPicDir(),currentMusic.getCrbtListenDir(),
                currentMusic.getRingListenDir(),currentMusic.getSongListenDir(),
                currentMusic.getLrcDir(),currentMusic.getHasDolby());
    }

    @Override
    public void onItemClick(int position) {
        // Publishes the chosen song in the shared static field before any action runs, so other
        // code reading MyApplication.currentMusic sees this song.
        MyApplication.currentMusic=currentMusic;
        switch (position){
            // Cases 0 to 2 send the same broadcast with flag 1 and differ only in which preview
            // address goes into "url". A null address shows a toast instead of sending.
            case 0://彩铃试听
                if (currentMusic.getCrbtListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getCrbtListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                } else {
                    ToastUtils.show(HistoryActivity.this, "获取歌曲地址失败");
                }
                break;
            case 1: //振铃试听
                if (currentMusic.getRingListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getRingListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                } else {
                    ToastUtils.show(HistoryActivity.this, "获取歌曲地址失败");
                }
                break;
            case 2: //全曲试听
                if (currentMusic.getSongListenDir() != null) {
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getSongListenDir());
                    broadIntent.putExtra("bitmap", currentBitmap);
                    sendBroadcast(broadIntent);
                } else {
                    ToastUtils.show(HistoryActivity.this, "获取歌曲地址失败");
                }
                break;
            case 3: /**订购彩铃**/
                // Ordering and gifting check connectivity first. The two download cases below go
                // straight to the SDK without this check.
                if (app.isNetworkConnected()) {
                    orderRingbackByNet();
                }else {
                    ToastUtils.show(mContext, "网络连接异常");
                }
                break;
            case 4: /**赠送彩铃**/
                if (app.isNetworkConnected()) {
                    openRingbackByNet();
                }else {
                    ToastUtils.show(mContext, "网络连接异常");
                }
                break;
            case 5: //振铃下载
                downloadRingbackByNet();
                break;
            case 6: //全曲下载
                downloadMusicByNet();
                break;
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @param fileName
     */
    ProgressDialog proDialog;
    /**
     * Saves url to the external storage root under fileName. For example, at time 1000 the song
     * "A/B" from downloadMusicByNet becomes fileName "1000-A/B.mp3" and is saved as
     * "1000-A_B.mp3".
     */
    public void downloadUrl(String url, String fileName) {
        HttpUtils http = new HttpUtils();
        // A separator in the song name becomes "_" so the file stays in the storage root.
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName.replace(File.separatorChar, '_');
        // With xUtils, the two flags mean resume a partial file at target, and do not rename it,
        // so the saved name is exactly the one in target.
        http.download(url, target, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                // The xUtils callbacks run on the main thread, which is why the dialog and toasts
                // can be touched directly here.
                proDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress is shown as a percentage, so the maximum is fixed at 100 rather than
                // set to the byte count.
                proDialog.setMax(100);
                // 总长度未知时不更新进度
                if (total > 0) {
                    // For example, 512 of 2048 bytes gives 512*100/2048 = 25. The product is
                    // computed in long before the cast, so large files do not overflow.
                    proDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The name comes from the returned file. Because renaming is off, it is the
                // fileName that was passed in, separators replaced.
                ToastUtils.show(mContext, "下载成功,保存路径:" +
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                        responseInfo.result.getName());
                proDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The error details are not shown; every failure gives the same toast.
                ToastUtils.show(mContext, "下载失败，请稍后重试");
                proDialog.dismiss();
            }
        });
    }

    /**
     * 下载全曲
     */
    private void downloadMusicByNet() {
        // Asks the SDK for a full-song download address for the current song id. The result comes
        // back in the callback, not as a return value.
        FullSongManagerInterface.getFullSongDownloadUrl(HistoryActivity.this, currentMusic.getMusicId(), new CMMusicCallback<DownloadResult>() {

            @Override
            public void operationResult(DownloadResult result) {
                // A null result shows nothing. A result with neither an address nor a message is
                // also silent, and only the log line records it.
                if (result != null) {// 没有下载地址时显示返回的信息
                    if (!TextUtils.isEmpty(result.getDownUrl())) {
                        // The millisecond timestamp prefix gives each download a new file name, so
                        // repeated downloads of the same song do not reuse one file.
                        downloadUrl(result.getDownUrl(),System.currentTimeMillis()+"-"+ currentMusic.getSongName()+".mp3");
                    } else if (!TextUtils.isEmpty(result.getResMsg())) {
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("全曲下载")
                                .setMessage(result.getResMsg())
                                .setPositiveButton("确认", null)
                                .show();
                    }
                }
                Log.d(LOG_TAG, "FullSong Download result is " + result);
            }
        });
    }

    /**
     * 下载振铃
     */
    private void downloadRingbackByNet() {
        // Same flow as the full-song download, but with the SDK's vibrate-ring address query.
        VibrateRingManagerInterface.queryVibrateRingDownloadUrl(HistoryActivity.this, currentMusic.getMusicId(),
                new CMMusicCallback<DownloadResult>() {

                    @Override
                    public void operationResult(DownloadResult result) {
                        if (result != null) {// 没有下载地址时显示返回的信息
                            if (!TextUtils.isEmpty(result.getDownUrl())) {
                                // The extra "-振铃-" marker in the name keeps ring files apart from
                                // full-song files of the same song.
                                downloadUrl(result.getDownUrl(), System.currentTimeMillis() + "-振铃-"+ currentMusic.getSongName() + ".mp3");
                            } else if (!TextUtils.isEmpty(result.getResMsg())) {
                                new AlertDialog.Builder(HistoryActivity.this)
                                        .setTitle("振铃下载").setMessage(result.getResMsg())
                                        .setPositiveButton("确认", null).show();
                            }
                        }
                        Log.d(LOG_TAG, "vRing Download result is " + result);
                    }
                });
    }

    /**
     * 赠送彩铃
     */
    private void openRingbackByNet() {
        // Only a non-empty result message is shown, in a dialog. A null result is just logged.
        RingbackManagerInterface.giveRingBack(HistoryActivity.this, currentMusic.getMusicId(), new CMMusicCallback<Result>() {

            @Override
            public void operationResult(Result result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResMsg()))
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("赠送彩铃").setMessage(result.getResMsg()).setPositiveButton("确认", null).show();
                }
                Log.d(LOG_TAG, "ret is " + result);
            }
        });
    }

    /**
     * 订购彩铃
     */
    private void orderRingbackByNet() {
        // Same pattern as gifting: the SDK runs the purchase and this callback only shows its
        // message. Nothing is logged here.
        RingbackManagerInterface.buyRingBack(HistoryActivity.this, currentMusic.getMusicId(), new CMMusicCallback<Result>() {

            @Override
            public void operationResult(Result ret) {
                if (ret != null) {
                    if (!TextUtils.isEmpty(ret.getResMsg()))
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("购买彩铃").setMessage(ret.getResMsg()).setPositiveButton("确认", null).show();
                }
            }
        });
    }


    /**
     * Created with the no-argument Handler constructor during field setup, so it posts to the
     * thread that builds the activity, the main thread.
     */
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0, 2 and 3 are handled alike: a null obj gives a short toast, otherwise obj's
            // text goes in a dialog. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {
                        Toast.makeText(HistoryActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    }
                    break;
                case 2:
                    if (msg.obj == null) {
                        Toast.makeText(HistoryActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    }
                    break;
                case 3:
                    if (msg.obj == null) {
                        Toast.makeText(HistoryActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(HistoryActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }



    /**
     * 播放历史设配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the current listdate, so after the field is reassigned the count follows the
            // new list.
            return listdate.size();
        }

        @Override
        public MusicInfo getItem(int position) {
            return listdate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids change when rows are deleted and do not identify
            // a song.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows. The holder stored as the tag saves repeating findViewById for
            // every row as the list scrolls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.item_songer_list, null);
                holder.iv_songer_pic = (ImageView) convertView
                        .findViewById(R.id.iv_songer_list_pic);
                holder.tv_songer_name = (TextView) convertView
                        .findViewById(R.id.tv_songer_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MusicInfo info = getItem(position);
            // Runs on every bind, recycled rows included, so the image for the new position
            // replaces the one left from the old row.
            LoadingImgUtil.loadimgAnimate(info.getAlbumPicDir(),holder.iv_songer_pic);
            holder.tv_songer_name.setText(info.getSongName());
            return convertView;
        }

    }

    /**
     * listview条目控件缓存
     */
    static class ViewHolder {
        TextView tv_songer_name;   // 歌曲名
        ImageView iv_songer_pic;   // 专辑图片
    }
}

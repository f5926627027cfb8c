/*
 * Lists the songs stored as liked in a local database and acts on the one the user taps. A tap
 * records the song in currentMusic, starts a background fetch of its album bitmap into
 * currentBitmap, and opens a choice dialog. The row index the dialog returns selects an action:
 * preview a ringback, ring or full-song clip by broadcasting its URL and bitmap and saving it to
 * history; order or give a ringback through the music SDK when the network is up; or ask the SDK
 * for a download URL and save the file to external storage with a progress dialog. initView uses
 * app and no_date, which setView creates, so setView must run first.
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
import com.valtario.david.musicofmy.db.dao.MyMusicInfoDao;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.ParameterDialog;
import com.valtario.david.musicofmy.widgets.SimpleListDialog;

import java.io.File;
import java.util.ArrayList;

public class MyLikeMusicActivity extends BaseActivity implements
        View.OnClickListener,
        SimpleListDialog.onSimpleListItemClickListener {
    protected static final String LOG_TAG = null;
    private LinearLayout ll_back;
    private TextView tv_title;
    private LinearLayout ll_search;
    private ListView lv_my_like;
    private MyAdapter adapter;
    /**
     * Starts empty and is replaced in initView by the DAO result; MyAdapter reads this field on
     * every call, so it always serves whichever list is currently assigned.
     */
    private ArrayList<MusicInfo> listdate = new ArrayList<>();
    private MyMusicInfoDao dao;
    private UIHandler mUIHandler = new UIHandler();
    private FrameLayout fragment;
    private View no_date;
    /**
     * Set on each list tap and read by every dialog action and by saveHistory, so those actions
     * always work on the last song tapped.
     */
    private MusicInfo currentMusic;

    private MyApplication app;
    private String currentMusicId;
    private SimpleListDialog mSimpleListDialog;
    private String[] songHandleItems;
    private ParameterDialog parameterDialog;
    HistoryDao dao1;
    ProgressDialog proDialog;
    /**
     * Written by the background fetch started on a tap, so a dialog choice made before that fetch
     * finishes sends whatever value the field holds at that moment.
     */
    private Bitmap currentBitmap;
    /**
     * payments and payIds are parallel arrays: index i of each comes from the same listPay entry.
     * Both stay null when listPay is empty.
     */
    private String[] payments ;
    private String[] payIds;

    @Override
    public void setView() {
        this.setContentView(R.layout.activity_my_like);
        // Not cancelable by touch or back, so it stays on screen until downloadUrl's onSuccess or
        // onFailure dismisses it.
        proDialog = new ProgressDialog(mContext);
        proDialog.setTitle("文件下载中...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if (app == null) {
            app = MyApplication.getInstance();
        }
        // Placeholder page that initView puts into the container when there are no liked songs.
        no_date = View.inflate(mContext, R.layout.page_store_no_like ,null);
        // The dialog's row order comes from this array, and its index is the position that
        // onItemClick switches on, so entries 0 to 6 must stay in the order of those cases.
        songHandleItems = mContext.getResources().getStringArray(R.array.song_handle);
        mSimpleListDialog = new SimpleListDialog(mContext);
        mSimpleListDialog.setTitle("请选择");
        mSimpleListDialog.setTitleLineVisibility(View.GONE);
        mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, songHandleItems));
        mSimpleListDialog.setCancelable(true);
        mSimpleListDialog.setCanceledOnTouchOutside(true);
        mSimpleListDialog.setOnSimpleListItemClickListener(this);
        // For example, a listPay of three entries gives three names in payments and three ids in
        // payIds, matched by index.
        if (MyApplication.listPay.size() != 0){
            payments = new String[MyApplication.listPay.size()];
            payIds = new String[MyApplication.listPay.size()];
            for (int i = 0 ;i < MyApplication.listPay.size();i++){
                payments[i] = MyApplication.listPay.get(i).getName();
                payIds[i] = MyApplication.listPay.get(i).getId();
            }
        }
    }

    @Override
    public void initView() {
        parameterDialog = new ParameterDialog(mContext);
        dao1 = new HistoryDao(mContext);
        lv_my_like = (ListView) findViewById(R.id.lv_my_like);
        fragment = (FrameLayout) findViewById(R.id.my_like_fragment);
        ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("我喜欢");
        ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
        dao = new MyMusicInfoDao(mContext);
        // The DAO result replaces the empty list created at field declaration.
        listdate = dao.getMyMusicInfos();
        // With no saved songs, every child of the container is removed and the placeholder is
        // added in their place; the adapter is still attached below and simply reports zero rows.
        if (listdate.size() == 0){
            fragment.removeAllViews();
            fragment.addView(no_date);
        }
        // The adapter is attached after listdate has been replaced, so the first layout already
        // shows the loaded songs.
        adapter = new MyAdapter();
        lv_my_like.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        lv_my_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through MyAdapter.getItem; the instanceof check means a
                // null or non-MusicInfo item opens no dialog and leaves currentMusic unchanged.
                Object obj = lv_my_like.getItemAtPosition(position);
                if (obj instanceof MusicInfo) {
                    currentMusic = (MusicInfo) obj;
                    currentMusicId = currentMusic.getMusicId();
                    // The bitmap is fetched on a separate thread so the dialog shows at once
                    // instead of waiting for the image.
                    new Thread(){
                        @Override
                        public void run() {
                            currentBitmap =  BitmapUtil.GetLocalOrNetBitmap(currentMusic.getAlbumPicDir());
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
            case R.id.ll_second_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_second_search:
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds each row from listdate. If listdate gets new contents later, notifyDataSetChanged
     * must be called for the ListView to redraw.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listdate.size();
        }

        @Override
        public MusicInfo getItem(int position) {
            return listdate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because MusicInfo rows carry no numeric key
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // Reuses a recycled row when one is offered and keeps its child views in a ViewHolder
            // tag, so findViewById runs only when a row is first inflated.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mContext,R.layout.item_songer_list,null);
                holder.iv_songer_pic = (ImageView) convertView.findViewById(R.id.iv_songer_list_pic);
                holder.tv_songer_name = (TextView) convertView.findViewById(R.id.tv_songer_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            MusicInfo info = getItem(position);
            LoadingImgUtil.loadimgAnimate(info.getAlbumPicDir(),holder.iv_songer_pic);
            holder.tv_songer_name.setText(info.getSongName());
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iv_songer_pic;
        TextView tv_songer_name;
    }

    /**
     * For codes 0, 2 and 3, shows msg.obj's text in a dialog, or a toast when obj is null; code 1
     * and any other code do nothing.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {
                        Toast.makeText(MyLikeMusicActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    break;
                case 1:
                    break;
                case 2:
                    if (msg.obj == null) {
                        Toast.makeText(MyLikeMusicActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    break;
                case 3:
                    if (msg.obj == null) {
                        Toast.makeText(MyLikeMusicActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    break;
            }
        }
    }

    /**
     * Copies every field of currentMusic into the history table. It runs only after one of the
     * three preview broadcasts has been sent, never when the URL is missing.
     */
    private void saveHistory(){
        // 保存到数据库
        //播放后保存
        dao1.add(currentMusic.getMusicId(),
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
                currentMusic.getHasDolby()
        );
    }

    @Override
    public void onItemClick(int position) {
        // The selected song is published to the application before any branch runs, so it is set
        // even when an action then fails or is refused.
        MyApplication.currentMusic = currentMusic;
        switch (position){
            case 0:  // 彩铃
                // Each preview case sends the same broadcast (flag 1, the clip URL and the bitmap)
                // and differs only in which URL it uses; a null URL shows a toast instead and
                // nothing is saved.
                if(currentMusic.getCrbtListenDir() != null){
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getCrbtListenDir());
                    broadIntent.putExtra("bitmap",currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                }else{
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 1: // 铃音
                if(currentMusic.getRingListenDir() != null){
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getRingListenDir());
                    broadIntent.putExtra("bitmap",currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                }else{
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 2: // 全曲
                if(currentMusic.getSongListenDir() != null){
                    Intent broadIntent = new Intent("com.david.musicofmy.music.play.broadcast");
                    broadIntent.putExtra("flag", 1);
                    broadIntent.putExtra("url", currentMusic.getSongListenDir());
                    broadIntent.putExtra("bitmap",currentBitmap);
                    sendBroadcast(broadIntent);
                    saveHistory();
                }else{
                    ToastUtils.show(this, "获取歌曲地址失败");
                }
                break;
            case 3: // 彩铃功能订购
                // Order and give check connectivity first and only show a toast when offline; the
                // two download cases make no such check and go straight to the SDK.
                if (app.isNetworkConnected()){
                    orderRingbackByNet();
                }else{
                    ToastUtils.show(mContext,"网络连接异常");
                }
                break;
            case 4: // 彩铃赠送
                if (app.isNetworkConnected()){
                    openRingbackByNet();
                }else{
                    ToastUtils.show(mContext,"网络连接异常");
                }
                break;
            case 5: // 振铃下载
                downloadRingbackByNet();
                break;
            case 6: // 全曲下载
                downloadMusicByNet();
                break;
            default:
                break;
        }

    }



    /**
     * Saves url to the external storage root under name, driving proDialog from the xUtils
     * callbacks; must be called with proDialog already created in setView.
     */
    public void downloadUrl(String url,String name){
        HttpUtils http = new HttpUtils();
        // A separator in the song name becomes "_" so the file stays in the storage root.
        String target = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+name.replace(File.separatorChar, '_');
        // In xUtils this call is download(url, target, autoResume, autoRename, callback): true
        // lets an interrupted file resume, and false keeps the exact target name instead of
        // renaming on a clash.
        http.download(url, target, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                proDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress is a percentage. For example, current 250 of total 1000 gives
                // 250*100/1000 = 25. Multiplying before dividing keeps integer precision, and
                // doing it in long avoids overflow on large files. A total of 0 or less, meaning
                // the length is unknown, leaves the bar unchanged.
                proDialog.setMax(100);
                if (total > 0) {
                    proDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The toast shows the root path joined with the saved file's own name, which
                // matches the target built above.
                ToastUtils.show(mContext, "下载成功,保存路径:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + responseInfo.result.getName());
                proDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                ToastUtils.show(mContext,"下载失败，请稍后重试");
                proDialog.dismiss();
            }
        });
    }

    /**
     * 全曲下载
     */
    private void downloadMusicByNet(){
        // Asks the SDK for the full-song URL. A URL starts the download; otherwise a non-empty SDK
        // message is shown in a dialog. A null result, or one with neither a URL nor a message,
        // only gets logged.
        FullSongManagerInterface.getFullSongDownloadUrl(this, currentMusic.getMusicId(), new CMMusicCallback<DownloadResult>() {
            public void operationResult(DownloadResult result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getDownUrl())) {
                        // Names take the form <millis>-<song>.mp3, so repeated downloads of one
                        // song get different files.
                        downloadUrl(result.getDownUrl(),
                                System.currentTimeMillis()+"-"+
                                currentMusic.getSongName()+".mp3");
                    } else if (!TextUtils.isEmpty(result.getResMsg())) {
                        new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("全曲下载").setMessage(result.getResMsg()).setPositiveButton("确认", null).show();
                    }
                }
                Log.d(LOG_TAG, "FullSong Download result is " + result);
            }
        });
    }
    /**
     * 振铃下载
     */
    private void downloadRingbackByNet(){
        // Same flow as the full-song download, but for the vibrate ring; the file name gets a 振铃
        // segment, e.g. 1700000000000-振铃-Song.mp3, so it stays apart from full-song files.
        VibrateRingManagerInterface.queryVibrateRingDownloadUrl(this, currentMusic.getMusicId(), new CMMusicCallback<DownloadResult>() {
            public void operationResult(DownloadResult result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getDownUrl())) {
                        downloadUrl(result.getDownUrl(),
                                System.currentTimeMillis()+"-振铃-"+
                                        currentMusic.getSongName()+".mp3");
                    } else if (!TextUtils.isEmpty(result.getResMsg())) {
                        new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("振铃下载").setMessage(result.getResMsg()).setPositiveButton("确认", null).show();
                    }
                }
                Log.d(LOG_TAG, "vRing Download result is " + result);
            }
        });
    }

    /**赠送彩铃
     */
    private void openRingbackByNet(){
        // Gives the ringback through the SDK. A dialog appears only when the result has a
        // non-empty message; a null result or an empty message is only logged.
        RingbackManagerInterface.giveRingBack(this, currentMusic.getMusicId(), new CMMusicCallback<Result>() {
            public void operationResult(final Result ret) {
                if (ret != null && !TextUtils.isEmpty(ret.getResMsg())) {
                    new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("赠送彩铃").setMessage(ret.getResMsg()).setPositiveButton("确认", null).show();
                }
                Log.d(LOG_TAG, "ret is " + ret);
            }
        });
    }
    /**
     * 购买彩铃
     */
    private void orderRingbackByNet() {
        // Buys the ringback through the SDK. It shows the message dialog under the same conditions
        // as giving, but logs nothing.
        RingbackManagerInterface.buyRingBack(this, currentMusic.getMusicId(),
                new CMMusicCallback<Result>() {
                    public void operationResult(final Result ret) {
                        if (ret != null && !(TextUtils.isEmpty(ret.getResMsg()))) {
                            new AlertDialog.Builder(MyLikeMusicActivity.this).setTitle("购买彩铃").setMessage(ret.getResMsg()).
                                    setPositiveButton("确认", null).show();
                        }
                    }
                });
    }

}

/*
 * Lists user-uploaded songs fetched from Bmob and lets the user play or download one. Tapping a
 * row stores it in currentShow and opens a two-item dialog: choice 0 sets
 * MyApplication.currentMusic and broadcasts a play request, choice 1 downloads the song's URL to
 * external storage behind a horizontal progress dialog. MyAdapter renders the shows field, which
 * the Bmob callback refills before notifying the adapter.
 */
package com.valtario.david.musicofmy.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.SchoolShow;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SchoolShowFragment extends Fragment implements View.OnClickListener{
    private ListView lv_school;
    /**
     * Created once and shared by the Bmob callback, which replaces its contents, and MyAdapter,
     * which reads it, so the adapter always holds the same list object.
     */
    private List<SchoolShow> shows =new ArrayList<SchoolShow>();
    MyAdapter adapter;
    ProgressDialog proDialog;
    private TextView tv_upload;
    AlertDialog.Builder builder;
    String[] items={"播放歌曲","下载歌曲"};
    /**
     * Set by the row click just before the dialog opens and read by the dialog's handler, so the
     * dialog acts on the last tapped row.
     */
    SchoolShow currentShow;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=View.inflate(getActivity(),R.layout.fragment_school,null);
        lv_school= (ListView) v.findViewById(R.id.lv_school_singer);
        adapter=new MyAdapter();
        lv_school.setAdapter(adapter);

        // Built once and reused for every download, showing progress as a percentage against a
        // maximum of 100.
        proDialog=new ProgressDialog(getActivity());
        proDialog.setTitle("文件下载中...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        tv_upload= (TextView) v.findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(this);
        // The query answers asynchronously, so the list starts empty and fills when onSuccess
        // calls notifyDataSetChanged.
        sendQuerySongers();//播放歌曲或者下载歌曲，创建一个提示框
        builder=new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 plays, 1 downloads, and any other value does
                // nothing.
                if (currentShow!=null){
                    switch (which) {
                        case 0:
                            MusicInfo info=new MusicInfo();
                            info.setSingerName(currentShow.getUserName());
                            info.setSongName(currentShow.getSongName());
                            info.setSingerPicDir(currentShow.getUserImg());
                            MyApplication.currentMusic=info;
                            //播放音乐
                            Intent broadIntent = new Intent(
                                    "com.david.musicofmy.music.play.broadcast");
                            // MyApplication.currentMusic is set before the broadcast, so it
                            // already describes this song when the broadcast carries flag 1, the
                            // singer image and the song URL.
                            broadIntent.putExtra("flag", 1);
                            broadIntent.putExtra("imgurl", currentShow.getUserImg());
                            broadIntent.putExtra("url", currentShow.getSongUrl());
                            getActivity().sendBroadcast(broadIntent);
                            break;
                        // The file name is the current time in milliseconds, a dash, the song name
                        // and .mp3, so downloading the same song twice gives two distinct names.
                        case 1:
                            //下载
                            downloadUrl(currentShow.getSongUrl(), System.currentTimeMillis()+"-"+currentShow.getSongName()+".mp3");
                            break;
                        default:
                            break;
                    }
                }

            }
        });

        //当单击list好友了，就定义一个变量，等到点击了item，就显示播放歌曲或者下载歌曲
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only an item that is a SchoolShow updates currentShow and opens the dialog.
                Object obj=lv_school.getItemAtPosition(position);
                if(obj instanceof SchoolShow ){
                    SchoolShow show=(SchoolShow) obj;
                    currentShow=show;
                    builder.show();
                }
            };
        });
        return v;
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 去下载歌曲
     * @param musicUrl
     * @param musicName
     */
    public void downloadUrl(String musicUrl,String musicName){
        HttpUtils http=new HttpUtils();
        // The song name goes into the path as given, so the target is checked against the storage
        // root before any download starts.
        String target=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+musicName;
        if (!isInsideDirectory(Environment.getExternalStorageDirectory(), new File(target))) {
            ToastUtils.show(getActivity(), "下载失败，请稍后重试");
            return;
        }
        // The progress dialog opens in onStart and closes in onSuccess or onFailure, whichever
        // ends the download.
        http.download(musicUrl, target, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                proDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                proDialog.setMax(100);
                // Percent is current*100/total; for example 512000 of 2048000 bytes gives 25.
                proDialog.setProgress((int)(current*100/total));
            }


            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The reported name is taken from the file the download returned.
                ToastUtils.show(getActivity(), "下载成功,保存路径:"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+responseInfo.result.getName());
                proDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getActivity(), "下载失败，请稍后重试");
                proDialog.dismiss();
            }
        });
    }
    /**
     * Compares canonical paths, which resolve . and .. segments, so a name such as ../x.mp3 lands
     * outside the directory and returns false. A separator is appended to the directory path so a
     * sibling such as /sdcard2/x.mp3 does not count as inside /sdcard. An IOException while
     * resolving either path is treated as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 从bumob上查询数据
     */
    private void sendQuerySongers(){
        BmobQuery<SchoolShow> query=new BmobQuery<SchoolShow>();
        query.findObjects(getActivity(), new FindListener<SchoolShow>() {
            public void onSuccess(List<SchoolShow> object) {
                // Clearing before adding makes a repeated query replace the rows rather than
                // append to them.
                shows.clear();
                shows.addAll(object);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(getActivity(),"获取歌曲失败，请稍后重试！");
            }
        });
    }

    /**
     * 自定义适配器
     *
     */

    class MyAdapter extends BaseAdapter{

        /**
         * Holds a row's child views so a recycled row skips findViewById.
         */
        class ViewHolder{
            ImageView iv_user_icon;
            TextView tv_song_name;
            TextView tv_user_name;
        }

        @Override
        public int getCount() {
            return shows.size();
        }

        @Override
        public SchoolShow getItem(int position) {
            return shows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if(convertView == null){
                viewHolder=new ViewHolder();
                convertView=View.inflate(getActivity(), R.layout.item_school_show, null);
                viewHolder.iv_user_icon=(ImageView)convertView.findViewById(R.id.iv_user_icon);
                viewHolder.tv_song_name=(TextView)convertView.findViewById(R.id.tv_song_name);
                viewHolder.tv_user_name=(TextView)convertView.findViewById(R.id.tv_singer_name);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            SchoolShow show=getItem(position);

            LoadingImgUtil.loadimgAnimate(show.getUserImg(), viewHolder.iv_user_icon);
            viewHolder.tv_song_name.setText(show.getSongName());
            viewHolder.tv_user_name.setText("歌手："+show.getUserName());
            return convertView;
        }

    }

}

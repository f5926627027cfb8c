/*
 * Runs music playback as a bound Android service and keeps a foreground notification in step with
 * it. Clients either bind and reach the instance through MyBinder, or send broadcasts that
 * ControlReceiver routes by an integer "flag" extra. The play flag streams a URL on a new thread
 * and rebuilds the notification, while the pause flag flips the notification's button icon and
 * calls the player. The isplay flag and the notification object are shared by these paths, so a
 * play request must build the notification before a pause request can edit it. Cover art is loaded
 * by an AsyncTask that reposts the same notification once the image is ready.
 */
package com.valtario.david.musicofmy.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.MainActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.utils.BitmapUtil;
import com.valtario.david.musicofmy.utils.PlayerOLUtil;

/**
 * 音乐播放的服务
 */
public class MyPlayService extends Service
{

    // 播放开关
    private boolean isplay = true;
    // 播放通知栏id
    private int NOTIFICATION_ID = 1;
    /**
     * Created in onCreate; both play() and pause() delegate to it.
     */
    private PlayerOLUtil player;
    private ControlReceiver controlReceiver;
    // 播放标识
    private static final int PLAY_FLAG = 1;
    // 暂停标识
    private static final int PAUSE_FLAG = 0;
    // 自定义通知
    private RemoteViews rv;
    /**
     * Holds the latest notification built by updateNotification. The pause branch of
     * ControlReceiver and the image task both edit and repost this same object, so it stays null
     * until the first play request.
     */
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Bound clients receive MyBinder and call getService() to invoke play() and pause()
        // directly on this instance.
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // 注册播放控制广播
        controlReceiver = new ControlReceiver();
        // Both actions go to the same receiver, and the flag extra decides which branch runs, not
        // the action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.david.musicofmy.music.pause.broadcast");
        filter.addAction("com.david.musicofmy.music.play.broadcast");
        registerReceiver(controlReceiver, filter);
        // The SeekBar is built from this service's context only to pass to PlayerOLUtil; this
        // class never adds it to a layout.
        player = new PlayerOLUtil(new SeekBar(this), this);
        System.out.println("服务开启");
    }

    private final IBinder binder = new MyBinder();

    public class MyBinder extends Binder
    {
        public MyPlayService getService()
        {
            // Returns the outer service instance, giving bound clients direct access to its public
            // methods.
            return MyPlayService.this;
        }
    }



    /**
     * 音乐播放方法
     */
    public void play(final String url)
    {
        System.out.println("播放路径+" + url);
        // Playback runs on a fresh thread so the caller, such as the receiver on the main thread,
        // is not blocked. Each call starts another thread.
        new Thread() {
            public void run()
            {
                player.playUrl(url);
            }
        }.start();
    }

    // 暂停音乐方法
    public void pause()
    {
        // Both directions of the notification's toggle button end up here; the receiver only swaps
        // the icon and isplay, then calls this same method.
        player.play();
    }

    private void updateNotification(MusicInfo music, Bitmap bmp)
    {
        // Tapping the notification body opens MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing MainActivity to the top and clears activities above it instead of stacking a
        // new one.
        Intent intent = new Intent(this.getApplicationContext(),
                MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every rebuild reuses one PendingIntent and
        // only replaces its extras.
        PendingIntent pi = PendingIntent.getActivity(this.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The image task reads the rv and notification fields when its callbacks run, so a task
        // from an earlier call updates the views built by the latest call.
        rv = new RemoteViews(this.getPackageName(), R.layout.notification);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = music.getSingerName() + " - "
                + music.getSongName();
        notification.contentIntent = pi;
        notification.contentView = rv;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // execute() runs onPreExecute at once on this thread, so the default cover is set before
        // the text; the real image comes later in onPostExecute.
        new getImageFromWeb(music).execute();

        rv.setTextViewText(R.id.title, this.getResources().getString(R.string.app_name));
        rv.setTextViewText(R.id.text, music.getSingerName() + " - "
                + music.getSongName());
        // 暂停
        Intent intent0 = new Intent("com.david.musicofmy.music.pause.broadcast");
        intent0.putExtra("flag", PAUSE_FLAG);
        // The notification is parcelled into the extra at this moment; the receiver does not read
        // it and edits the live notification field instead.
        intent0.putExtra("remoteViews", notification);
        PendingIntent p_intent0 = PendingIntent.getBroadcast(this, 0, intent0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.iv_pauseing, p_intent0);
        // Promotes the service to the foreground; later calls with the same NOTIFICATION_ID
        // replace this notification in place.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * 按钮广播接收
     *
     */
    class ControlReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing flag gives -1, which matches neither case and is ignored.
            int flag = intent.getIntExtra("flag", -1);
            String url = intent.getStringExtra("url");
            Bitmap bmp = intent.getParcelableExtra("bitmap");
            switch (flag) {
                case PAUSE_FLAG:
                    // 当前通知（广播里的副本是设置图片和按钮之前的）
                    if (isplay) {
                        // While playing, a tap shows the play icon; while paused, it shows the
                        // pause icon again. isplay records which state the icon now shows.
                        notification.contentView.setImageViewResource(R.id.iv_pauseing, R.drawable.minibar_btn_play);
                        isplay = false;
                    } else {
                        notification.contentView.setImageViewResource(R.id.iv_pauseing, R.drawable.nc_pause);
                        isplay = true;
                    }
                    // Reposting with the same ID pushes the icon change to the visible
                    // notification.
                    startForeground(NOTIFICATION_ID, notification);
                    pause();
                    break;

                case PLAY_FLAG:
                    // Resetting isplay means the next pause tap starts from the playing icon; the
                    // new notification is built from MyApplication.currentMusic.
                    isplay = true;
                    play(url);
                    updateNotification(MyApplication.currentMusic,bmp);
                    break;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreate.
        unregisterReceiver(controlReceiver);
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * 异步加载图片
     */
    class getImageFromWeb extends AsyncTask<Void, Integer, Bitmap>
    {
        private MusicInfo music;

        public getImageFromWeb(MusicInfo music)
        {
            this.music = music;
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs before the download, so the notification shows a placeholder until the art
            // arrives.
            rv.setImageViewResource(R.id.note_image,R.drawable.default_music_small);
        }

        protected Bitmap doInBackground(Void... params)
        {
            // Runs off the main thread; a null result falls back to the placeholder below.
            return BitmapUtil.GetLocalOrNetBitmap(music.getSingerPicDir());
        }

        protected void onPostExecute(Bitmap result)
        {
            super.onPostExecute(result);
            if(result!=null)
                rv.setImageViewBitmap(R.id.note_image,result);
            else
                rv.setImageViewResource(R.id.note_image,R.drawable.default_music_small);
            // Reposts the notification so the loaded image shows, after updateNotification's own
            // startForeground call.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

}

/*
 * Builds the app's left sliding menu on an activity and wires its entries: login or account
 * details, registration, settings, and a player shortcut shown only while a song is current.
 * Building the menu also starts a background check of the cmmusic library's initialization.
 * Depending on the carrier name and the network state, that check reveals the login entry, shows a
 * network error, or schedules a timer that runs T1 at most twice. T1 initializes the library
 * environment and hands the result to UIHandler, which logs it with the time elapsed since
 * requestTime. initSlidingMenu must be called before any click or open event, since it creates the
 * views those handlers use.
 */
package com.valtario.david.musicofmy.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.PaymentManagerInterface;
import com.cmsc.cmmusic.common.data.AccountInfo;
import com.cmsc.cmmusic.common.data.LoginResult;
import com.cmsc.cmmusic.common.data.RegistResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.PlayerActivity;
import com.valtario.david.musicofmy.activitys.SettingActivity;
import com.valtario.david.musicofmy.activitys.UserInfoActivity;
import com.valtario.david.musicofmy.base.AppConfig;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.utils.MyLog;
import com.valtario.david.musicofmy.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SlidingMenu封装
 */
public class LeftDrawerView implements View.OnClickListener{
    protected static final String LOG_TAG = "LeftDrawerView";
    /**
     * SlidingMenu
     */
    SlidingMenu slidingMenu;
    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 左侧菜单控件
     */
    // 登陆
    private TextView tv_left_menu_login;
    private TextView tv_left_munu_regist;
    // 我的收藏列表
    private TextView tv_left_menu_lb;
    // 我的下载列表
    private TextView tv_left_menu_dz;
    // 简介
    private TextView tv_menu_des;
    // 消息
    private RelativeLayout message_btn;
    // 意见反馈
    private RelativeLayout feedback_btn;
    // 应用商店
    private RelativeLayout appstore_btn;
    // 更多玩法
    private RelativeLayout app_activity_btn;
    // 播放界面
    private LinearLayout ll_left_menu_playing;
    // 设置
    private LinearLayout ll_menu_set;

    /**
     * 配置项
     */
    AppConfig config;
    MyApplication app;

    /**
     * 构造函数
     *
     * @param activity
     */
    public LeftDrawerView(Activity activity) {
        this.activity = activity;
        // Supplies the carrier name that initView's thread compares.
        config = AppConfig.getAppConfig(activity);
        // Fields start null, so this always fetches the application instance; initView's thread
        // uses it to check the network.
        if (app == null){
            app = MyApplication.getInstance();
        }

    }

    /**
     * 初始化侧边栏
     */
    public SlidingMenu initSlidingMenu() {

        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT);// 设置左滑菜单
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//设置触摸
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);//设置阴影宽度
        slidingMenu.setShadowDrawable(R.drawable.shadow);//设置阴影图片
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//SlidingMenu划出时主页面显示的剩余宽度
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);//使SlidingMenu附加在Activity上

        // setMenu must come before initView, since every findViewById in initView searches this
        // layout.
        slidingMenu.setMenu(R.layout.left_side_menu);//为侧滑菜单设置布局

        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // 有正在播放的歌曲时才显示播放入口
                if (MyApplication.currentMP3 != null) {
                    ll_left_menu_playing.setVisibility(View.VISIBLE);
                } else {
                    ll_left_menu_playing.setVisibility(View.GONE);
                }
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });

        // Runs last so the listeners attach to views from the layout set above.
        initView();
        return slidingMenu;
    }

    private void initView(){
        // 登陆
        tv_left_menu_login = (TextView) slidingMenu
                .findViewById(R.id.tv_left_menu_login);
        // initCheck runs on this background thread so building the menu does not wait for it; view
        // changes from here go through runOnUiThread.
        Thread T = new Thread() {

            @Override
            public void run() {
                super.run();
                if (!InitCmmInterface.initCheck(activity)) {
                    // When the carrier name from AppConfig differs from the one compared here,
                    // only the login entry is made visible and no initialization is attempted.
                    if (!config.getProvidersName().equals("中国移动")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_left_menu_login.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (app.isNetworkConnected()) {

                        // 每30秒尝试初始化一次, 第三次触发时停止
                        timer = new Timer();
                        // Trace: the tick at 30 s sets times to 1 and starts T1, the tick at 60 s
                        // sets 2 and starts T1 again, and the tick at 90 s sets 3 and cancels, so
                        // T1 runs at most twice. times is a field that is never reset, so these
                        // counts hold only for the first timer this object schedules.
                        timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                times++;
                                if (times == 3) {
                                    timer.cancel();
                                    timer = null;
                                } else {
                                    // T1 is used here only as the Runnable of a new Thread.
                                    new Thread(new T1()).start();
                                }
                            }
                        };
                        timer.schedule(timerTask, 30 * 1000, 30 * 1000);
                    } else {
                        // Without a network connection no retry is scheduled; only the error is
                        // shown.
                        UIHelper.ShowNetWorkError(activity);
                    }
                }

            }
        };
        T.start();


        // 我的收藏列表
        tv_left_menu_lb = (TextView) slidingMenu
                .findViewById(R.id.tv_left_menu_lb);
        // 我的下载列表
        tv_left_menu_dz = (TextView) slidingMenu
                .findViewById(R.id.tv_left_menu_dz);
        // 我的简介
        tv_menu_des = (TextView) slidingMenu
                .findViewById(R.id.tv_menu_des);
        // 设置
        ll_menu_set = (LinearLayout) slidingMenu
                .findViewById(R.id.ll_menu_set);
        // 播放界面
        ll_left_menu_playing = (LinearLayout) slidingMenu
                .findViewById(R.id.ll_left_menu_playing);
        // Hidden until the menu's open listener finds a current song.
        ll_left_menu_playing.setVisibility(View.GONE);
        // 信息列表
        message_btn = (RelativeLayout) slidingMenu.findViewById(R.id.message_btn);
        // 意见反馈
        feedback_btn = (RelativeLayout) slidingMenu.findViewById(R.id.feedback_btn);
        // 应用商店
        appstore_btn = (RelativeLayout) slidingMenu.findViewById(R.id.appstore_btn);
        // 更多玩法
        app_activity_btn = (RelativeLayout) slidingMenu.findViewById(R.id.app_activity_btn);

        tv_left_munu_regist = (TextView) slidingMenu
                .findViewById(R.id.tv_left_menu_regist);
        tv_left_munu_regist.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG); // 下划线

        // 监听
        tv_left_menu_login.setOnClickListener(this);
        tv_left_munu_regist.setOnClickListener(this);
        tv_left_menu_lb.setOnClickListener(this);
        tv_left_menu_dz.setOnClickListener(this);
        ll_menu_set.setOnClickListener(this);
        ll_left_menu_playing.setOnClickListener(this);
        message_btn.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);
        appstore_btn.setOnClickListener(this);
        app_activity_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_left_menu_login:
                // While not logged in, a tap starts the library login flow; once logged in, the
                // same entry opens the user info screen for MyApplication.currentUser.
                if (!MyApplication.isLogin) {
                    PaymentManagerInterface.login(activity, false,
                            new CMMusicCallback<Result>() {
                                @Override
                                public void operationResult(Result result) {
                                    if (result != null) {
                                        // Only when the result code equals the string compared
                                        // below is the first account in the list taken as the
                                        // current user, its name shown on the entry and isLogin
                                        // set, so that later taps open UserInfoActivity.
                                        LoginResult myresult = (LoginResult) result;
                                        ArrayList<AccountInfo> infos = myresult
                                                .getAccountInfoList();
                                        if (myresult.getResCode().equals(
                                                "000000")) {
                                            MyApplication.currentUser = infos
                                                    .get(0);
                                            tv_left_menu_login
                                                    .setText(infos.get(0)
                                                            .getAccountName());
                                            MyApplication.isLogin = true;
                                        }

                                    }
                                    // The result is logged whether or not login succeeded,
                                    // including a null result.
                                    MyLog.d(LOG_TAG,
                                            "ret is " + result);
                                }
                            });
                } else {
                    intent = new Intent(activity,
                            UserInfoActivity.class);
                    intent.putExtra("name",
                            MyApplication.currentUser
                                    .getAccountName());
                    activity.startActivity(intent);
                }

                break;

            case R.id.tv_left_menu_regist:
                // Registration goes through the same library; any non-null result is shown as its
                // toString text in a dialog, and login state does not change.
                PaymentManagerInterface.regist(activity, false,
                        new CMMusicCallback<RegistResult>() {
                            @Override
                            public void operationResult(RegistResult result) {

                                if (result != null) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("regist")
                                            .setMessage(
                                                    result.toString())
                                            .setPositiveButton(
                                                    "确认", null)
                                            .show();
                                }

                                MyLog.d(LOG_TAG,
                                        "ret is " + result);
                            }
                        });

                break;

            case R.id.ll_menu_set:
                intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.ll_left_menu_playing:
                intent = new Intent(activity,
                        PlayerActivity.class);
                Mp3Info mp3Info = MyApplication.currentMP3;
                // With no current song the tap does nothing.
                if (mp3Info != null) {
                    intent.putExtra("title", mp3Info.title);
                    intent.putExtra("url", mp3Info.url);
                    intent.putExtra("artist", mp3Info.artist);
                    intent.putExtra("duration", mp3Info.duration);
                    // repeatState is read from the stored playmode preference at tap time.
                    intent.putExtra("repeatState",
                            PreferencesUtils.getInt(
                                    activity, "playmode"));
                    intent.putExtra("MSG", 8);
                    // Also records the title in MyApplication.musicname before the screen opens.
                    MyApplication.musicname=mp3Info.title;
                    activity.startActivity(intent);
                }
                break;
        }


    }
    /**
     * Counts timer ticks for the retry scheduled in initView.
     */
    private int times = 0;
    /**
     * Set by T1 just before initCmmEnv and read by UIHandler to work out how long the environment
     * call took.
     */
    private long requestTime;
    private Timer timer;
    private TimerTask timerTask;
    class T1 extends Thread {

        @Override
        public void run() {
            super.run();
            // 初始化环境及运营商信息
            Looper.prepare();
            // With Looper.prepare above and Looper.loop below, this worker has its own message
            // loop while initCmmEnv runs and keeps looping after posting. The check is repeated,
            // so a tick after a successful init posts nothing.
            if (!InitCmmInterface.initCheck(activity)) {
                requestTime = System.currentTimeMillis();
                Hashtable<String, String> envInfo = InitCmmInterface
                        .initCmmEnv(activity);
                // The environment table goes to mUIHandler as message 0; a null table is logged as
                // such there.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = envInfo;
                mUIHandler.sendMessage(msg);
            }
            Looper.loop();
        }

    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * LeftDrawerView, so handleMessage runs on that thread.
     */
    private UIHandler mUIHandler = new UIHandler();

    private class UIHandler extends Handler {
        private static final String LOG_TAG = "LeftDrawerView";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Elapsed milliseconds since T1 set requestTime; for example, requestTime 1000 and
            // handling at 3500 give 2500.
            long responseTime = System.currentTimeMillis() - requestTime;
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {

                        MyLog.v(LOG_TAG, "返回结果为null");

                    } else {
                        MyLog.i(LOG_TAG, msg.obj.toString() + "--用时："
                                + responseTime);
                    }
                    break;
            }
        }

    }
}

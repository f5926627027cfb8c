/*
 * Fetches the user's ringback box from the music SDK and shows its text in a dialog. initView
 * checks connectivity: when connected, a background thread calls the SDK and posts the result to
 * UIHandler with code 0; otherwise UIHelper shows a network error. initView uses app, which
 * setView sets, so setView must run first.
 */
package com.valtario.david.musicofmy.activitys;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;

public class MyRingActivity extends BaseActivity{

    private MyApplication app;
    private UIHandler mUIHandler = new UIHandler();

    @Override
    public void setView() {
        this.setContentView(R.layout.activity_myring);
        if (app == null){
            app = MyApplication.getInstance();
        }
    }

    @Override
    public void initView() {
        if (app.isNetworkConnected()){
            sendQueryMyMusic();
        }else{
            UIHelper.ShowNetWorkError(mContext);
        }
    }

    private void sendQueryMyMusic() {
        // getCrbtBox returns its result directly, so the call runs on a separate thread; the
        // handler, created together with the activity, then delivers the result back on that
        // thread.
        new Thread() {
            @Override
            public void run() {
                CrbtListRsp c = RingbackManagerInterface.getCrbtBox(mContext);
                // Sends code 0 with the box as msg.obj; a null box is still sent, and the handler
                // turns it into a toast.
                mUIHandler.obtainMessage(0, c).sendToTarget();
            }
        }.start();
    }

    @Override
    public void setListener() {

    }

    /**
     * Code 0 shows the result's text, or a toast when it is null, unless the screen is finishing.
     * Code 1 is ignored.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The user left before the box arrived: a finished activity has no window.
                    if (isFinishing()) {
                        break;
                    }
                    if (msg.obj == null) {
                        Toast.makeText(MyRingActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    new AlertDialog.Builder(MyRingActivity.this).setTitle("结果").setMessage(msg.obj.toString()).setPositiveButton("确认", null).show();
                    break;
                case 1:
                    break;
            }
        }
    }
}

/*
 * Shows music charts in a list, reading them from ChartInfoDao when the cache has rows and
 * otherwise fetching them from MusicQueryInterface. A background thread performs the fetch and
 * sends the ChartListRsp to UIHandler on the handler's looper. UIHandler clears the overlays, then
 * either shows and caches the charts or shows an error page or dialog. ErrorClickListener wires
 * the reload buttons of both error pages back into the fetch. A chart tap starts SingleDesActivity
 * with the chart's code and title.
 */
package com.valtario.david.musicofmy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.SingleDesActivity;
import com.valtario.david.musicofmy.adapters.TopMusicAdapter;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.db.dao.ChartInfoDao;
import com.valtario.david.musicofmy.utils.MyLog;
import com.valtario.david.musicofmy.widgets.MyAlertDialog;

import java.util.List;

public class TopMusicFragment2 extends Fragment
{
    private static String LOG_TAG = "TopMusicFragment";
    private Context mContext;
    private ListView lv_tomusic;
    private TopMusicAdapter adapter;
    /**
     * Charts taken from the most recent network response, separate from mycharts, which holds the
     * cached charts read in onCreateView.
     */
    private  List<ChartInfo> charts ;
    private  List<ChartInfo> mycharts ;
    /**
     * Cache of chart code and name pairs; when it is non-empty at creation, the network is not
     * contacted.
     */
    private ChartInfoDao dao;
    private ChartListRsp myChartListRsp;
    private FrameLayout top_fragment;
    /**
     * The loading view and the two error pages are inflated once and attached to top_fragment only
     * while they are needed.
     */
    private View loadingView;
    private ErrorClickListener errorClickListener;
    private MyApplication app;
    private long requestTime = 0;
    private Button reload_btn_date;
    private Button reload_btn_net;
    private View no_date_erro;
    private View no_net_erro;
    /**
     * Built as a field, so the Handler uses the looper of the thread creating the fragment; the
     * worker thread's result is delivered there.
     */
    private UIHandler mUIHandler = new UIHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        if (app == null)
        {
            app = MyApplication.getInstance();
        }
        dao=new ChartInfoDao(mContext);
        View view=inflater.inflate(R.layout.fragment_topmusic, container, false);
        loadingView = View.inflate(mContext, R.layout.loading, null);
        lv_tomusic= (ListView) view.findViewById(R.id.lv_topmusic);
        top_fragment = (FrameLayout) view.findViewById(R.id.top_fragment);
        no_date_erro = View.inflate(mContext, R.layout.page_store_date_erro, null);
        reload_btn_date = (Button) no_date_erro.findViewById(R.id.reload_btn_date);
        no_net_erro = View.inflate(mContext, R.layout.page_store_net_erro, null);
        reload_btn_net = (Button) no_net_erro.findViewById(R.id.reload_btn_net);
        mycharts=dao.getChartInfos();
        // Only an empty cache leads to a fetch. Without a network the net error page appears, and
        // its reload button is then the only way to fetch.
        if (mycharts.size()==0){
            if (app.isNetworkConnected())
            {
                this.initViewData();
            } else
            {
                top_fragment.addView(no_net_erro);
            }
        }else {
            initViewFromDao();
        }
        // Assigned before setListener runs; in the other order both reload buttons would be given
        // null.
        errorClickListener = new ErrorClickListener();
        setListener();
        return view;
    }


    private void initViewFromDao() {
        MyLog.e("本地数据库获取");
        adapter=new TopMusicAdapter(mContext,mycharts);
        lv_tomusic.setAdapter(adapter);
    }

    private void setListener()
    {
        reload_btn_date.setOnClickListener(errorClickListener);
        reload_btn_net.setOnClickListener(errorClickListener);
        lv_tomusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the adapter, and non-ChartInfo rows are skipped by
                // the instanceof test.
                Object obj = lv_tomusic.getItemAtPosition(position);
                if (obj instanceof ChartInfo){
                    ChartInfo c = (ChartInfo) obj;
                    if (c!=null) {
                        Intent intent = new Intent(mContext, SingleDesActivity.class);
                        // The chart's code and name travel to SingleDesActivity as the "chartCode"
                        // and "title" extras.
                        intent.putExtra("chartCode",c.getChartCode());
                        intent.putExtra("title",c.getChartName());
                        startActivity(intent);
                    }
                }

            }
        });
    }


    private void initViewData()
    {
        // Showing the loading page first means UIHandler has something to remove once the response
        // arrives.
        top_fragment.addView(loadingView);
        this.sendQueryTops();
    }
    private void sendQueryTops()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                // The query call returns its result directly, so it is made on this worker thread;
                // even a null result is forwarded and turns into the data error page.
                ChartListRsp c=MusicQueryInterface.getChartInfo(mContext, 1, 30);
                // UIHandler acts only on what equal to 0.
                mUIHandler.obtainMessage(0, c).sendToTarget();
            }
        }.start();
    }

    class ErrorClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.reload_btn_date:
                    // This retry starts the query without the loading page; the data error page
                    // remains visible until UIHandler removes it.
                    if (app.isNetworkConnected())
                    {
                        sendQueryTops();
                    } else
                    {
                        UIHelper.ShowNetWorkError(mContext);
                    }
                    break;
                case R.id.reload_btn_net:
                    // Nothing happens while offline; when online, the net error page gives way to
                    // the loading page and a new query.
                    if (app.isNetworkConnected())
                    {
                        top_fragment.removeView(no_net_erro);
                        initViewData();
                    }
                    break;
            }

        }
    }


    private class UIHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            long responseTime = System.currentTimeMillis();
            long elapsed = responseTime - requestTime;
            // Both pages are removed first: removeView does nothing for a page that is not
            // attached, and the data error page is added again on a failed reload.
            top_fragment.removeView(loadingView);
            top_fragment.removeView(no_date_erro);
            switch (msg.what)
            {
                case 0:
                    // No response object means the data error page is shown so the user can retry.
                    if (msg.obj == null)
                    {
                        top_fragment.addView(no_date_erro);
                    } else
                    {
                        myChartListRsp = (ChartListRsp) msg.obj;
                        charts = myChartListRsp.getChartInfos();
                        if (charts != null && charts.size() != 0)
                        {
                            adapter=new TopMusicAdapter(mContext,charts);
                            lv_tomusic.setAdapter(adapter);
                            for (ChartInfo  info: charts) {
                                // Charts are saved as they are shown, so a later onCreateView
                                // finds them in ChartInfoDao and skips the network.
                                dao.add(info.getChartCode(),info.getChartName());
                            }
                        }else {
                            // If the response holds no charts, its toString is shown in a dialog
                            // whose OK listener is empty.
                            new MyAlertDialog(mContext).builder().setTitle("异常提示").setMsg(msg.obj.toString())
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                    break;
            }

        }
    }
}

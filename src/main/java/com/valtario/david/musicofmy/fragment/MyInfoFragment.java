/*
 * Builds the personal-info screen: it inflates the layout, records the screen size and registers
 * the fragment as click listener for four tiles. onClick dispatches on the clicked view's id and
 * starts the matching activity for local songs, liked music, play history or rings, using the
 * Context captured in onCreateView.
 */
package com.valtario.david.musicofmy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.HistoryActivity;
import com.valtario.david.musicofmy.activitys.LocalSongActivity2;
import com.valtario.david.musicofmy.activitys.MyLikeMusicActivity;
import com.valtario.david.musicofmy.activitys.MyRingActivity;

public class MyInfoFragment extends Fragment implements View.OnClickListener{
    protected int mScreenWidth;
    protected int mScreenHeight;
    private LinearLayout ll_myinfo_item1;
    private LinearLayout ll_myinfo_item4;
    private LinearLayout ll_myinfo_item3;

    private LinearLayout ll_my_music;
    private Context context;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        // Sizes come from the activity's default display in pixels, as they are when the view is
        // created.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;


        // Half the screen width after a 10-pixel allowance, used for both sides of a square; on a
        // 1080-pixel-wide screen this gives (1080-10)/2 = 535.
        int item1height = (mScreenWidth-10)/2;
        int item2height = item1height;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item1height, item2height);
        lp.rightMargin = 2;
        lp.bottomMargin = 2;


        View view=inflater.inflate(R.layout.fragment_myinfo,container,false);
        ll_myinfo_item1 = (LinearLayout) view.findViewById(R.id.ll_myinfo_item1);
        ll_myinfo_item3 = (LinearLayout) view.findViewById(R.id.ll_myinfo_item3);
        ll_myinfo_item4 = (LinearLayout) view.findViewById(R.id.ll_myinfo_item4);
        ll_my_music=(LinearLayout)view.findViewById(R.id.ll_my_music);

        // Every tile shares this fragment as its listener, so a new tile needs both a registration
        // here and a case in onClick.
        ll_myinfo_item1.setOnClickListener(this);
        ll_myinfo_item3.setOnClickListener(this);
        ll_myinfo_item4.setOnClickListener(this);
        ll_my_music.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {

        // A view id not listed here matches no case and the click does nothing.
        switch (v.getId()) {
            case R.id.ll_myinfo_item1:
                Intent intent1  = new Intent(context, LocalSongActivity2.class);
                startActivity(intent1);
                break;
            case R.id.ll_myinfo_item3:
                Intent intent3  = new Intent(context, MyLikeMusicActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_myinfo_item4:
                Intent intent4 = new Intent(context, HistoryActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_my_music:
                Intent intent5 = new Intent(context, MyRingActivity.class);
                startActivity(intent5);
                break;
        }
    }

}

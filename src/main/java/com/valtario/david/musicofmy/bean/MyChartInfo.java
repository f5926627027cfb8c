/*
 * Pairs one ChartInfo with a list of MusicInfo objects; the list starts empty rather than null, so
 * getTopMusic returns a usable list until setTopMusic replaces it, possibly with null.
 */
package com.valtario.david.musicofmy.bean;

import com.cmsc.cmmusic.common.data.ChartInfo;

import java.util.ArrayList;
import java.util.List;

public class MyChartInfo {
    private ChartInfo chartInfo;
    private List<com.cmsc.cmmusic.common.data.MusicInfo> topMusic = new ArrayList<com.cmsc.cmmusic.common.data.MusicInfo>();

    public ChartInfo getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(ChartInfo chartInfo) {
        this.chartInfo = chartInfo;
    }

    public List<com.cmsc.cmmusic.common.data.MusicInfo> getTopMusic() {
        return topMusic;
    }

    public void setTopMusic(List<com.cmsc.cmmusic.common.data.MusicInfo> topMusic) {
        this.topMusic = topMusic;
    }


}

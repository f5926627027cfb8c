package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * Stand-in for the CMMusic SDK: the answer of the chart query; resCounter is the number of all
 * matches, the list holds the requested page.
 */
public class ChartListRsp extends Result {

	private String resCounter;
	private List<ChartInfo> chartInfos;

	public String getResCounter() {
		return resCounter;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}

	public void setChartInfos(List<ChartInfo> chartInfos) {
		this.chartInfos = chartInfos;
	}

	@Override
	public String toString() {
		return "ChartListRsp [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", resCounter=" + resCounter + ", chartInfos=" + chartInfos + "]";
	}
}

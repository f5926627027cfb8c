package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: a chart of the music service, its code and name.
 */
public class ChartInfo {

	private String chartCode;
	private String chartName;

	public String getChartCode() {
		return chartCode;
	}

	public void setChartCode(String chartCode) {
		this.chartCode = chartCode;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	@Override
	public String toString() {
		return "ChartInfo [chartCode=" + chartCode + ", chartName=" + chartName + "]";
	}
}

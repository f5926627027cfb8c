/*
 * Draws timed lyric lines centred horizontally: the current line in a highlight colour at
 * mid-height, the others one line height apart per step. setLrc copies a sorted map into parallel
 * time and text lists. updateTime picks the current index and redraws only when that index
 * changes.
 */
package com.valtario.david.musicofmy.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * 歌词显示：当前行居中高亮，其余行按顺序排在上下。
 */
public class LrcView extends View {

	private List<Integer> mTimes = new ArrayList<Integer>(); // 每行开始时间(ms)
	private List<String> mLines = new ArrayList<String>();
	private int mIndex; // 当前行
	private Paint mPaint;
	private Paint mCurrentPaint;
	private float mLineHeight;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(16 * density);
		mPaint.setColor(Color.GRAY);
		// Copying mPaint keeps its size, alignment and antialiasing, so only the colour differs.
		mCurrentPaint = new Paint(mPaint);
		mCurrentPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		mLineHeight = 32 * density;
	}

	/**
	 * 设置歌词：时间(ms) -> 歌词文字，按时间排序；空表显示"暂无歌词"
	 */
	public void setLrc(SortedMap<Integer, String> lrc) {
		mTimes = new ArrayList<Integer>(lrc.keySet());
		mLines = new ArrayList<String>(lrc.values());
		mIndex = 0;
		invalidate();
	}

	/**
	 * 按播放进度(ms)高亮已开始的最后一行
	 */
	public void updateTime(int time) {
		int index = 0;
		// Linear scan to the last line whose start is at or before time, e.g. starts 0, 5000, 9000
		// with time 6000 give index 1; earlier times and empty lists stay at 0.
		while (index + 1 < mTimes.size() && mTimes.get(index + 1) <= time) {
			index++;
		}
		if (index != mIndex) {
			mIndex = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		if (mLines.isEmpty()) {
			canvas.drawText("暂无歌词", x, y, mCurrentPaint);
			return;
		}
		for (int i = 0; i < mLines.size(); i++) {
			canvas.drawText(mLines.get(i), x, y + (i - mIndex) * mLineHeight,
					i == mIndex ? mCurrentPaint : mPaint);
		}
	}
}

/*
 * Draws a pie chart with a row of legend entries under it, from titles, values and colors set by
 * callers before drawing. If there are no titles, or no value above zero, it instead draws a
 * filled circle with a centred empty message. Otherwise getAngles splits 360 degrees in proportion
 * to the values, and onDraw draws one slice per title starting at 270 degrees, followed by a
 * colour square and label for each title. mColors and mValues are indexed per title, so each needs
 * at least as many entries as mTitles.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.selvetro.joopic.Util.MyLog;

public class PieChart extends View {
	//每个扇形的比例
	private double[] mValues;
	private String []mTitles;
	private float[] mAngles;
	private int[] mColors;
	private float pieR, pieAngle;
	private final float ANGLE_DIS = 0;
	/**
	 * Converts the dp-style sizes below to pixels, so LR_PADDING is 45 pixels at density 3.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private final float LR_PADDING = 15*density, TOP_PADDING = 10*density;
	private String mEmptyMsg;
	private int mDefaultPointColor = 0xFF0AA85F, mTitleColor;
	private float mTitleSize;
	private Paint mPiePaint, mTextPaint;
	private Rect mTextBound;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mColors = new int[]{0xFF9B9998,0xFFC79664};
		mEmptyMsg = "暂无数据";
		mTitleColor = 0xFF595959;
		mTitleSize = sp2px(10);
		mPiePaint = new Paint();
		mTextPaint = new Paint();
		mTextBound = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPiePaint.setAntiAlias(true);
		mTextPaint.setAntiAlias(true);
		if(mTitles == null || mTitles.length == 0 || isValueEmpty()){
			mPiePaint.setColor(mDefaultPointColor);
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextSize(mTitleSize);
			// Radius is half the shorter side minus LR_PADDING; the halves use integer division
			// before they are converted to float.
			float cr = getWidth() < getHeight() ? getWidth()/2 : getHeight()/2;
			cr -= LR_PADDING;
			canvas.drawCircle(getWidth()/2, getHeight()/2, cr, mPiePaint);	
			mTextPaint.getTextBounds(mEmptyMsg, 0, mEmptyMsg.length(), mTextBound);
			canvas.drawText(mEmptyMsg, (getWidth()-mTextBound.width())/2, (getHeight()+mTextBound.height())/2, mTextPaint);
		}else{
			final float rectLenth = 8*density;
			final float space = 3*density;
			final float ctd = 2*density;
			final float pr = getWidth(); 
			// The pie's diameter is the full width minus padding on both sides, so the legend sits
			// below it at TOP_PADDING + pieR.
			pieR = pr - LR_PADDING*2;
			RectF oval = new RectF((getWidth()-pieR)/2, TOP_PADDING, (getWidth()+pieR)/2, pieR + TOP_PADDING);
			mPiePaint.setStyle(Paint.Style.FILL);
			// 270 degrees on an Android canvas points straight up, so the first slice starts at
			// twelve o'clock and the slices continue clockwise.
			float tempAngle = 270;
			mAngles = getAngles();
			for(int j = 0;j < mAngles.length;j++){
				mPiePaint.setColor(mColors[j]);
				// The colour is set before the skip, so a zero slice uses up its colour index and
				// the later slices keep their own colours.
				if(mAngles[j] == 0) continue;
				canvas.drawArc(oval, tempAngle, mAngles[j], true, mPiePaint);
				tempAngle += mAngles[j] + ANGLE_DIS;
			}
			int textHeight = getTextHeight("00", mTitleSize);
			float left = 0;
			float top = TOP_PADDING + pieR + rectLenth;
			float ch = textHeight;
			String totalString = "";
			for(String str : mTitles){
				totalString += str;
			}
			float totalLength = getTextWidth(totalString, mTitleSize);
			if(totalLength < getWidth()){
				// Centring example at density 3: width 1000, text 300 and two titles give 1000 -
				// 300 - 48 = 652, then minus (2*9 - 1) = 635, then halved to 317.5.
				left = getWidth() - totalLength - mTitles.length*rectLenth;
				if(mTitles.length > 1){
					left -= (mTitles.length*space - 1);
				}
				left /= 2;
			}
			for(int i=0; i<mTitles.length; i++){
				mPiePaint.setColor(mColors[i]);
				ch = top + textHeight;
				if(i>0){
					// Each entry starts after the previous label's width, one square, a 3dp space
					// and a 2dp gap.
					left += getTextWidth(mTitles[i-1], mTitleSize) + rectLenth;
					left += (space+ctd);
				}
				canvas.drawRect(new RectF(left, ch-rectLenth+1*density, left+rectLenth-1*density, ch), mPiePaint);
				mTextPaint.setTextSize(mTitleSize);
				mTextPaint.setColor(mTitleColor);
				canvas.drawText(mTitles[i], left+rectLenth+ctd, ch, mTextPaint);
			}
		}
	}

	/**
	 * Measures with a fresh Paint and returns the bounding box width in pixels, which can be
	 * slightly less than the text's advance width.
	 */
	private int getTextWidth(String str, float size){
		Rect rect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}
	
	public void setTitles(String []titles){
		mTitles = titles;
	}
	
	public void setValues(double []values){
		mValues = values;
	}

	public void setColors(int []colors){
		mColors = colors;
	}
	/**设置默认颜色值，（无占比时）*/
	public void setDefaultPointColor(int color){
		mDefaultPointColor = color;
	}
	
	/**设置无占比时显示的值，默认为”暂无数据“*/
	public void setEmptyMsg(String msg){
		mEmptyMsg = msg;
	}
	
	/**
	 * Treats a null or empty array, or one with no entry above zero, as empty; negative entries
	 * alone also count as empty.
	 */
	private boolean isValueEmpty(){
		if(mValues == null || mValues.length == 0) return true;
		for(double d : mValues){
			if(d > 0) return false;
		}
		return true;
	}
	
	private float[] getAngles(){
		if(mValues == null || mValues.length == 0) return null;
		double sum = 0;
		float mAngle = 0;
		// The loop runs over mTitles.length values, so mValues must have at least that many
		// entries.
		int len = mTitles.length;
		float angles[] = new float[len];
		for(int i = 0; i < len; i++){
			sum += mValues[i];
		}	
			pieAngle = 360;
			for(int i = 0 ; i< len - 1; i++){
				// Each slice is its share of 360; for example, values {1, 3} give 90 for the first
				// slice.
				angles[i] = (float) (pieAngle * (float)mValues[i] / sum);
				MyLog.i("ljp","   angle:"+angles[i]);
				mAngle += angles[i];
			}
			if(mValues[len - 1] > 0){
				// The last slice takes whatever is left, 270 in that example, so the slices add up
				// to exactly 360 with no rounding gap; if the last value is not above zero, it
				// stays at 0.
				angles[len - 1] = pieAngle - mAngle;
			}
		return angles;
	}
	
	/**sp转px*/
	private float sp2px(float sp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
	
	private int getTextHeight(String text, float tSize){
		final Rect bounds = getTextRect(text, tSize);
		return bounds.height();
	}
	
	private Rect getTextRect(String text, float tSize){
		Rect rect = new Rect();
		Paint textPaint = new Paint();
		textPaint.setTextSize(tSize);
		textPaint.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}
}

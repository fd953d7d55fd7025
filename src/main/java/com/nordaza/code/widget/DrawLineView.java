/*
 * Draws straight line segments over the layout's content: callers queue segments with
 * setPaintLine, enable them with setPaintLineShow, and onDraw strokes each one shifted up by the
 * scroll offset.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawLineView extends LinearLayout {

	private Paint paintLine = null;
	private Paint paintBackLine = null;
	private float iLineWidth = 5;
	private boolean iShowLine = false;
	private int drawLineColor = 0xFF24ADDE;
	/**
	 * Vertical offset subtracted from both endpoint y values when drawing.
	 */
	private int iScrollMove = 0;
	/**
	 * Each Rect holds one segment, with left/top as the start point and right/bottom as the end
	 * point.
	 */
	private List<Rect> rects = new ArrayList<Rect>();

	public DrawLineView(Context context) {
		super(context);
		initPaint();
	}

	public DrawLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public void setiScrollMove(int iScrollMove){
		this.iScrollMove = iScrollMove;
		invalidate();
	}
	
	public void setDrawLineColor(int color){
		this.drawLineColor = color;
		paintLine.setColor(drawLineColor);
	}

	/**
	 * Only stores the segment; it appears on the next redraw.
	 */
	public void setPaintLine(int sx, int sy, int ex, int ey) {
		Rect rct = new Rect(sx,sy,ex,ey);
		rects.add(rct);
	}
	
	public void clearPaintLine(){
		rects.clear();
		invalidate();
	}
	
	/**
	 * With no stored segments the flag stays unchanged, so showing cannot be switched on before
	 * lines exist.
	 */
	public void setPaintLineShow(boolean br) {
		if(CheckUtil.isEmpty(rects))
			return;
		this.iShowLine = br;
		invalidate();
	}

	private void initPaint() {
		// LinearLayout skips onDraw by default; without this no lines would appear.
		setWillNotDraw(false);
		// 设置画笔属性
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(drawLineColor);
		paintLine.setStrokeWidth(iLineWidth);// 宽度
		
		// 设置画笔属性
		paintBackLine = new Paint();
		paintBackLine.setAntiAlias(true);
		paintBackLine.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintBackLine.setColor(Color.WHITE);// 设置画笔颜色
		paintBackLine.setStrokeWidth(iLineWidth);// 宽度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if(!iShowLine)
			return;
		for(int i = 0; i < rects.size();i++){
			// Example: segment (0,100)-(50,200) with iScrollMove 30 is drawn from (0,70) to
			// (50,170).
			canvas.drawLine(rects.get(i).left, rects.get(i).top - iScrollMove, rects.get(i).right, rects.get(i).bottom - iScrollMove, paintLine);// 画线
		}
	}

}

/*
 * Draws a five-axis radar chart: a pentagonal web with coloured vertex labels, inner rings with
 * scale numbers, and an outlined polygon for the data. On every pass, onDraw derives the radius
 * and center from the view size and stores them in fields, then calls drawWeb before drawData.
 * Both methods read those fields through getWebAxisPoints and getDataPoints. Callers supply values
 * through setData, setMaxNumber and setDuringData. Only data may be left null, which skips the
 * polygon.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.pkuie.R;

import java.util.ArrayList;
import java.util.List;

public class RadarChart extends View {
	/**
	 * 数据描述文字颜色
	 */
	private int[] textColors = new int[]{R.color.critical_thinking_color,
						R.color.aesthetics_thinking_color,
						R.color.life_thinking_color,
						R.color.design_thinking_color,
						R.color.economic_thinking_color
					};
	
	/**
	 * 原点坐标
	 */
	private Point position = new Point(0, 0);
	/**
	 * 数据源
	 */
	private int[] data;
	/**
	 * 刻度数字
	 */
	private int[] duringData;
	/**
	 * 雷达图的顶点数
	 */
	protected int longitudeNum = 5;
	/**
	 * drawWeb draws inner rings at i/latitudeNum of the radius for i from 1 to latitudeNum-1, so 4
	 * gives rings at 0.25, 0.5 and 0.75.
	 */
	protected int latitudeNum = 4; //网格层数
	private float longitudeLength;//中心到顶点的显示长度
	/**
	 * 数据最大值
	 */
	private float maxNumber;
	

	/** 代码生成雷达视图 */
	public RadarChart(Context context) {
		super(context);
	}
	/** 有属性参数实例化 */
	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/** 有属性和风格的实例化 */
	public RadarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * drawWeb reads latitudeNum + 1 entries: index 0 at the center, then one per inner ring
	 * outward, and the last at the outer top vertex, so 4 rings need 5 values.
	 */
	public void setDuringData(int[] duringData){
		this.duringData = duringData;
	}
	/**
	 * 设置数据源
	 */
	public void setData(int[] data){
		// Must hold at least longitudeNum values in the vertex order of getWebAxisPoints; setting
		// it does not invalidate the view.
		this.data = data;
	}
	/**
	 * 设置数据最大值
	 */
	public void setMaxNumber(float maxNumber){
		// Divides every data value in getDataPoints, so a value equal to it lands on the outer
		// web; it must be nonzero for finite coordinates.
		this.maxNumber = maxNumber;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = super.getHeight();
		// The radius is 40% of the height, truncated to whole pixels; a 500 px tall view gives
		// 200.
		this.longitudeLength = (int)((height / 2.0f) * 0.8);
		// The center is pushed down by a fifth of the radius, so that example gives center y 250 +
		// 40 = 290.
		this.position = new Point((int)(super.getWidth() / 2.0f), (int)(super.getHeight() / 2.0f + longitudeLength * 0.2));
		
		drawWeb(canvas);
		drawData(canvas);
	}
	
	/**
	 * 计算画网所需要的点集合
	 */
	protected List<PointF> getWebAxisPoints(float percent){
		List<PointF> pointList = new ArrayList<PointF>();
		// Vertex i is rotated i·360°/longitudeNum from straight up. Subtracting sin moves left and
		// subtracting cos moves up, so 5 vertices run top, upper-left, lower-left, lower-right,
		// upper-right.
		for(int i = 0;i < longitudeNum;i++){
			PointF _p = new PointF();
			float _x = (float)(this.position.x - this.longitudeLength * percent * Math.sin(i * 2 * Math.PI / longitudeNum));
			float _y = (float)(this.position.y - this.longitudeLength * percent * Math.cos(i * 2 * Math.PI / longitudeNum));
			_p.set(_x, _y);
			pointList.add(_p);
		}
		return pointList;
	}
	
	/**
	 * 计算画数据图所需要的点的
	 */
	protected List<PointF> getDataPoints(int[] data){
		List<PointF> pointList = new ArrayList<PointF>();
		for(int i = 0;i < this.longitudeNum;i++){
			PointF _p = new PointF();
			// Same angles as the web, with the radius scaled by data[i]/maxNumber: 50 with
			// maxNumber 100 puts the point halfway along axis i.
			float _x = (float)(this.position.x - (float)data[i] / this.maxNumber * this.longitudeLength * Math.sin(i * 2 * Math.PI / longitudeNum));
			float _y = (float)(this.position.y - (float)data[i] / this.maxNumber * this.longitudeLength * Math.cos(i * 2 * Math.PI / longitudeNum));
			_p.set(_x, _y);
			pointList.add(_p);
		}
		return pointList;
	}
	
	/**
	 * 画网
	 * @param canvas
	 */
	protected void drawWeb(Canvas canvas){
		Paint mPaintWebFill = new Paint();
		mPaintWebFill.setColor(Color.parseColor("#00000000"));
		mPaintWebFill.setAntiAlias(true);
		
		Paint mPaintWebBorder = new Paint();
		mPaintWebBorder.setColor(Color.parseColor("#cccccc"));
		mPaintWebBorder.setStyle(Paint.Style.STROKE);
		mPaintWebBorder.setStrokeWidth(2f);
		mPaintWebBorder.setAntiAlias(true);
		
		Paint mPaintWebInnerBorder = new Paint();
		mPaintWebInnerBorder.setColor(Color.parseColor("#cccccc"));
		mPaintWebInnerBorder.setStyle(Paint.Style.STROKE);
		mPaintWebInnerBorder.setStrokeWidth(2f);
		mPaintWebInnerBorder.setAntiAlias(true);
		
		Paint mPaintLine = new Paint();
		mPaintLine.setColor(Color.parseColor("#cccccc"));
		mPaintLine.setStrokeWidth(2f);
		
		Paint mPaintFont = new Paint();
		mPaintFont.setFakeBoldText(true);
		mPaintFont.setTextSize(SystemUtils.sp2px(this.getContext(), 18f));
		
		Path mPath = new Path();
		
		// get(4), strArray[i] and textColors[i] below need longitudeNum to be exactly 5.
		List<PointF> pointList = getWebAxisPoints(1.0f);
		
		List<PointF> numberPointList = new ArrayList<PointF>();//数字
		PointF centerPoint = null;
		// The center is the first scale anchor. The top vertex of each inner ring and then the
		// outer top vertex are appended after it, matching duringData's indices.
		numberPointList.add(new PointF(this.position.x, this.position.y));
		float left = pointList.get(0).x;//Point（1）x坐标
		float right = pointList.get(4).x;//Point（5）x坐标
		float width = right - left;
		float top = pointList.get(0).y;//Point（1）y坐标
		float bottle = pointList.get(2).y;//Point（3）y坐标
		float height = bottle - top;
		
		String temp = this.getContext().getString(R.string.critical_thinking);
		Rect rect = new Rect(); 
		mPaintFont.getTextBounds(temp, 0, temp.length(), rect);
		int textHeight = rect.height();
		
		int sixDP = SystemUtils.dp2px(this.getContext(), 6);
		int tenDP = SystemUtils.dp2px(this.getContext(), 10);
		
		String StrPoint1 = this.getContext().getString(R.string.critical_thinking);
		String StrPoint2 = this.getContext().getString(R.string.aesthetics_thinking);
		String StrPoint3 = this.getContext().getString(R.string.life_thinking);
		String StrPoint4 = this.getContext().getString(R.string.design_thinking);
		String StrPoint5 = this.getContext().getString(R.string.economic_thinking);
		
		String[] strArray = new String[]{StrPoint1,StrPoint2,StrPoint3,StrPoint4,StrPoint5};
		
		for(int i = 0;i < pointList.size();i++){
			PointF _p = pointList.get(i);
			if(i == 0){
				mPath.moveTo(_p.x, _p.y);
				// centerPoint keeps the outer top vertex, which is appended as the last scale
				// anchor.
				centerPoint = _p;
			}else{
				mPath.lineTo(_p.x, _p.y);
			}
			
			String _st = strArray[i];
			float realx = 0;
			float realy = 0;
			
			// Left-side labels end sixDP before their vertex, and right-side labels start sixDP
			// after it. The top vertex's x equals the center exactly because sin(0) is 0, so its
			// label is centered.
			if(_p.x < this.position.x){
				if(i == 1){
					realx = _p.x - mPaintFont.measureText(_st) - sixDP;
				}else if(i == 2){//Point（3）的x坐标
					realx = _p.x - mPaintFont.measureText(_st) - sixDP;
				}
			}else if(_p.x > this.position.x){
				if(i == 3){
					realx = _p.x + sixDP;
				}else if(i == 4){
					realx = _p.x + sixDP;
				}
			}else{
				realx = _p.x - mPaintFont.measureText(_st) / 2.0f;
			}
			
			// Lower vertices put the baseline one text height below, the top vertex tenDP above,
			// and the upper side vertices on the vertex itself.
			if(_p.y > this.position.y){
				if(i == 2){
					realy = _p.y + textHeight;
				}else if(i == 3){
					realy = _p.y + textHeight;
				}
			}else if(_p.y < this.position.y){
				if(i == 0){//Point（1）的y
					realy = _p.y - tenDP;
				}else if(i == 1){
					realy = _p.y;
				}else if(i == 4){
					realy = _p.y;
				}
			}else{
				realy = _p.y - 5;
			}
			
			int color = this.getContext().getResources().getColor(textColors[i]);
			mPaintFont.setColor(color);
			canvas.drawText(_st, realx,realy,mPaintFont);
		}
		mPath.close();
		// The fill colour has zero alpha, so only the border stroke is visible.
		canvas.drawPath(mPath, mPaintWebFill);
		canvas.drawPath(mPath, mPaintWebBorder);
		
		//画内层网格
		for(int i = 1;i < this.latitudeNum;i++){
			Path mPathInner = new Path();
			List<PointF> pointListInner = getWebAxisPoints(i * 1.0f / this.latitudeNum);
			for(int j = 0;j < pointListInner.size();j++){
				PointF _pInner = pointListInner.get(j);
				if(j == 0){
					mPathInner.moveTo(_pInner.x, _pInner.y);
					// Only each ring's top vertex is kept, as the anchor for that ring's scale
					// number.
					numberPointList.add(_pInner);
				}else{
					mPathInner.lineTo(_pInner.x, _pInner.y);
				}
			}
			mPathInner.close();
			//画内网
			canvas.drawPath(mPathInner, mPaintWebInnerBorder);
		}
		
		//画顶点连线
		for(int i = 0;i < pointList.size();i++){
			PointF _p = pointList.get(i);
			canvas.drawLine(this.position.x, this.position.y, _p.x, _p.y, mPaintLine);
		}

		numberPointList.add(centerPoint);
		//画刻度数字
		Paint numberFontPaint = new Paint();
		numberFontPaint.setColor(Color.BLACK);
		numberFontPaint.setTextSize(30);
		// Each number is right-aligned 10 px left of its anchor, with its baseline 10 px below it.
		for(int i = numberPointList.size()-1;i >= 0;i--){
			PointF _p = numberPointList.get(i);
			String data = duringData[i] + "";
			canvas.drawText(data, _p.x - numberFontPaint.measureText(data) - 10f, _p.y+10f, numberFontPaint);
		}
	}
	
	/**
	 * 画数据区域
	 * @param canvas
	 */
	protected void drawData(Canvas canvas){
		if(null == this.data){
			return;
		}
		Paint mPaintFill = new Paint();
		mPaintFill.setColor(Color.TRANSPARENT);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setAntiAlias(true);
		
		Paint mPaintBorder = new Paint();
		mPaintBorder.setColor(Color.parseColor("#12b7f5"));
		mPaintBorder.setStyle(Paint.Style.STROKE);
		mPaintBorder.setStrokeWidth(4f);
		mPaintBorder.setAntiAlias(true);
		
		Paint mPaintText = new Paint();
		mPaintText.setColor(Color.WHITE);
		
		Paint mPaintPoint = new Paint();
		mPaintPoint.setColor(Color.parseColor("#12b7f5"));
		
		Path mPath = new Path();
		
		List<PointF> pointList = getDataPoints(this.data);
		for(int i = 0;i < pointList.size();i++){
			PointF _p = pointList.get(i);
			if(i == 0){
				mPath.moveTo(_p.x, _p.y);
			}else{
				mPath.lineTo(_p.x, _p.y);
			}
			
			// Marks each data vertex with a 3 px dot in the border colour.
			canvas.drawCircle(_p.x, _p.y, 3f, mPaintPoint);
		}
		mPath.close();
		
		canvas.drawPath(mPath, mPaintFill);
		canvas.drawPath(mPath, mPaintBorder);
	}
}

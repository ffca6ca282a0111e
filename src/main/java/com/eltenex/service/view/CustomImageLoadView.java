/*
 * Draws a loading overlay: a translucent dark band covers the top progress percent of the view,
 * the rest stays transparent, and the percentage is written in white near the center.
 */
package com.eltenex.service.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CustomImageLoadView extends View {
    int width;
    int height;
    /**
     * Percent value, expected from 0 to 100.
     */
    double progress = 0;
    Context context;
    private Paint mPaint;
    
    public CustomImageLoadView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mPaint = new Paint();
    } 
    public  CustomImageLoadView(Context context){
        this(context,null);
    }
    public CustomImageLoadView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStyle(Paint.Style.FILL);//填充
        mPaint.setColor(Color.parseColor("#70000000"));
        // With height 200 and progress 25, the dark band spans y 0 to 50.
        canvas.drawRect(0, 0, getWidth(), (float)(getHeight()*progress/100), mPaint);
        mPaint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, (float)(getHeight()*progress/100), getWidth(), getHeight(), mPaint);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        // The width of "100%" fixes the text's x offset, so it does not shift as the printed
        // value, e.g. "25.0%", changes.
        String textStr = "100%";
        
        mPaint.setStrokeWidth(2);// 设置线宽
        Rect rect = new Rect();
        mPaint.getTextBounds(textStr, 0, textStr.length(), rect);
        // The y value is the text baseline, so the glyphs sit just above the vertical middle.
        canvas.drawText(progress+"%", getWidth()/2 - rect.width()/2 ,getHeight() / 2,  mPaint);   //绘制文字
        

    }


        /**
         * postInvalidate lets this be called from any thread.
         */
        public void setProgress(double progress) {
            this.progress = progress;
            postInvalidate();//在非UI线程中唤醒UI线程
        }
}

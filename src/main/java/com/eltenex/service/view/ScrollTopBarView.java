/*
 * Ticker that shows one adapter item at a time, steps to the next on a countdown and reports each
 * item's category id to a listener. setContent stores parallel arrays read at the current index,
 * wraps the list in an ArrayAdapter and selects item 0. beginScroll starts mCountdownHandler,
 * which calls setNextView. Scrolling uses a one-dimensional pixel position taken from a Scroller's
 * x value in either orientation. handler steps the Scroller, manageViews keeps children only for
 * the visible item range, and scroll shifts them by the change.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.eltenex.pkuie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScrollTopBarView extends ViewGroup {
    private static final int SCROLL = 0;
    private static final int JUSTIFY = 1;
    private static final int ANIMATION_DURATION = 1000;
     
    private Scroller mScroller;
    private Map<View, Integer> mViews;
    private SpinnerAdapter mAdapter;
    private int mPosition;
    private int mIndex;
    private int mPackedViews;
    private int mSize;
    private int mOrientation;
    private int mAnimationDuration;
    private float measuredWidth=0;
    private float measuredHeight=0;
    private List<String> listData = new ArrayList<String>();
    private CategoryNameListener mCategoryNameListener = null;
    
    private String[] categoryName;
    
    private long[] categoryIds;
    
    private long[] ids;
    
    /**
     * Average width per character at text size surf, measured with a fresh Paint. Null or empty
     * text returns 0; 4 characters measuring 40 px return 10.
     */
    public float getCharacterWidth(String st,float surf)
    {
    	float ret = 0;
    	
    	if(st == null || "".equals(st)){
    		return ret;
    		
    	}
    	
    	Paint pp = new Paint();
    	pp.setTextSize(surf);
    	
    	float text_width = pp.measureText(st);
    	ret = text_width / st.length();
    	
    	return ret;
    }
    
    /**
     * 要显示的内容
     * @param listData 内容列表
     * @param ids id列表
     * @param categoryIds 分类id列表
     * @param categoryName 分类名
     * @param mCategoryNameListener category change listener
     */
    public void setContent(List<String> listData,long[] ids,long[] categoryIds,String[] categoryName,CategoryNameListener mCategoryNameListener){
    	// These arrays are indexed by the current item, so each must be at least as long as
    	// listData.
    	this.ids = ids;
    	this.categoryIds = categoryIds;
    	this.categoryName = categoryName;
    	this.mCategoryNameListener = mCategoryNameListener;
    	this.listData = listData;
    	
    	// Inflated only to read its text size as a provisional height; onMeasure replaces it with
    	// the first child's measured height.
    	TextView v = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scroll_text_view, null);
    	measuredHeight = v.getTextSize();
    	setData();
    	
    }
    
    private boolean mScrollStarted = false;
    
    public void beginScroll(){
    	// The flag lets onAttachedToWindow restart the countdown after reattachment.
    	mScrollStarted = true;
    	mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollStarted) {
            // Removing first keeps a single countdown chain; the remaining count in time is kept.
            mCountdownHandler.removeMessages(0);
            mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        mCountdownHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }
    public ScrollTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
         
        int[] linerarLayoutAttrs = {
            android.R.attr.orientation,
        };
         
        //xml中未指定时默认为水平排列
        TypedArray typedArray = context.obtainStyledAttributes(attrs, linerarLayoutAttrs);
        mOrientation = typedArray.getInteger(0, 0);
        typedArray.recycle();
         
        mAnimationDuration = ANIMATION_DURATION;
        mScroller = new Scroller(context);
        // With -1 for index and position, the first setSelection(0, ...) differs from the current
        // index. With -1 for mPackedViews, the first manageViews call does its work.
        mIndex = -1;
        mPosition = -1;
        mPackedViews = -1;
        mViews = new HashMap<View, Integer>();
         
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         
        //保存测量宽度
        measuredWidth = getMeasuredWidth();
        //根据方向确定每项的滚动距离
        mSize = mOrientation == LinearLayout.HORIZONTAL ? getMeasuredWidth() : getMeasuredHeight();
        if(mCategoryNameListener != null){
    		// Wraps an out-of-range index to 0 and notifies the listener on every measure pass;
    		// the zero-length startScroll puts the Scroller back at 0.
    		if(mIndex >= categoryName.length){
    			mIndex = 0;
    			mScroller.startScroll(0, 0, 0, 0, mAnimationDuration);
    		}
    		mCategoryNameListener.setCategoryName(categoryIds[mIndex]);
    		
    	}
         
        View child = getChildAt(0);
         
        if (child != null) {
        	//set view's height is as the real text height
            measureChild(child, widthMeasureSpec, widthMeasureSpec);
            measuredHeight = child.getMeasuredHeight();
        }
        setMeasuredDimension((int)measuredWidth, (int)measuredHeight);
    }
     
    /**
     * 根据ViewGroup已滚动距离来判断应该显示哪些View
     *
     * @param position 已滚动的距离
     * @return 第一个View的Index左移一位，最低位为1表示其后一个View也部分可见
     */
    private int getPackedViews(int position) {
        // With mSize 40, position 100 gives first 2 plus a remainder, so 5 (items 2 and 3
        // visible); position 80 gives 4 (item 2 only).
        int first = position / mSize;
        return (first << 1) | (position % mSize == 0 ? 0 : 1);
    }
     
    private void justify() {
        // Snaps to the nearest item boundary, with mSize 40: delta 20 from position 100 goes back
        // to 80, while delta 25 from 105 goes on to 120. The exact midpoint rounds down.
        int delta = mPosition % mSize;
        if (delta != 0) {
            int endPos = mPosition - delta;
            if (delta > mSize / 2) {
                endPos += mSize;
            }
            mScroller.startScroll(mPosition, 0, endPos - mPosition, 0, mAnimationDuration);
            handler.sendEmptyMessage(JUSTIFY);
        } else {
            mIndex = mPosition / mSize;
        }
    }
     
    private void scroll(int offset) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // handler passes old minus new position, so advancing moves the children up or left.
            for (View child : mViews.keySet()) {
                child.offsetLeftAndRight(offset);
            }
        } else {
            for (View child : mViews.keySet()) {
                child.offsetTopAndBottom(offset);
            }
        }
        invalidate();
    }
     
    /**
     * Set the active view on the ScrollTopBarView
     *
     * @param index The position of the view to select
     * @param animate To scroll or not to scroll
     */
    public void setSelection(int index, boolean animate) {
        if (index != mIndex) {
            int pos = index * mSize;
            // For a jump of more than one item, the start moves to one item before the target.
            // Going from 0 to 3 with mSize 40 therefore animates 80 to 120 rather than 0 to 120.
            int delta = Math.abs(index - mIndex);
             
            //以相邻的view大小作为滚动间距
            int direction = index > mIndex ? 1 : -1;
            mIndex = index;
             
            if (delta > 1) {
                mPosition = pos - direction * mSize;
            }
             
            // Pending messages are cleared so only one loop drives the Scroller.
            if (animate) {
                mScroller.startScroll(mPosition, 0, pos - mPosition, 0, mAnimationDuration);
                handler.removeMessages(JUSTIFY);
                handler.removeMessages(SCROLL);
                handler.sendEmptyMessage(JUSTIFY);
            } else {
                mPosition = pos;
                // index << 1 has the low bit clear, so only that item is kept as a child.
                manageViews(index << 1);
                invalidate();
            }
        }
    }
     
    /** 
     * 添加需要显示的View，移除不再显示的View
     *
     * @param packedViews 由getPackedViews得到的值,用于判断应该使用哪些View来填充空间
     */
    private void manageViews(int packedViews) {
        // A repeated packed value changes nothing.
        if (packedViews != mPackedViews) {
            mPackedViews = packedViews;
            int first = packedViews >> 1;
            int last = first + (packedViews & 1);
            for (int position = first; position <= last; position++) {
                // Adds a fresh view for each position from first to last that has none and is
                // within the adapter; getView is given no view to reuse.
                if (!mViews.containsValue(position) && position >= 0 && position < mAdapter.getCount()) {
                    View view = mAdapter.getView(position, null, this);
                    mViews.put(view, position);
                    addView(view);
                }
            }
            // Removing through the iterator keeps the map and the children in step.
            for (Iterator<View> iterator = mViews.keySet().iterator(); iterator.hasNext();) {
                View view = iterator.next();
                int position = mViews.get(view);
                if (position < first || position > last) {
                    iterator.remove();
                    removeView(view);
                }
            }
        }
    }
     
    /**
     * Get the position of the selected view
     *
     * @return The position of the selected view
     */
    public int getSelection() {
        return mIndex;
    }
     
    /**
     * Set the previous view to display.
     */
    public void setPreviousView() {
        if (mAdapter != null && mIndex > 0) {
            setSelection(mIndex - 1, true);
        }
    }
     
    /**
     * Set the next view to display.
     */
    public void setNextView() {
        if (mAdapter != null) {
        	if((mIndex+1)<mAdapter.getCount()){
        		setSelection(mIndex + 1, true);
        	}
        	else{
        		mIndex = 0;
        		mPosition = 0;
        		setSelection(0,true);
        	}
            
        }
        // Posted even without an adapter, keeping the countdown chain alive.
        mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
     
    /**
     * 设置ViewGroup的数据
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        // A null adapter keeps the current selection.
        if (mAdapter != null) {
            setSelection(0, false);
        }
    }
     
    public interface CategoryNameListener{
    	public void setCategoryName(long categoryId);
    }
    
    private final int COUNT_DOWN_TIME = 3;
    
    private int time = COUNT_DOWN_TIME;
    private Handler mCountdownHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// time starts at 3. Three ticks a second apart count it to 0, and the fourth calls
			// setNextView, which posts the next tick, so items change every 4 seconds.
			if(time >= 1){
				time--;
				mCountdownHandler.sendEmptyMessageDelayed(0, 1000);
			}else if(time == 0){
				setNextView();
				time = COUNT_DOWN_TIME;
			}
			
		}
	};
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message steps the Scroller once and reposts immediately until it finishes.
            mScroller.computeScrollOffset();
            int currX = mScroller.getCurrX();
            int diff = mPosition - currX;
            mPosition = currX;
             
            int packedViews = getPackedViews(mPosition);
            manageViews(packedViews);
            scroll(diff);
             
            if (!mScroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == SCROLL) {
                justify();
            } else {
            	mIndex = mPosition / mSize;
            }
            // Runs after every message, so the listener set through setContent is notified at each
            // animation step.
            if(mIndex >= categoryName.length){
    			mIndex = 0;
    			mScroller.startScroll(0, 0, 0, 0, mAnimationDuration);
    		}
    		mCategoryNameListener.setCategoryName(categoryIds[mIndex]);
        }
    };
     
    /**
     * 获取当前显示的文字
     *
     * @return 当前文字
     */
    public String getCurrText() {
        // The getters need mIndex to be a valid item, not the -1 it holds before any selection.
        return listData.get(mIndex);
    }
    
    public String getCurrCategoryName() {
    	return this.categoryName[mIndex];
    }
    
    public long getCurrCagetoryId(){
    	return this.categoryIds[mIndex];
    }
    
    public long getCurrId(){
    	return this.ids[mIndex];
    }
    
    private void setData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.scroll_text_view, listData);
        setAdapter(adapter);
    }
    
    /**
     * 将ViewGroup中所有View布局到相应位置
     *
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (View v : mViews.keySet()) {
            // Only children not yet laid out (width 0) are placed here; the rest move through
            // scroll. Index 3 with mSize 40 at position 100 starts at 20.
            if (v.getWidth() == 0) {
                int index = mViews.get(v);
                if (mOrientation == LinearLayout.HORIZONTAL) {
                    int l = index * mSize - mPosition;
                    v.layout(l, 0, l + right - left, bottom - top);
                } else {
                    int t = index * mSize - mPosition;
                    v.layout(0, t, right - left, t + bottom - top);
                }
            }
        }
    }
 
}

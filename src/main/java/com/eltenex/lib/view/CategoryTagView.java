/*
 * Lays out tag labels left to right and wraps them into rows, or stops at the first label that
 * does not fit when single-line mode is on; rows can optionally be centred or right-aligned. Data
 * is loaded once through setTags or setSingleTags. A placeholder view is attached until non-empty
 * data arrives, and changeTags clears everything so a new list can be loaded. onMeasure records
 * one Location per child in mLocationList and computes the total height; onLayout then aligns the
 * rows and places the children from that list, so it depends on the preceding measure pass. Clicks
 * on labels reach the TagViewListener along with any Tag attached to the label.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltenex.lib.UMApplication;
import com.eltenex.lib.bean.Tag;
import com.eltenex.library.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagView extends ViewGroup implements View.OnClickListener{
	
	/**
	 * Dimension constants are in dp and are converted to pixels by parseDip; this one is the
	 * height given to each label's layout params.
	 */
	private static final int HEIGHT_LABEL = 72;
	
	/**
	 * Gaps between rows and between neighbouring tags. The _SMALL variants replace them while
	 * mSmallSize is set.
	 */
	private static final int PADDING_TOP_BOTTOM = 10;

	private static final int PADDING_LEFT_RIGHT = 10;
	
	private static final int PADDING_TOP_BOTTOM_SMALL = 5;

	private static final int PADDING_LEFT_RIGHT_SMALL = 5;
	
	/**
	 * Inner padding of each label, chosen by mSmallSize when the label is created.
	 */
	private static final int TEXT_PADDING_TOP_BOTTOM = 4;

	private static final int TEXT_PADDING_LEFT_RIGHT = 12;
	
	private static final int TEXT_PADDING_TOP_BOTTOM_SMALL = 2;

	private static final int TEXT_PADDING_LEFT_RIGHT_SMALL = 6;

	/**
	 * The margins enter the measuring, truncation and alignment arithmetic, so any non-zero value
	 * shifts every position.
	 */
	private static final int MARGIN_TOP = 0;

	private static final int MARGIN_BOTTOM = 0;

	private static final int MARGIN_LEFT = 0;

	private static final int MARGIN_RIGHT = 0;
	
	/**
	 * Text sizes in sp for normal and small mode.
	 */
	private int mTextSize = 15;
	private int mTextSizeSmall = 12;
	
	private Context mContext = null;
	
	/**
	 * Holds one rectangle per placed child, in child order, rebuilt on every measure pass.
	 * onLayout pairs entry i with child i.
	 */
	private List<Location> mLocationList = null;
	
	private Alignment mAlignment = Alignment.LEFT;
	private TextUtils.TruncateAt mEllipsize = TextUtils.TruncateAt.END;

	private TagViewListener mListener = null;
	
	private View mEmptyView = null;

	/**
	 * Once true, further setTags calls are ignored and return false until changeTags resets it.
	 */
	private boolean mAlreadySetData = false;
	/**
	 * Tracks whether mEmptyView is currently attached as a child, so it is removed before real
	 * tags are added.
	 */
	private boolean mIsExistEmptyView = false;
	
	/**
	 * Read whenever labels are created or measured, so it must be set before the labels are built,
	 * which the public setTags overload does.
	 */
	private boolean mSmallSize = false;
	/**
	 * Only ever set to true, so a view switched to single-line mode stays in it.
	 */
	private boolean mSingleLine = false;
	
	enum Alignment{
		LEFT,CENTER,RIGHT
	}
	
	public CategoryTagView(Context context) {
		super(context);
		init(context);
	}

	public CategoryTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CategoryTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		super.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		mContext = context;
		mLocationList = new ArrayList<Location>();
		if(this.getChildCount() != 0){
			throw new IllegalArgumentException("Not allowed to add child in XML");
		}
		// The placeholder is built while mSmallSize is still false, so it always has the normal
		// size and padding.
		mEmptyView = this.createTextView("暂无标签");
		this.addView(mEmptyView);
		mIsExistEmptyView = true;
	}
	
	public boolean setTags(List<Tag> list, boolean smallSize){
		mSmallSize = smallSize;
		return setTags(list);
	}
	
	/**
	 * Turns on single-row mode, in which onMeasure drops every label that does not fit on the
	 * first row.
	 */
	public boolean setSingleTags(List<Tag> list, boolean smallSize){
		mSingleLine = true;
		return setTags(list,smallSize);
	}
	
	/**
	 * Returns true only when non-empty data was added. Null or empty input attaches the
	 * placeholder again and leaves mAlreadySetData false, so a later call can still load data. If
	 * data is already loaded, nothing changes and it returns false.
	 */
	private boolean setTags(List<Tag> list){
		if(!mAlreadySetData){
			if(mIsExistEmptyView){
				this.removeView(mEmptyView);
				mIsExistEmptyView = false;
			}
			
			if(this.addEmptyViewIfNeed(list)){
				mAlreadySetData = false;
				mIsExistEmptyView = true;
			}else{
				mAlreadySetData = true;
				this.addTagView(list);
				return true;
			}
		}
		return false;
	}
	
	public boolean setTags(String[] str){
		if(!mAlreadySetData){
			if(mIsExistEmptyView){
				this.removeView(mEmptyView);
				mIsExistEmptyView = false;
			}
			
			if(this.addEmptyViewIfNeed(str)){
				mAlreadySetData = false;
				mIsExistEmptyView = true;
			}else{
				mAlreadySetData = true;
				this.addTagView(str);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows at most five tags: a list of eight shows only its first five, in order.
	 */
	private void addTagView(List<Tag> list){
		if(list.size() > 5){
			Tag temp = new Tag();
			for(int i=0; i<5; i++){
				temp = list.get(i);
				this.addView(createTextViewWithBorder(temp));
			}
		}else{
			for(Tag tag : list){
				this.addView(createTextViewWithBorder(tag));
			}
		}
	}
	
	/**
	 * Unlike the Tag list, string arrays are not capped; each string becomes a bordered label with
	 * no Tag attached.
	 */
	private void addTagView(String[] str){
		for (int i = 0; i < str.length; i++) {
			this.addView(createTextViewWithBorder(str[i]));
		}
	}
	
	/**
	 * Attaches the placeholder and returns true for null or empty input; otherwise leaves the
	 * children untouched and returns false.
	 */
	private boolean addEmptyViewIfNeed(List<Tag> list){
		boolean empty = false;
		if(list == null || list.size() == 0){
			empty = true;
			this.addView(mEmptyView);
		}
		return empty;
	}
	
	private boolean addEmptyViewIfNeed(String[] str){
		boolean empty = false;
		if(str == null || str.length == 0){
			empty = true;
			this.addView(mEmptyView);
		}
		return empty;
	}
	
	/**
	 * 更换标签列表
	 * @param list
	 */
	public void changeTags(List<Tag> list){
		// Replacement lists are always shown in small size. Removing all children also drops the
		// placeholder, and clearing the flag lets the private setTags accept the new list.
		this.mSmallSize = true;
		this.removeAllViews();
		this.mAlreadySetData = false;
		this.setTags(list);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Cleared because every pass recomputes all positions from scratch.
		this.mLocationList.clear();
		// The available width is also reported back as this view's measured width.
		int mw = MeasureSpec.getSize(widthMeasureSpec);
		int l = this.parseDip(MARGIN_LEFT);
		int t = this.parseDip(MARGIN_TOP);
		int mh = 0;
		int count = this.getChildCount();
		for(int i = 0; i < count; i++){
			View v = this.getChildAt(i);
			// Measuring with UNSPECIFIED lets each label report its natural single-row width, so
			// the wrapping decision below sees its full size.
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int mwidth = v.getMeasuredWidth();
			int mheight = v.getMeasuredHeight();
			// The child does not fit in what is left of the current row. For example, at density 2
			// with mw 300, labels 120 px wide and 40 px high, and a 20 px gap, the first two
			// labels fit at x 0 and 140, and the third (280 + 120 > 300) wraps to y 60, giving a
			// height of 100.
			if(l + mwidth + this.parseDip(MARGIN_RIGHT) > mw){
				// In single-line mode the height is closed at the first overflow. The remaining
				// children get no Location and are never positioned by onLayout.
				if(mSingleLine){
					mh = t + mheight + this.parseDip(MARGIN_BOTTOM);
					break;
				}
				// If the row already holds labels, an over-wide label goes on the next row;
				// otherwise it stays on the current one. The row step uses this child's own
				// height.
				int rowTop = l > this.parseDip(MARGIN_LEFT) ? t + mheight + this.parseDip(mSmallSize ? PADDING_TOP_BOTTOM_SMALL : PADDING_TOP_BOTTOM) : t;
				// A label wider than the whole view is truncated to full width and gets its own
				// row, and the next label starts a fresh row below it.
				if(emsIfNeed(mwidth, mheight, mw, v, rowTop, mLocationList)){
					t = rowTop + mheight + this.parseDip(mSmallSize ? PADDING_TOP_BOTTOM_SMALL : PADDING_TOP_BOTTOM);
					l = this.parseDip(MARGIN_LEFT);
					if(i == count - 1){
						mh = rowTop + mheight + this.parseDip(MARGIN_BOTTOM);
					}
					continue;
				}
				// Normal wrap: go back to the left margin and move down one row height plus the
				// row gap.
				l = this.parseDip(MARGIN_LEFT);
				t = t + mheight + this.parseDip(mSmallSize ? PADDING_TOP_BOTTOM_SMALL : PADDING_TOP_BOTTOM);
			}
			mLocationList.add(new Location().setStartX(l).setStartY(t)
					.setEndX(l + mwidth).setEndY(t + mheight));
			// Advance past this label and the horizontal gap.
			l = l + mwidth + this.parseDip(mSmallSize ? PADDING_LEFT_RIGHT_SMALL : PADDING_LEFT_RIGHT);
			// The total height is the bottom of the last child plus the bottom margin; with no
			// children it stays 0.
			if(i == count - 1){
				mh = t + mheight + this.parseDip(MARGIN_BOTTOM);
			}
		}
		this.setMeasuredDimension(mw, mh);
	}
	
	/**
	 * Acts only when the label alone is wider than the width minus the left margin. It then forces
	 * a single line with mEllipsize, fixes the width to the space between the margins, and records
	 * a full-width Location. Any non-TextView child in that case throws.
	 */
	private boolean emsIfNeed(int mwidth,int mheight,int mw,View view,int t, List<Location> list){
		boolean ems = false;
		if(this.parseDip(MARGIN_LEFT) + mwidth > mw){
			if(view instanceof TextView){
				ems = true;
				TextView tv = (TextView)view;
				tv.setEllipsize(mEllipsize);
				tv.setSingleLine(true);
				tv.setWidth(mw - this.parseDip(MARGIN_LEFT) - this.parseDip(MARGIN_RIGHT));
				list.add(new Location().setStartX(this.parseDip(MARGIN_LEFT)).setStartY(t)
						.setEndX(mw - this.parseDip(MARGIN_RIGHT)).setEndY(t + mheight));
			}else{
				throw new RuntimeException("Unpredictable errors");
			}
		}
		return ems;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int count = this.getChildCount();
		// Alignment shifts the stored rectangles in place before they are used. right minus left
		// is this view's own width.
		this.alignIfNeed(mLocationList,left,right);
		// Iterates over the locations rather than the children, so children cut off in single-line
		// mode are not positioned.
		for(int i=0; i<mLocationList.size(); i++){
			View view = this.getChildAt(i);
			Location temp = mLocationList.get(i);
			this.setup(view, temp.getStartX(), temp.getStartY(), temp.getEndX(), temp.getEndY());
		}
	}
	
	private void setup(View view,int l,int t,int r,int b){
		view.layout(l, t, r, b);
	}
	
	/**
	 * A child's rectangle in this view's coordinates; the setters return this, so they can be
	 * chained.
	 */
	static class Location{
		private int startX, startY, endX, endY;
		private int getStartX() {
			return startX;
		}
		private int getStartY() {
			return startY;
		}
		private int getEndX() {
			return endX;
		}
		private int getEndY() {
			return endY;
		}
		private Location setStartX(int startX) {
			this.startX = startX;
			return this;
		}
		private Location setStartY(int startY) {
			this.startY = startY;
			return this;
		}
		private Location setEndX(int endX) {
			this.endX = endX;
			return this;
		}
		private Location setEndY(int endY) {
			this.endY = endY;
			return this;
		}
	}
	
	/**
	 * Rows are grouped by equal endY, and each row is shifted as a unit. An empty list is
	 * left as is. LEFT alignment skips all of this.
	 */
	private void alignIfNeed(List<Location> list,int l,int r){
		if(mAlignment != Alignment.LEFT && !list.isEmpty()){
			int measureWidth = r - l;
			List<Location> needOrderList = new ArrayList<Location>();
			Location temp;
			// A row is identified by its endY, so labels of different heights on the same row
			// count as separate groups and are shifted separately.
			int cellHeight = list.get(0).getEndY();
			for(int i=0; i<list.size() ; i++){
				temp = list.get(i);
				if(temp.getEndY() == cellHeight){
					needOrderList.add(temp);
				}else{
					cellHeight = temp.getEndY();
					this.relocation(needOrderList, measureWidth);
					needOrderList.clear();
					needOrderList.add(temp);
				}
			}
			
			// The last row is never closed inside the loop, so it is shifted here.
			if(needOrderList.size() != 0){
				this.relocation(needOrderList, measureWidth);
				needOrderList.clear();
			}
		}
	}
	
	/**
	 * The free space is measured from the last rectangle's right edge. With mw 300 and a last endX
	 * of 260, CENTER shifts every label in the row by 20 and RIGHT shifts it by 40.
	 */
	private void relocation(List<Location> list,int mw){
		Location temp;
		int size = list.size();
		int cellTotalWidth = list.get(size - 1).getEndX();
		int cellComplement = 0;
		if(mAlignment == Alignment.CENTER){
			cellComplement = (mw - cellTotalWidth) / 2;
		}else if(mAlignment == Alignment.RIGHT){
			cellComplement = mw - cellTotalWidth;
		}
		for(int i=0; i<size; i++){
			temp = list.get(i);
			temp.setStartX(temp.getStartX() + cellComplement).setEndX(temp.getEndX() + cellComplement);
		}
	}
	
	/**
	 * Filled variant with white text. It gets no click listener and no Tag.
	 */
	private TextView createTextViewWithBg(CharSequence text){
		TextView textView = this.createTextView(text);
		textView.setBackgroundColor(Color.parseColor("#77b450"));
		textView.setTextColor(Color.WHITE);
		return textView;
	}
	
	/**
	 * Bordered label used for string data. It has no Tag attached, so its clicks reach the
	 * listener with a null tag.
	 */
	private TextView createTextViewWithBorder(CharSequence text){
		TextView textView = this.createTextView(text);
		textView.setBackgroundResource(R.drawable.tag_border);
		textView.setTextColor(Color.parseColor("#3c8fe3"));
		textView.setOnClickListener(this);
		return textView;
	}
	
	/**
	 * 创建带边框、而且有着两种颜色，显示格式为 标签 值
	 * @param tag
	 * @return
	 */
	private TextView createTextViewWithBorder(Tag tag){
		// The text reads "name value", with the name and the value coloured differently. For name
		// "Size" and value "L", the text is "Size L" with spans [0,4) and [5,6), which skips the
		// space.
		SpannableString ss = new SpannableString(tag.name + " " + tag.value);
		ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor("#737373"));    
		ss.setSpan(nameColorSpan,0,tag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(Color.parseColor("#12b7f5"));    
		ss.setSpan(valueColorSpan,tag.name.length()+1,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = this.createTextView("");
		textView.setBackgroundResource(R.drawable.tag_border);
		textView.setText(ss);
		// The Tag is attached to the view so that onClick can hand it to the listener.
		textView.setTag(tag);
		textView.setOnClickListener(this);
		return textView;
	}
	
	/**
	 * Size and padding are fixed from mSmallSize at creation time, so changing mSmallSize later
	 * does not restyle labels that already exist.
	 */
	private TextView createTextView(CharSequence text){
		TextView label = new TextView(mContext);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.parseDip(HEIGHT_LABEL)));
		label.setClickable(true);
		label.setTextSize(mSmallSize ? mTextSizeSmall : mTextSize);
		int padingLeftAndRight = mSmallSize ? TEXT_PADDING_LEFT_RIGHT_SMALL : TEXT_PADDING_LEFT_RIGHT;
		int padingTopAndBottom = mSmallSize ? TEXT_PADDING_TOP_BOTTOM_SMALL : TEXT_PADDING_TOP_BOTTOM;
		label.setPadding(this.parseDip(padingLeftAndRight), this.parseDip(padingTopAndBottom), this.parseDip(padingLeftAndRight), this.parseDip(padingTopAndBottom));
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setText(text);
		return label;
	}
	
	/**
	 * Only the normal size is stored, but the new size is applied to every TextView child,
	 * including the placeholder. Returns false when the size is unchanged or the view has no
	 * children.
	 */
	public boolean setTextSize(int sizeSp){
		if(sizeSp != mTextSize){
			mTextSize = sizeSp;
			return this.resetTextSizeIfNeed(sizeSp);
		}else{
			return false;
		}
	}
	
	private boolean resetTextSizeIfNeed(int size){
		int count = this.getChildCount();
		if(count == 0){
			return false;
		}else{
			View view;
			TextView label;
			for(int i=0; i<count; i++){
				view = this.getChildAt(i);
				if(view instanceof TextView){
					label = (TextView)view;
					label.setTextSize(size);
				}
			}
		}
		return true;
	}
	
	/**
	 * Converts dp to pixels with the density held in the application session, truncating the
	 * result: at density 1.5, 5 dp becomes 7 px.
	 */
	private int parseDip(int dpValue){
		return (int) (UMApplication.getContext().mBaseSession.mDensity * dpValue);
	}
	
	@Override
	public final void setOnClickListener(OnClickListener l) {
		// Clicks are meant to be handled through setTagsViewOnClickListener, so a plain listener
		// on the group is rejected.
		throw new RuntimeException("This method is not allowed! please use setTagViewListener(TagViewListener l)");
	}
	
	public TextUtils.TruncateAt getmEllipsize() {
		return mEllipsize;
	}

	public void setmEllipsize(TextUtils.TruncateAt mEllipsize) {
		this.mEllipsize = mEllipsize;
	}

	public Alignment getmAlignment() {
		return mAlignment;
	}

	public void setmAlignment(Alignment mAlignment) {
		this.mAlignment = mAlignment;
	}
	
	public void setTagsViewOnClickListener(TagViewListener l){
		mListener = l;
	}
	
	public void setEmptyView(View v){
		// A placeholder already attached is replaced by the new view.
		if(mIsExistEmptyView){
			this.removeView(mEmptyView);
			this.addView(v);
		}
		// The stored view is what later empty setTags calls attach.
		mEmptyView = v;
	}

	public interface TagViewListener{
		public void onTagsViewClick(View v, Tag tag);
	}
	
	@Override
	public void onClick(View v) {
		// Without a registered listener, label clicks are ignored.
		if(mListener != null){
			Object temp = v.getTag();
			// Labels built from Tag objects report their Tag; labels built from strings report
			// null.
			if(temp != null && temp instanceof Tag){
				Tag tag = (Tag)temp;
				mListener.onTagsViewClick(v,tag);
			}else{
				mListener.onTagsViewClick(v,null);
			}
		}
	}
	
}

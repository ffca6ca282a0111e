/*
 * Month grid widget. The constructor builds a weekday header and a fixed 6x7 grid of TextViews
 * once, then shows the current month. Month changes, marks and backgrounds all go through refresh.
 * refresh walks 42 consecutive days from the Sunday on or before the 1st, rewriting each cell's
 * text, colour, background and bottom dot. It also records each cell's date string for click
 * callbacks. Marks and backgrounds are keyed by normalized yyyy-MM-dd strings so they match the
 * strings refresh produces.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件：6行7列（周日开始），前后补上相邻月份的日期。
 * 日期一律用"yyyy-MM-dd"字符串；可给日期加标记点、设置背景，点击日期和切换月份时回调。
 */
public class KCalendar extends LinearLayout {

    public interface OnCalendarClickListener {
        /**
         * @param row 行（0-5）
         * @param col 列（0-6，0为周日）
         * @param dateFormat 点击的日期，yyyy-MM-dd
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        /**
         * @param month 1-12
         */
        void onCalendarDateChanged(int year, int month);
    }

    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

    /**
     * One formatter is shared by format, normalize and refresh; SimpleDateFormat is not
     * thread-safe, so these should run on one thread.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Cells are indexed row*7+col. mCellDates holds the date shown at the same index and is
     * rewritten by refresh.
     */
    private final TextView[] mCells = new TextView[ROWS * COLS];
    private final String[] mCellDates = new String[ROWS * COLS];
    /** 日期 -> 标记图片（0为默认圆点） */
    private final Map<String, Integer> mMarks = new HashMap<String, Integer>();
    /** 日期 -> 背景图片 */
    private final Map<String, Integer> mBgColors = new HashMap<String, Integer>();
    private int mYear;
    private int mMonth;
    /**
     * Day of month at construction; navigation never changes it.
     */
    private int mDate;
    private OnCalendarClickListener mOnCalendarClickListener;
    private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout weekRow = new LinearLayout(context);
        for (String week : WEEKS) {
            TextView text = new TextView(context);
            text.setText(week);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, padding, 0, padding);
            weekRow.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            for (int col = 0; col < COLS; col++) {
                // index is captured per cell, so each listener reports its own cell. Row and
                // column come back as index/7 and index%7, so index 16 gives row 2, column 2.
                final int index = row * COLS + col;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, padding, 0, padding / 2);
                cell.setCompoundDrawablePadding(padding / 4);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCalendarClickListener != null) {
                            // Cells from neighbouring months are clickable too and report their
                            // own dates.
                            mOnCalendarClickListener.onCalendarClick(index / COLS, index % COLS, mCellDates[index]);
                        }
                    }
                });
                mCells[index] = cell;
                rowLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowLayout);
        }
        Calendar today = Calendar.getInstance();
        mDate = today.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so +1 matches the 1–12 convention. No date-change listener
        // can be set yet, so this first month triggers no callback.
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /**
     * 显示某年某月
     *
     * @param month 1-12
     */
    public void showCalendar(int year, int month) {
        mYear = year;
        mMonth = month;
        refresh();
        // Fires on every call, even when the same month is shown again.
        if (mOnCalendarDateChangedListener != null) {
            mOnCalendarDateChangedListener.onCalendarDateChanged(mYear, mMonth);
        }
    }

    public void lastMonth() {
        // January wraps to December of the previous year; (2015,1) becomes (2014,12).
        showCalendar(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void nextMonth() {
        showCalendar(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void lastYear() {
        showCalendar(mYear - 1, mMonth);
    }

    public void nextYear() {
        showCalendar(mYear + 1, mMonth);
    }

    public int getCalendarYear() {
        return mYear;
    }

    /**
     * @return 1-12
     */
    public int getCalendarMonth() {
        return mMonth;
    }

    /**
     * @return 日历的当前日（创建时当天的日）
     */
    public int getCalendarDate() {
        return mDate;
    }

    /**
     * @return yyyy-MM-dd
     */
    public String format(Date date) {
        return mFormat.format(date);
    }

    /**
     * 给日期加标记
     *
     * @param dates yyyy-MM-dd
     * @param id 标记图片，0为默认圆点
     */
    public void addMarks(List<String> dates, int id) {
        for (String date : dates) {
            // A repeated date keeps the latest id. refresh redraws once after all dates are
            // stored.
            mMarks.put(normalize(date), id);
        }
        refresh();
    }

    public void removeAllMarks() {
        mMarks.clear();
        refresh();
    }

    /**
     * 设置日期背景
     *
     * @param date yyyy-MM-dd
     * @param bgRes 背景图片
     */
    public void setCalendarDayBgColor(String date, int bgRes) {
        mBgColors.put(normalize(date), bgRes);
        refresh();
    }

    public void removeAllBgColor() {
        mBgColors.clear();
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        mOnCalendarDateChangedListener = listener;
    }

    /** 统一成补零的yyyy-MM-dd，如"2015-3-8"变为"2015-03-08" */
    private String normalize(String date) {
        try {
            // The parse is lenient by default, so "2015-3-8" and "2015-03-08" both store as
            // "2015-03-08". Unparseable strings are kept unchanged and match no cell.
            return mFormat.format(mFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    private void refresh() {
        Calendar cal = Calendar.getInstance();
        // clear() resets time fields so only the date set next counts.
        cal.clear();
        // The following step subtracts DAY_OF_WEEK-1, where Sunday is 1. If the 1st is a Wednesday
        // (4), the grid starts 3 days earlier, on the Sunday.
        cal.set(mYear, mMonth - 1, 1);
        // 第一行从本月1日所在周的周日开始
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
        int dotSize = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCells.length; i++) {
            String date = mFormat.format(cal.getTime());
            // Days outside the shown month are drawn light grey.
            boolean inMonth = cal.get(Calendar.MONTH) == mMonth - 1;
            TextView cell = mCells[i];
            mCellDates[i] = date;
            cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
            Integer bg = mBgColors.get(date);
            // Resource 0 clears a background left from an earlier refresh, since cells are reused.
            cell.setBackgroundResource(bg == null ? 0 : bg);
            Integer mark = mMarks.get(date);
            Drawable dot;
            // A non-zero mark uses that drawable. Mark 0 draws a red 5 dp dot, and no mark draws a
            // transparent dot of the same size.
            if (mark != null && mark != 0) {
                dot = getResources().getDrawable(mark);
            } else {
                // 无标记时用透明圆点占位，保持各格高度一致
                ShapeDrawable shape = new ShapeDrawable(new OvalShape());
                shape.getPaint().setColor(mark == null ? Color.TRANSPARENT : Color.RED);
                shape.setIntrinsicWidth(dotSize);
                shape.setIntrinsicHeight(dotSize);
                dot = shape;
            }
            // The dot sits below the day number.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}

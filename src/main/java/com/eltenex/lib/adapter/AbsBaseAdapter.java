package com.eltenex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: AbsBaseAdapter.java<p>
 * <p>Description:抽像基类adapter<p>
 * @param <T> 类型
 */

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	/** 获取上下文. */
    protected Context mContext = null;
    
    /**获取布局填充器 .*/
    protected LayoutInflater mInflater = null;

    /** 数据列表. */
    protected List<T> mList = new ArrayList<T>();
    
    /**
     * 构造方法
     * @param context 上下文
     */
    public AbsBaseAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 构造方法，使用传入的数据集
     * @param context 上下文
     * @param list 数据集
     */
    public AbsBaseAdapter(Context context, List<T> list) {
        this(context);
        // The caller's list is stored as is, not copied, so later adds and removes here change
        // that same list. A null list makes getCount fail.
        this.mList = list;
    }

    /**
     * 获取数据集.
     * @return mList
     */
    public final List<T> getData() {
        return mList;
    }

    /**
     * 设置数据并刷新.
     * @param list 数据集
     */
    public void setDataAndNotify(List<T> list) {
        // This replaces the reference, so later add and remove calls act on the caller's list.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 设置数据.
     * @param list 数据集
     */
    public void setData(List<T> list) {
        // There is no refresh here; the caller must call notifyDataSetChanged before the view
        // reads the data again.
        this.mList = list;
    }
    
    /**
     * 添加数据并刷新
     * @param list 要添加的数据集
     */
    public void addDataAndNotify(List<T> list) {
        if (list != null) {
            // A null list is ignored with no refresh; an empty list still triggers a refresh.
            this.mList.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * 添加数据.
     * @param list 要添加的数据
     */
    public void addData(List<T> list) {
        if (list != null) {
            this.mList.addAll(list);
        }
    }

    /**
     * 添加一条数据
     * @param data 数据
     */
    public void addData(T data) {
        if (data != null) {
            this.mList.add(data);
        }
    }

    /**
     * 添加一条数据到头部
     * @param data 数据
     */
    public void addDataToHeader(T data) {
        if (data != null) {
            // Either branch leaves data at index 0.
            if (this.mList.isEmpty()) {
                this.mList.add(data);
            } else {
                this.mList.add(0, data);
            }
        }
    }

    /**
     * 添加数据集到头部.
     * @param list 数据
     */
    public void addDataToHeader(List<T> list) {
        // A null or empty list leaves the data unchanged.
        if (list != null && !list.isEmpty()) {
            if (this.mList.isEmpty()) {
                this.mList.addAll(list);
            } else {
                this.mList.addAll(0, list);
            }
        }
    }

    /**
     * 添加一条数据并刷新.
     * @param data 数据
     */
    public void addDataAndNotify(T data) {
        addData(data);
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据到头部并刷新.
     * @param data 数据
     */
    public void addDataToHeaderAndNotify(T data) {
        addDataToHeader(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据集到头部并刷新.
     * @param list 数据
     */
    public void addDataToHeaderAndNotify(List<T> list) {
        // This refreshes even when nothing was added, for example with a null or empty list.
        addDataToHeader(list);
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据并刷新.
     * @param location 位置
     * @param data 数据
     */
    public void addDataAndNotify(int location, T data) {
        if (data != null) {
            // location must be between 0 and getCount(), inclusive, or List.add throws
            // IndexOutOfBoundsException.
            this.mList.add(location, data);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除一条数据.
     * @param data 数据
     */
    public void removeData(T data) {
        if (data != null) {
            // This removes only the first element equal by equals(); an absent element is a no-op.
            this.mList.remove(data);
        }
    }
    /**
     * 移除一条数据，并刷新.
     * @param data 数据
     */
    public void removeDataAndNotify(T data) {
        if (data != null) {
            this.mList.remove(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据并刷新.
     */
    public void clearDataAndNotify() {
        // The null check matters only after setData(null) has been called.
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * 清空数据.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
    }
    /**
     * 获取数据集合数目
     * @return 数据数目
     */
    public int getCount() {
        return mList.size();
    }
    /**
     * 获取单项数据
     * @param position 数据位置
     * @return 数据
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取数据项id
     * @param position 数据位置
     * @return 数据id
     */
    public long getItemId(int position) {
        // The id is the position, so ids do not follow items when the list changes.
        return position;
    }
}

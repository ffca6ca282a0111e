/*
 * Turns per-section row counts into start positions by a running sum, then answers SectionIndexer
 * lookups both ways.
 */
package com.eltenex.lib.view;

import android.widget.SectionIndexer;

/**
 * 按分组个数计算分组与列表位置的对应关系
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	/** 每个分组第一行的位置 */
	private final int[] mPositions;
	private final int mCount;

	/**
	 * @param sections 分组标题
	 * @param counts 每个分组的行数，与sections一一对应
	 */
	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		// counts {3,0,2} give positions {0,3,3} and mCount 5.
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * 分组第一行的位置，分组不存在时返回-1；空分组返回下一分组的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * 位置所在的分组，位置越界时返回-1
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// 从后往前找，跳过与下一分组起点相同的空分组
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (mPositions[i] <= position) {
				return i;
			}
		}
		return -1;
	}
}

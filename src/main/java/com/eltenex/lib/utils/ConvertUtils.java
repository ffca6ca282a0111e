/*
 * Rewrites display text by replacing each link name, at its recorded start index, with the pair's
 * absoluteLink, working from the highest index down.
 */
package com.eltenex.lib.utils;

import android.util.SparseArray;

import com.eltenex.lib.bean.NameLinkPair;

/**
 * <p>Title: ConvertUtils.java<p>
 * <p>Description:文本转换工具<p>
 */
public class ConvertUtils {

	/**
	 * 把显示文本中的链接名称换成链接，如 "看新浪" 中的 "新浪" 换成 &lt;a href="A.com"&gt;新浪&lt;/a&gt;
	 * @param showText 显示的文本
	 * @param linkArray 插入位置 -> 名称与链接
	 * @return 提交用的文本
	 */
	public static String showText2RealText(String showText, SparseArray<NameLinkPair> linkArray) {
		if (showText == null || linkArray == null) {
			return showText;
		}
		StringBuilder text = new StringBuilder(showText);
		// 从后往前替换，前面的插入位置不受影响；limit 之后是已替换的部分
		int limit = text.length();
		for (int i = linkArray.size() - 1; i >= 0; i--) {
			int index = linkArray.keyAt(i);
			NameLinkPair pair = linkArray.valueAt(i);
			if (pair == null || StringUtils.isEmpty(pair.name)) {
				continue;
			}
			int length = pair.name.length();
			// 插入后文本被编辑过时，在未替换的部分中从后往前按名称查找
			if (index < 0 || index + length > limit || text.indexOf(pair.name, index) != index) {
				index = text.lastIndexOf(pair.name, limit - length);
			}
			if (index >= 0) {
				text.replace(index, index + length, pair.absoluteLink);
				limit = index;
			}
		}
		return text.toString();
	}
}

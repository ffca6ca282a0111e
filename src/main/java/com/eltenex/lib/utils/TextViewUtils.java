/*
 * Helpers that restyle a TextView in one of two ways: they change its Paint, which affects the
 * whole text, or they replace its text with a SpannableString that carries one span over a given
 * range.
 */
package com.eltenex.lib.utils;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.eltenex.library.R;

public class TextViewUtils {

	public static void hidePartText(TextView textView, int start, int end) {
		// Recolours characters start to end of the current text with R.color.transparent, so the
		// range keeps its place in the layout but takes that colour.
		setForegroundColor(textView, textView.getText(), textView.getContext().getResources().getColor(R.color.transparent), start, end);
	}

	public static void setUnderline(TextView textView) {
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public static void setBold(TextView textView) {
		textView.getPaint().setFakeBoldText(true);
	}

	public static void setStrikethrough(TextView textView) {
		// Trims the current text first, so leading and trailing whitespace is dropped from the
		// result.
		setStrikethrough(textView, textView.getText().toString().trim());
	}

	public static void setStrikethrough(TextView textView, CharSequence text) {
		SpannableString spanString = new SpannableString(text);
		spanString.setSpan(new StrikethroughSpan(), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

	public static void setForegroundColor(TextView textView, CharSequence text, int color, int start, int end) {
		SpannableString spanString = new SpannableString(text);
		// start and end must lie within 0..length with start <= end, or setSpan throws;
		// EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the span.
		spanString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

	public static void setRelativeSize(TextView textView, CharSequence text, float proportion, int start, int end) {
		SpannableString spanString = new SpannableString(text);
		spanString.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

}

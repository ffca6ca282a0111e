/*
 * Title-less dialog built in code: a padded RadioGroup with a male button of id 1 and a female
 * button of id 2, so ids match the gender codes. Checking either button calls the listener and
 * dismisses the dialog.
 */
package com.eltenex.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltenex.library.R;

/**
 * 选择性别的对话框：选中男或女后回调并关闭
 */
public class SelectGenderView extends Dialog {

	public interface OnGenderChangeListener {
		public void onMaleChecked();

		public void onFemaleChecked();
	}

	/**
	 * @param gender 当前性别，1 男，2 女，其他值不选中
	 */
	public SelectGenderView(Activity activity, int gender, final OnGenderChangeListener listener) {
		super(activity);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		RadioGroup group = new RadioGroup(activity);
		group.setPadding(padding, padding, padding, padding);
		RadioButton male = new RadioButton(activity);
		male.setId(1);
		male.setText(R.string.male);
		RadioButton female = new RadioButton(activity);
		female.setId(2);
		female.setText(R.string.female);
		group.addView(male);
		group.addView(female);
		// Pre-checking comes before the listener is set, so it neither calls back nor dismisses;
		// tapping the pre-checked button sends no change either.
		if (gender == 1 || gender == 2) {
			group.check(gender);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (listener != null) {
					if (checkedId == 1) {
						listener.onMaleChecked();
					} else {
						listener.onFemaleChecked();
					}
				}
				dismiss();
			}
		});
		setContentView(group);
	}
}

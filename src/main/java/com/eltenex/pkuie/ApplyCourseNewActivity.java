/*
 * Builds a course application form at runtime. onCreate requests the field list for the course,
 * and onHttpSuccess creates one input view per field, kept in lists with the same index. onClick
 * reads each view in order and stops at the first empty required field. Otherwise it uploads all
 * values, and a TRUE response closes the screen.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.ApplyCourseInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程报名表：按 GET_APPLY_COURSE_DATA 返回的配置项生成表单（input 单行、textarea 多行输入，select 单选、multiple 多选，
 * 选项配置第一行为题目、其后每行一个选项），提交时以 [{"id":配置项id,"value":填写内容}] 的 JSON 作为 content
 * 上传 UPLOAD_APPLY_COURSE_DATA；多选的内容以逗号分隔。extra.service.id 为课程id。
 */
public class ApplyCourseNewActivity extends BaseTaskActivity implements View.OnClickListener {

	/**
	 * 0 when the intent has no course id extra.
	 */
	private long mServiceId;
	private LinearLayout mContentLayout;
	/**
	 * Index i here pairs with index i in mFieldViews; onHttpSuccess appends to both together.
	 */
	private List<ApplyCourseInfo> mFields = new ArrayList<ApplyCourseInfo>();
	/** 与 mFields 一一对应的输入视图：EditText、RadioGroup 或装多选框的 LinearLayout */
	private List<View> mFieldViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.apply_course_title);
		addContentView(R.layout.activity_apply_course_new);
		mContentLayout = (LinearLayout) findViewById(R.id.content);
		findViewById(R.id.submit).setOnClickListener(this);
		mServiceId = getIntent().getLongExtra("extra.service.id", 0);
		httpRequest(RequestFactory.getApplyCourseLayout(mServiceId));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
		case GET_APPLY_COURSE_DATA:
			if (result == null) {
				// With a null result no fields are added, so a later submit uploads an empty
				// array.
				showNoDataView();
				return;
			}
			for (ApplyCourseInfo info : (List<ApplyCourseInfo>) result) {
				mFields.add(info);
				mFieldViews.add(addFieldView(info));
			}
			break;
		case UPLOAD_APPLY_COURSE_DATA:
			// Only Boolean TRUE counts as success; any other result leaves the form open.
			if (Boolean.TRUE.equals(result)) {
				UIUtils.showToast(R.string.apply_course_submit_success);
				finishWithAnimation();
			}
			break;
		default:
			break;
		}
	}

	private View addFieldView(ApplyCourseInfo info) {
		View view;
		if (info.isSelect() || info.isMultiple()) {
			// For example, "Size\nS\nM" gives the title "Size" and two options; a single-line
			// configuration gives a title with no options.
			String[] lines = info.configurationContent.split("\n");
			TextView titleView = new TextView(this);
			titleView.setText(lines[0]);
			mContentLayout.addView(titleView);
			// RadioGroup makes the options mutually exclusive, while the plain LinearLayout lets
			// any number of CheckBoxes be checked.
			ViewGroup group = info.isSelect() ? new RadioGroup(this) : new LinearLayout(this);
			((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
			for (int i = 1; i < lines.length; i++) {
				CompoundButton option = info.isSelect() ? new RadioButton(this) : new CheckBox(this);
				option.setText(lines[i]);
				group.addView(option);
				// An option starts checked only when its whole text equals defaultValue.
				if (lines[i].equals(info.defaultValue)) {
					option.setChecked(true);
				}
			}
			view = group;
		} else {
			EditText editText = new EditText(this);
			// The hint doubles as the validation message that onClick shows for an empty required
			// input.
			editText.setHint(StringUtils.isEmpty(info.description) ? getString(R.string.apply_course_input_hint) : info.description);
			editText.setText(info.defaultValue);
			if (info.isTextArea()) {
				editText.setMinLines(3);
			} else {
				editText.setSingleLine(true);
			}
			view = editText;
		}
		mContentLayout.addView(view);
		return view;
	}

	/**
	 * 读出一项的填写内容：输入框的文字，或选中选项的文字（多个用逗号分隔）
	 */
	private String getFieldValue(View view) {
		if (view instanceof EditText) {
			// Trimming makes whitespace-only input count as empty.
			return ((EditText) view).getText().toString().trim();
		}
		StringBuilder value = new StringBuilder();
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child of the group is cast to CompoundButton, which holds because addFieldView
			// adds only option buttons.
			CompoundButton option = (CompoundButton) group.getChildAt(i);
			if (option.isChecked()) {
				// Checking "A" and "C" gives "A,C".
				value.append(value.length() > 0 ? "," : "").append(option.getText());
			}
		}
		return value.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.submit) {
			return;
		}
		JSONArray content = new JSONArray();
		for (int i = 0; i < mFields.size(); i++) {
			ApplyCourseInfo info = mFields.get(i);
			View view = mFieldViews.get(i);
			String value = getFieldValue(view);
			// Validation stops at the first empty required field, so the fields after it are not
			// checked.
			if (StringUtils.isEmpty(value) && !info.isAllowNull()) {
				if (view instanceof EditText) {
					UIUtils.showToast(((EditText) view).getHint().toString());
				} else {
					// Choice fields have no hint, so the message uses the title from the first
					// configuration line.
					UIUtils.showToast(R.string.toast_select_format, info.configurationContent.split("\n")[0]);
				}
				return;
			}
			JSONObject item = new JSONObject();
			item.put("id", info.id);
			item.put("value", value);
			content.add(item);
		}
		// For example, content is [{"id":5,"value":"A,C"}].
		httpRequest(RequestFactory.upApplyCourseData(mServiceId, content.toJSONString()), R.string.request_submiting);
	}
}

package com.eltenex.pkuie.ui.message;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 消息页里云信最近联系人的位置：点击打开对话列表
 */
public class TalkEntryView extends TextView implements View.OnClickListener {

	public TalkEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), MessageActivity.class));
	}
}

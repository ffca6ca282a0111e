package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.netease.receiver.CustomNotificationReceiver;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.found.FoundFragment;
import com.eltenex.pkuie.ui.message.MessageFragment;
import com.eltenex.pkuie.ui.publish.PublishPanelActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.UserFragment;
import com.eltenex.service.utils.PreferenceUtils;

/**
 * 主界面：底部TAB（首页、发现、发布、消息、我的）。
 * 启动参数 MySelfNotifyFlag 为true时（点击系统消息通知）打开消息TAB，否则打开首页。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		CustomNotificationReceiver.AddMeassgeCountListener {

	/** TAB页收到onActivityResult */
	public interface onTabFragmentResultListener {
		void onTabFragmentResult(int requestCode, int resultCode, Intent data);
	}

	/** TAB页被切换显示 */
	public interface OnTabFragmentShowListener {
		void onTabFragmentShow();
	}

	/** 主界面onResume时当前TAB页收到 */
	public interface OnTabFragmentResumeListener {
		void onTabFragmentResume();
	}

	/** 消息页标题按钮点击 */
	public interface OnMessageFragmentTitleButtonClickListener {
		void onMessageFragmentTitleButtonClick();
	}

	private static final int TAB_HOME = 0;
	private static final int TAB_FOUND = 1;
	private static final int TAB_MESSAGE = 2;
	private static final int TAB_USER = 3;

	private Fragment[] mFragments;
	private View[] mTabViews;
	private int mCurrentTab = -1;
	private TextView mMessageNumberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAB页自带顶部视图，标题栏隐藏；但“我的”页会调用setTitleRightTextButtonEnabled，所以建一个带（隐藏的）右侧文字按钮的标题
		addTextButtonTitleView(0, 0, 0, null);
		hideTitleBar();
		addContentView(R.layout.activity_main);
		mFragments = new Fragment[] {
				Fragment.instantiate(this, getSession().mHomeFragment.getName()),
				new FoundFragment(),
				MessageFragment.getInstance(),
				new UserFragment() };
		mTabViews = new View[] {
				findViewById(R.id.main_tab_home),
				findViewById(R.id.main_tab_found),
				findViewById(R.id.main_tab_message),
				findViewById(R.id.main_tab_user) };
		for (View tab : mTabViews) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.main_tab_publish).setOnClickListener(this);
		mMessageNumberView = (TextView) findViewById(R.id.main_tab_message_number);

		boolean fromNotify = getIntent().getBooleanExtra("MySelfNotifyFlag", false);
		selectTab(fromNotify ? TAB_MESSAGE : TAB_HOME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MessageFragment.getInstance().setSystemMessageCountChangListener(mSystemMessageCountChangListener);
		CustomNotificationReceiver.getInstance().setMessageCountListener(this);
		updateMessageNumber(new PreferenceUtils(this).getMessageNumber());
		Fragment fragment = mFragments[mCurrentTab];
		if (fragment instanceof OnTabFragmentResumeListener) {
			((OnTabFragmentResumeListener) fragment).onTabFragmentResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TAB页用getActivity().startActivityForResult启动的界面，结果转给当前TAB页
		Fragment fragment = mFragments[mCurrentTab];
		if (fragment instanceof onTabFragmentResultListener) {
			((onTabFragmentResultListener) fragment).onTabFragmentResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_home:
			selectTab(TAB_HOME);
			break;
		case R.id.main_tab_found:
			selectTab(TAB_FOUND);
			break;
		case R.id.main_tab_message:
			selectTab(TAB_MESSAGE);
			break;
		case R.id.main_tab_user:
			selectTab(TAB_USER);
			break;
		case R.id.main_tab_publish:
			// 发布面板需要登录用户
			if (isLogin()) {
				startActivity(new Intent(this, PublishPanelActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 切换到第index个TAB：隐藏当前页，显示（首次时加入）新页；再次显示时通知它
	 */
	private void selectTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			transaction.hide(mFragments[mCurrentTab]);
			mTabViews[mCurrentTab].setSelected(false);
		}
		Fragment fragment = mFragments[index];
		boolean added = fragment.isAdded();
		if (added) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_tab_content, fragment);
		}
		transaction.commit();
		mTabViews[index].setSelected(true);
		mCurrentTab = index;
		// 首次加入的页在onCreateView里自己加载，再次切换到它时才通知
		if (added && fragment instanceof OnTabFragmentShowListener) {
			((OnTabFragmentShowListener) fragment).onTabFragmentShow();
		}
	}

	private void updateMessageNumber(int count) {
		if (count > 0) {
			mMessageNumberView.setText(String.valueOf(count));
			mMessageNumberView.setVisibility(View.VISIBLE);
		} else {
			mMessageNumberView.setVisibility(View.GONE);
		}
	}

	/**
	 * 系统消息数变化。MessageFragment的父类引用了MainActivity的嵌套接口，
	 * MainActivity不能在implements中再引用MessageFragment的嵌套接口（循环继承），所以用字段实现。
	 */
	private final MessageFragment.SystemMessageCountChangListener mSystemMessageCountChangListener =
			new MessageFragment.SystemMessageCountChangListener() {
				@Override
				public void messageCountChangListener(int counter) {
					updateMessageNumber(counter);
				}
			};

	@Override
	public void getMeaaageCount(int count, String title) {
		updateMessageNumber(count);
	}
}

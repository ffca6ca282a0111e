/*
 * Reuses the BaseUserInfoActivity screen and only sets its title to the user-detail string with a
 * back button.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;

/**
 * 个人详情
 */
public class UserInfoDetailActivity extends BaseUserInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleViewWithBack(R.string.user_detail);
    }
}

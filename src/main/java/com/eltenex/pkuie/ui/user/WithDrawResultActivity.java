/*
 * Shows the outcome of a withdrawal: the bank number and amount arrive as the intent extras
 * "bankNum" and "bankMoney", and the amount is formatted through the yuan_format string. The
 * confirm button closes the UserManagerActivity held in its static instance field, if any, then
 * closes this screen. initView must run before getExtra, because getExtra writes into the views
 * that initView binds.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

public class WithDrawResultActivity extends BaseActivity{
    private TextView mBankNum;
    private TextView mWithdrawMoney;
    private Intent intent = null;
    private Button mKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addImageButtonTitleViewWithBack1(R.string.order, 0, 0, null,
                null, null);
        addContentView(R.layout.activity_with_draw_result);
        initView();
        getExtra();
    }
    private void initView(){
        mBankNum = (TextView) findViewById(R.id.with_draw_result_num);
        mWithdrawMoney = (TextView) findViewById(R.id.with_draw_result_money);
        mKnow = (Button) findViewById(R.id.know);
        mKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static instance may be null, for example if that screen has already gone, so
                // it is checked before finishing.
                if(UserManagerActivity.instance!=null){
                    UserManagerActivity.instance.finish();
                }
                finish();
            }
        });
    }
    private void getExtra(){
        intent = this.getIntent();
        // A missing extra gives a null string; setText then shows an empty field, while getString
        // formats the null into the amount text.
        if(intent!=null){
            mBankNum.setText(intent.getStringExtra("bankNum"));
            mWithdrawMoney.setText(getString(R.string.yuan_format, intent.getStringExtra("bankMoney")));
        }
    }
}

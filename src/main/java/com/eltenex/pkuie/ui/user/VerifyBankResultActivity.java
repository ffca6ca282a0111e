/*
 * Shows the outcome of a bank card verification from two intent booleans, "issuccess" and
 * "isFirst". initView binds the views and makes this activity the click listener of the three
 * buttons, and getData then picks one of three states. On success it shows the single back button.
 * A first failure shows the failed icon with the re-verify view, and a repeated failure shows the
 * failed icon, the refail message with its tail in blue, and the single back button. Re-verifying
 * opens VerifyBankCardActivity and closes this screen.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

public class VerifyBankResultActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnBack;
    private Button mBtnReVerify;
    private View mReVerifyView;
    private ImageView mVerifyResImage;
    private TextView mVerifyResText;
    private Button mBtnClickBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.notice_bank_card_verify_title);
        addContentView(R.layout.activity_bank_verify_success);
        initView();
        getData();
    }

    /**
     * Must run before getData, which changes the visibility, image and text of the views found
     * here.
     */
    public void initView() {
        mVerifyResImage = (ImageView) findViewById(R.id.verify_res_img);
        mVerifyResText = (TextView) findViewById(R.id.verify_res_text);
        mReVerifyView = findViewById(R.id.re_verify_view);
        mBtnBack = (Button) findViewById(R.id.back);
        mBtnReVerify = (Button) findViewById(R.id.re_verify);
        mBtnClickBack = (Button) findViewById(R.id.click_back);
        mBtnBack.setOnClickListener(this);
        mBtnReVerify.setOnClickListener(this);
        mBtnClickBack.setOnClickListener(this);
    }

    private void getData() {
        Intent intent = getIntent();
        // Missing extras count as a success and as a first attempt.
        boolean isSuccess = intent.getBooleanExtra("issuccess", true);
        boolean isFirst = intent.getBooleanExtra("isFirst", true);
        // Success keeps the image and text from the layout; only the failure branches change the
        // icon and message.
        if (isSuccess) {
            mBtnClickBack.setVisibility(View.VISIBLE);
            mReVerifyView.setVisibility(View.GONE);
        } else {
            mVerifyResImage.setImageResource(R.drawable.verify_faild_icon);
            if (isFirst) {
                mBtnClickBack.setVisibility(View.GONE);
                mReVerifyView.setVisibility(View.VISIBLE);
                mVerifyResText.setText(getString(R.string.notice_bank_card_verify_faild));
            } else {
                String content = getString(R.string.notice_bank_card_verify_refaild);
                // Colors the last 12 characters of the refail message blue, from content.length()
                // - 12 to the end, so the string resource must be at least 12 characters long.
                TextViewUtils.setForegroundColor(mVerifyResText, content, getResources().getColor(R.color.blue_text), content.length() - 12, content.length());
                mBtnClickBack.setVisibility(View.VISIBLE);
                mReVerifyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both back buttons just close this screen. Re-verify starts VerifyBankCardActivity and
     * finishes this one, so going back from the new attempt does not return to the old result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.click_back:
                finish();
                break;
            case R.id.re_verify:
                Intent intent = new Intent(this, VerifyBankCardActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }

}

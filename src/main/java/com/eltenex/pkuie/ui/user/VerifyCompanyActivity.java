/*
 * Collects a company's licence name, licence number and images and uploads them as a company
 * verification. The images are the FileInfo keys of mViewMap, inherited from
 * BaseVerifyImgActivity, and verifyType returns 1 to that base class. The title bar's submit
 * button calls submit. Submit checks the name and images, turns each FileInfo into a File from its
 * uploadPath, and sends RequestFactory.verifyCompany through httpRequest with an uploading
 * message.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.request.RequestFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业验证
 */
public class VerifyCompanyActivity extends BaseVerifyImgActivity {

    private EditText mLiceneNameEditText;
    private EditText mLiceneNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addTextButtonTitleViewWithBack(R.string.company_identity_verify_text, R.string.submit,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });

        addEditView(R.layout.activity_verify_company);
        initView();
    }
   
    private void initView() {
        mLiceneNameEditText = (EditText) findViewById(R.id.company_name);
        mLiceneNumberEditText = (EditText) findViewById(R.id.company_number);
        // When the session user's bank card is verified, the name field is filled with the user's
        // name and locked against editing.
        if(getSession().mUser.isBankCardVerifySuccess()) {
        	mLiceneNameEditText.setText(getSession().mUser.name);
        	mLiceneNameEditText.setEnabled(false);
        }
       
    }

    protected void submit() {
        String liceneName = mLiceneNameEditText.getText().toString().trim();
        String liceneNumber = mLiceneNumberEditText.getText().toString().trim();
        // Only the name and at least one image are required; the licence number may be empty and
        // is sent trimmed as typed.
        if (StringUtils.isEmpty(liceneName)) {
            UIUtils.showToast(R.string.verify_company_toast_name1);
            return;
        }
        if (mViewMap == null || mViewMap.isEmpty()) {
            UIUtils.showToast(R.string.verify_company_toast_image);
            return;
        }
        List<File> pictureFiles = new ArrayList<File>();
        // Builds one File per map key from its uploadPath.
        for (FileInfo file : mViewMap.keySet()) {
            pictureFiles.add(new File(file.uploadPath));
        }
        try {
            httpRequest(
                    RequestFactory.verifyCompany(liceneName, liceneNumber, pictureFiles),
                    R.string.request_uploading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int verifyType() {
        return 1;
    }
}

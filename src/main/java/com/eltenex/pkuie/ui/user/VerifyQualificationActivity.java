/*
 * Collects a qualification name, a qualification number and the images picked through the
 * inherited image screen, then uploads them as one verification request. onCreate builds a title
 * bar whose submit button calls submit, adds the form layout, and only then binds the two text
 * fields. submit checks the name, then the number, then the pictures, and stops at the first
 * failure with a toast. Otherwise it turns each FileInfo key of the inherited mViewMap into a File
 * and passes the list to httpRequest.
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
import java.util.Iterator;
import java.util.List;

public class VerifyQualificationActivity extends BaseVerifyImgActivity{
    private EditText mNameEditText;
    private EditText mNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextButtonTitleViewWithBack(R.string.verify_qualification_title,R.string.submit,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addEditView(R.layout.activity_verify_qualification);
        // Must run after addEditView, since the two fields live in that layout and findViewById
        // would return null before it is added.
        initView();
    }

    private void initView(){
        mNameEditText = (EditText)findViewById(R.id.qualification_name);
        mNumberEditText = (EditText) findViewById(R.id.qualification_number);
    }

    @Override
    protected int verifyType() {
        // Fixed type code for this screen; VerifyUserActivity returns 0 for the same hook.
        return 2;
    }

    protected  void submit(){
        String name = mNameEditText.getText().toString().trim();
        String number = mNumberEditText.getText().toString().trim();
        if(StringUtils.isEmpty(name)){
            UIUtils.showToast(R.string.verify_qualification_toast_name);
            return;
        }else if(StringUtils.isEmpty(number)){
            UIUtils.showToast(R.string.verify_qualification_toast_number);
            return;
        }else if(mViewMap==null||mViewMap.isEmpty()) {
            UIUtils.showToast(R.string.verify_toast_picture);
            return;
        }else {
            List<File> mFiles = new ArrayList<File>();
            // Only the keys are used; each is cast to FileInfo, so a key of any other type would
            // throw ClassCastException here, outside the try block.
            Iterator iterator = mViewMap.keySet().iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = (FileInfo)iterator.next();
                mFiles.add(new File(fileInfo.uploadPath));
            }
            // Any exception from building or sending the request is only printed, so the user gets
            // no toast and the screen stays as it was.
            try{
                httpRequest(RequestFactory.verifyQualification(name, number,mFiles), R.string.request_uploading);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

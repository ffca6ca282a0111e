/*
 * Collects a person's name, an identity number and picked images, and uploads them as a user
 * verification request. In teacher mode, taken from the inherited isTeacherVerify flag, the title
 * bar has no submit button, so submit is reached only through the overridden setNextStepSubmit
 * hook. When the session user's bank card check has passed, the name is prefilled from the session
 * and locked. submit validates in order: name, number, IDCard check of the number, then images. It
 * keeps the trimmed name in a field that getRealName returns.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltenex.lib.utils.IDCard;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.request.RequestFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerifyUserActivity extends BaseVerifyImgActivity{
    private EditText mNameEditText;
    private EditText mNumberEditText;
    /**
     * Stays null until submit first runs; it is assigned before validation, so getRealName returns
     * the last typed name even when submit then stops on a later check.
     */
    private String name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Teacher mode passes a null listener, so this class adds no title-bar submit action in
        // that mode.
        if(isTeacherVerify){
            addImageButtonTitleViewWithBack(R.string.verify_teacher_title,0,0,null, null,null);
        }else{
            addTextButtonTitleViewWithBack(R.string.user_identity_verify_text,R.string.submit,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        addEditView(R.layout.activity_verify_user);
        initView();
    }
    private void initView(){
        mNameEditText = (EditText)findViewById(R.id.person_name);
        mNumberEditText = (EditText) findViewById(R.id.person_number);

        // After a successful bank card check the name comes from the session user and the field is
        // disabled, so the submitted name cannot differ from it.
        if(getSession().mUser.isBankCardVerifySuccess()) {
            mNameEditText.setText(getSession().mUser.name);
            mNameEditText.setEnabled(false);
        }
    }

    @Override
    protected String getRealName() {
        return name;
    }



    @Override
    protected int verifyType() {
        return 0;
    }

    protected  void submit(){
        name = mNameEditText.getText().toString().trim();
        String number = mNumberEditText.getText().toString().trim();


        if(StringUtils.isEmpty(name)){
            UIUtils.showToast(R.string.verify_user_toast_name);
            return;
        }else if(StringUtils.isEmpty(number)){
            UIUtils.showToast(R.string.verify_user_toast_number);
            return;
        }else if (!new IDCard().verify(number)) {
            UIUtils.showToast(R.string.verify_user_toast_number_error);
            return;
        }else if(mViewMap==null||mViewMap.isEmpty()){
            UIUtils.showToast(R.string.verify_user_toast_image);
            return;
        }else{
            List<File> mFiles = new ArrayList<File>();
            // Each key of the inherited mViewMap is cast to FileInfo, and its uploadPath becomes
            // one uploaded File.
            Iterator iterator = mViewMap.keySet().iterator();
            while (iterator.hasNext()){
                FileInfo fileInfo = (FileInfo) iterator.next();
                mFiles.add(new File(fileInfo.uploadPath));
            }
            // Failures while building or sending the request are printed and swallowed, with no
            // user message.
            try{
                httpRequest(RequestFactory.verifyUser(name, number,mFiles), R.string.request_uploading);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Forwards the inherited next-step hook to the same validation and upload as the title button.
     */
    @Override
    protected void setNextStepSubmit() {
        submit();
    }
}

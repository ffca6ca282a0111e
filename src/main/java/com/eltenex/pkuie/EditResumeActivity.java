/*
 * Lets the user edit three text fields, company, subject and job, filled in from the launching
 * intent's extras, and returns the trimmed values as the activity result. onCreate must inflate
 * the layout before initView looks up the views, and initView must run before setViewData fills
 * them. Each field's text watcher shows that field's clear button only while it holds non-blank
 * text, and enables submit only when all three are non-blank. submit validates the fields again
 * before finishing with RESULT_OK.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;

public class EditResumeActivity extends BaseTaskActivity implements View.OnClickListener {

  private EditText mCompanyEditText;
  private EditText mSubjectEditText;
  private EditText mJobEditText;

  private Button mSubmitButton;

  private String company = null;
  private String subject = null;
  private String job = null;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    addTitleViewWithBack(R.string.edit_resume_title);
    addContentView(R.layout.activity_edit_resume);
    getExtras();
    initView();
    setViewData();
  }

  /**
   * Reads the same keys that submit writes, so a returned result can be passed back into this
   * activity.
   */
  private void getExtras(){
    Intent intent = getIntent();
    company = intent.getStringExtra("extra.company");
    subject = intent.getStringExtra("extra.subject");
    job = intent.getStringExtra("extra.job");
  }

  private void setViewData(){
    if(!StringUtils.isEmpty(company)) mCompanyEditText.setText(company);
    if(!StringUtils.isEmpty(subject)) mSubjectEditText.setText(subject);
    if(!StringUtils.isEmpty(job)) mJobEditText.setText(job);
  }

  private void initView(){
    mCompanyEditText = (EditText)findViewById(R.id.company);
    mSubjectEditText = (EditText)findViewById(R.id.subject);
    mJobEditText = (EditText)findViewById(R.id.job);

    View mCompanyClear = findViewById(R.id.company_clear);
    View mSubjectClear = findViewById(R.id.subject_clear);
    View mJobClear = findViewById(R.id.job_clear);

    mSubmitButton = (Button)findViewById(R.id.submit);

    mCompanyClear.setOnClickListener(this);
    mSubjectClear.setOnClickListener(this);
    mJobClear.setOnClickListener(this);
    mSubmitButton.setOnClickListener(this);

    mCompanyEditText.addTextChangedListener(new TextChangedListener(mCompanyClear));
    mSubjectEditText.addTextChangedListener(new TextChangedListener(mSubjectClear));
    mJobEditText.addTextChangedListener(new TextChangedListener(mJobClear));

    // The button starts disabled, with selected marking the disabled state. setViewData runs after
    // this and its setText calls fire the watchers, so filled-in fields can enable it right away.
    mSubmitButton.setEnabled(false);
    mSubmitButton.setSelected(true);
  }

  private void submit(){
    String company = mCompanyEditText.getText().toString().trim();
    String subject = mSubjectEditText.getText().toString().trim();
    String job = mJobEditText.getText().toString().trim();

    // Checks the fields in order and shows the hint for the first missing one; for example, a
    // blank company and a blank job produce only the company hint.
    if(StringUtils.isEmpty(company)){
      UIUtils.showToast(R.string.edit_resume_company_hint);
      return;
    }
    if(StringUtils.isEmpty(subject)){
      UIUtils.showToast(R.string.edit_resume_subject_hint);
      return;
    }
    if(StringUtils.isEmpty(job)){
      UIUtils.showToast(R.string.edit_resume_job_hint);
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("extra.company", company);
    intent.putExtra("extra.subject", subject);
    intent.putExtra("extra.job", job);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.submit:
        submit();
        break;
      case R.id.company_clear:
        // Clearing through setText fires this field's watcher, which hides the clear button and
        // disables submit.
        mCompanyEditText.setText("");
        break;
      case R.id.subject_clear:
        mSubjectEditText.setText("");
        break;
      case R.id.job_clear:
        mJobEditText.setText("");
        break;
    }
  }

  /**
   * There is one instance per field, each bound to that field's clear button, and every instance
   * recomputes the shared submit state from all three fields.
   */
  protected class TextChangedListener implements TextWatcher {

    private View view;

    public TextChangedListener(View view) {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Text made only of whitespace counts as empty, so entering "  " hides the clear button.
      view.setVisibility(
          (s == null || StringUtils.isEmpty(s.toString().trim())) ? View.INVISIBLE : View.VISIBLE);

      boolean isEnabled = !StringUtils.isEmpty(mCompanyEditText.getText().toString().trim())
          && !StringUtils.isEmpty(mSubjectEditText.getText().toString().trim())
          && !StringUtils.isEmpty(mJobEditText.getText().toString().trim());

      mSubmitButton.setEnabled(isEnabled);
      mSubmitButton.setSelected(!isEnabled);
    }
  }
}

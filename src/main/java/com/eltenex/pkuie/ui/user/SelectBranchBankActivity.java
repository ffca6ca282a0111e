/*
 * Lets the user pick a branch bank. The bank and city names arrive as intent extras, and onCreate
 * sends a request for the branch list; a successful reply fills the list. Typing in the search box
 * filters the loaded names by substring. Tapping a row returns that name to the caller as the
 * activity result and closes the screen. The clear button empties the box, which brings back the
 * full list.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.SelectBranchBankAdapter;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

public class SelectBranchBankActivity extends BaseTaskActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String mBankName = null;
	private String mCityName = null;

	private EditText mSearchEditText;
	private ImageView mSearchClearButton;
	private ListView mListView;
	private SelectBranchBankAdapter mAdapter;

	/**
	 * Stays null until the branch-list reply arrives; matchSearch reads null as nothing loaded yet
	 * and returns no matches.
	 */
	private List<String> mBranchBanks = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.select_branch_bank_title);
		addContentView(R.layout.activity_select_branch_bank);

		// Must run before the request on the next lines, because the request reads mCityName and
		// mBankName, which are still null until here.
		getExtras();
		initView();

		httpRequest(RequestFactory.getBranchBank(mCityName, mBankName));
	}

	private void getExtras() {
		final Intent i = getIntent();
		mBankName = i.getStringExtra("extra.bank.name");
		mCityName = i.getStringExtra("extra.city.name");
	}

	private void initView() {
		mSearchEditText = (EditText) findViewById(R.id.edit);
		mSearchClearButton = (ImageView) findViewById(R.id.clear);
		mListView = (ListView) findViewById(R.id.listview);

		mAdapter = new SelectBranchBankAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		mSearchEditText.addTextChangedListener(this);
		mSearchClearButton.setOnClickListener(this);
	}

	/**
	 * The match is a case-sensitive substring test, so typing "West" matches "North West Branch"
	 * but not "west branch".
	 */
	private List<String> matchSearch(String wordToMatch) {
		final List<String> searchResult = new ArrayList<String>();
		// the list is not loaded yet
		if (mBranchBanks == null) {
			return searchResult;
		}
		for (String zone : mBranchBanks) {
			if (zone.contains(wordToMatch)) {
				searchResult.add(zone);
			}
		}
		return searchResult;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed first, so input made only of spaces counts as empty: the full list
		// comes back and the clear button is hidden.
		if ((s != null) && !StringUtils.isEmpty(s.toString().trim())) {
			mSearchClearButton.setVisibility(View.VISIBLE);
			final List<String> result = matchSearch(s.toString().trim());
			if (result.isEmpty()) {
				mAdapter.clearDataAndNotify();
			} else {
				mAdapter.setDataAndNotify(result);
			}
		} else {
			mAdapter.setDataAndNotify(mBranchBanks);
			mSearchClearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// The position indexes the adapter's current rows, so after filtering it picks the name
		// the user actually tapped.
		i.putExtra("extra.branch.bank.name", mAdapter.getItem(position));
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// Setting empty text fires afterTextChanged, which restores the full list and hides
			// this button.
			mSearchEditText.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object element) {
		switch (url) {
		case GET_BRANCH_BANK_LIST:
			if (element != null) {
				mBranchBanks = (List<String>) element;
				// An empty reply shows the no-data view with its message instead of adding rows.
				if (mBranchBanks == null || mBranchBanks.isEmpty()) {
					showNoDataViewWithText(R.string.branch_bank_empty);
				} else {
					mAdapter.addDataAndNotify(mBranchBanks);
				}
			}
			break;

		default:
			break;
		}
	}

}

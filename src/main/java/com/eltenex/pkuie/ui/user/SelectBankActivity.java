/*
 * Lets the user pick a bank from the bank_array string resource and returns it as a BankInfo under
 * "extra.bank.info" with RESULT_OK. The bank passed in by the intent, if any, is matched by name
 * to pre-check its row. Picking a row checks only that row, finishes at once, and reports in
 * "extra.is.need.branch.bank" whether the choice needs a branch, which is false only for the first
 * entry.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.service.adapter.SelectBankAdapter;
import com.eltenex.service.bean.BankInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * The bank passed in by the caller, used only to pre-check its row; null when none was given.
	 */
	private BankInfo bankInfo=null;
	private ListView mListView;
	private SelectBankAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.select_bank_title);
		addContentView(R.layout.activity_select_bank);
		// getExtras must run before initView, because building the list reads bankInfo to mark the
		// preselected row.
		getExtras();
		initView();
	}

	private void getExtras() {
		Intent intent=getIntent();
		if (intent!=null) {
			bankInfo=(BankInfo) intent.getSerializableExtra("extra.bank.info");
		}
		
	}

	private void initView() {
		mListView=(ListView) findViewById(R.id.listview);
		List<BankInfo> list=new ArrayList<BankInfo>();
		String[] banks=this.getResources().getStringArray(R.array.bank_array);
		for (int i = 0; i < banks.length; i++) {
			BankInfo bank=new BankInfo();
			bank.name=banks[i];
			// Matching is by exact name; when no bank was passed or no name matches, every row
			// starts unchecked.
			if (bankInfo!=null&&bankInfo.name.equals(bank.name)) {
				bank.isChecked=true;
			}else{
				bank.isChecked=false;
			}
			list.add(bank);
		}
		mAdapter=new SelectBankAdapter(this, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every check is cleared first, so only the tapped row is checked when the item is
		// returned.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			BankInfo item=mAdapter.getItem(i);
			item.isChecked=false;
		}
		BankInfo item = mAdapter.getItem(position);
		item.isChecked = true;
		mAdapter.notifyDataSetChanged();
		Intent intent=new Intent();
		intent.putExtra("extra.bank.info", item);
		// every bank except the first entry needs a branch
		intent.putExtra("extra.is.need.branch.bank", position == 0?false:true);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}


}

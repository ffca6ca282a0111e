/*
 * Lets an editor screen insert a named web link into a subclass's EditText.
 * startInsertLinkActivity remembers the cursor position and opens InsertLinkActivity.
 * onActivityResult then writes the link name into the text at that position and stores a
 * NameLinkPair holding an HTML anchor in the session SparseArray, keyed by that position.
 * getRealText passes the visible text and that array to ConvertUtils.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.EditText;

import com.eltenex.lib.bean.NameLinkPair;
import com.eltenex.lib.utils.ConvertUtils;
import com.eltenex.pkuie.ui.publish.InsertLinkActivity;

public abstract class BaseInsertLinkActivity extends BaseTaskActivity {
	/**
	 * Request code that marks results from InsertLinkActivity; other codes are left to super.
	 */
	private static final int REQUESTCODE_INSERT_WEB_SITE = 8737;
	protected int mInsertIndex = 0;
	protected boolean mHasLink = false;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_INSERT_WEB_SITE){
			if(resultCode == RESULT_OK){
				mHasLink = true;
				final String linkName = data.getStringExtra("extra.name");
				final String linkSite = data.getStringExtra("extra.site");
				final String absoluteLink = "<a href=\"" + linkSite + "\">" + linkName + "</a>";
				final NameLinkPair nameLinkPair = new NameLinkPair();
				nameLinkPair.name = linkName;
				nameLinkPair.absoluteLink = absoluteLink;
				// SparseArray.append is cheapest when keys grow, and a smaller key is still stored
				// in order.
				getSession().mLinkSparseArray.append(mInsertIndex, nameLinkPair);

				final EditText editText = getEditText();
				final String currentText = editText.getText().toString();
				// Example: the text "hello world" at index 6 with the name "Docs" gives "hello
				// Docsworld". This needs the text to still be at least mInsertIndex characters
				// long.
				editText.setText(currentText.substring(0, mInsertIndex) + linkName + currentText.substring(mInsertIndex, currentText.length()));
				editText.setSelection(editText.getText().length());
			}
			// Reset even when the picker was cancelled.
			mInsertIndex = 0;
		}
	}
	
	protected String getRealText(final String showText){
		return ConvertUtils.showText2RealText(showText, getSession().mLinkSparseArray);
	}
	
	protected void startInsertLinkActivity(final EditText editText){
		mInsertIndex = editText.getSelectionStart();
		if(getSession().mLinkSparseArray == null){
			getSession().mLinkSparseArray = new SparseArray<NameLinkPair>();
		}

		startActivityForResult(new Intent(BaseInsertLinkActivity.this, InsertLinkActivity.class), REQUESTCODE_INSERT_WEB_SITE);
	}
	
	protected abstract EditText getEditText();
	
}

/*
 * Base activity that loads the activity_base_fragment layout on creation and lets subclasses place
 * a fragment into its base_fragment container.
 */
package com.eltenex.pkuie.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eltenex.pkuie.R;

public abstract class BaseFragmentActivity extends BaseNetActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_base_fragment);
	}
	
	protected void addFragment(final Fragment fragment){
		getSupportFragmentManager().beginTransaction().add(R.id.base_fragment, fragment).commit();
	}
	
}

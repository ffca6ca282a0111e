/*
 * Offers a choice between two order lists, both shown by MyOrderActivityNew. The sale button
 * passes user type 2 and the buy button passes user type 1 under the same extra key. The title's
 * back button closes the screen with finishWithAnimation.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.user.MyOrderActivityNew;

public class MyDealSelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addImageButtonTitleViewWithBack(R.string.new_my_deal, 0, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		}, null, null);

		// The buttons are looked up only after this layout is added, so findViewById can find
		// them.
		addContentView(R.layout.activity_deal_select);

		this.findViewById(R.id.my_order_sale).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDealSelectActivity.this, MyOrderActivityNew.class);
				intent.putExtra("extra.new.order.user.type", 2);
				MyDealSelectActivity.this.startActivity(intent);
			}
		});

		this.findViewById(R.id.my_order_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDealSelectActivity.this, MyOrderActivityNew.class);
				intent.putExtra("extra.new.order.user.type", 1);
				MyDealSelectActivity.this.startActivity(intent);
			}
		});
	}
}

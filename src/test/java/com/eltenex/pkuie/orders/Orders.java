package com.eltenex.pkuie.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.pkuie.TestSupport;
import com.eltenex.service.bean.OrderResult;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the order tests share: the seeded services as a detail screen passes them, and orders made on the server. */
final class Orders {

	static final long PAID_SERVICE = 8001;
	static final long FREE_SERVICE = 8002;
	static final long COURSE = 8003;
	static final long ACTIVITY = 8004;

	private Orders() {
	}

	/** The service as the detail screen hands it to the buy button. */
	static ServiceInfo service(StubServer server, long id) {
		com.alibaba.fastjson.JSONObject record = server.store.find("services", id);
		com.alibaba.fastjson.JSONObject version = record.getJSONObject("serviceVersion");
		ServiceInfo info = new ServiceInfo();
		info.id = id;
		info.versionID = version.getLongValue("id");
		info.name = version.getString("serviceName");
		info.price = version.getDoubleValue("newPrice");
		info.isvirtualcurr = record.getBoolean("isvirtualcurr");
		return info;
	}

	/** Orders the service on the server as the submit screen does; the info gets the cart id. */
	static ServiceInfo ordered(StubServer server, long id, int number) throws Exception {
		ServiceInfo info = service(server, id);
		info.cartID = ((OrderResult) TestSupport.send(RequestFactory.order(id, info.versionID, number)).data).cartID;
		info.buyNumber = number;
		return info;
	}

	/** An order the buyer has paid by balance on the server. */
	static ServiceInfo paid(StubServer server, long id) throws Exception {
		ServiceInfo info = ordered(server, id, 1);
		com.alibaba.fastjson.JSONObject buyer = server.store.userByToken(com.eltenex.service.Session.getInstance().mAccessToken);
		buyer.put("balance", info.price);
		TestSupport.send(RequestFactory.payByBalance(info.cartID, info.price));
		return info;
	}

	/** Clicks the submit button of the app's notice dialog. */
	static void confirmDialog() {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.eltenex.pkuie.R.id.dialog_submit).performClick();
	}

	static com.alibaba.fastjson.JSONObject order(StubServer server, long id) {
		return server.store.find("orders", id);
	}

	/** The text of the latest toast; the app's own toasts show it in a custom view. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean toast(final String text) throws InterruptedException {
		return TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return text.equals(toastText());
			}
		});
	}

	static Intent started(final Activity activity) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				intent[0] = shadowOf(activity).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		return intent[0];
	}
}

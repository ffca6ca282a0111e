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

// Stand-in for the Play Store's in-app billing (no store can be reached here). It answers unpaid:
// it owns only what a result of its own buy screen has delivered, kept in its own preferences
// file. Its buy screen is an Intent that nothing here answers, so only a test that delivers that
// screen's result can make a purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class InAppBillingClient {
	public interface Listener {
		void onBillingReady();

		void onProductPurchased(String productId);

		void onPurchaseCancelled();
	}

	public static final String ACTION_BUY = "com.android.vending.billing.BUY";
	public static final String EXTRA_PRODUCT_ID = "productId";
	public static final int REQUEST_CODE_BUY = 0x1B11;

	private final SharedPreferences owned;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Connects to the store; the listener hears that it is ready later, on the main looper. */
	public InAppBillingClient(Context context, final Listener listener) {
		this.owned = context.getSharedPreferences("in_app_billing_owned", Context.MODE_PRIVATE);
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingReady();
			}
		});
	}

	public boolean isOwned(String productId) {
		return owned.getBoolean(productId, false);
	}

	public void purchase(Activity activity, String productId) {
		activity.startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_PRODUCT_ID, productId), REQUEST_CODE_BUY);
	}

	/** Claims only the buy screen's result: RESULT_OK naming a product buys it, anything else cancels. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_BUY) {
			return false;
		}
		String productId = data == null ? null : data.getStringExtra(EXTRA_PRODUCT_ID);
		if (resultCode == Activity.RESULT_OK && productId != null) {
			owned.edit().putBoolean(productId, true).commit();
			listener.onProductPurchased(productId);
		} else {
			listener.onPurchaseCancelled();
		}
		return true;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
	}
}

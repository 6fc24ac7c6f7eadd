/*
 * Every billing outcome ends the same way: it is recorded (on success the product id under
 * PURCHASED_STATUS, plus one static CommonHelper flag) and then the activity restarts itself.
 * Ownership is checked before any store screen, so an owned product is restored with no buy
 * screen. The client calls the Listener methods below on this object.
 */
package com.jalranix.myfirstworden.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingClient;
import com.jalranix.myfirstworden.helper.CommonHelper;

/**
 * Joins the activity to the store's in-app billing for the remove-ads product. The activity must
 * implement OnRemoveAdProcess: it hears when billing is ready. After a purchase, a restore or a
 * cancel the activity is started again, so that its onCreate shows the outcome.
 */
public class RemoveAdsInAppBilling3 implements InAppBillingClient.Listener {

	public interface OnRemoveAdProcess {
		void onPurchaseBillingInitialized();
	}

	private final Activity activity;
	private final String productId;
	private final InAppBillingClient billingClient;
	private final CommonHelper commonHelper = new CommonHelper();

	public RemoveAdsInAppBilling3(Activity activity, String productId) {
		this.activity = activity;
		this.productId = productId;
		this.billingClient = new InAppBillingClient(activity, this);
	}

	/** Restores the product when the store already owns it, else opens the store's buy screen. */
	public void purchase() {
		if (billingClient.isOwned(productId)) {
			// The value stored is the product id itself, not a flag, so a later read of
			// PURCHASED_STATUS gives that id, or "NA" if nothing was ever stored.
			commonHelper.storePurchasedStatusIntoPreference(activity, "PURCHASED_STATUS", productId);
			CommonHelper.onPurchaseStateRestored = true;
			restartActivity();
		} else {
			billingClient.purchase(activity, productId);
		}
	}

	public InAppBillingClient getBillingProces() {
		return billingClient;
	}

	public void onDestory() {
		billingClient.release();
	}

	/**
	 * The cast throws ClassCastException if the activity does not implement OnRemoveAdProcess.
	 */
	@Override
	public void onBillingReady() {
		((OnRemoveAdProcess) activity).onPurchaseBillingInitialized();
	}

	@Override
	public void onProductPurchased(String purchasedProductId) {
		commonHelper.storePurchasedStatusIntoPreference(activity, "PURCHASED_STATUS", purchasedProductId);
		CommonHelper.onPurchaseStatePurChased = true;
		restartActivity();
	}

	@Override
	public void onPurchaseCancelled() {
		CommonHelper.purchaseCancelled = true;
		restartActivity();
	}

	private void restartActivity() {
		// The new intent carries no extras, so the restarted instance learns the outcome only from
		// the stored preference and the static flags.
		activity.startActivity(new Intent(activity, activity.getClass()));
		activity.finish();
	}
}

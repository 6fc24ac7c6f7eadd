// Stand-in for Google Mobile Ads' AdView (the ads SDK can't be had here): an empty grey bar of the
// banner's size. It shows no ads and calls nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
		// The SDK's AdView has no such fill; this grey only marks the slot.
		setBackgroundColor(0xFFDDDDDD);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		// No ad network here: the unit id is not used.
	}

	public void loadAd(AdRequest adRequest) {
		// No ad network here: nothing is loaded.
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}
}

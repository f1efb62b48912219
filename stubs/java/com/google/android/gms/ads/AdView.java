// Stand-in for the ads SDK's banner view (the SDK is not served whole, and ad services are not
// rebuilt); not the SDK's code. It shows a plain box of the banner's size and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	/**
	 * Ignored in this stub; the SDK stores the id, which may be set only once.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** Loads the request: the stand-in only shows its box. */
	public void loadAd(AdRequest request) {
		invalidate();
	}

	public void destroy() {
		setVisibility(View.GONE);
	}

	public void pause() {
	}

	public void resume() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
	}
}

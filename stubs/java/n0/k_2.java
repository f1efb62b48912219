// Stand-in for the ads SDK's banner view (the SDK is not served, and ad services are not
// rebuilt); not the SDK's code. It shows a plain box of the banner's size and loads no ads.
package n0;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class k_2 extends View {
	private i_2 adSize = i_2.i;

	public k_2(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(i_2 adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** Loads the request: the stand-in only shows its box. */
	public void b(g_2 request) {
		invalidate();
	}

	public void a() {
		setVisibility(View.GONE);
	}

	public void c() {
	}

	public void d() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
	}
}

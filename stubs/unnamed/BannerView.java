/*
 * Stand-in for an ad service: it serves no ad and never stops the screen that asks for one.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stays an empty view of no size: no banner is ever loaded into it.
 */
public class BannerView extends View {

	public BannerView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(BannerSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequestData request) {
	}
}

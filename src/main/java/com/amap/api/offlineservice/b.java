/*
 * Abstract base holding an attached activity whose screen density converts dp values to pixels.
 */
package com.amap.api.offlineservice;

import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class b {

	public OfflineMapActivity a = null;

	public final void a(OfflineMapActivity mapActivity) {

		this.a = mapActivity;
	}

	public abstract RelativeLayout d();

	public abstract void b();

	public abstract void a(View view);

	public abstract void e();

	public boolean c() {

		return true;
	}

	public final void a() {

		a.showScr();
	}

	/**
	 * Scale is densityDpi/160, plus 0.5 to round: 10 dp at 240 dpi gives 15; without an activity
	 * dp is just truncated.
	 */
	public final int a(float dpValue) {
		if (a != null) {
			final float scale = a.getResources()
					.getDisplayMetrics().densityDpi / 160f;
			return (int) (dpValue * scale + 0.5f);
		}
		return (int) dpValue;
	}
}

// Stand-in for the AMap SDK's MapsInitializer: records the privacy consent the app reports.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * Only records the privacy flags in static fields and hands the context on to
 * BitmapDescriptorFactory.
 */
public final class MapsInitializer {
    static boolean privacyShown, privacyContained, privacyAgreed;

    private MapsInitializer() { }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        BitmapDescriptorFactory.setContext(context);
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        BitmapDescriptorFactory.setContext(context);
        privacyAgreed = isAgree;
    }
}

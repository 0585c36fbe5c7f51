// Stand-in for the AMap SDK's BitmapDescriptorFactory: images from a resource, an asset or a rendered view.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() { }

    /** Set by MapView/MapsInitializer, as the SDK keeps the context it was started with. */
    public static void setContext(Context c) {
        if (c != null) context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() { return context; }

    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(null, resId, null); }

    public static BitmapDescriptor fromAsset(String path) { return new BitmapDescriptor(null, 0, path); }

    public static BitmapDescriptor fromView(View view) {
        setContext(view.getContext());
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap, 0, null);
    }
}

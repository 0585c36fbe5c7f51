// Stand-in for the AMap SDK's BitmapDescriptor: a marker/texture image, decoded when first drawn.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;
    private final String asset;

    BitmapDescriptor(Bitmap bitmap, int resId, String asset) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.asset = asset;
    }

    public Bitmap getBitmap() {
        Context c = BitmapDescriptorFactory.getContext();
        if (bitmap != null || c == null) return bitmap;
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(c.getResources(), resId);
        } else if (asset != null) {
            try (InputStream in = c.getAssets().open(asset)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // a missing texture leaves the overlay drawn without it
            }
        }
        return bitmap;
    }
}

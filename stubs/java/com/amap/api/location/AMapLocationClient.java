// Stand-in for the AMap SDK's AMapLocationClient (the device's position): the fix comes from the system
// property stub.location ("lat,lng", GCJ-02; default a point in central Xuchang, the app's service area), a
// value that does not parse gives error 12 (no location). City/adcode are those of the nearest known place.
// Fixes reach the listeners on the main looper: once, or every option interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final String DEFAULT_POSITION = "34.0215,113.8225";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = getLastKnownLocation();
            for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(fix);
            if (option.isOnceLocation()) started = false;
            else if (started) main.postDelayed(this, Math.max(1000, option.getInterval()));
        }
    };

    public AMapLocationClient(Context context) { }

    public void setLocationOption(AMapLocationClientOption option) { if (option != null) this.option = option; }

    public void setLocationListener(AMapLocationListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }

    public void unRegisterLocationListener(AMapLocationListener l) { listeners.remove(l); }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    public AMapLocation getLastKnownLocation() {
        String setting = System.getProperty("stub.location", "").trim();
        AMapLocation loc = new AMapLocation("lbs");
        loc.setTime(System.currentTimeMillis());
        String[] parts = (setting.isEmpty() ? DEFAULT_POSITION : setting).split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            loc.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            loc.setErrorInfo("no location (stub.location=" + setting + ")");
            return loc;
        }
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setAccuracy(30f);
        StubPlaces.Place near = StubPlaces.nearest(new LatLonPoint(lat, lng), 50_000);
        if (near != null) {
            loc.setCity(near.city);
            loc.setAdCode(near.adCode);
            loc.setDistrict(near.district);
        }
        return loc;
    }
}

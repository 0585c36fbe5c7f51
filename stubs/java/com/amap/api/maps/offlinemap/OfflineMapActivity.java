// Stand-in for the AMap SDK's OfflineMapActivity (the SDK's offline-map download screen), as far as
// com.amap.api.offlineservice.b uses it: an Activity whose showScr() brings its screen back into view.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.view.View;

public class OfflineMapActivity extends Activity {
    public void showScr() {
        View content = findViewById(android.R.id.content);
        if (content != null) content.setVisibility(View.VISIBLE);
    }
}

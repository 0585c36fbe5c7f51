// Stand-in for the AMap SDK's CameraUpdate: a change of camera, computed from the current camera and map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step { CameraPosition apply(CameraPosition current, AMap map); }

    final Step step;

    CameraUpdate(Step step) { this.step = step; }
}

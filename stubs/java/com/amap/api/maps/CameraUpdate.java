// Stand-in for the AMap SDK's CameraUpdate: a change of camera, computed from the current camera and map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step { CameraPosition apply(CameraPosition current, AMap map); }

    final Step step;
    /** Fitting bounds needs the map's size: before the first layout the map applies it once laid out. */
    final boolean needsSize;

    CameraUpdate(Step step) { this(step, false); }

    CameraUpdate(Step step, boolean needsSize) { this.step = step; this.needsSize = needsSize; }
}

// Stand-in for the AMap search SDK's PoiSearch (a cloud service): POIs are the places of the stand-in data
// matching the keyword (name/address contains) and type, inside the search bound if set, those in the query
// city first, then nearest to the bound centre / query location; paged by pageSize/pageNum (from 1). Results
// reach the listener on the main looper with code 1000 (1200 when neither keyword, type nor bound is given).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, category, city;
        private int pageSize = 20, pageNum = 1;
        private LatLonPoint location;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query.trim();
            this.category = category == null ? "" : category.trim();
            this.city = city;
        }

        public int getPageSize() { return pageSize; }
        public void setPageSize(int size) { pageSize = Math.max(1, size); }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int num) { pageNum = Math.max(1, num); }
        public LatLonPoint getLocation() { return location; }
        public void setLocation(LatLonPoint location) { this.location = location; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return radius; }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        if (query.query.isEmpty() && query.category.isEmpty() && bound == null) {
            StubPlaces.post(() -> { if (listener != null) listener.onPoiSearched(null, 1200); });
            return;
        }
        // Unlike the SDK, which runs the search off the calling thread, this stub filters, sorts
        // and pages on the caller's thread; only the listener call is posted to the main looper.
        LatLonPoint near = bound != null ? bound.center : query.location;
        List<StubPlaces.Place> found = new ArrayList<>();
        for (StubPlaces.Place p : StubPlaces.search(query.query, query.city, false, near, bound != null ? bound.radius : 0)) {
            if (query.category.isEmpty() || p.typeCode.startsWith(query.category)) found.add(p);
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (query.pageNum - 1) * query.pageSize;
        for (int i = from; i < Math.min(found.size(), from + query.pageSize); i++) {
            StubPlaces.Place p = found.get(i);
            PoiItem item = new PoiItem(p.id, p.point, p.name, p.address);
            item.setProvinceName(p.province);
            item.setCityName(p.city);
            item.setAdName(p.district);
            page.add(item);
        }
        final PoiResult result = new PoiResult(page, (found.size() + query.pageSize - 1) / query.pageSize);
        StubPlaces.post(() -> { if (listener != null) listener.onPoiSearched(result, 1000); });
    }
}

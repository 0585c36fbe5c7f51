// Part of the AMap stand-in, no SDK counterpart: the places the search stand-ins answer from (the data file
// amapstub/pois.json on the classpath), keyword/city/distance matching, great-circle maths, main-looper delivery.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class StubPlaces {
    public static final class Place {
        public final String id, name, address, district, adCode, typeCode, city, province, cityCode;
        public final LatLonPoint point;

        Place(JSONObject o, String province, String city, String cityCode) {
            id = o.optString("id");
            name = o.optString("name");
            address = o.optString("address");
            district = o.optString("district");
            adCode = o.optString("adcode");
            typeCode = o.optString("typecode");
            point = new LatLonPoint(o.optDouble("lat"), o.optDouble("lng"));
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
        }

        /** City given as a name ("许昌"/"许昌市"), a city code ("0374") or an adcode ("411002"). */
        public boolean inCity(String c) {
            if (c == null || c.trim().isEmpty()) return true;
            c = c.trim();
            if (c.equals(cityCode) || city.startsWith(c) || c.startsWith(city)) return true;
            return c.matches("\\d{6}") && adCode.length() == 6 && adCode.substring(0, 4).equals(c.substring(0, 4));
        }
    }

    private static List<Place> places;

    private StubPlaces() { }

    public static synchronized List<Place> all() {
        if (places != null) return places;
        List<Place> list = new ArrayList<>();
        try (InputStream in = StubPlaces.class.getClassLoader().getResourceAsStream("amapstub/pois.json")) {
            JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray pois = root.getJSONArray("pois");
            for (int i = 0; i < pois.length(); i++) {
                list.add(new Place(pois.getJSONObject(i), root.optString("province"), root.optString("city"),
                        root.optString("citycode")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("amapstub/pois.json unreadable", e);
        }
        places = list;
        return list;
    }

    /**
     * Places whose name or address contains the keyword (all for an empty keyword), only in the city when
     * cityLimit, only within radius metres of near when radius > 0; those in the city first, then nearest first.
     */
    public static List<Place> search(String keyword, String city, boolean cityLimit, LatLonPoint near, int radius) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Place> out = new ArrayList<>();
        for (Place p : all()) {
            if (!k.isEmpty() && !p.name.toLowerCase(Locale.ROOT).contains(k)
                    && !p.address.toLowerCase(Locale.ROOT).contains(k)) continue;
            if (cityLimit && !p.inCity(city)) continue;
            if (radius > 0 && (near == null || distance(p.point, near) > radius)) continue;
            out.add(p);
        }
        out.sort(Comparator.comparing((Place p) -> !p.inCity(city))
                .thenComparingDouble(p -> near == null ? 0 : distance(p.point, near)));
        return out;
    }

    public static Place nearest(LatLonPoint point, double maxMetres) {
        Place best = null;
        for (Place p : all()) {
            if (distance(p.point, point) <= maxMetres && (best == null || distance(p.point, point) < distance(best.point, point))) best = p;
        }
        return best;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The point a fraction f of the way from a to b. */
    public static LatLonPoint between(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}

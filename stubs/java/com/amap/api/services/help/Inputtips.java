// Stand-in for the AMap search SDK's Inputtips (a cloud service): tips are the places of the stand-in data
// whose name or address contains the keyword, limited to the city when asked, nearest to the query point
// first; delivered with code 1000 on the main looper (1200 for an empty keyword).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) { this.query = query; }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public void requestInputtipsAsyn() {
        final ArrayList<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!keyword.isEmpty()) {
            for (StubPlaces.Place p : StubPlaces.search(keyword, query.getCity(), query.getCityLimit(), query.getLocation(), 0)) {
                tips.add(new Tip(p));
            }
        }
        final int code = keyword.isEmpty() ? 1200 : 1000;
        StubPlaces.post(() -> { if (listener != null) listener.onGetInputtips(tips, code); });
    }
}

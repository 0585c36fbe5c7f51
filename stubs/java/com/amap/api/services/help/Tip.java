// Stand-in for the AMap search SDK's Tip: one input tip (a place), parcelable as the code passes it on.
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

public class Tip implements Parcelable {
    private String poiID, name, district, address, adcode, typeCode;
    private LatLonPoint point;

    Tip(StubPlaces.Place p) {
        poiID = p.id;
        name = p.name;
        district = p.province + p.city + p.district;
        address = p.address;
        adcode = p.adCode;
        typeCode = p.typeCode;
        point = p.point;
    }

    private Tip(Parcel in) {
        poiID = in.readString();
        name = in.readString();
        district = in.readString();
        address = in.readString();
        adcode = in.readString();
        typeCode = in.readString();
        if (in.readInt() == 1) point = new LatLonPoint(in.readDouble(), in.readDouble());
    }

    public String getPoiID() { return poiID; }
    public String getName() { return name; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
    public String getAdcode() { return adcode; }
    public String getTypeCode() { return typeCode; }
    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
    public LatLonPoint getPoint() { return point; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiID);
        out.writeString(name);
        out.writeString(district);
        out.writeString(address);
        out.writeString(adcode);
        out.writeString(typeCode);
        out.writeInt(point == null ? 0 : 1);
        if (point != null) {
            out.writeDouble(point.getLatitude());
            out.writeDouble(point.getLongitude());
        }
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) { return new Tip(in); }

        @Override
        public Tip[] newArray(int size) { return new Tip[size]; }
    };

    @Override
    public String toString() { return name; }
}

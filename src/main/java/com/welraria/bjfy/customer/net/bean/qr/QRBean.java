/*
 * Holds one QR record: an int indate, the offline QR data string and its creation time string.
 */
package com.welraria.bjfy.customer.net.bean.qr;

public class QRBean {

    public int indate;
    public String offlineQrData;
    public String qrCreateTime;

    public int getIndate() {
        return indate;
    }

    /**
     * Only this getter maps null to an empty string.
     */
    public String getOfflineQrData() {
        return offlineQrData == null ? "": offlineQrData;
    }

    /**
     * This getter may return null when no creation time was set.
     */
    public String getQrCreateTime() {
        return qrCreateTime;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public void setOfflineQrData(String offlineQrData) {
        this.offlineQrData = offlineQrData;
    }

    public void setQrCreateTime(String qrCreateTime) {
        this.qrCreateTime = qrCreateTime;
    }
}

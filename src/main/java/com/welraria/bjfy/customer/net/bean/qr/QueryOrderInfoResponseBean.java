/*
 * Describes one queried order: its id, trip number, boarding and alighting station and time, line
 * info, order time, pay channel, pay status and two int amounts. Every getter and setter reads or
 * writes its public field directly, with no defaulting. Unset string fields therefore come back as
 * null and unset amounts as 0.
 */
package com.welraria.bjfy.customer.net.bean.qr;

public class QueryOrderInfoResponseBean {

    public String orderId;
    public String getOutTime;
    public String tripNo;
    public String getOutStation;
    public String getInLineInfo;
    public String orderTime;
    public String payChannel;
    public String getInStation;
    public String getInTime;
    public String payStatus;
    /**
     * realAmount and orderAmount are separate ints with no relation enforced here, so a consumer
     * must not assume one is derived from the other.
     */
    public int realAmount;
    public int orderAmount;

    /**
     * Field names already starting with "get" make accessor names like getGetInLineInfo. Under
     * JavaBeans naming, the property name is still getInLineInfo, which matches the field.
     */
    public String getGetInLineInfo() {
        return getInLineInfo;
    }

    public String getGetInStation() {
        return getInStation;
    }

    public String getGetInTime() {
        return getInTime;
    }

    public String getGetOutStation() {
        return getOutStation;
    }

    public String getGetOutTime() {
        return getOutTime;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public int getRealAmount() {
        return realAmount;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setGetInLineInfo(String getInLineInfo) {
        this.getInLineInfo = getInLineInfo;
    }

    public void setGetInStation(String getInStation) {
        this.getInStation = getInStation;
    }

    public void setGetInTime(String getInTime) {
        this.getInTime = getInTime;
    }

    public void setGetOutStation(String getOutStation) {
        this.getOutStation = getOutStation;
    }

    public void setGetOutTime(String getOutTime) {
        this.getOutTime = getOutTime;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setRealAmount(int realAmount) {
        this.realAmount = realAmount;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }
}

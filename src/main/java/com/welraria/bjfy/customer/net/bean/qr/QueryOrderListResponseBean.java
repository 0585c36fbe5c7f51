/*
 * Describes one entry of an order list. It holds the same trip and payment strings as the
 * single-order bean, plus orderType and businessType. Its single amount is a double, where the
 * single-order bean uses two int amounts. Every accessor passes its field through unchanged, so
 * unset strings read as null and an unset amount reads as 0.0.
 */
package com.welraria.bjfy.customer.net.bean.qr;

public class QueryOrderListResponseBean {

    public String orderId;
    public String getInStation;
    public String getInTime;
    public String getOutTime;
    public String getOutStation;
    public String orderTime;
    public String orderType;
    public String payChannel;
    public String getInLineInfo;
    public String tripNo;
    public String payStatus;
    public String businessType;
    public double amount;

    /**
     * Returns the stored double as is, with no rounding or formatting.
     */
    public double getAmount() {
        return amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Because the field name starts with "get", the getter becomes getGetInLineInfo. The JavaBeans
     * property name is still getInLineInfo, so it lines up with the field; the same holds for the
     * other get-prefixed fields.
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

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTripNo() {
        return tripNo;
    }


    /**
     * The int parameter is widened to the double field when stored. For example, 350 is stored as
     * 350.0.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }
}

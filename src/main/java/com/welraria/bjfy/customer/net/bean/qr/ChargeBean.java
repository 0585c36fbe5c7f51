/*
 * Has the same five-string shape as the ChargeBean in the parent bean package, but it is a
 * separate type in the qr package. The two are not interchangeable, so each needs its own mapping
 * or conversion.
 */
package com.welraria.bjfy.customer.net.bean.qr;

public class ChargeBean {

    public String amount;
    public String businessType;
    public String orderId;
    public String payChannel;
    public String payparm;

    /**
     * Like every getter in this class, this returns an empty string in place of null, while the
     * public field keeps the null.
     */
    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getBusinessType() {
        return businessType == null ? "" : businessType;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public String getPayChannel() {
        return payChannel == null ? "" : payChannel;
    }

    public String getPayparm() {
        return payparm == null ? "" : payparm;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayparm(String payparm) {
        this.payparm = payparm;
    }
}

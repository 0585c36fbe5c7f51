/*
 * Mutable holder for one card that has been read: its name, balance, number, version, effective
 * date, type, subtype, a raw balance response and a list of transaction records. Every field is
 * public and every value is a string. The accessors are plain reads and writes without checks, so
 * callers can use either the fields or the accessors.
 */
package com.wellenix.xnfc.bean;

import java.util.List;

public class CardInfo {

    public String cardName;
    public String cardBalance;
    public String cardNo;
    public String cardVersion;
    public String effectiveDate;
    /**
     * Null until setConsumeRecords is called. The getter hands back this same list object, so
     * changes made through it are seen here.
     */
    public List<ConsumeRecord> consumeRecords;
    public String cardType; //卡类型
    public String subCardType;  //子卡类型
    public String balanceApdu;  //GET BALANCE 响应 "apdu|sw"

    public String getCardBalance() {
        return cardBalance;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setSubCardType(String subCardType) {
        this.subCardType = subCardType;
    }

    @Override
    public String toString() {
        // Builds a debug string; cardType and balanceApdu do not appear in it.
        return "CardInfo{" +
                "cardName='" + cardName + '\'' +
                ", cardBalance='" + cardBalance + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cardVersion='" + cardVersion + '\'' +
                ", effectiveDate='" + effectiveDate + '\'' +
                "，subCardType'" + subCardType + '\'' +
                ", consumeRecords=" + consumeRecords +
                '}';
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public List<ConsumeRecord> getConsumeRecords() {
        return consumeRecords;
    }

    public String getCardType() {
        return cardType;
    }

    public String getSubCardType() {
        return subCardType;
    }

    public String getBalanceApdu() {
        return balanceApdu;
    }

    public void setConsumeRecords(List<ConsumeRecord> consumeRecords) {
        this.consumeRecords = consumeRecords;
    }

    /**
     * One transaction entry whose date and amount are kept as strings, in whatever format the code
     * that fills it chose.
     */
    public static class ConsumeRecord {

        public String date;
        public String amount;

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void reset(String time) {

        }
    }
}

/*
 * Holds one Alipay trade as a plain bean: pay type, trade number and an Alipay info string, each
 * read and written through a getter and setter pair with no checks, and each null until set.
 */
package com.valrorio.app.bbc.data.paydata;

public class PayAliPayTradeData {

    private String PayType;
    private String TradeNo;
    private String AlipayInfo;

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }

    public String getAlipayInfo() {
        return AlipayInfo;
    }

    public void setAlipayInfo(String alipayInfo) {
        AlipayInfo = alipayInfo;
    }
}

/*
 * Holds one WeChat Pay trade: pay type, trade number and a nested WxpayInfo with the payment
 * parameters. Fields are exposed through getter and setter pairs and stay null until set.
 */
package com.valrorio.app.bbc.data.paydata;

public class PayWeiXinPayTradeInfo {


    private String PayType;
    private String TradeNo;
    private WxpayInfo WxpayInfo;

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

    public com.valrorio.app.bbc.data.paydata.WxpayInfo getWxpayInfo() {
        return WxpayInfo;
    }

    public void setWxpayInfo(com.valrorio.app.bbc.data.paydata.WxpayInfo wxpayInfo) {
        WxpayInfo = wxpayInfo;
    }
}

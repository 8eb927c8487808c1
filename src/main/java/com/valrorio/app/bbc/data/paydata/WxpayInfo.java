/*
 * Carries the parameters of a WeChat Pay request as strings: app id, nonce, package value, partner
 * id, prepay id, timestamp and signature. A public no-argument constructor creates it, and
 * lower-case getter and setter pairs fill it.
 */
package com.valrorio.app.bbc.data.paydata;

public class WxpayInfo {


    /**
     * appid : string
     * noncestr : string
     * package : string
     * partnerid : string
     * prepayid : string
     * timestamp : string
     * sign : string
     */

    private String appid;
    private String noncestr;
    /**
     * Stands for the key listed as package in the comment above; package is a Java keyword and
     * cannot be used as a field name.
     */
    private String packagevalue;
    private String partnerid;
    private String prepayid;
    /**
     * Kept as a string like every other field here, so no numeric parsing or range check happens
     * in this class.
     */
    private String timestamp;
    private String sign;

    /**
     * Explicit and the only constructor, so each instance starts with every field null until its
     * setters run.
     */
    public WxpayInfo() {
    }

    public String getappid() {
        return appid;
    }

    public void setappid(String appid) {
        this.appid = appid;
    }

    public String getnoncestr() {
        return noncestr;
    }

    public void setnoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getpackagevalue() {
        return packagevalue;
    }

    public void setpackagevalue(String packagevalue) {
        this.packagevalue = packagevalue;
    }

    public String getpartnerid() {
        return partnerid;
    }

    public void setpartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getprepayid() {
        return prepayid;
    }

    public void setprepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String gettimestamp() {
        return timestamp;
    }

    public void settimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getsign() {
        return sign;
    }

    public void setsign(String sign) {
        this.sign = sign;
    }
}

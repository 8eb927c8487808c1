/*
 * Turns JSON text from payment responses into the matching payment data classes with Gson. Every
 * method follows one pattern. A fresh Gson parses the input, and any exception is reported to
 * CrashHandler under a tag naming the target type and then printed. Null is returned in that case,
 * so callers must null-check the result.
 */
package com.valrorio.app.util;

import com.google.gson.Gson;
import com.valrorio.app.bbc.data.paydata.PayAliPayTradeData;
import com.valrorio.app.bbc.data.paydata.PayUnionPayTradeInfo;
import com.valrorio.app.bbc.data.paydata.PayWeiXinPayTradeInfo;
import com.valrorio.app.bbc.data.paydata.WxpayInfo;

public class ParsePayDataUtil {

    /**
     * Gson also returns null for null or empty input without calling CrashHandler. A null result
     * therefore does not always mean an error was logged.
     */
    public static PayAliPayTradeData parseAliPayTradeData(String jsonData){
        PayAliPayTradeData payAliPayTradeData = null;
        try{
            Gson gson = new Gson();
            payAliPayTradeData = gson.fromJson(jsonData, PayAliPayTradeData.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_AliPayTradeData", e);
            e.printStackTrace();
        }
        return payAliPayTradeData;
    }

    public static PayUnionPayTradeInfo parseUnioPayTradeData(String jsonData){
        PayUnionPayTradeInfo payUnionPayTradeInfo = null;
        try{
            Gson gson = new Gson();
            payUnionPayTradeInfo = gson.fromJson(jsonData, PayUnionPayTradeInfo.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_UnioPayTradeData", e);
            e.printStackTrace();
        }
        return payUnionPayTradeInfo;
    }

    public static PayWeiXinPayTradeInfo parseWeiXinPayTradeData(String jsonData){
        PayWeiXinPayTradeInfo payWeiXinPayTradeInfo = null;
        try{
            Gson gson = new Gson();
            payWeiXinPayTradeInfo = gson.fromJson(jsonData, PayWeiXinPayTradeInfo.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_WeiXinPayTradeData", e);
            e.printStackTrace();
        }
        return payWeiXinPayTradeInfo;
    }


    /**
     * Parses into WxpayInfo rather than the trade info class above. The two methods report under
     * distinct tags.
     */
    public static WxpayInfo parseWxpayInfo(String jsonData){
        WxpayInfo wxpayInfo = null;
        try{
            Gson gson = new Gson();
            wxpayInfo = gson.fromJson(jsonData, WxpayInfo.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_WxpayInfo", e);
            e.printStackTrace();
        }
        return wxpayInfo;
    }

}

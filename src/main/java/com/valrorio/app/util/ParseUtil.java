/*
 * Converts between JSON text and the app's data classes with Gson, with one method per class and
 * usually one per list of that class. Each parse creates its own Gson and catches any exception.
 * It then reports the exception to CrashHandler with a tag naming the type, prints it and returns
 * null. The exceptions are the VipProduct and PaymentType list parsers, which return an empty list
 * instead. List methods build a TypeToken so Gson knows the element type that erasure removes from
 * List. parseToJsonString goes the other direction and has no error handling.
 */
package com.valrorio.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrorio.app.bbc.data.BroadcastDetail;
import com.valrorio.app.bbc.data.Category;
import com.valrorio.app.bbc.data.CommentDetail;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.ContentItemBookmark;
import com.valrorio.app.bbc.data.ContentItemHistory;
import com.valrorio.app.bbc.data.Forbe;
import com.valrorio.app.bbc.data.PaymentType;
import com.valrorio.app.bbc.data.UpdateInfo;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.bbc.data.VipProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParseUtil {

    /**
     * Serializes any object with default Gson settings. A null argument gives the text null, and
     * exceptions from Gson are not caught here.
     */
    public static String parseToJsonString(Object obj){
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    public static List<String> parseStrings(String jsonData){
        // The anonymous subclass keeps the full List<String> type available at run time; passing
        // List.class would lose the element type.
        Type objType = new TypeToken<List<String>>() {}.getType();

        List<String> strings = null;
        try{
            Gson gson = new Gson();
            // Input must be a JSON array such as ["a","b"]. An object or single value throws, is
            // reported and leaves null. Null or empty input also returns null, but is not
            // reported.
            strings = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            // Reported under the list tag, which is distinct from the JsonParseError_String tag
            // used by parseString.
            CrashHandler.getInstance().handleException("JsonListParseError_String", e);
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * Expects a JSON string literal: the text "hi", quotes included, yields hi.
     */
    public static String parseString(String jsonData){
        String string = null;
        try{
            Gson gson = new Gson();
            string = gson.fromJson(jsonData, String.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_String", e);
            e.printStackTrace();
        }
        return string;
    }


    //用户登录账号信息
    public static UserLogin parseLoginInfo(String jsonData){
        // Null comes back both on a parse error and on null or empty input. Callers cannot tell
        // these apart from the return value.
        UserLogin useLogin = null;
        try{
            Gson gson = new Gson();
            useLogin = gson.fromJson(jsonData, UserLogin.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_LoginInfo:", e);
            e.printStackTrace();
        }
        return useLogin;
    }




    //新闻分类
    public static List<Category> parseCategorys(String jsonData){
        Type objType = new TypeToken<List<Category>>() {}.getType();

        List<Category> categorys = null;
        try{
            Gson gson = new Gson();
            // A JSON array of category objects maps to the list. An empty array gives an empty
            // list, not null.
            categorys = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_Category", e);
            e.printStackTrace();
        }
        return categorys;
    }

    public static Category parseCategory(String jsonData){
        Category category = null;
        try{
            Gson gson = new Gson();
            category = gson.fromJson(jsonData, Category.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_Category", e);
            e.printStackTrace();
        }
        return category;
    }


    //新闻内容
    public static List<ContentItem> parseContentItems(String jsonData){
        Type objType = new TypeToken<List<ContentItem>>() {}.getType();

        List<ContentItem> contentItems = null;
        try{
            Gson gson = new Gson();
            contentItems = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_ContentItem", e);
            e.printStackTrace();
        }
        return contentItems;
    }

    /**
     * Parses one content object. Passing the array meant for parseContentItems throws and is
     * reported under JsonParseError_ContentItem.
     */
    public static ContentItem parseContentItem(String jsonData){
        ContentItem contentItem = null;
        try{
            Gson gson = new Gson();
            contentItem = gson.fromJson(jsonData, ContentItem.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_ContentItem", e);
            e.printStackTrace();
        }
        return contentItem;
    }


    //新闻直播
    public static BroadcastDetail parseBroadcastDetail(String jsonData){
        BroadcastDetail broadcastDetail = null;
        try{
            Gson gson = new Gson();
            broadcastDetail = gson.fromJson(jsonData, BroadcastDetail.class);
        }catch(Exception e){
            // The single and list broadcast parsers share this tag, so a report alone does not say
            // which shape failed.
            CrashHandler.getInstance().handleException("JsonParseErroe_BroadcastDetail", e);
            e.printStackTrace();
        }
        return broadcastDetail;
    }

    public static List<BroadcastDetail> parseBroadcastDetails(String jsonData){
        List<BroadcastDetail> broadcastDetails = null;
        try{
            // Here the TypeToken is made inside the try. The result is the same as building it
            // outside, since creating it does not depend on the input.
            Type objType = new TypeToken<List<BroadcastDetail>>() {}.getType();

            Gson gson = new Gson();
            broadcastDetails = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseErroe_BroadcastDetail", e);
            e.printStackTrace();
        }
        return broadcastDetails;
    }


    //评论
    public static CommentDetail parseCommentDetail(String jsonData){
        CommentDetail commentDetail = null;
        try{
            Gson gson = new Gson();
            commentDetail = gson.fromJson(jsonData, CommentDetail.class);
        }catch(Exception e){
            // Shares its tag with parseCommentDetails below.
            CrashHandler.getInstance().handleException("JsonParseErroe_ConmentDetail", e);
            e.printStackTrace();
        }
        return commentDetail;
    }

    /**
     * Returns null, not an empty list, on failure, so callers that iterate the result must check
     * it first.
     */
    public static List<CommentDetail> parseCommentDetails(String jsonData){
        List<CommentDetail> commentDetails = null;
        try{
            Type objType = new TypeToken<List<CommentDetail>>() {}.getType();

            Gson gson = new Gson();
            commentDetails = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseErroe_ConmentDetail", e);
            e.printStackTrace();
        }
        return commentDetails;
    }



    //历史阅读
    public static List<ContentItemHistory> parseContentItemHistorys(String jsonData){
        // Each element must be a JSON object that fits ContentItemHistory. One bad element fails
        // the whole list and returns null.
        Type objType = new TypeToken<List<ContentItemHistory>>() {}.getType();

        List<ContentItemHistory> contentItemHistorys = null;
        try{
            Gson gson = new Gson();
            contentItemHistorys = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_ContentItemHistory", e);
            e.printStackTrace();
        }
        return contentItemHistorys;
    }

    public static ContentItemHistory parseContentItemHistory(String jsonData){
        ContentItemHistory contentItemHistory = null;
        try{
            Gson gson = new Gson();
            contentItemHistory = gson.fromJson(jsonData, ContentItemHistory.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_ContentItemHistory", e);
            e.printStackTrace();
        }
        return contentItemHistory;
    }

    //收藏文章数据
    public static List<ContentItemBookmark> parseContentItemBookmarks(String jsonData){
        // Same contract as the history list: either the whole array parses or null comes back.
        Type objType = new TypeToken<List<ContentItemBookmark>>() {}.getType();

        List<ContentItemBookmark> contentItemBookmarks = null;
        try{
            Gson gson = new Gson();
            contentItemBookmarks = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_ContentItemBookmark", e);
            e.printStackTrace();
        }
        return contentItemBookmarks;
    }

    public static ContentItemBookmark parseContentItemBookmark(String jsonData){
        ContentItemBookmark contentItemBookmark = null;
        try{
            Gson gson = new Gson();
            contentItemBookmark = gson.fromJson(jsonData, ContentItemBookmark.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_ContentItemBookmark", e);
            e.printStackTrace();
        }
        return contentItemBookmark;
    }


    /**
     * Expects a single JSON object. An array here throws and is reported under the same tag that
     * parseForbes uses.
     */
    public static Forbe parseForbe(String jsonData){
        Forbe forbe = null;
        try{
            Gson gson = new Gson();
            forbe = gson.fromJson(jsonData, Forbe.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_Forbe", e);
            e.printStackTrace();
        }
        return forbe;
    }

    /**
     * Returns null on failure, unlike the VipProduct and PaymentType list parsers further down.
     */
    public static List<Forbe> parseForbes(String jsonData){
        List<Forbe> forbes = null;
        try{
            Type objType = new TypeToken<List<Forbe>>() {}.getType();

            Gson gson = new Gson();
            forbes = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_Forbe", e);
            e.printStackTrace();
        }
        return forbes;
    }






    //vip产品
    public static VipProduct parseVipProduct(String jsonData){
        // Shares the JsonParseError_VipProduct tag with parseVipProducts.
        VipProduct vipProduct = null;
        try{
            Gson gson = new Gson();
            vipProduct = gson.fromJson(jsonData, VipProduct.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_VipProduct", e);
            e.printStackTrace();
        }
        return vipProduct;
    }

    /**
     * This and parsePaymentTypes are the only list parsers that return an empty list when parsing
     * throws. Null or empty input still returns null, because Gson returns it without throwing.
     */
    public static List<VipProduct> parseVipProducts(String jsonData){
        List<VipProduct> vipProducts = null;
        try{
            Type objType = new TypeToken<List<VipProduct>>() {}.getType();

            Gson gson = new Gson();
            vipProducts = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_VipProduct", e);
            e.printStackTrace();
            // An empty list here can come from a parse error or from the JSON []. The result alone
            // does not tell them apart.
            vipProducts = new ArrayList<>();
        }
        return vipProducts;
    }


    //payment
    public static PaymentType parsePaymentType(String jsonData){
        // Null on error or on empty input. Only the list variant below substitutes an empty list.
        PaymentType paymentType = null;
        try{
            Gson gson = new Gson();
            paymentType = gson.fromJson(jsonData, PaymentType.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_PaymentType", e);
            e.printStackTrace();
        }
        return paymentType;
    }

    public static List<PaymentType> parsePaymentTypes(String jsonData){
        List<PaymentType> paymentTypes = null;
        try{
            Type objType = new TypeToken<List<PaymentType>>() {}.getType();

            Gson gson = new Gson();
            paymentTypes = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_PaymentType", e);
            e.printStackTrace();
            // Same fallback as for VipProduct lists: a parse exception yields an empty ArrayList.
            paymentTypes = new ArrayList<>();
        }
        return paymentTypes;
    }



    //config
    public static List<ConfigInfo> parseConfigInfos(String jsonData){
        // Config entries arrive as a JSON array. Null comes back on error, so callers need their
        // own default.
        Type objType = new TypeToken<List<ConfigInfo>>() {}.getType();

        List<ConfigInfo> configInfos = null;
        try{
            Gson gson = new Gson();
            configInfos = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_ConfigInfo", e);
            e.printStackTrace();
        }
        return configInfos;
    }

    /**
     * Single-object counterpart of parseConfigInfos, with its own non-list tag.
     */
    public static ConfigInfo parseConfigInfo(String jsonData){
        ConfigInfo configInfo = null;
        try{
            Gson gson = new Gson();
            configInfo = gson.fromJson(jsonData, ConfigInfo.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_ConfigInfo", e);
            e.printStackTrace();
        }
        return configInfo;
    }



    //user
    public static List<UserProfile> parseUserProfiles(String jsonData){
        // Parses an array of profiles. An object input throws here and is reported, unlike in
        // parseUserProfile below.
        Type objType = new TypeToken<List<UserProfile>>() {}.getType();

        List<UserProfile> userProfiles = null;
        try{
            Gson gson = new Gson();
            userProfiles = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_UserProfile", e);
            e.printStackTrace();
        }
        return userProfiles;
    }

    public static UserProfile parseUserProfile(String jsonData){
        UserProfile userProfile = null;
        try{
            Gson gson = new Gson();
            // Reads a single profile object. An array input throws and is reported instead.
            userProfile = gson.fromJson(jsonData, UserProfile.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_UserProfile", e);
            e.printStackTrace();
        }
        return userProfile;
    }



    //version
    public static List<UpdateInfo> parseUpdateInfos(String jsonData){
        // Null on error or on null or empty input, like the other list parsers that have no
        // fallback.
        Type objType = new TypeToken<List<UpdateInfo>>() {}.getType();

        List<UpdateInfo> updateInfos = null;
        try{
            Gson gson = new Gson();
            updateInfos = gson.fromJson(jsonData, objType);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonListParseError_UpdateInfo", e);
            e.printStackTrace();
        }
        return updateInfos;
    }

    public static UpdateInfo parseUpdateInfo(String jsonData){
        UpdateInfo updateInfo = null;
        try{
            Gson gson = new Gson();
            // Returns null on failure. The tag distinguishes this from the list variant's
            // JsonListParseError_UpdateInfo.
            updateInfo = gson.fromJson(jsonData, UpdateInfo.class);
        }catch(Exception e){
            CrashHandler.getInstance().handleException("JsonParseError_UpdateInfo", e);
            e.printStackTrace();
        }
        return updateInfo;
    }

}

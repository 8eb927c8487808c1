/*
 * Builds every API endpoint by appending a fixed module/method path to the server URL held by
 * ApplicationData. The URL is read on each call with no caching, so a changed server address
 * applies to the next request. Changing a path string here changes that endpoint for all callers.
 */
package com.valrorio.app.util;

import com.valrorio.app.bbc.data.ApplicationData;

/**
 * 接口地址：服务器地址 + 模块/方法
 */
public class HostUtil {

    /**
     * Plain concatenation with no separator, so the server URL has to end with a slash: a base
     * ending in "/api/" plus "user/login" gives ".../api/user/login".
     */
    private static String getHost(String path) {
        return ApplicationData.getInstance().getServerUrl() + path;
    }

    /**
     * Config loading and update checking endpoints come first.
     */
    public static String getConfigloadconfigHost() {
        return getHost("config/loadconfig");
    }

    public static String getUpdatecheckupdateHost() {
        return getHost("update/checkupdate");
    }

    /**
     * User account endpoints follow: login, SMS codes, registration, password recovery, phone
     * change and profile.
     */
    public static String getUserloginHost() {
        return getHost("user/login");
    }

    public static String getUsersendsmsHost() {
        return getHost("user/sendsms");
    }

    public static String getUserchangephonesendsmsHost() {
        return getHost("user/changephonesendsms");
    }

    public static String getUserregisterHost() {
        return getHost("user/register");
    }

    public static String getUserfindpwdHost() {
        return getHost("user/findpwd");
    }

    public static String getUserchangephoneHost() {
        return getHost("user/changephone");
    }

    public static String getUserupdateprofileHost() {
        return getHost("user/updateprofile");
    }

    public static String getUseruploadheadimageHost() {
        return getHost("user/uploadheadimage");
    }

    public static String getUserloadprofileHost() {
        return getHost("user/loadprofile");
    }

    /**
     * Discovery endpoints for categories, broadcast lists, details and list info.
     */
    public static String getDiscoverylistcategorysHost() {
        return getHost("discovery/listcategorys");
    }

    public static String getDiscoverylistbroadcastHost() {
        return getHost("discovery/listbroadcast");
    }

    public static String getDiscoveryloaddetailHost() {
        return getHost("discovery/loaddetail");
    }

    public static String getDiscoveryloadlistinfoHost() {
        return getHost("discovery/loadlistinfo");
    }

    public static String getDiscoverylistbroadcastforbesHost() {
        return getHost("discovery/listbroadcastforbes");
    }

    public static String getDiscoverylistbroadcastbyidHost() {
        return getHost("discovery/listbroadcastbyid");
    }

    /**
     * Comment, collection, bookmark and history endpoints follow.
     */
    public static String getCommentpublishHost() {
        return getHost("comment/publish");
    }

    public static String getCommentlistcommentsHost() {
        return getHost("comment/listcomments");
    }

    public static String getCommentdeletecommentHost() {
        return getHost("comment/deletecomment");
    }

    public static String getCollectionaddHost() {
        return getHost("collection/add");
    }

    public static String getCollectiondeleteHost() {
        return getHost("collection/delete");
    }

    public static String getCollectionlistHost() {
        return getHost("collection/list");
    }

    public static String getBookmarksaddbookmarkHost() {
        return getHost("bookmarks/addbookmark");
    }

    public static String getBookmarksdeletebookmarkHost() {
        return getHost("bookmarks/deletebookmark");
    }

    public static String getBookmarkslistbookmarksHost() {
        return getHost("bookmarks/listbookmarks");
    }

    public static String getHistorylistreadHost() {
        return getHost("history/listread");
    }

    public static String getHistorydeleteHost() {
        return getHost("history/delete");
    }

    /**
     * Payment endpoints: products, payment methods, paying and purchase info.
     */
    public static String getPaymentlistproductsHost() {
        return getHost("payment/listproducts");
    }

    public static String getPaymentlistpaymentHost() {
        return getHost("payment/listpayment");
    }

    public static String getPaymentpayHost() {
        return getHost("payment/pay");
    }

    public static String getPaymentloadbuyinfoHost() {
        return getHost("payment/loadbuyinfo");
    }
}

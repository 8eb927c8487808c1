/*
 * Builds and sends POST requests to a set of server endpoints, with one static method per
 * endpoint. Every method follows the same path. It reads the endpoint address from HostUtil and
 * packs its String arguments into a list of named kString parameters. It also builds a separate
 * list for file parameters. It then hands both lists, a label equal to its own method name, and
 * the caller's Post.Listener to a new AppPostWraper, on which it calls doPost. No state is kept
 * between calls: each call builds its own lists and its own AppPostWraper, and no method returns a
 * value.
 */
package com.valrorio.app.request;

import com.valrorio.app.base.net.AppPostWraper;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.util.HostUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so it is used without an instance. Parameter keys are
 * passed as the literal strings written in each method, so spellings such as "Nockname" or
 * "BoracastId" change what is handed to the wrapper if edited, while renaming a Java parameter
 * changes nothing sent.
 */
public class Request {

    ///configloadconfig
    public static void getConfigloadconfig(String Imei, String Mac, Post.Listener listener) {
        // Sends the two device values Imei and Mac as text parameters; the result is not returned
        // here but goes through the listener given to the wrapper.
        String url = HostUtil.getConfigloadconfigHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        // fileParams is created even when nothing is added, so setFileParams always receives a
        // list rather than null; only getUseruploadheadimage puts anything into it.
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        // The list keeps insertion order, so Imei precedes Mac in what the wrapper receives;
        // kString means each value must already be a String.
        params.add(new Post.ParamNameValuePair("Imei", Imei, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Mac", Mac, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        // The label passed to setName is exactly the method's own name, so a label seen on the
        // wrapper side maps straight back to the method that built the request.
        post.setName("getConfigloadconfig");
        post.setParams(params);
        post.setFileParams(fileParams);
        // The name, params and file params are all set on the same object before doPost runs, so
        // the request starts with its data already in place.
        post.doPost();
        post.setListener(listener);
    }

    ///updatecheckupdate
    public static void getUpdatecheckupdate(String AppType, String VersionCode, String VersionName, Post.Listener listener) {
        // VersionCode travels as text, so a numeric code such as 42 must be passed as
        // String.valueOf(42), which gives "42"; the three values go out under AppType, VersionCode
        // and VersionName.
        String url = HostUtil.getUpdatecheckupdateHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("AppType", AppType, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("VersionCode", VersionCode, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("VersionName", VersionName, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUpdatecheckupdate");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userlogin
    public static void getUserlogin(String Username, String Password, Post.Listener listener) {
        // Username and Password are added exactly as given, with no trimming or encoding in this
        // method, so any change to the values has to happen before the call.
        String url = HostUtil.getUserloginHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Username", Username, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Password", Password, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserlogin");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///usersendsms
    public static void getUsersendsms(String Type, String Phone, Post.Listener listener) {
        // Type is sent beside Phone as plain text; its value is not checked here, so whatever the
        // caller passes reaches the wrapper unchanged.
        String url = HostUtil.getUsersendsmsHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Type", Type, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUsersendsms");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userchangephonesendsms
    public static void getUserchangephonesendsms(String Phone, Post.Listener listener) {
        // Only the Phone key is sent and no Type, unlike getUsersendsms, so apart from the
        // parameters the two requests differ only by HostUtil's URL and the name label.
        String url = HostUtil.getUserchangephonesendsmsHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserchangephonesendsms");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userregister
    public static void getUserregister(String Phone, String Password, String SmsCode, String Imei, String Mac, Post.Listener listener) {
        // Sends five text parameters: Phone, Password and SmsCode, then the same Imei and Mac keys
        // that getConfigloadconfig uses, so both requests can be given identical device values.
        String url = HostUtil.getUserregisterHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Password", Password, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("SmsCode", SmsCode, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Imei", Imei, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Mac", Mac, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserregister");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userfindpwd
    public static void getUserfindpwd(String Phone, String SmsCode, String NewPwd, Post.Listener listener) {
        // The new password goes under the key NewPwd, not Password as in getUserlogin and
        // getUserregister; using the other key would send the value under a different field name.
        String url = HostUtil.getUserfindpwdHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("SmsCode", SmsCode, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("NewPwd", NewPwd, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserfindpwd");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userchangephone
    public static void getUserchangephone(String Phone, String SmsCode, Post.Listener listener) {
        // Carries the same Phone and SmsCode keys as getUserfindpwd but no password field at all.
        String url = HostUtil.getUserchangephoneHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("SmsCode", SmsCode, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserchangephone");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userupdateprofile
    public static void getUserupdateprofile(String Nockname, Post.Listener listener) {
        // The key is the literal "Nockname"; the value is passed through unchanged, and an empty
        // String is sent as such because nothing here checks it.
        String url = HostUtil.getUserupdateprofileHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Nockname", Nockname, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserupdateprofile");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///useruploadheadimage
    public static void getUseruploadheadimage(String HeadImage, Post.Listener listener) {
        // Unlike every other method, this leaves params empty and puts its only value into
        // fileParams.
        String url = HostUtil.getUseruploadheadimageHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        // HeadImage uses the two-argument ParamNameValuePair constructor with no ParamType, unlike
        // every text parameter; what the String holds is decided by the caller and by how the
        // wrapper treats file parameters.
        fileParams.add(new Post.ParamNameValuePair("HeadImage", HeadImage));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUseruploadheadimage");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///userloadprofile
    public static void getUserloadprofile(Post.Listener listener) {
        // Takes nothing but the listener, so both lists are passed empty; the request is
        // identified only by its URL and its name label.
        String url = HostUtil.getUserloadprofileHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getUserloadprofile");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoverylistcategorys
    public static void getDiscoverylistcategorys(String VersionCode, Post.Listener listener) {
        // Reuses the VersionCode key from getUpdatecheckupdate, this time alone; the same String
        // form applies, so version 7 is passed as "7".
        String url = HostUtil.getDiscoverylistcategorysHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("VersionCode", VersionCode, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoverylistcategorys");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoverylistbroadcast
    public static void getDiscoverylistbroadcast(String CatId, String ReadStatus, String FilterId, String SearchKey, String Start, String Size, Post.Listener listener) {
        // Six text parameters are added in a fixed order: CatId, ReadStatus, FilterId and
        // SearchKey, then the Start and Size pair. No value is checked or given a default here, so
        // an empty SearchKey is sent as an empty String.
        String url = HostUtil.getDiscoverylistbroadcastHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("ReadStatus", ReadStatus, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("FilterId", FilterId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("SearchKey", SearchKey, Post.ParamType.kString));
        // Start and Size are computed by the caller and passed as text; this method does no
        // arithmetic, so for a Size of 20 the caller passes String.valueOf(20), which is "20".
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoverylistbroadcast");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoveryloaddetail
    public static void getDiscoveryloaddetail(String Id, String CatId, String Type, Post.Listener listener) {
        // Id, CatId and Type are all required arguments with no overload that omits any, so a
        // caller without one of them must still pass some String for it.
        String url = HostUtil.getDiscoveryloaddetailHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Type", Type, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoveryloaddetail");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoveryloadlistinfo
    public static void getDiscoveryloadlistinfo(String Ids, Post.Listener listener) {
        // Ids is a single String, not a list, so several identifiers must already be joined into
        // one value by the caller; it is sent under one key without splitting.
        String url = HostUtil.getDiscoveryloadlistinfoHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Ids", Ids, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoveryloadlistinfo");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoverylistbroadcastforbes
    public static void getDiscoverylistbroadcastforbes(String CatId, String Start, String Size, Post.Listener listener) {
        // Uses the same Start and Size keys as getDiscoverylistbroadcast but adds only CatId;
        // ReadStatus, FilterId and SearchKey are left out entirely rather than sent empty.
        String url = HostUtil.getDiscoverylistbroadcastforbesHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoverylistbroadcastforbes");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///discoverylistbroadcastbyid
    public static void getDiscoverylistbroadcastbyid(String BoracastId, String Start, String Size, Post.Listener listener) {
        // The key and argument are both spelled "BoracastId", while getHistorydelete uses
        // "BroadcastIds", so the two keys are different strings and cannot stand in for each
        // other.
        String url = HostUtil.getDiscoverylistbroadcastbyidHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("BoracastId", BoracastId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getDiscoverylistbroadcastbyid");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///commentpublish
    public static void getCommentpublish(String Id, String Content, Post.Listener listener) {
        // Content is sent as one text value next to the Id key; no length check or escaping
        // happens in this method.
        String url = HostUtil.getCommentpublishHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Content", Content, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCommentpublish");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///commentlistcomments
    public static void getCommentlistcomments(String Id, String Start, String Size, Post.Listener listener) {
        // Lists by Id with the Start and Size pair; getCollectionlist, getBookmarkslistbookmarks
        // and getHistorylistread build the same three-key shape with CatId in place of Id.
        String url = HostUtil.getCommentlistcommentsHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCommentlistcomments");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///commentdeletecomment
    public static void getCommentdeletecomment(String Id, Post.Listener listener) {
        // Deletes by the singular Id key, whereas the collection, bookmark and history delete
        // methods take Ids or BroadcastIds, so only one value is sent per call here.
        String url = HostUtil.getCommentdeletecommentHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCommentdeletecomment");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///collectionadd
    public static void getCollectionadd(String Id, Post.Listener listener) {
        // Adds under the singular Id key while getCollectiondelete takes Ids, so adding and
        // removing use different key names even for a single item.
        String url = HostUtil.getCollectionaddHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCollectionadd");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///collectiondelete
    public static void getCollectiondelete(String Ids, Post.Listener listener) {
        // Ids arrives already combined into one String; to remove one item, the caller passes that
        // item's identifier alone as the whole value.
        String url = HostUtil.getCollectiondeleteHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Ids", Ids, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCollectiondelete");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///collectionlist
    public static void getCollectionlist(String CatId, String Start, String Size, Post.Listener listener) {
        // Builds the CatId, Start and Size keys in the same order as the other list methods; for a
        // page size of 10 the caller passes "10" as Size.
        String url = HostUtil.getCollectionlistHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getCollectionlist");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///bookmarksaddbookmark
    public static void getBookmarksaddbookmark(String Id, Post.Listener listener) {
        // Builds exactly the same parameter list as getCollectionadd, a single Id key, so only
        // HostUtil's URL and the name label tell the two requests apart.
        String url = HostUtil.getBookmarksaddbookmarkHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Id", Id, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getBookmarksaddbookmark");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///bookmarksdeletebookmark
    public static void getBookmarksdeletebookmark(String Ids, Post.Listener listener) {
        // Mirrors getCollectiondelete with the same Ids key, so the caller combines identifiers
        // into one String the same way for both.
        String url = HostUtil.getBookmarksdeletebookmarkHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("Ids", Ids, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getBookmarksdeletebookmark");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///bookmarkslistbookmarks
    public static void getBookmarkslistbookmarks(String CatId, String Start, String Size, Post.Listener listener) {
        // The same CatId, Start and Size layout as getCollectionlist; only the URL and the label
        // differ.
        String url = HostUtil.getBookmarkslistbookmarksHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getBookmarkslistbookmarks");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///historylistread
    public static void getHistorylistread(String CatId, String Start, String Size, Post.Listener listener) {
        // Another CatId, Start and Size list request; as with the others, the paging values must
        // already be Strings, such as "0" built with String.valueOf(0).
        String url = HostUtil.getHistorylistreadHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("CatId", CatId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Start", Start, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Size", Size, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getHistorylistread");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///historydelete
    public static void getHistorydelete(String BroadcastIds, Post.Listener listener) {
        // The key here is BroadcastIds rather than the Ids used by the collection and bookmark
        // delete methods; several identifiers still travel as one caller-built String.
        String url = HostUtil.getHistorydeleteHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("BroadcastIds", BroadcastIds, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getHistorydelete");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///paymentlistproducts
    public static void getPaymentlistproducts(Post.Listener listener) {
        // Carries no parameters; both lists are still created empty and passed, so this request
        // goes through the same setter sequence as every other one.
        String url = HostUtil.getPaymentlistproductsHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getPaymentlistproducts");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///paymentlistpayment
    public static void getPaymentlistpayment(Post.Listener listener) {
        // Like getPaymentlistproducts, it sends no parameters and differs only by the URL read
        // from HostUtil and the name label.
        String url = HostUtil.getPaymentlistpaymentHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getPaymentlistpayment");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///paymentpay
    public static void getPaymentpay(String PaymentId, String ProductId, String DeviceId, String DeviceMode, String IMSI, String Phone, String PkgBundid, String Platform, String VersionCode, String VersionName, Post.Listener listener) {
        // The longest request: ten text parameters are added in the same order as the method's
        // arguments, from PaymentId to VersionName. All of them are Strings, so swapping two
        // arguments at a call site still compiles and sends each value under the wrong key.
        String url = HostUtil.getPaymentpayHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        params.add(new Post.ParamNameValuePair("PaymentId", PaymentId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("ProductId", ProductId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("DeviceId", DeviceId, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("DeviceMode", DeviceMode, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("IMSI", IMSI, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Phone", Phone, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("PkgBundid", PkgBundid, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("Platform", Platform, Post.ParamType.kString));
        // VersionCode and VersionName repeat the keys used by getUpdatecheckupdate, so the same
        // String values can be passed to both requests.
        params.add(new Post.ParamNameValuePair("VersionCode", VersionCode, Post.ParamType.kString));
        params.add(new Post.ParamNameValuePair("VersionName", VersionName, Post.ParamType.kString));
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getPaymentpay");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }

    ///paymentloadbuyinfo
    public static void getPaymentloadbuyinfo(Post.Listener listener) {
        // Takes only the listener, so both lists are sent empty; the result depends on nothing the
        // caller supplies beyond this call itself.
        String url = HostUtil.getPaymentloadbuyinfoHost();
        List<Post.ParamNameValuePair> params = new ArrayList<Post.ParamNameValuePair>();
        List<Post.ParamNameValuePair> fileParams = new ArrayList<Post.ParamNameValuePair>();
        AppPostWraper post = new AppPostWraper(url);
        post.setName("getPaymentloadbuyinfo");
        post.setParams(params);
        post.setFileParams(fileParams);
        post.doPost();
        post.setListener(listener);
    }


}

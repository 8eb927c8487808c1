/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share service that can't be had here.
 * open() shows no share panel; it keeps the share as the last one opened.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * The Activity given to the constructor is ignored, and the display list and callback are stored
 * but never read, so no share result ever reaches the listener.
 */
public class ShareAction {

    private static ShareAction sLastOpened;

    private SHARE_MEDIA[] mDisplayList;
    private String mText;
    private String mTitle;
    private UMImage mMedia;
    private String mTargetUrl;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
    }

    public static ShareAction getLastOpened() {
        return sLastOpened;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void open() {
        sLastOpened = this;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public UMImage getMedia() {
        return mMedia;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }
}

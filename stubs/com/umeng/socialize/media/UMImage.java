/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no package registry serves: an image
 * to share, given by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}

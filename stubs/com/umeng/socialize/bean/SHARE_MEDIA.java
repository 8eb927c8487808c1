/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no package registry serves: the
 * share platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}

/*
 * Groups the event types posted over the app's event bus: switching to a category or bookmark,
 * payment results, downloads, theme and user changes, login prompts, detail loading and playback
 * state. Most are empty marker classes whose type alone carries the meaning. The few with a
 * payload set it through a constructor, except OnWXPayRespEvent, which uses a setter.
 */
package com.valrorio.app.bbc.event;

import com.valrorio.app.bbc.data.Category;

/**
 * 事件总线统一事件对象定义
 */
public class BusEventData {


    /**
     * Carries one Category, fixed at construction and read back through getCate.
     */
    public static class FindIndexChangePageEvent {
        private Category cate;

        public FindIndexChangePageEvent(Category cate) {
            this.cate = cate;
        }

        public Category getCate() {
            return cate;
        }
    }

    /**
     * Pairs a Category with a broadcast id; both are fixed at construction and have no setters.
     */
    public static class JumpFromBookMarkEvent {

        private Category cate;
        private String broadcastId;

        public JumpFromBookMarkEvent(Category cate, String broadcastId) {
            this.cate = cate;
            this.broadcastId = broadcastId;
        }

        public Category getCate() {
            return cate;
        }

        public String getBroadcastId() {
            return broadcastId;
        }
    }

    /**
     * 支付结果返回
     */
    public static class PayCompleteEvent {
        /**
         * The false initializer is always overwritten by the only constructor, so the value comes
         * solely from the caller.
         */
        private boolean isSuccess = false;

        public PayCompleteEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    /**
     * 下载完成
     */
    public static class DownloadCompletedEvent {

    }

    /**
     * 删除下载
     */
    public static class DeleteDownloadEvent {

    }


    /**
     * 需要付费，提示付费
     */
    public static class NeedVipEvent {

    }

    /**
     * 主题改变
     */
    public static class OnThemeChanged {

    }

    /**
     * Empty marker like the other payload-free events here; receivers react to its type alone.
     */
    public static class CollectedEvent {
    }

    /**
     * 用户信息改变
     */
    public static class OnUserInfoChangeEvent {

    }

    /**
     * 获取用户信息成功
     */
    public static class OnGetUserProfileSuccess {

    }

    public static class ShowFindIndexPageEvent {

    }

    /**
     * App登录提示，用户未登录或登录失效
     */
    public static class OnLoginEvent {

    }

    /**
     * 登录失效
     */
    public static class OnLoginInvaildEvent {

    }


    /**
     * 注册
     */
    public static class OnRegisterEvent {

    }

    /**
     * 数据分类
     */
    public static class RequestCategory {

    }

    /**
     * 加载详情页，完毕
     */
    public static class LoadDetailCompletEvent {

    }

    /**
     * 微信支付结果返回
     */
    public static class OnWXPayRespEvent {
        /**
         * Error code of a WeChat payment response. It is 0 until setmErrCode runs, since the class
         * has only the implicit constructor.
         */
        private int mErrCode;

        public int getmErrCode() {
            return mErrCode;
        }

        public void setmErrCode(int mErrCode) {
            this.mErrCode = mErrCode;
        }
    }

    /**
     * 新建书签
     */
    public static class AddBookMarkEvent {

    }


    /* ----------------- 播放事件 --------------- */

    /**
     * 播放事件
     */
    public static class PlayStartEvent {
    }

    /**
     * 播放进行事件
     */
    public static class PlayingEvent {
        /**
         * Public fields. The constructor takes progress first and duration second, the reverse of
         * the field order, so callers must pass the arguments in that order.
         */
        public int duration;
        public int progress;

        public PlayingEvent(int progress, int duration) {
            this.progress = progress;
            this.duration = duration;
        }
    }

    /**
     * 播放暂停事件
     */
    public static class PlayPauseEvent {
    }

    /**
     * 播放完毕
     */
    public static class PlayCompleteEvent {

    }
}

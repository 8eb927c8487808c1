/*
 * Declares three more bus event types: a network-disconnect marker, an error event carrying a
 * message, and a loading-complete marker.
 */
package com.valrorio.app.bbc.event;

public class Event {
    /* 网络状态改变 */
    public static class NetworkDisConnectedEvent {

    }

    /* 加载更多信息时出错 */
    public static class ErrorEvent {
        /**
         * Set once by the constructor; getError returns it unchanged, null included.
         */
        private String errorMsg;

        public ErrorEvent(String msg) {
            this.errorMsg = msg;
        }

        public String getError() {
            return errorMsg;
        }

    }


    /**
     * 加载数据完毕
     */
    public static class LoadingComplete {

    }


}

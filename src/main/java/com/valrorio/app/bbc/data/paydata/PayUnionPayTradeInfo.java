package com.valrorio.app.bbc.data.paydata;

/**
 * Holds a UnionPay trade reply; field names keep the capitalised keys of the payload.
 */
public class PayUnionPayTradeInfo {

    /**
     * The outer object only wraps TradeInfo, which has getters and no setters.
     */
    private UnionTradeInfo TradeInfo;

    public UnionTradeInfo getTradeInfo() {
        return TradeInfo;
    }

    public static class UnionTradeInfo {
        /**
         * Each name, including the lowercase i in Orderinfo, must match its payload key exactly,
         * or the field stays null.
         */
        private String Orderinfo;
        private String Mode;
        private String Subject;
        private String Body;

        public String getOrderinfo() {
            return Orderinfo;
        }

        public String getMode() {
            return Mode;
        }

        public String getSubject() {
            return Subject;
        }

        public String getBody() {
            return Body;
        }
    }
}

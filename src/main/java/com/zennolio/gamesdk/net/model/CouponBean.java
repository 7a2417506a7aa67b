/*
 * Models the coupon list as nested holders: CouponBean.data.list.active and .inactive, each a list
 * of coupons. InactiveBean extends ActiveBean, so an expired coupon has every active field plus
 * coupon_id and one_more. The nested fields have no initializer and stay null until set, so
 * callers walk getData, getList and each list with null checks.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * 代金券列表：data.list 分为可用（active）和失效（inactive）两组
 */
public class CouponBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A wrapper for list only; it adds no fields of its own.
     */
    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        /**
         * Each list is null until set; there is no default empty list.
         */
        public static class ListBean {
            private List<ActiveBean> active;
            private List<InactiveBean> inactive;

            public List<ActiveBean> getActive() {
                return active;
            }

            public List<InactiveBean> getInactive() {
                return inactive;
            }

            /**
             * 可用卡券
             */
            public static class ActiveBean {
                /**
                 * coupon_code exists on both groups; expired coupons also carry a separate
                 * coupon_id.
                 */
                private String coupon_code;
                private String title;
                private String description;
                /** 优惠金额（元） */
                private float coupon_money;
                /** 订单满多少元可用 */
                private float min_order_money;
                /**
                 * The raw date and its display text are kept side by side; nothing here derives
                 * one from the other.
                 */
                private String expire_date;
                private String expire_date_text;

                public String getCoupon_code() {
                    return coupon_code;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public float getCoupon_money() {
                    return coupon_money;
                }

                public float getMin_order_money() {
                    return min_order_money;
                }

                public String getExpire_date() {
                    return expire_date;
                }

                public String getExpire_date_text() {
                    return expire_date_text;
                }
            }

            /**
             * 失效卡券；one_more 为 1 时可再次领取
             */
            public static class InactiveBean extends ActiveBean {
                /**
                 * Declared only here, so active coupons never have a coupon_id.
                 */
                private String coupon_id;
                /**
                 * An int field, so it is 0 until set, which is not the value that allows claiming
                 * again.
                 */
                private int one_more;

                public String getCoupon_id() {
                    return coupon_id;
                }

                public int getOne_more() {
                    return one_more;
                }
            }
        }
    }
}

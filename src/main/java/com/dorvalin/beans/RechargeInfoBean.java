/*
 * Holds recharge activity data: an int activity and a list of ActivityArrBean entries, each
 * pairing money with xunbaobi as Strings.
 */
package com.dorvalin.beans;

import java.util.List;

/**
 * 充值活动信息
 */
public class RechargeInfoBean {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        int activity;
        /**
         * Stays null when never assigned, so iterating it needs a null check. activity reads 0 in
         * the same case.
         */
        List<ActivityArrBean> activity_arr;

        public int getActivity() {
            return activity;
        }

        public List<ActivityArrBean> getActivity_arr() {
            return activity_arr;
        }

        public static class ActivityArrBean {
            String money;
            String xunbaobi;

            public String getMoney() {
                return money;
            }

            public String getXunbaobi() {
                return xunbaobi;
            }
        }
    }
}

/*
 * Holds the fee type and a list of per-cycle entries, all read-only here; dataList is null when
 * never filled, and the entries' amounts and times are longs.
 */
package com.tv.market.operator.entity;

import java.util.List;

/**
 * The user's remaining play time per equity cycle.
 */
public class RemainTimeBean {
    private int userType;
    private List<DataListBean> dataList;

    public int getUserType() {
        return userType;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private int equityCycle;
        /**
         * A long, like effectiveTime, so large values do not overflow an int.
         */
        private long surplusEquityValue;
        private long effectiveTime;

        public int getEquityCycle() {
            return equityCycle;
        }

        public long getSurplusEquityValue() {
            return surplusEquityValue;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }
    }
}

/*
 * Serves two uses: the category read by OperatorService.fetchVipInfo, and the single offer that
 * OrderPresenter.loadVipInfo builds from the category's first tariff, where only id, title,
 * description and realPrice are set and feeInfo stays null.
 */
package com.tv.market.operator.entity;

import java.util.List;

/**
 * A VIP category with its tariffs (feeInfo).
 */
public class VipBean {
    private int id;
    private int userType;
    private String name;
    private String title;
    private String description;
    private String subscript;
    /**
     * In the built offer this is the tariff's real price, still in cents; nothing here divides it.
     */
    private int realPrice;
    private List<FeeInfoBean> feeInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Null when never filled; loadVipInfo treats an empty list the same way and builds no offer.
     */
    public List<FeeInfoBean> getFeeInfo() {
        return feeInfo;
    }

    /**
     * A tariff: prices in cents, equityCycle 1 single time, 2 continuous, 3 free, 4 next.
     */
    public static class FeeInfoBean {
        private int id;
        private int equityCycle;
        private int equityType;
        /**
         * The price charged, in cents; it is copied unchanged into the offer.
         */
        private int realPrice;
        /**
         * Also in cents; loadVipInfo divides it by 100f for the offer text, so 1990 becomes "19.9"
         * and 2000 becomes "20.0".
         */
        private int originalPrice;
        private String title;
        private String description;
        private String subscript;

        public int getId() {
            return id;
        }

        public int getEquityCycle() {
            return equityCycle;
        }

        public int getEquityType() {
            return equityType;
        }

        public int getRealPrice() {
            return realPrice;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSubscript() {
            return subscript;
        }
    }
}

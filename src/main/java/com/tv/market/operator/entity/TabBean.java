package com.tv.market.operator.entity;

/**
 * A home tab from the server; the app adds a local "Mine" tab with only a name.
 */
public class TabBean {
    private int id;
    private String tabName;

    public int getId() {
        return id;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}

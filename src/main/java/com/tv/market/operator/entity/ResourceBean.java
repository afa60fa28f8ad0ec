/*
 * Describes one game with read-only values and a typed detail list; to pick a picture or url, walk
 * detailList and match on DetailListBean.type, as nothing here indexes it by type.
 */
package com.tv.market.operator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A game resource (detail page). detailList entries by type: 1 screenshot, 2 background,
 * 3 resource url, 4 logo, 5 video, 6 key background.
 */
public class ResourceBean {
    private int id;
    private String name;
    private String description;
    private String pkgName;
    private String gameTag;
    /**
     * A String, not a number, so any arithmetic or numeric comparison needs a parse first.
     */
    private String playCount;
    private int vipStatus;
    private int orientaion;
    private int archive;
    private int operationPopup;
    private int recommendPlayWay;
    private int radiusKey;
    /**
     * mouseX and mouseY are doubles, unlike the float points of KeyMarkModel and MouseConfig.
     */
    private double mouseX;
    private double mouseY;
    /**
     * Typed as ArrayList, and the getter returns this very list, so a caller's change to it shows
     * here too; null when never filled.
     */
    private ArrayList<Integer> newPlayWayList;
    private long allPlayTime;
    /**
     * Null when never filled; more than one entry may share a type, and nothing here picks between
     * them.
     */
    private List<DetailListBean> detailList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getGameTag() {
        return gameTag;
    }

    public String getPlayCount() {
        return playCount;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public int getOrientaion() {
        return orientaion;
    }

    public int getArchive() {
        return archive;
    }

    public int getOperationPopup() {
        return operationPopup;
    }

    public int getRecommendPlayWay() {
        return recommendPlayWay;
    }

    public int getRadiusKey() {
        return radiusKey;
    }

    public double getMouseX() {
        return mouseX;
    }

    public double getMouseY() {
        return mouseY;
    }

    public ArrayList<Integer> getNewPlayWayList() {
        return newPlayWayList;
    }

    public long getAllPlayTime() {
        return allPlayTime;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public static class DetailListBean {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}

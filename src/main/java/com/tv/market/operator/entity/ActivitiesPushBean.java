/*
 * Holds how and when an activity is promoted: whether the entrance is configured, how often and
 * how many times a day it pops up, its image and text, the activity popup images, and the status
 * with start and end dates. Values are only stored and returned. Nothing here checks the dates
 * against each other or against the current time.
 */
package com.tv.market.operator.entity;

import java.util.Date;

public class ActivitiesPushBean {
    int id;
    /**
     * Stored as an int with no check, so any value is accepted as given.
     */
    int bombEntrance;       //是否配置菊花
    /**
     * bombFrequency and bombNum are independent fields. A bombNum of 0 is stored like any other
     * value, and how it is acted on is left to the caller.
     */
    int bombFrequency;      //弹出频率
    int bombNum;            //每日弹出次数
    String bombStylePictureUrl;     //菊花样式图片Url
    String bombComment;             //菊花展示文本
    String activityStylePictureUrl; //活动样式图片url
    String allPopupSelectPicStr;    //活动弹窗选中图片url
    String allPopupNoselectPicStr;  //活动弹窗非选中图片url
    /**
     * This is a boxed Integer, unlike the other numeric fields, so it is null until set. Unboxing
     * the getter's result into an int then throws NullPointerException.
     */
    Integer activityStatus;         //活动状态
    /**
     * No ordering is enforced, so an end date earlier than the start date is accepted.
     */
    Date activityStartDate;  //活动开始时间
    Date activityEndDate;    //活动结束时间

    /**
     * Returns the stored Date object itself, and the setter keeps the caller's object. Mutating
     * either Date afterwards therefore changes this bean's value.
     */
    public Date getActivityStartDate() {
        return activityStartDate;
    }

    public void setActivityStartDate(Date activityStartDate) {
        this.activityStartDate = activityStartDate;
    }

    public Date getActivityEndDate() {
        return activityEndDate;
    }

    public void setActivityEndDate(Date activityEndDate) {
        this.activityEndDate = activityEndDate;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBombEntrance() {
        return bombEntrance;
    }

    public void setBombEntrance(int bombEntrance) {
        this.bombEntrance = bombEntrance;
    }

    public int getBombFrequency() {
        return bombFrequency;
    }

    public void setBombFrequency(int bombFrequency) {
        this.bombFrequency = bombFrequency;
    }

    public int getBombNum() {
        return bombNum;
    }

    public void setBombNum(int bombNum) {
        this.bombNum = bombNum;
    }

    public String getBombComment() {
        return bombComment;
    }

    public void setBombComment(String bombComment) {
        this.bombComment = bombComment;
    }

    public String getAllPopupSelectPicStr() {
        return allPopupSelectPicStr;
    }

    public void setAllPopupSelectPicStr(String allPopupSelectPicStr) {
        this.allPopupSelectPicStr = allPopupSelectPicStr;
    }

    public String getAllPopupNoselectPicStr() {
        return allPopupNoselectPicStr;
    }

    public void setAllPopupNoselectPicStr(String allPopupNoselectPicStr) {
        this.allPopupNoselectPicStr = allPopupNoselectPicStr;
    }

    public String getBombStylePictureUrl() {
        return bombStylePictureUrl;
    }

    public void setBombStylePictureUrl(String bombStylePictureUrl) {
        this.bombStylePictureUrl = bombStylePictureUrl;
    }

    public String getActivityStylePictureUrl() {
        return activityStylePictureUrl;
    }

    public void setActivityStylePictureUrl(String activityStylePictureUrl) {
        this.activityStylePictureUrl = activityStylePictureUrl;
    }

    @Override
    public String toString() {
        // Dates are rendered with Date.toString, which uses the JVM's default time zone, so the
        // same bean can log different text on machines set to different zones. A null status or
        // date prints as null without quotes.
        return "ActivitiesPushBean{" +
                "id=" + id +
                ", bombEntrance=" + bombEntrance +
                ", bombFrequency=" + bombFrequency +
                ", bombNum=" + bombNum +
                ", bombStylePictureUrl='" + bombStylePictureUrl + '\'' +
                ", bombComment='" + bombComment + '\'' +
                ", activityStylePictureUrl='" + activityStylePictureUrl + '\'' +
                ", allPopupSelectPicStr='" + allPopupSelectPicStr + '\'' +
                ", allPopupNoselectPicStr='" + allPopupNoselectPicStr + '\'' +
                ", activityStatus=" + activityStatus +
                ", activityStartDate=" + activityStartDate +
                ", activityEndDate=" + activityEndDate +
                '}';
    }
}

/*
 * Holds the configuration of one lottery activity: draw limits split between members and
 * non-members, plus the image URLs and text for the activity page, its buttons, the prize and rule
 * pages, and the winning, no-winning and error popups. It is a plain mutable holder. Every field
 * has a matching getter and setter, and nothing checks values or relates them to each other, so
 * callers own any consistency between fields. toString renders every field in declaration order
 * for logging.
 */
package com.tv.market.operator.entity;

/**
 * No constructor is declared, so a new instance has its int fields at 0 and its String fields at
 * null until they are set. Unlike GameDetailBean, the class does not implement Serializable.
 */
public class ActivitiesDetailBean {
    /**
     * Fields have no access modifier, so any class in com.tv.market.operator.entity can read or
     * write them directly without going through the setters.
     */
    int id;                 //活动Id
    /**
     * Stored as a raw int with no check; the bean gives no meaning to any particular value.
     */
    int lotteryNumType;     //抽奖机会提供方式
    /**
     * The four limit fields are split by membership and by period. Nothing enforces that a daily
     * limit stays at or below its total, so vipDayNum=5 with vipAllNum=3 is accepted as is.
     */
    int vipDayNum;          //会员每日次数
    int vipAllNum;          //会员总次数
    int noVipDayNum;        //非会员每日次数
    int noVipAllNum;        //非会员总次数
    /**
     * Text shown when a limit is exceeded; it stays null until set, and toString then prints it as
     * 'null'.
     */
    String overrunTimesTips;    //超出次数提示
    String backgroundPicStr;    //背景图片url
    /**
     * Kept as a separate int beside backgroundPicStr, so the URL and its version number are set
     * independently; changing one does not update the other.
     */
    int backgroundPicNum;       //背景图片版本号
    /**
     * The three button images cover the selected, unselected and after-draw states. Each is an
     * independent URL, so any one can be null while the others are set.
     */
    String interactionButtonSelectPicStr;       //抽奖按钮选中url
    String interactionButtonUnselectPicStr;     //抽奖按钮非选中url
    String interactionButtonAfterSelectPicStr;  //抽奖后按钮url
    String myPrizeSelectPicStr;             //我的奖品选中图片url
    String myPrizeUnSelectPicStr;           //我的奖品非选中图片url
    String myPrizeBackgroundPicStr;         //我的奖品弹框页面背景图片url
    String activityRuleSelectPicStr;        //活动规则选中图片url
    String activityRuleUnSelectPicStr;      //活动规则非选中图片url
    String activityRuleBackgroundPicStr;    //活动规则页面背景图片url
    /**
     * Each content field holds display text paired with the background image declared just before
     * it. The two halves of a pair are set separately, so a page can end up with text but no
     * image, or the reverse.
     */
    String activityRuleContent;             //活动规则页面宣传文案
    /**
     * The winning, no-winning and error popups each have their own image and text pair, so the
     * three outcomes can be styled separately.
     */
    String winningPopupPicStr;              //中奖提示弹窗背景图片url
    String winningPopupContent;             //中奖提示弹窗宣传文案
    String noWinningPopupPicStr;            //无中奖提示弹窗背景图片url
    String noWinningPopupContent;           //无中奖提示弹窗宣传文案
    String errorPromptPicStr;               //异常情况提示弹窗背景图片url
    String errorPromptContent;              //异常情况提示弹窗宣传文案

    public int getId() {
        return id;
    }

    /**
     * Setters assign without validation, so negative counts, empty strings and null are all stored
     * unchanged.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getLotteryNumType() {
        return lotteryNumType;
    }

    public void setLotteryNumType(int lotteryNumType) {
        this.lotteryNumType = lotteryNumType;
    }

    public int getVipDayNum() {
        return vipDayNum;
    }

    public void setVipDayNum(int vipDayNum) {
        this.vipDayNum = vipDayNum;
    }

    public int getVipAllNum() {
        return vipAllNum;
    }

    public void setVipAllNum(int vipAllNum) {
        this.vipAllNum = vipAllNum;
    }

    public int getNoVipDayNum() {
        return noVipDayNum;
    }

    public void setNoVipDayNum(int noVipDayNum) {
        this.noVipDayNum = noVipDayNum;
    }

    public int getNoVipAllNum() {
        return noVipAllNum;
    }

    public void setNoVipAllNum(int noVipAllNum) {
        this.noVipAllNum = noVipAllNum;
    }

    public String getOverrunTimesTips() {
        return overrunTimesTips;
    }

    public void setOverrunTimesTips(String overrunTimesTips) {
        this.overrunTimesTips = overrunTimesTips;
    }

    public String getBackgroundPicStr() {
        return backgroundPicStr;
    }

    public void setBackgroundPicStr(String backgroundPicStr) {
        this.backgroundPicStr = backgroundPicStr;
    }

    public int getBackgroundPicNum() {
        return backgroundPicNum;
    }

    /**
     * Stores the number as given; nothing here compares it with an earlier version or with the
     * URL.
     */
    public void setBackgroundPicNum(int backgroundPicNum) {
        this.backgroundPicNum = backgroundPicNum;
    }

    public String getInteractionButtonSelectPicStr() {
        return interactionButtonSelectPicStr;
    }

    public void setInteractionButtonSelectPicStr(String interactionButtonSelectPicStr) {
        this.interactionButtonSelectPicStr = interactionButtonSelectPicStr;
    }

    public String getInteractionButtonUnselectPicStr() {
        return interactionButtonUnselectPicStr;
    }

    public void setInteractionButtonUnselectPicStr(String interactionButtonUnselectPicStr) {
        this.interactionButtonUnselectPicStr = interactionButtonUnselectPicStr;
    }

    public String getInteractionButtonAfterSelectPicStr() {
        return interactionButtonAfterSelectPicStr;
    }

    public void setInteractionButtonAfterSelectPicStr(String interactionButtonAfterSelectPicStr) {
        this.interactionButtonAfterSelectPicStr = interactionButtonAfterSelectPicStr;
    }

    public String getMyPrizeSelectPicStr() {
        return myPrizeSelectPicStr;
    }

    public void setMyPrizeSelectPicStr(String myPrizeSelectPicStr) {
        this.myPrizeSelectPicStr = myPrizeSelectPicStr;
    }

    public String getMyPrizeUnSelectPicStr() {
        return myPrizeUnSelectPicStr;
    }

    public void setMyPrizeUnSelectPicStr(String myPrizeUnSelectPicStr) {
        this.myPrizeUnSelectPicStr = myPrizeUnSelectPicStr;
    }

    public String getMyPrizeBackgroundPicStr() {
        return myPrizeBackgroundPicStr;
    }

    public void setMyPrizeBackgroundPicStr(String myPrizeBackgroundPicStr) {
        this.myPrizeBackgroundPicStr = myPrizeBackgroundPicStr;
    }

    public String getActivityRuleSelectPicStr() {
        return activityRuleSelectPicStr;
    }

    public void setActivityRuleSelectPicStr(String activityRuleSelectPicStr) {
        this.activityRuleSelectPicStr = activityRuleSelectPicStr;
    }

    public String getActivityRuleUnSelectPicStr() {
        return activityRuleUnSelectPicStr;
    }

    public void setActivityRuleUnSelectPicStr(String activityRuleUnSelectPicStr) {
        this.activityRuleUnSelectPicStr = activityRuleUnSelectPicStr;
    }

    public String getActivityRuleBackgroundPicStr() {
        return activityRuleBackgroundPicStr;
    }

    public void setActivityRuleBackgroundPicStr(String activityRuleBackgroundPicStr) {
        this.activityRuleBackgroundPicStr = activityRuleBackgroundPicStr;
    }

    public String getActivityRuleContent() {
        return activityRuleContent;
    }

    public void setActivityRuleContent(String activityRuleContent) {
        this.activityRuleContent = activityRuleContent;
    }

    public String getWinningPopupPicStr() {
        return winningPopupPicStr;
    }

    public void setWinningPopupPicStr(String winningPopupPicStr) {
        this.winningPopupPicStr = winningPopupPicStr;
    }

    public String getWinningPopupContent() {
        return winningPopupContent;
    }

    public void setWinningPopupContent(String winningPopupContent) {
        this.winningPopupContent = winningPopupContent;
    }

    public String getNoWinningPopupPicStr() {
        return noWinningPopupPicStr;
    }

    public void setNoWinningPopupPicStr(String noWinningPopupPicStr) {
        this.noWinningPopupPicStr = noWinningPopupPicStr;
    }

    public String getNoWinningPopupContent() {
        return noWinningPopupContent;
    }

    public void setNoWinningPopupContent(String noWinningPopupContent) {
        this.noWinningPopupContent = noWinningPopupContent;
    }

    public String getErrorPromptPicStr() {
        return errorPromptPicStr;
    }

    public void setErrorPromptPicStr(String errorPromptPicStr) {
        this.errorPromptPicStr = errorPromptPicStr;
    }

    public String getErrorPromptContent() {
        return errorPromptContent;
    }

    public void setErrorPromptContent(String errorPromptContent) {
        this.errorPromptContent = errorPromptContent;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field, with String fields wrapped in single quotes and
        // ints printed bare. A null String appears as 'null'. For a new bean after setId(3), the
        // output starts ActivitiesDetailBean{id=3, lotteryNumType=0, vipDayNum=0, and later
        // contains overrunTimesTips='null'. Text fields are embedded raw, so quotes or newlines
        // inside them appear unescaped.
        return "ActivitiesDetailBean{" +
                "id=" + id +
                ", lotteryNumType=" + lotteryNumType +
                ", vipDayNum=" + vipDayNum +
                ", vipAllNum=" + vipAllNum +
                ", noVipDayNum=" + noVipDayNum +
                ", noVipAllNum=" + noVipAllNum +
                ", overrunTimesTips='" + overrunTimesTips + '\'' +
                ", backgroundPicStr='" + backgroundPicStr + '\'' +
                ", backgroundPicNum=" + backgroundPicNum +
                ", interactionButtonSelectPicStr='" + interactionButtonSelectPicStr + '\'' +
                ", interactionButtonUnselectPicStr='" + interactionButtonUnselectPicStr + '\'' +
                ", interactionButtonAfterSelectPicStr='" + interactionButtonAfterSelectPicStr + '\'' +
                ", myPrizeSelectPicStr='" + myPrizeSelectPicStr + '\'' +
                ", myPrizeUnSelectPicStr='" + myPrizeUnSelectPicStr + '\'' +
                ", myPrizeBackgroundPicStr='" + myPrizeBackgroundPicStr + '\'' +
                ", activityRuleSelectPicStr='" + activityRuleSelectPicStr + '\'' +
                ", activityRuleUnSelectPicStr='" + activityRuleUnSelectPicStr + '\'' +
                ", activityRuleBackgroundPicStr='" + activityRuleBackgroundPicStr + '\'' +
                ", activityRuleContent='" + activityRuleContent + '\'' +
                ", winningPopupPicStr='" + winningPopupPicStr + '\'' +
                ", winningPopupContent='" + winningPopupContent + '\'' +
                ", noWinningPopupPicStr='" + noWinningPopupPicStr + '\'' +
                ", noWinningPopupContent='" + noWinningPopupContent + '\'' +
                ", errorPromptPicStr='" + errorPromptPicStr + '\'' +
                ", errotPromptContent='" + errorPromptContent + '\'' +
                '}';
    }
}

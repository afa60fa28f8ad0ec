/*
 * Collects a large set of settings as private fields, mostly strings plus some ints, longs and
 * lists, each reached through its own getter and setter that store and return the value unchanged
 * with no checks. Two nested types form the list elements: ActivityInfoBean is static and stands
 * alone, while UserEquity is an inner class whose instances belong to an InitBean. Instances share
 * no state and need no call order, so a field that is never set keeps the Java default of 0 or
 * null. toString turns most of the fields into a single line of text.
 */
package com.tv.market.operator.entity;

import java.util.List;

/**
 * The implicit no-argument constructor is the only one, so an instance starts with every field at
 * its default and is filled in through the setters one at a time.
 */
public class InitBean {

    /**
     * versionName and versionCode are stored side by side but independently; nothing in the class
     * compares them or keeps them in step.
     */
    private String versionName;
    private int versionCode;
    /**
     * Any int is accepted; the class defines no constants for status values, and an unset status
     * reads as 0.
     */
    private int status;
    /**
     * Held as an int rather than a boolean; the setter takes any value and an unset field reads as
     * 0.
     */
    private int gamePopupSwitch;
    /**
     * url, backGroundImgUrl, startImgUrl and priceImgUrl are plain strings; none is parsed or
     * checked as a URL here, and each is null until set.
     */
    private String url;
    private String backGroundImgUrl;
    private String startImgUrl;
    /**
     * The list passed to setActivityInfo is stored as that same object and getActivityInfo returns
     * it unchanged, so edits made through either reference are seen by both holders.
     */
    private List<ActivityInfoBean> activityInfo;
    private String priceImgUrl;

    /**
     * The three reConfirmExit strings are independent; setting one does not fill the others, so
     * each stays null until its own setter runs.
     */
    private String reConfirmExitImgUrl;
    private String reConfirmExitTitle;
    private String reConfirmExitContent;
    /**
     * A long with no unit fixed by this class; it is kept exactly as set and reads 0 when never
     * set.
     */
    private long restSpaceTime;
    private String noVipSurplusTimeRemind;
    private String playFreeTimeRemind;
    private String vipWords;
    /**
     * toastRemind holds a single string while toastRemind2 below holds a list; the two are stored
     * separately and neither is derived from the other.
     */
    private String toastRemind;
    /**
     * Another long with no unit stated here, stored unchanged and 0 when unset.
     */
    private long toastRemindSpaceTime;
    /**
     * The field is spelled gameKeyBoradToast, and its getter, setter and toString label use the
     * same spelling, so a rename must change all of them together.
     */
    private String gameKeyBoradToast;
    private String gameTelecontrollerImage;
    private List<String> toastRemind2;
    /**
     * Accepts any int and reads 0 when unset; nothing here relates it to status.
     */
    private int channelStatus;


    private String vipPaymentGuidanceTips;  //支付界面vip界面的提示信息
    private String vipSubtitleDescription;  //支付界面vip界面的续费回弹框内容
    private String paymentGuidanceTips;     //支付界面普通的提示信息
    private String subtitleDescription;     //支付界面普通的续费回弹框内容
    private String singleVipPaymentGuidanceTips;  //支付界面单前的提示信息
    private String singleSubtitleDescription;  //支付界面小前的续费回弹框内容
    /**
     * The four UserEquity lists share one element type, an inner class, so every element carries a
     * link to some InitBean instance; the lists themselves are stored and returned by reference
     * like activityInfo.
     */
    private List<UserEquity> continuousUser;
    private List<UserEquity> singletimeUser;
    private List<UserEquity> ordinaryNoConsumptionUser;
    private List<UserEquity> ordinaryHaveConsumptionUser;
    /**
     * customerServiceWord pairs with customerServiceCodeImg below, but both are set separately and
     * either may be null.
     */
    private String customerServiceWord;
    private String customerServiceCodeImg;           //客服二维码
    /**
     * The four CutoutTimeWord longs pair by name with the four CutoutPromptWord strings below; the
     * class does not link them, so a caller must set each of the eight on its own, and toString
     * prints none of them.
     */
    private long continuousCutoutTimeWord;     //连续包月向用户展示分片剩余时间提示时间
    private long singletimeNocontinuousVipCutoutTimeWord; //单次包月分片向用户展示分片剩余时间提示时间
    private long ordinaryNoConsumptionCutoutTimeWord; //普通用户无消耗分片向用户展示分片剩余时间提示时间
    private long ordinaryHaveConsumptionCutoutTimeWord; //普通用户有消耗分片向用户展示分片剩余时间提示时间
    private String continuousCutoutPromptWord; //连续包月向用户展示分片剩余时间提示文字
    private String singletimeNocontinuousVipCutoutPromptWord; //单次包月分片向用户展示分片剩余时间提示文字
    private String ordinaryNoConsumptionCutoutPromptWord; //普通用户无消耗分片向用户展示分片剩余时间提示文字
    private String ordinaryHaveConsumptionCutoutPromptWord; //普通用户有消耗分片向用户展示分片剩余时间提示文字
    /**
     * Also left out of toString, so a printed InitBean never shows this value.
     */
    private String gamePopupNotSetWord;//没有弹窗类型时默认的弹窗内容

    public int getGamePopupSwitch() {
        return gamePopupSwitch;
    }

    /**
     * Stores the value as given with no range check.
     */
    public void setGamePopupSwitch(int gamePopupSwitch) {
        this.gamePopupSwitch = gamePopupSwitch;
    }

    public String getGameKeyBoradToast() {
        return gameKeyBoradToast;
    }

    /**
     * Returns the stored list itself, or null if setToastRemind2 was never called.
     */
    public List<String> getToastRemind2() {
        return toastRemind2;
    }

    /**
     * Keeps the caller's list object, including null, without copying it.
     */
    public void setToastRemind2(List<String> toastRemind2) {
        this.toastRemind2 = toastRemind2;
    }

    public void setGameKeyBoradToast(String gameKeyBoradToast) {
        this.gameKeyBoradToast = gameKeyBoradToast;
    }

    public String getGameTelecontrollerImage() {
        return gameTelecontrollerImage;
    }

    public void setGameTelecontrollerImage(String gameTelecontrollerImage) {
        this.gameTelecontrollerImage = gameTelecontrollerImage;
    }

    public long getRestSpaceTime() {
        return restSpaceTime;
    }

    /**
     * Accepts any long, including zero or negative values.
     */
    public void setRestSpaceTime(long restSpaceTime) {
        this.restSpaceTime = restSpaceTime;
    }

    public String getPriceImgUrl() {
        return priceImgUrl;
    }

    public void setPriceImgUrl(String priceImgUrl) {
        this.priceImgUrl = priceImgUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackGroundImgUrl() {
        return backGroundImgUrl;
    }

    public void setBackGroundImgUrl(String backGroundImgUrl) {
        this.backGroundImgUrl = backGroundImgUrl;
    }

    public String getStartImgUrl() {
        return startImgUrl;
    }

    public void setStartImgUrl(String startImgUrl) {
        this.startImgUrl = startImgUrl;
    }

    /**
     * Returns the same list object that was last set, so a caller that adds to it changes this
     * InitBean's data too.
     */
    public List<ActivityInfoBean> getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(List<ActivityInfoBean> activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getReConfirmExitImgUrl() {
        return reConfirmExitImgUrl;
    }

    public void setReConfirmExitImgUrl(String reConfirmExitImgUrl) {
        this.reConfirmExitImgUrl = reConfirmExitImgUrl;
    }

    public String getReConfirmExitTitle() {
        return reConfirmExitTitle;
    }

    public void setReConfirmExitTitle(String reConfirmExitTitle) {
        this.reConfirmExitTitle = reConfirmExitTitle;
    }

    public String getReConfirmExitContent() {
        return reConfirmExitContent;
    }

    public void setReConfirmExitContent(String reConfirmExitContent) {
        this.reConfirmExitContent = reConfirmExitContent;
    }

    public String getNoVipSurplusTimeRemind() {
        return noVipSurplusTimeRemind;
    }

    public void setNoVipSurplusTimeRemind(String noVipSurplusTimeRemind) {
        this.noVipSurplusTimeRemind = noVipSurplusTimeRemind;
    }

    public String getToastRemind() {
        return toastRemind;
    }

    public void setToastRemind(String toastRemind) {
        this.toastRemind = toastRemind;
    }

    public long getToastRemindSpaceTime() {
        return toastRemindSpaceTime;
    }

    public void setToastRemindSpaceTime(long toastRemindSpaceTime) {
        this.toastRemindSpaceTime = toastRemindSpaceTime;
    }

    public String getVipWords() {
        return vipWords;
    }

    public void setVipWords(String vipWords) {
        this.vipWords = vipWords;
    }

    public String getPlayFreeTimeRemind() {
        return playFreeTimeRemind;
    }

    public void setPlayFreeTimeRemind(String playFreeTimeRemind) {
        this.playFreeTimeRemind = playFreeTimeRemind;
    }

    public String getVipPaymentGuidanceTips() {
        return vipPaymentGuidanceTips;
    }

    public void setVipPaymentGuidanceTips(String vipPaymentGuidanceTips) {
        this.vipPaymentGuidanceTips = vipPaymentGuidanceTips;
    }

    public String getPaymentGuidanceTips() {
        return paymentGuidanceTips;
    }

    public void setPaymentGuidanceTips(String paymentGuidanceTips) {
        this.paymentGuidanceTips = paymentGuidanceTips;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getVipSubtitleDescription() {
        return vipSubtitleDescription;
    }

    public void setVipSubtitleDescription(String vipSubtitleDescription) {
        this.vipSubtitleDescription = vipSubtitleDescription;
    }

    public String getSubtitleDescription() {
        return subtitleDescription;
    }

    public void setSubtitleDescription(String subtitleDescription) {
        this.subtitleDescription = subtitleDescription;
    }

    /**
     * Like the other UserEquity getters, returns the stored list itself and may return null.
     */
    public List<UserEquity> getContinuousUser() {
        return continuousUser;
    }

    /**
     * Stores the given list reference; later changes the caller makes to that list show up here.
     */
    public void setContinuousUser(List<UserEquity> continuousUser) {
        this.continuousUser = continuousUser;
    }

    public List<UserEquity> getSingletimeUser() {
        return singletimeUser;
    }

    public void setSingletimeUser(List<UserEquity> singletimeUser) {
        this.singletimeUser = singletimeUser;
    }

    public List<UserEquity> getOrdinaryNoConsumptionUser() {
        return ordinaryNoConsumptionUser;
    }

    public void setOrdinaryNoConsumptionUser(List<UserEquity> ordinaryNoConsumptionUser) {
        this.ordinaryNoConsumptionUser = ordinaryNoConsumptionUser;
    }

    public List<UserEquity> getOrdinaryHaveConsumptionUser() {
        return ordinaryHaveConsumptionUser;
    }

    public void setOrdinaryHaveConsumptionUser(List<UserEquity> ordinaryHaveConsumptionUser) {
        this.ordinaryHaveConsumptionUser = ordinaryHaveConsumptionUser;
    }

    public String getCustomerServiceWord() {
        return customerServiceWord;
    }

    public void setCustomerServiceWord(String customerServiceWord) {
        this.customerServiceWord = customerServiceWord;
    }

    public String getCustomerServiceCodeImg() {
        return customerServiceCodeImg;
    }

    public void setCustomerServiceCodeImg(String customerServiceCodeImg) {
        this.customerServiceCodeImg = customerServiceCodeImg;
    }

    public String getSingleVipPaymentGuidanceTips() {
        return singleVipPaymentGuidanceTips;
    }

    public void setSingleVipPaymentGuidanceTips(String singleVipPaymentGuidanceTips) {
        this.singleVipPaymentGuidanceTips = singleVipPaymentGuidanceTips;
    }

    public String getSingleSubtitleDescription() {
        return singleSubtitleDescription;
    }

    public void setSingleSubtitleDescription(String singleSubtitleDescription) {
        this.singleSubtitleDescription = singleSubtitleDescription;
    }

    public long getContinuousCutoutTimeWord() {
        return continuousCutoutTimeWord;
    }

    public void setContinuousCutoutTimeWord(long continuousCutoutTimeWord) {
        this.continuousCutoutTimeWord = continuousCutoutTimeWord;
    }

    public long getSingletimeNocontinuousVipCutoutTimeWord() {
        return singletimeNocontinuousVipCutoutTimeWord;
    }

    public void setSingletimeNocontinuousVipCutoutTimeWord(long singletimeNocontinuousVipCutoutTimeWord) {
        this.singletimeNocontinuousVipCutoutTimeWord = singletimeNocontinuousVipCutoutTimeWord;
    }

    public long getOrdinaryNoConsumptionCutoutTimeWord() {
        return ordinaryNoConsumptionCutoutTimeWord;
    }

    public void setOrdinaryNoConsumptionCutoutTimeWord(long ordinaryNoConsumptionCutoutTimeWord) {
        this.ordinaryNoConsumptionCutoutTimeWord = ordinaryNoConsumptionCutoutTimeWord;
    }

    public long getOrdinaryHaveConsumptionCutoutTimeWord() {
        return ordinaryHaveConsumptionCutoutTimeWord;
    }

    public void setOrdinaryHaveConsumptionCutoutTimeWord(long ordinaryHaveConsumptionCutoutTimeWord) {
        this.ordinaryHaveConsumptionCutoutTimeWord = ordinaryHaveConsumptionCutoutTimeWord;
    }

    public String getContinuousCutoutPromptWord() {
        return continuousCutoutPromptWord;
    }

    public void setContinuousCutoutPromptWord(String continuousCutoutPromptWord) {
        this.continuousCutoutPromptWord = continuousCutoutPromptWord;
    }

    public String getSingletimeNocontinuousVipCutoutPromptWord() {
        return singletimeNocontinuousVipCutoutPromptWord;
    }

    public void setSingletimeNocontinuousVipCutoutPromptWord(String singletimeNocontinuousVipCutoutPromptWord) {
        this.singletimeNocontinuousVipCutoutPromptWord = singletimeNocontinuousVipCutoutPromptWord;
    }

    public String getOrdinaryNoConsumptionCutoutPromptWord() {
        return ordinaryNoConsumptionCutoutPromptWord;
    }

    public void setOrdinaryNoConsumptionCutoutPromptWord(String ordinaryNoConsumptionCutoutPromptWord) {
        this.ordinaryNoConsumptionCutoutPromptWord = ordinaryNoConsumptionCutoutPromptWord;
    }

    public String getOrdinaryHaveConsumptionCutoutPromptWord() {
        return ordinaryHaveConsumptionCutoutPromptWord;
    }

    public void setOrdinaryHaveConsumptionCutoutPromptWord(String ordinaryHaveConsumptionCutoutPromptWord) {
        this.ordinaryHaveConsumptionCutoutPromptWord = ordinaryHaveConsumptionCutoutPromptWord;
    }

    public String getGamePopupNotSetWord() {
        return gamePopupNotSetWord;
    }

    public void setGamePopupNotSetWord(String gamePopupNotSetWord) {
        this.gamePopupNotSetWord = gamePopupNotSetWord;
    }

    /**
     * Builds one line by concatenation in an order that differs from the field declarations;
     * string fields sit inside literal single quotes, so a null string prints as
     * versionName='null', the same as the text null. Numbers and lists print bare, and a list
     * prints in the standard bracketed form that calls each element's own toString, such as
     * activityInfo=[ActivityInfoBean{...}]. The eight cutout fields and gamePopupNotSetWord are
     * not included.
     */
    @Override
    public String toString() {
        return "InitBean{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", backGroundImgUrl='" + backGroundImgUrl + '\'' +
                ", startImgUrl='" + startImgUrl + '\'' +
                ", priceImgUrl='" + priceImgUrl + '\'' +
                ", reConfirmExitImgUrl='" + reConfirmExitImgUrl + '\'' +
                ", reConfirmExitTitle='" + reConfirmExitTitle + '\'' +
                ", reConfirmExitContent='" + reConfirmExitContent + '\'' +
                ", restSpaceTime=" + restSpaceTime +
                ", noVipSurplusTimeRemind='" + noVipSurplusTimeRemind + '\'' +
                ", playFreeTimeRemind='" + playFreeTimeRemind + '\'' +
                ", vipWords='" + vipWords + '\'' +
                ", toastRemind='" + toastRemind + '\'' +
                ", toastRemindSpaceTime=" + toastRemindSpaceTime +
                ", gameKeyBoradToast='" + gameKeyBoradToast + '\'' +
                ", gameTelecontrollerImage='" + gameTelecontrollerImage + '\'' +
                ", toastRemind2=" + toastRemind2 +
                ", channelStatus=" + channelStatus +
                ", activityInfo=" + activityInfo +
                ", vipPaymentGuidanceTips='" + vipPaymentGuidanceTips + '\'' +
                ", vipSubtitleDescription='" + vipSubtitleDescription + '\'' +
                ", paymentGuidanceTips='" + paymentGuidanceTips + '\'' +
                ", subtitleDescription='" + subtitleDescription + '\'' +
                ", singleVipPaymentGuidanceTips='" + singleVipPaymentGuidanceTips + '\'' +
                ", singleSubtitleDescription='" + singleSubtitleDescription + '\'' +
                ", continuousUser=" + continuousUser +
                ", singletimeUser=" + singletimeUser +
                ", ordinaryNoConsumptionUser=" + ordinaryNoConsumptionUser +
                ", ordinaryHaveConsumptionUser=" + ordinaryHaveConsumptionUser +
                ", customerServiceWord='" + customerServiceWord + '\'' +
                ", customerServiceCodeImg='" + customerServiceCodeImg + '\'' +
                ", gamePopupSwitch=" + gamePopupSwitch +
                '}';
    }

    /**
     * An inner, non-static class, so it can only be created through an InitBean instance, for
     * example outer.new UserEquity(), and each object keeps a hidden reference to that InitBean.
     */
    public class UserEquity{
        /**
         * img and text are independent strings, each null until its setter is called.
         */
        private String img;
        private String text;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            // Both values sit inside literal single quotes, so an unset img prints as img='null'.
            return "UserEquity{" +
                    "img='" + img + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * Static nested class, so unlike UserEquity it can be created with new
     * InitBean.ActivityInfoBean() without any InitBean instance.
     */
    public static class ActivityInfoBean {

        /**
         * A long id, 0 until set; nothing here checks that it is unique within the activityInfo
         * list.
         */
        private long id;
        /**
         * littleImg and img are separate strings, neither derived from the other.
         */
        private String littleImg;
        private String img;
        /**
         * urlType and type are separate ints, each accepted as given; the class does not tie
         * urlType to the content of url.
         */
        private int urlType;
        private int type;
        private String url;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLittleImg() {
            return littleImg;
        }

        public void setLittleImg(String littleImg) {
            this.littleImg = littleImg;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getUrlType() {
            return urlType;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints the fields in declaration order, with strings in single quotes and numbers
            // bare, for example id=3, littleImg='a'.
            return "ActivityInfoBean{" +
                    "id=" + id +
                    ", littleImg='" + littleImg + '\'' +
                    ", img='" + img + '\'' +
                    ", urlType=" + urlType +
                    ", type=" + type +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

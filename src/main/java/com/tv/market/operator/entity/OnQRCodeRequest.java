/*
 * Carries the values for one QR code request as a plain mutable bean: a screen index and
 * orientation, session and URL strings, a QR count, and user, device, game and package
 * identifiers. Every field is set and read through its own getter and setter with no checks, and
 * toString lists all thirteen fields in declaration order.
 */
package com.tv.market.operator.entity;

public class OnQRCodeRequest {
    private int index;//屏幕索引
    /**
     * The name is spelled orientaion, and getOrientaion, setOrientaion and the toString label
     * share that spelling, so a rename must change all of them together.
     */
    private int orientaion;//横竖屏方向

    private String sessionId;//记录一轮游戏流程
    private String inputUrl;//获取二维码url的连接
    private String screenShotUrl;//上传截屏图片的连接
    /**
     * Kept as a String, not a number, so this class does no parsing or range check on it.
     */
    private String resolutionRatio;//真实分辨率对应的比例
    /**
     * Any int is accepted through setQRNum, and an unset count reads as 0.
     */
    private int QRNum;

    private String userId;//用户ID
    private String deviceId;//设备ID
    private String gameId;//游戏ID
    private String gamePkgName;
    private String productPkgName;
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public void setGamePkgName(String gamePkgName) {
        this.gamePkgName = gamePkgName;
    }

    public String getProductPkgName() {
        return productPkgName;
    }

    public void setProductPkgName(String productPkgName) {
        this.productPkgName = productPkgName;
    }

    public int getOrientaion() {
        return orientaion;
    }

    public void setOrientaion(int orientaion) {
        this.orientaion = orientaion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInputUrl() {
        return inputUrl;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    public String getResolutionRatio() {
        return resolutionRatio;
    }

    public void setResolutionRatio(String resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public int getQRNum() {
        return QRNum;
    }

    public void setQRNum(int QRNum) {
        this.QRNum = QRNum;
    }

    /**
     * Strings sit inside literal single quotes while ints print bare, so an unset sessionId shows
     * as sessionId='null'.
     */
    @Override
    public String toString() {
        return "OnQRCodeRequest{" +
                "index=" + index +
                ", orientaion=" + orientaion +
                ", sessionId='" + sessionId + '\'' +
                ", inputUrl='" + inputUrl + '\'' +
                ", screenShotUrl='" + screenShotUrl + '\'' +
                ", resolutionRatio='" + resolutionRatio + '\'' +
                ", QRNum=" + QRNum +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gamePkgName='" + gamePkgName + '\'' +
                ", productPkgName='" + productPkgName + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}

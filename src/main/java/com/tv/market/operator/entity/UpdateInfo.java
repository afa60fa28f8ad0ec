/*
 * Holds the details of one package update as a mutable bean whose fields are package-private, so
 * classes in the same package can read and write them directly as well as through the accessors.
 * No setter checks its input; pkgSize is a long, versionCode and pkgUpdateType are ints, and each
 * reads 0 when unset, while the strings read null.
 */
package com.tv.market.operator.entity;

public class UpdateInfo {
    /**
     * 产品包id
     */
    String pkgId;

    /**
     * 产品包版本名称
     */
    String versionName;

    /**
     * 产品包版本code
     */
    int versionCode;

    /**
     * 产品包大小
     */
    long pkgSize;

    /**
     * 产品包更新提示
     */
    String pkgUpdateContent;

    /**
     * 产品包下载地址
     */
    String pkgUrl;

    /**
     * 升级类型
     */
    int pkgUpdateType;

    /**
     * 产品包MD5验证码
     */
    String pkgMD5;

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    public long getPkgSize() {
        return pkgSize;
    }

    /**
     * Accepts any long, including zero or negative values.
     */
    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public String getPkgUpdateContent() {
        return pkgUpdateContent;
    }

    public void setPkgUpdateContent(String pkgUpdateContent) {
        this.pkgUpdateContent = pkgUpdateContent;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public void setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
    }

    public int getPkgUpdateType() {
        return pkgUpdateType;
    }

    /**
     * Any int is accepted; the class defines no constants for update types.
     */
    public void setPkgUpdateType(int pkgUpdateType) {
        this.pkgUpdateType = pkgUpdateType;
    }

    public String getPkgMD5() {
        return pkgMD5;
    }

    /**
     * Stores the text as given; nothing here computes or compares a digest.
     */
    public void setPkgMD5(String pkgMD5) {
        this.pkgMD5 = pkgMD5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    /**
     * versionCode is printed inside single quotes like the strings, though it is an int, so 5
     * appears as versionCode='5'; a null string prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "pkgId='" + pkgId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", pkgSize=" + pkgSize +
                ", pkgUpdateContent='" + pkgUpdateContent + '\'' +
                ", pkgUrl='" + pkgUrl + '\'' +
                ", pkgUpdateType=" + pkgUpdateType +
                ", pkgMD5='" + pkgMD5 + '\'' +
                '}';
    }
}

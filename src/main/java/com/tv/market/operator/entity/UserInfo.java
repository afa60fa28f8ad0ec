/*
 * Mutable holder of one user in which every field has a getter and a setter. The instance held in
 * MyApp is changed in place, as OrderPresenter.updateVipStatus does with isVip, so every reader of
 * MyApp's user sees the change.
 */
package com.tv.market.operator.entity;

/**
 * The signed-in user of the market (not the player's com.ly.lycp.beans.UserInfo). type 0 means
 * the user still has to sign in; isVip 1 is a member; userType is the fee type (1 and 2 paid).
 */
public class UserInfo {
    /**
     * A null or empty account makes OperatorService.isLoggedIn answer false, even when the object
     * exists.
     */
    private String account;
    private String token;
    private int type;
    /**
     * Only 1 counts as a member; updateVipStatus writes 0 for any other state.
     */
    private int isVip;
    private int userType;
    /**
     * residuePlayFreeTime and expiryDate are longs, 0 when never set.
     */
    private long residuePlayFreeTime;
    private long expiryDate;
    private int vipResource;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getResiduePlayFreeTime() {
        return residuePlayFreeTime;
    }

    public void setResiduePlayFreeTime(long residuePlayFreeTime) {
        this.residuePlayFreeTime = residuePlayFreeTime;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getVipResource() {
        return vipResource;
    }

    public void setVipResource(int vipResource) {
        this.vipResource = vipResource;
    }
}

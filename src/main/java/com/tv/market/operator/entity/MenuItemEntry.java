/*
 * Holds one menu entry as public mutable fields with no methods, so callers read and write the
 * fields directly.
 */
package com.tv.market.operator.entity;

public class MenuItemEntry {
    public int position;
    public int titleRes;
    public int descRes;
    public int iconRes;
    public int type;
    public boolean checked;
    public boolean isShowDesc;
    public String tag;

    public int gameOperationType;

    /**
     * 首选连接
     */
    public int connect;
    public int recommend;
    public boolean mouseMode;
    public String summary;
}

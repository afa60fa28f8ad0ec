/*
 * Lists the blocking scenarios, each with an int type that is also its value. From the type and
 * the current user it derives whether a payment offer appears and which scene code applies.
 */
package com.tv.market.operator.view.dialog.block;

import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.util.QrCodeUtil;

public enum Strategy {

    NO_OPERATE(4),   // 长时间未操作
    TIME_OVER(3),    //  试玩时间结束
    QUEUE(2),

    VIP_GAME(5),

    QUEUE_MORE(7);


    /**
     * These constants mirror the enum values so they can serve as comparison and switch cases.
     */
    private final int TYPE_NO_OPERATE = 4;   // 长时间未操作
    private final int TYPE_TIME_OVER = 3;   //  试玩时间结束
    private final int TYPE_QUEUE = 2;

    private final int TYPE_VIP_GAME = 5;

    private final int TYPE_QUEUE_MORE = 7;

    private int type;

    Strategy(int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }

    /**
     * 是否会显示支付
     */
    public boolean hasFee() {

        // QUEUE_MORE never offers payment; NO_OPERATE skips it for user type 1, QUEUE skips it for
        // VIP users, and every other case returns true.
        if (this.type == 7) return false;

        int userType = getUserType();

        if (type == TYPE_NO_OPERATE) {
            if (userType == 1) return false;
        }

        boolean isVip = QrCodeUtil.isVip();//排队时，不是vip才进行提示
        return !(type == TYPE_QUEUE && isVip);
    }

    /**
     * 获取场景值。
     * 根据类型判断
     * 可能是这几种场景值： 2，3，4，5
     */
    public int getScene() {
        // TIME_OVER and any unlisted type, such as QUEUE_MORE's 7, map to 3.
        switch (type) {
            case TYPE_NO_OPERATE:
                return 4;
            case TYPE_TIME_OVER:
            default:
                return 3;
            case TYPE_QUEUE:
                return 2;
            case TYPE_VIP_GAME:
                return 5;
        }
    }


    /**
     * A missing user counts as type 0.
     */
    private int getUserType() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        return userInfo != null ? userInfo.getUserType() : 0;
    }
}

/*
 * Holds one input method's ranking inputs: type, the recommended, connected and last-used flags,
 * and a tie-break priority. It turns the three flags into the weighted score that
 * GameOperationManager sorts on.
 */
package com.tv.market.operator.view.gameoperation;

public class OperationItem {
    /**
     * 操作方式：0 虚拟手柄，1 实体手柄，2 遥控器
     */
    private int type;
    /**
     * 推荐：推荐分数 = recommended * 加权系数(20)
     */
    private int recommended = 0;

    /**
     * 连接状态：连接分数 = connected * 加权系数（15）
     */
    private int connected = 0;

    /**
     * 上次操作的方式：分数 = lastOperated * 加权系数（10）
     */
    private int lastOperated = 0;

    /**
     * 同分时默认优先级（越大越靠前）：虚拟手柄 > 遥控器 > 实体手柄
     */
    private int priority;

    /**
     * 排序总分，用于排序
     */
    private int score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public void setLastOperated(int lastOperated) {
        this.lastOperated = lastOperated;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Weights are 20 for recommended, 15 for connected and 10 for last used, so an item with all
     * three at 1 scores 45. A nonzero result is cached, so setters called after the first nonzero
     * read do not change it. A zero score is recomputed on every call.
     */
    public int getScore() {
        if (score == 0) {
            score = recommended * 20 + connected * 15 + lastOperated * 10;
        }

        return score;
    }
}

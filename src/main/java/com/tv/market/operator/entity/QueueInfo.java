package com.tv.market.operator.entity;

import java.util.List;

/**
 * The cloud-game queues reported while waiting for a server (parsed with fastjson).
 */
public class QueueInfo {

    /**
     * One queue: the user's place in it and the user priorities it serves (1 paid, 0 free).
     */
    public static class QueuesBean {
        private int index;
        private List<Integer> priorities;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<Integer> getPriorities() {
            return priorities;
        }

        public void setPriorities(List<Integer> priorities) {
            this.priorities = priorities;
        }
    }
}

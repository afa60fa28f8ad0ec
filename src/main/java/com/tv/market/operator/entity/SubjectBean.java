/*
 * Holds a topic page and its items; both classes are Serializable, so the whole bean can be
 * written by Java serialization, for example into a Bundle or Intent extra, which only succeeds
 * when the list held in topicMateriels is itself serializable.
 */
package com.tv.market.operator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A topic page: style type 7 or 8, its texts, image, two gradient colours and its games.
 */
public class SubjectBean implements Serializable {
    private int styleType;
    private String title;
    private String description;
    private String topicImg;
    /**
     * colorOne and colorTwo are strings; turning them into colours is left to whoever reads the
     * bean.
     */
    private String colorOne;
    private String colorTwo;
    private List<TopicMaterielsBean> topicMateriels;

    public int getStyleType() {
        return styleType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public String getColorOne() {
        return colorOne;
    }

    public String getColorTwo() {
        return colorTwo;
    }

    public List<TopicMaterielsBean> getTopicMateriels() {
        return topicMateriels;
    }

    /**
     * A separate item type, narrower than PageInfo.TopicMaterielsBean: it has no style, topic id,
     * title, type or sort fields.
     */
    public static class TopicMaterielsBean implements Serializable {
        private int materielId;
        private int screenNum;
        private String gamePkgName;
        private String coverImg;
        private String materielName;
        private String materielDesc;

        public int getMaterielId() {
            return materielId;
        }

        public int getScreenNum() {
            return screenNum;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getMaterielName() {
            return materielName;
        }

        public String getMaterielDesc() {
            return materielDesc;
        }
    }
}

/*
 * Describes one game: its id, name, description, package name, play count, version, play mode,
 * orientation, and a nested ResourceBean with poster, icon and screenshot URLs. Both classes
 * implement Serializable, so a GameDetailBean and its resource can be written as one object graph.
 */
package com.tv.market.operator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding or
 * removing fields makes previously serialized instances fail to deserialize.
 */
public class GameDetailBean implements Serializable {
    private int gameId;
    private String gameName;
    private String description;
    private String pkgName;
    /**
     * Play count is kept as a String, so no numeric parsing or range check happens here.
     */
    private String playCount;
    private String versionName;
    private int playWay;
    /**
     * An unset bean reports 0 here, which the field comment reads as the vertical layout.
     */
    private int isLandscape;//1 横版 0 竖版

    public int getIsLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(int isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * May be null until set; toString then prints resource=null.
     */
    private ResourceBean resource;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPlayWay() {
        return playWay;
    }

    public void setPlayWay(int playWay) {
        this.playWay = playWay;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        return "GameDetailBean{" +
                "gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", description='" + description + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", playCount='" + playCount + '\'' +
                ", versionName='" + versionName + '\'' +
                ", playWay=" + playWay +
                ", isLandscape=" + isLandscape +
                ", resource=" + resource +
                '}';
    }

    /**
     * Must stay Serializable because it is reachable through the resource field. The
     * gameScreenshot list is serialized too, so the List implementation stored in it must also be
     * serializable, or writing the outer bean fails with NotSerializableException.
     */
    public static class ResourceBean implements Serializable {
        private String gamePoster;
        private String gameIcon;
        private List<String> gameScreenshot;

        public String getGamePoster() {
            return gamePoster;
        }

        public void setGamePoster(String gamePoster) {
            this.gamePoster = gamePoster;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        /**
         * Returns the stored list itself, so changes made by the caller affect this bean.
         */
        public List<String> getGameScreenshot() {
            return gameScreenshot;
        }

        public void setGameScreenshot(List<String> gameScreenshot) {
            this.gameScreenshot = gameScreenshot;
        }

        @Override
        public String toString() {
            // gameScreenshot is printed through the List's own toString; for example, a
            // two-element list gives gameScreenshot=[a.png, b.png].
            return "ResourceBean{" +
                    "gamePoster='" + gamePoster + '\'' +
                    ", gameIcon='" + gameIcon + '\'' +
                    ", gameScreenshot=" + gameScreenshot +
                    '}';
        }
    }
}

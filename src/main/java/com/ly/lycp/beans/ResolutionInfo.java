package com.ly.lycp.beans;

import java.io.Serializable;

/**
 * One stream quality offered by the service: resolution "WIDTHxHEIGHT", bitRate in bit/s (as
 * text), peakBitRate in kbit/s (as text), defaultChoice "1" for the default entry.
 */
public class ResolutionInfo implements Serializable {
    public String id;
    public String name;
    public String bitRate;
    public String peakBitRate;
    public String defaultChoice;
    public String resolution;
    public int frameRate;

    @Override
    public String toString() {
        return "ResolutionInfo{id=" + id + ", name=" + name + ", resolution=" + resolution
                + ", frameRate=" + frameRate + ", bitRate=" + bitRate + ", peakBitRate=" + peakBitRate
                + ", defaultChoice=" + defaultChoice + "}";
    }
}

package com.talratra.mybaselib.guide.model;

/**
 * One page of a guide overlay: a layout drawn over a background colour. getInstance() holds the
 * background colour new pages start from; createGuide makes a page from it.
 */
public class GuideModel {

    private static final GuideModel instance = new GuideModel();

    private int backgroundColor = 0x99000000;
    private int layoutRes;
    private int[] clickIds = new int[0];

    public static GuideModel getInstance() {
        return instance;
    }

    public GuideModel setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * A page showing layoutRes; a click on a view of clickIds moves on like OK does.
     */
    public GuideModel createGuide(int layoutRes, int[] clickIds) {
        GuideModel page = new GuideModel();
        page.backgroundColor = backgroundColor;
        page.layoutRes = layoutRes;
        page.clickIds = clickIds;
        return page;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int[] getClickIds() {
        return clickIds;
    }
}

/*
 * formatTime takes milliseconds. 3725000 is 3600000 + 120000 + 5000, so hours, minutes and seconds
 * all show; 120000 shows only minutes; 999 is under a second and gives "".
 */
package com.ly.lycp.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** The units come from com.ly.lycp.R's fixed ids, resolved in the app's resource table. */
    @Test
    public void formatTimeShowsEachNonZeroUnit() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1小时2分钟5秒", StringUtils.formatTime(context, 3725000));
        assertEquals("2分钟", StringUtils.formatTime(context, 120000));
        assertEquals("", StringUtils.formatTime(context, 999));
    }
}

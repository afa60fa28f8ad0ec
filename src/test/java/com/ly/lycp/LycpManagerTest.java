package com.ly.lycp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ly.lycp.beans.ResolutionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LycpManagerTest {

    @Test
    public void initSucceedsAgainstTheServiceAndGivesItsResolutions() throws Exception {
        CloudService.start();

        assertNull(CloudService.init());

        assertTrue(LycpManager.INIT_SUCCESS);
        List<String> ids = new ArrayList<>();
        for (ResolutionInfo info : LycpManager.getInstance().getResolutionDatas()) {
            ids.add(info.id + " " + info.resolution);
        }
        assertEquals("[1 960x540, 2 1280x720, 3 1920x1080]", ids.toString());
    }
}

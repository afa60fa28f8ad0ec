/*
 * Both tests start the local service through CloudService and drive LycpManager against it. One
 * checks that init succeeds and loads the service's resolution list; the other checks that a speed
 * test and a game-archive call each get a success answer. INIT_SUCCESS is static and can already
 * be true from an earlier test in the same run, which is why the second test inits only when
 * needed.
 */
package com.ly.lycp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.beans.UserInfo;
import com.ly.lycp.listeners.OnSaveGameCallBackListener;
import com.ly.lycp.listeners.OnSpeedTestCallBackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LycpManagerTest {

    @Test
    public void initSucceedsAgainstTheServiceAndGivesItsResolutions() throws Exception {
        CloudService.start();

        assertNull(CloudService.init());

        assertTrue(LycpManager.INIT_SUCCESS);
        List<String> ids = new ArrayList<>();
        for (ResolutionInfo info : LycpManager.getInstance().getResolutionDatas()) {
            // Each entry is written as "id resolution", so one string checks the list's order and
            // contents together.
            ids.add(info.id + " " + info.resolution);
        }
        assertEquals("[1 960x540, 2 1280x720, 3 1920x1080]", ids.toString());
    }

    /** Calls the app does not make yet: the speed test downloads the service's file; archiving is remembered. */
    @Test
    public void speedTestAndGameArchiveReachTheService() throws Exception {
        CloudService.start();
        if (!LycpManager.INIT_SUCCESS) {
            assertNull(CloudService.init());
        }
        // CopyOnWriteArrayList lets the callbacks add from any thread while waitFor reads the
        // size.
        final List<String> results = new CopyOnWriteArrayList<>();
        UserInfo user = new UserInfo();
        user.userId = "archiver";
        user.userToken = "token2";
        OnSaveGameCallBackListener archive = new OnSaveGameCallBackListener() {
            @Override
            public void success(boolean isArchived) {
                results.add("archived " + isArchived);
            }

            @Override
            public void fail(String error) {
                results.add(error);
            }
        };
        LycpManager.getInstance().testSpeed(-16711936, new OnSpeedTestCallBackListener() {
            @Override
            public void success(int speed) {
                // Only whether the speed is positive is recorded, so the measured value does not
                // matter.
                results.add(speed > 0 ? "speed" : "no speed");
            }

            @Override
            public void fail(String error) {
                results.add(error);
            }
        });
        // Archiving starts only after the speed answer is in, which fixes the order of the two
        // results.
        CloudService.waitFor(() -> results.size() == 1);
        LycpManager.getInstance().gameArchived("com.example.racing", user, archive);
        CloudService.waitFor(() -> results.size() == 2);

        assertEquals("[speed, archived true]", results.toString());
    }
}

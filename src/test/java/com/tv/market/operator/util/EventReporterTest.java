/*
 * Robolectric test of EventReporter. reportTo rewrites the REPORT_URL meta-data in the shadow
 * package manager's package info, so the reporter posts to a local ApiServer. The test then reads
 * the decoded fields the server keeps for each report.
 */
package com.tv.market.operator.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.UserInfo;
import com.tv.market.operator.standin.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /** Points the manifest's REPORT_URL at a stand-in started on a free port. */
    public static void reportTo(String url) {
        MyApp app = MyApp.getInstance();
        // Changes the package info the app itself reads, so it has to run before any report is
        // sent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("REPORT_URL", url);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** The record goes out encrypted under the client id's key; the report host reads back every field. */
    @Test
    public void aReportedEventArrivesDecrypted() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        ApiServer.start(0);
        reportTo("http://127.0.0.1:" + ApiServer.port() + "/");
        UserInfo user = new UserInfo();
        user.setAccount("tv0001");
        MyApp.getInstance().setUserInfo(user);

        // The event is sent asynchronously, so runUntil pumps the main looper until the server
        // holds at least one report.
        EventReporter.reportEvent("A1401", "1", "", "code", "7");
        MainLooper.runUntil(() -> !ApiServer.reports().isEmpty());

        List<String> report = ApiServer.reports().get(0);
        // Fields 0 to 3 are the event id, device id, account and package name, and fields 8 to 11
        // repeat the last four arguments in order. Fields 4 to 6 are not checked.
        assertEquals(Arrays.asList("A1401", CommonUtils.getDeviceId(), "tv0001", MyApp.getInstance().getPackageName()),
                report.subList(0, 4));
        assertEquals(Arrays.asList("2019", "1", "", "code", "7"), report.subList(7, 12));
    }
}

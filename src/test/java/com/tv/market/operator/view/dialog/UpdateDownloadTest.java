/*
 * Covers three download routes against ApiServer: the confirm button of GeneralUpdateDialog,
 * DownApkDialog on its own, and DownloadApkService's silent download. offerUpdate fetches the
 * offer from checkUpdate, hands it to MyApp, deletes any earlier package file and builds an
 * activity, so every test starts with no package on disk. The app's event reports go to ApiServer
 * as well, and the helpers scan its recorded reports by event name. Each test waits on the main
 * looper until its outcome is visible.
 */
package com.tv.market.operator.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.talratra.mybaselib.util.JsonUtil;
import com.tv.market.operator.MainLooper;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.UpdateInfo;
import com.tv.market.operator.service2.DownloadApkService;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.util.AppUpdateUtil;
import com.tv.market.operator.util.EventReporterTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    private UpdateInfo update;
    private Activity activity;

    /** The update offer as the splash screen keeps it, from the stand-in's checkUpdate. */
    @Before
    public void offerUpdate() throws Exception {
        ApiServer.start(0);
        String base = "http://127.0.0.1:" + ApiServer.port() + "/";
        RxHttpUtils.init(MyApp.getInstance(), base);
        // Points the app's event reports at the same server, so they can be read back from
        // ApiServer.reports().
        EventReporterTest.reportTo(base);
        // blockingFirst makes the offer available before the test body runs; the reply is raw text
        // whose data field is decoded into UpdateInfo.
        String reply = RxHttpUtils.createApi(ApiService.class).checkUpdate("tv-operator-guest").blockingFirst();
        update = JsonUtil.getObject(reply, "data", UpdateInfo.class);
        MyApp.getInstance().setUpdateInfo(update);
        // Removes a package left by an earlier test; File.delete just returns false when there is
        // none.
        new File(AppUpdateUtil.getApkPath()).delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Confirm downloads the package, its MD5 checks out, and it goes to the installer through the provider.
     * AppUpdateUtil fixes its folder when first loaded and each test has a files folder of its own, so this
     * test runs in a sandbox of its own (the config differs) where it loads AppUpdateUtil first.
     */
    @Test
    @Config(instrumentedPackages = {"com.ly.lycp.utils.CcallJava", "com.tv.market.operator.util.AppUpdateUtil"})
    public void confirmDownloadsVerifiesAndInstalls() throws Exception {
        // An anonymous subclass with an empty onUserCancel, so a cancel does nothing in this test.
        new GeneralUpdateDialog(activity) {
            @Override
            protected void onUserCancel() {
            }
        }.show();
        // getLatestDialog is the most recently shown dialog, which at this point is the one just
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // peek leaves the started intent queued, so getNextStartedActivity below still returns it.
        MainLooper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer as a content URI of the app's provider, not as a file
        // path.
        assertEquals("content://com.tv.market.operator.provider/files/app.apk", install.getData().toString());
        // The file must still be on disk after the hand-off and hash to the offer's MD5.
        assertEquals(update.getPkgMD5(), AppUpdateUtil.computeMd5(new File(AppUpdateUtil.getApkPath())));
        // No separate wait covers this report, so it must already be recorded by the time the
        // install intent is seen.
        assertTrue(reported("A1304"));
    }

    /** A package whose MD5 differs from the offer is deleted, and the failure is shown and reported. */
    @Test
    public void aWrongMd5IsReportedAndThePackageDropped() throws Exception {
        // Changes the expected MD5 on the offer fetched in offerUpdate before the download starts.
        update.setPkgMD5("00000000000000000000000000000000");
        // No click follows, so showing DownApkDialog must by itself start the download.
        new DownApkDialog(activity).show();
        // Waits for the failure report, then checks that the file, the shown message and the
        // report agree.
        MainLooper.runUntil(() -> reported("A1308"));

        assertFalse(new File(AppUpdateUtil.getApkPath()).exists());
        // The error text is read from the latest dialog, so the failure must be shown in a dialog
        // holding tv_update_error_content.
        assertEquals(activity.getString(R.string.update_error_file_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_error_content)).getText().toString());
        // List.contains matches a whole field equal to this text, not a substring of one.
        assertTrue(lastReport("A1308").contains("安装包下载失败"));
        // peek gives null when no activity was started, so no install was attempted.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** The splash screen's silent download leaves a package that passes the MD5 check. */
    @Test
    public void silentDownloadLeavesAVerifiedPackage() throws Exception {
        // The service intent only goes into Robolectric's queue of started services; nothing runs
        // yet.
        DownloadApkService.startDownloadService(MyApp.getInstance());
        Intent started = shadowOf(MyApp.getInstance()).getNextStartedService();
        // Other services may be queued before it, so the queue is read until DownloadApkService's
        // intent comes up.
        while (!DownloadApkService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(MyApp.getInstance()).getNextStartedService();
        }
        // Builds the IntentService around that intent and runs its handling on the test thread.
        Robolectric.buildIntentService(DownloadApkService.class, started).create().handleIntent();

        // Polls verifyApk with the offer's MD5 until it passes, so the test ends only with a
        // matching package on disk.
        MainLooper.runUntil(() -> AppUpdateUtil.verifyApk(update.getPkgMD5(), false));
    }

    /**
     * True once any report with this event name has been recorded.
     */
    private static boolean reported(String event) {
        return lastReport(event) != null;
    }

    /**
     * Scans every recorded report and keeps the last whose first field is the event name, so a
     * later report replaces an earlier one; null when none matches.
     */
    private static List<String> lastReport(String event) {
        List<String> last = null;
        for (List<String> report : ApiServer.reports()) {
            if (event.equals(report.get(0))) {
                last = report;
            }
        }
        return last;
    }
}

/*
 * Tests call start before anything else. It reads the app's manifest meta-data, starts
 * CloudGameStandIn on the port of the auth URL found there, and passes the three service URLs to
 * LycpManager. init reads the access key and channel from the same meta-data and blocks in waitFor
 * until the init callback fires. Other tests also use waitFor to wait for answers delivered
 * through the main looper.
 */
package com.ly.lycp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ly.lycp.listeners.OnInitCallBackListener;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.cloud.CloudGameStandIn;

/**
 * Starts the cloud-game stand-in where the manifest settings point, hands the client those
 * settings as SaasManager does, and waits on the main looper.
 */
public final class CloudService {

    private CloudService() {
    }

    public static void start() throws Exception {
        Bundle meta = meta();
        CloudGameStandIn.start(Uri.parse(meta.getString(LycpManager.BUNDLE_LYCP_SAAS_AUTH_URL)).getPort());
        Bundle urls = new Bundle();
        for (String key : new String[]{LycpManager.BUNDLE_LYCP_SAAS_AUTH_URL, LycpManager.BUNDLE_ACCESS_URL, LycpManager.BUNDLE_COUNTLY_URL}) {
            urls.putString(key, meta.getString(key));
        }
        LycpManager.getInstance().setServiceUrl(urls);
    }

    /** Inits the client with the manifest's access key and channel as SaasManager.init does; null on success, else the failure. */
    public static String init() throws Exception {
        // Slot 0 marks that a callback arrived and slot 1 holds the failure text. The array lets
        // the anonymous listener write both.
        final String[] outcome = {null, null};
        Bundle ids = new Bundle();
        for (String key : new String[]{LycpManager.ACCESS_KEY_ID, LycpManager.CHANNEL_ID}) {
            // Bundle.get is used rather than getString because a manifest value can be parsed as a
            // number; String.valueOf turns it back into text.
            ids.putString(key, String.valueOf(meta().get(key)));
        }
        LycpManager.getInstance().init(ids, RuntimeEnvironment.getApplication(), new OnInitCallBackListener() {
            @Override
            public void success() {
                outcome[0] = "done";
            }

            @Override
            public void fail(String failMessage) {
                outcome[0] = "done";
                outcome[1] = failMessage;
            }
        });
        waitFor(() -> outcome[0] != null);
        return outcome[1];
    }

    private static Bundle meta() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is polled every 10 ms for up to 10 seconds. Each pass runs the tasks
        // queued on the main looper, so callbacks posted there get a chance to fire.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

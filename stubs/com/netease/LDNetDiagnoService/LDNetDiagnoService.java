package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;

/**
 * Stand-in for the network-diagnosis library's service (com.netease.LDNetDiagnoService, served by
 * no registry). It takes the caller's app, device and carrier details and the domain, and in the
 * background resolves the domain and checks each address for reachability, reporting each line and
 * then the whole report. The library's traceroute needs native code; the reachability check stands
 * in for it.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {
    private static final int REACH_TIMEOUT_MS = 1000;

    private final String mHeader;
    private final String mDomain;
    private final LDNetDiagnoListener mListener;
    private final StringBuilder mLog = new StringBuilder();

    public LDNetDiagnoService(Context context, String appCode, String appVersion, String appName, String deviceId,
                              String domain, String carrierName, String isoCountryCode, String mobileCountryCode,
                              String mobileNetworkCode, LDNetDiagnoListener listener) {
        mHeader = "app: " + appName + " (" + appCode + " " + appVersion + "), device: " + deviceId
                + ", carrier: " + carrierName + " " + isoCountryCode + " " + mobileCountryCode + "/" + mobileNetworkCode;
        mDomain = domain;
        mListener = listener;
    }

    /** The native traceroute is not available; the Java check runs either way. */
    public void setIfUseJNICTrace(boolean useJniTrace) {
    }

    public void stopNetDialogsis() {
        cancel(true);
    }

    @Override
    protected String doInBackground(String... params) {
        step(mHeader);
        step("domain: " + mDomain);
        try {
            for (InetAddress address : InetAddress.getAllByName(mDomain)) {
                if (isCancelled()) {
                    break;
                }
                long start = System.currentTimeMillis();
                boolean reachable = address.isReachable(REACH_TIMEOUT_MS);
                step(address.getHostAddress() + (reachable ? " reachable in " + (System.currentTimeMillis() - start) + " ms"
                        : " unreachable"));
            }
        } catch (Exception e) {
            step("diagnosis failed: " + e);
        }
        return mLog.toString();
    }

    private void step(String line) {
        mLog.append(line).append('\n');
        publishProgress(line + "\n");
    }

    @Override
    protected void onProgressUpdate(String... lines) {
        mListener.OnNetDiagnoUpdated(lines[0]);
    }

    @Override
    protected void onPostExecute(String log) {
        mListener.OnNetDiagnoFinished(log);
    }
}

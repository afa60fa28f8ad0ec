/*
 * Looks up the debug-info views once from a given root view and keeps them in package-visible
 * fields, so other code in this package can write values into them without repeating findViewById.
 * Four of the fields are NumberRollingTextView; the rest are plain TextViews.
 */
package com.tv.market.operator.view.debuginfo;

import android.view.View;
import android.widget.TextView;

import com.tv.market.operator.R;
import com.tv.market.operator.view.NumberRollingTextView;

public class DebugInfoHolder {
    final View rootView;

    NumberRollingTextView bandWidthView;
    TextView peakBitView;
    NumberRollingTextView netDelayView;
    NumberRollingTextView totalRateView;
    TextView resolutionView;
    TextView fpsView;
    TextView cidView;
    TextView totalFpsView;
    NumberRollingTextView avgDecodeView;

    TextView sdkVerView;
    TextView sdkStartTimeView;
    TextView sdkWorkTimeView;
    TextView sdkWorkCostTimeView;
    TextView gameInputUrlView;

    /**
     * Every lookup runs against root. If the layout lacks one of these ids, findViewById returns
     * null and that field stays null, because nothing here checks it. An id whose view is not the
     * declared field type fails on the implicit cast.
     */
    public DebugInfoHolder(View root) {
        rootView = root;
        bandWidthView = rootView.findViewById(R.id.tv_debug_info_band_width);
        peakBitView = rootView.findViewById(R.id.tv_debug_info_peak_bit);
        netDelayView = rootView.findViewById(R.id.tv_debug_info_net_delay);
        totalRateView = rootView.findViewById(R.id.tv_debug_info_total_rate);
        resolutionView = rootView.findViewById(R.id.tv_debug_info_resolution);
        fpsView = rootView.findViewById(R.id.tv_debug_info_fps);
        cidView = rootView.findViewById(R.id.tv_debug_info_cid);
        totalFpsView = rootView.findViewById(R.id.tv_debug_info_total_fps);
        avgDecodeView = rootView.findViewById(R.id.tv_debug_info_avg_decode);
        sdkVerView = rootView.findViewById(R.id.tv_debug_info_sdk_ver);
        sdkStartTimeView = rootView.findViewById(R.id.tv_debug_info_sdk_start_time);
        sdkWorkTimeView = rootView.findViewById(R.id.tv_debug_info_sdk_work_time);
        sdkWorkCostTimeView = rootView.findViewById(R.id.tv_debug_info_sdk_work_cost_time);
        gameInputUrlView = rootView.findViewById(R.id.tv_debug_info_game_input_url);
    }
}

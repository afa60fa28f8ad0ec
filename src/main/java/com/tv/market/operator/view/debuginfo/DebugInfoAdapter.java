/*
 * Shows recorded error codes in a RecyclerView, with an optional header view at position 0
 * followed by one row per ErrorCode. setHeader supplies the header's root view and refreshes
 * position 0, after which getItemCount counts it as an extra slot. onBindViewHolder maps adapter
 * position i to items at i - 1. When the first entry's code equals "title", that row is styled as
 * a column heading instead of showing data.
 */
package com.tv.market.operator.view.debuginfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tv.market.operator.R;
import com.tv.market.operator.gamedb.ErrorCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 调试信息
 */

public class DebugInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's later edits to this list are what gets bound.
     */
    private ArrayList<ErrorCode> items;
    private Context context;
    private View headerView;
    private SimpleDateFormat dateFormat;
    private DebugInfoHolder headerInfo;

    public DebugInfoAdapter(Context context, ArrayList<ErrorCode> items) {
        this.context = context;
        this.items = items;
        dateFormat = new SimpleDateFormat("mm-dd HH:mm:ss");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 reuses the single view given to setHeader; without a header, type 0 falls
        // through and inflates a normal row.
        if (headerView != null && viewType == 0) {
            return new DebugViewHolder(headerView);
        }
        return new DebugViewHolder(View.inflate(context, R.layout.view_network_debug_error_code_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 0)
            return;
        // Position 0 is the header slot, so adapter position 3 reads items.get(2).
        ErrorCode errorCode = items.get(i - 1);
        DebugViewHolder debugViewHolder = (DebugViewHolder) viewHolder;
        // A "title" entry is treated as the heading only when it sits first in items; the same
        // code anywhere else renders as an ordinary row.
        if (i == 1 && "title".equals(errorCode.getErrorCode())) {
            debugViewHolder.itemView.setBackgroundResource(R.color.white_20);
            debugViewHolder.timeView.setText("时间");
            debugViewHolder.codeView.setText("ErrorCode");
            debugViewHolder.msgView.setText("含义");
            debugViewHolder.leftLine.setVisibility(View.INVISIBLE);
            debugViewHolder.rightLine.setBackgroundResource(R.color.white_20);
            debugViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            return;
        }
        // Recycled holders may have shown the heading, so every style the heading branch changes
        // is reset here.
        debugViewHolder.itemView.setBackgroundResource(R.color.translate);
        debugViewHolder.leftLine.setVisibility(View.VISIBLE);
        debugViewHolder.rightLine.setBackgroundResource(R.color.white);
        debugViewHolder.bottomLine.setVisibility(View.VISIBLE);
        debugViewHolder.timeView.setText(formatTime(errorCode.getTime()));
        debugViewHolder.codeView.setText(errorCode.getErrorCode());
        debugViewHolder.msgView.setText(errorCode.getErrorCodeDes());
    }

    @Override
    public int getItemCount() {
        // The header adds one slot, so 5 items plus a header give a count of 6.
        if (headerView != null)
            return items.size() + 1;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    public void setHeader(DebugInfoHolder header) {
        headerInfo = header;
        headerView = header.rootView;
        notifyItemChanged(0);
    }

    /**
     * Formats epoch milliseconds as month-day and 24-hour time, such as "03-07 14:05:09", building
     * a new formatter on each call.
     */
    private String formatTime(long time) {
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        Calendar calendar = dateFormat.getCalendar();
        calendar.setTimeInMillis(time);
        return dateFormat.format(calendar.getTime());
    }
}

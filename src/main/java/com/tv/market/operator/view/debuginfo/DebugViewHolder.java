/*
 * Holds the time, code and message text views and the three divider lines of one debug row. A root
 * view tagged "header" skips every lookup and leaves all six fields null, so nothing may be bound
 * into it.
 */
package com.tv.market.operator.view.debuginfo;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tv.market.operator.R;

public class DebugViewHolder extends RecyclerView.ViewHolder {
    TextView timeView;
    TextView codeView;
    TextView msgView;

    View leftLine;
    View rightLine;
    View bottomLine;

    public DebugViewHolder(@NonNull View itemView) {
        super(itemView);
        Object tag = itemView.getTag();
        // A missing tag, or any tag other than "header", is treated as a data row; an id absent
        // from that layout leaves its field null.
        if (tag == null || !"header".equals(tag.toString())) {
            timeView = itemView.findViewById(R.id.tv_error_time);
            codeView = itemView.findViewById(R.id.tv_error_code);
            msgView = itemView.findViewById(R.id.tv_error_msg);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}

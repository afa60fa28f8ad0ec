/*
 * Supplies a one-row block for a vlayout DelegateAdapter that shows the app's version name and the
 * current user's account. The block's layout is the SingleLayoutHelper built in the constructor,
 * and item_vlayout_about is inflated for the row. The text is filled in onBindViewHolderWithOffset
 * rather than onBindViewHolder, which is left empty. Both values are read again from AppUtils and
 * MyApp on every bind, so a rebind picks up a changed account.
 */
package com.tv.market.operator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.blankj.utilcode.util.AppUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.UserInfo;

public class AboutAdapter extends DelegateAdapter.Adapter<AboutAdapter.AboutViewHolder> {

    private LayoutHelper layoutHelper;
    /**
     * Used both to inflate the row and to format its two strings.
     */
    private Context context;

    public AboutAdapter(Context context) {
        this.context = context;
        // SingleLayoutHelper is the layout helper handed back through onCreateLayoutHelper() for this block.
        layoutHelper = new SingleLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboutViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vlayout_about,parent,false));
    }

    protected void onBindViewHolderWithOffset(AboutViewHolder holder, int position, int offsetTotal) {
        // The holder caches no views, so both TextViews are looked up by id on each bind.
        TextView tvVersion = holder.itemView.findViewById(R.id.tv_version);
        TextView tvId = holder.itemView.findViewById(R.id.tv_uid);
        String version = AppUtils.getAppVersionName();
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        // If MyApp holds no UserInfo, the account argument stays the empty string and the uid line
        // is still set.
        String uid = "";
        if (userInfo != null) {
            uid = userInfo.getAccount();
        }
        // app_version and app_uid are format strings, and each gets its value as the single format
        // argument.
        tvVersion.setText(context.getString(R.string.app_version,version));
        tvId.setText(context.getString(R.string.app_uid,uid));
    }

    @Override
    public void onBindViewHolder(AboutViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at one whatever data exists, matching the single-item layout helper.
        return 1;
    }

    static class AboutViewHolder extends RecyclerView.ViewHolder{

        public AboutViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}

/*
 * Turns a list of menu entries into focusable RecyclerView rows. Each row shows an icon, a title,
 * a description, a recommend badge and a not-connected label, picked by the entry's
 * gameOperationType. Each view holder reports focus changes, with its adapter position, to the one
 * KeyFocusListener given through setOnItemClickListener. For type 0, connection state comes from
 * the entry's connect field; for type 1 it is read at bind time from GameOperationManager.prefs.
 */
package com.tv.market.operator.view.gameoperation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.MenuItemEntry;

import java.util.ArrayList;

public class GameOperationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Holds the caller's list by reference, so later changes to it only show after the adapter is
     * notified.
     */
    private ArrayList<MenuItemEntry> menuItems ;
    /**
     * Stays null until setOnItemClickListener is called, and focus events are dropped while it is
     * null.
     */
    private KeyFocusListener itemClickListener;

    GameOperationAdapter(Context context,ArrayList<MenuItemEntry> menuItems){
        this.context = context;
        this.menuItems = menuItems;
    }


    void setOnItemClickListener(KeyFocusListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the inflated root are not applied against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.item_game_operation,null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        MenuItemEntry menuItemEntry = menuItems.get(i);
        // Holders are recycled, so badge, label and description visibility are reset here;
        // otherwise a previous row's state would carry over.
        itemViewHolder.itemView.setFocusable(true);
        itemViewHolder.itemView.setTag(menuItemEntry.tag);
        // Only position 0 is marked as recommended, and each case below repeats this check.
        boolean isRecommend = (i == 0);
        itemViewHolder.recommendView.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
        itemViewHolder.connectStateView.setVisibility(View.GONE);
        itemViewHolder.descView.setVisibility(View.VISIBLE);
        int  connect = menuItemEntry.connect;
        switch (menuItemEntry.gameOperationType){

            case 0:// 虚拟手柄
                // Only a connect value of exactly 1 counts as connected; any other value shows the
                // not-connected label and icon.
                boolean isVirtualHandleConnect = connect == 1;
                itemViewHolder.titleView.setText(StringUtils.getString(R.string.game_menu_vir_hand_shank));
                itemViewHolder.descView.setText(StringUtils.getString(R.string.virtual_handle_desc));
                if (isRecommend){
                    itemViewHolder.recommendView.setVisibility(View.VISIBLE);
                }

                 if (isVirtualHandleConnect){
                     itemViewHolder.iconView.setImageResource(R.mipmap.icon_virtual_handle_connect);
                 }else {
                     itemViewHolder.connectStateView.setVisibility(View.VISIBLE);
                     itemViewHolder.iconView.setImageResource(R.mipmap.icon_virtual_handle_no_connect);
                 }
                break;
            case 1:// reality (USB) handle
                itemViewHolder.iconView.setImageResource(R.mipmap.icon_vir_hand_shank);
                itemViewHolder.titleView.setText(StringUtils.getString(R.string.game_menu_usb_device));
                itemViewHolder.descView.setText(StringUtils.getString(R.string.reality_handle_desc));
                if (isRecommend){
                    itemViewHolder.recommendView.setVisibility(View.VISIBLE);
                }
                // This is read again on every bind with a default of 0, so a missing key counts as
                // not connected.
                boolean isRealityHandleConnect = (GameOperationManager.prefs.getInt("key_reality_handle_connected", 0) == 1);
                if (isRealityHandleConnect){
                    itemViewHolder.iconView.setImageResource(R.mipmap.icon_reality_handle_connect);
                }else {
                    itemViewHolder.connectStateView.setVisibility(View.VISIBLE);
                    itemViewHolder.iconView.setImageResource(R.mipmap.icon_reality_handle_no_connect);
                }
                break;
            case 2:// remote control
                itemViewHolder.iconView.setImageResource(R.mipmap.icon_operation_remote_control);
                itemViewHolder.titleView.setText(StringUtils.getString(R.string.game_menu_remote_control));
                boolean isShowDesc = menuItemEntry.isShowDesc;
                if (isShowDesc){
                    itemViewHolder.descView.setText(StringUtils.getString(R.string.remote_control_desc));
                }else {
                    // INVISIBLE, unlike GONE, keeps the description's space in the layout while
                    // hiding it.
                    itemViewHolder.descView.setVisibility(View.INVISIBLE);
                }
                if (i == 0){
                    itemViewHolder.recommendView.setVisibility(View.VISIBLE);
                }
                itemViewHolder.connectStateView.setVisibility(View.GONE);
                break;
            // Other type values bind nothing beyond the visibility resets above.
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return menuItems.size();
    }

    /**
     * Caches the row's child views and forwards the row's focus changes to the adapter's listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener{
        ImageView iconView;
        TextView titleView;
        TextView descView;
        TextView recommendView;
        TextView connectStateView;
        /**
         * Starts false and records the last focus state that was passed on.
         */
        private boolean focused;

        ItemViewHolder(View view){
            super(view);
            view.setOnFocusChangeListener(this);
            iconView = view.findViewById(R.id.iv_item_icon);
            titleView = view.findViewById(R.id.tv_operation_title);
            descView = view.findViewById(R.id.tv_operation_desc);
            recommendView = view.findViewById(R.id.tv_recommend_view);
            connectStateView = view.findViewById(R.id.tv_is_connect);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Repeated callbacks with an unchanged state are ignored; for example, a second loss
            // of focus in a row returns here without notifying.
            if (focused == hasFocus) {
                return;
            }

            focused = hasFocus;
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed
            // or the layout is pending, so listeners may receive -1.
            if (itemClickListener != null)
                itemClickListener.onFocusChanged(view, hasFocus, getAdapterPosition());

        }
    }
}

/*
 * Turns a list of MenuItemEntry objects into menu rows and reports clicks, focus changes and long
 * presses, by adapter position, to one MenuItemListener. The first entry's type fixes the row
 * layout for the whole adapter, while each entry's own type picks the bind path. Main rows get an
 * icon, a title and at most one optional part, and sub rows get a summary and a check icon. The
 * caller's list is kept as is, handed back by getItems and written to while binding.
 */
package com.tv.market.operator.view.gamemenu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.market.operator.R;
import com.tv.market.operator.entity.MenuItemEntry;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MenuItemEntry> items;
    private MenuItemListener itemListener;
    /**
     * Type of the first entry, read once in the constructor; it picks the row layout for every
     * holder.
     */
    private int menuType;

    MenuAdapter(Context context, ArrayList<MenuItemEntry> entries) {
        this.context = context;
        this.items = entries;

        if(this.items.get(0) != null){
            menuType = this.items.get(0).type;
        }

    }

    /**
     * Only one listener is kept, so a later call replaces it; null silences all callbacks.
     */
    void setOnItemClickListener(MenuItemListener listener) {
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout comes from menuType and ignores the view type argument, so all rows of one
        // adapter share one layout.
        int resId = R.layout.layout_main_menu_item;
        // type 1 is the main menu, anything else is a sub menu
        if(menuType != 1){
            resId = R.layout.layout_sub_menu_item;
        }
        return new RecyclerViewHolder(View.inflate(context, resId, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) viewHolder;

        MenuItemEntry entry = items.get(pos);

        if(entry.type == 1) {
            bindMainItem(recyclerViewHolder, pos, entry);
        }else{
            bindSubItem(recyclerViewHolder, entry);
        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
        ImageView iconView;
        TextView titleView;

        TextView onOffView;
        TextView subMenuView;
        View onOffPart;
        View subMenuPart;

        View recommendPart;

        TextView subItemContent;
        ImageView subItemIcon;

        /**
         * The last focus state passed on; repeated reports of the same state reach the listener
         * only once.
         */
        private boolean lastFocus;
        RecyclerViewHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);
            convertView.setOnFocusChangeListener(this);
            convertView.setOnLongClickListener(this);

            iconView = convertView.findViewById(R.id.item_icon);
            titleView = convertView.findViewById(R.id.item_content);

            onOffView = convertView.findViewById(R.id.tv_on_off);
            subMenuView = convertView.findViewById(R.id.tv_sub_menu);
            onOffPart = convertView.findViewById(R.id.on_off_part);

            recommendPart = convertView.findViewById(R.id.item_recommend_part);

            subMenuPart = convertView.findViewById(R.id.sub_menu_part);

            subItemContent = convertView.findViewById(R.id.sub_item_content);
            subItemIcon = convertView.findViewById(R.id.sub_item_icon);
        }

        @Override
        public void onClick(View view) {
            if(itemListener != null){
                // getAdapterPosition gives the row's current list position, and it can be
                // NO_POSITION (-1) while the row is being removed.
                itemListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(lastFocus == hasFocus){
                return;
            }

            lastFocus = hasFocus;

            if(itemListener != null){
                itemListener.onItemFocusChange(v, hasFocus, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The tag is the entry tag that bindMainItem set; rows it never tagged do not consume
            // a long press.
            Object tag = view.getTag();
            String tagValue;
            if(tag == null || (tagValue = tag.toString()) == null){
                return false;
            }

            // Only the tag at index 4 of menuTags, "vir_network_check", reports a long press, and
            // only when a listener is set. Otherwise false is returned and the press is not
            // consumed.
            if(MenuItemResources.menuTags[4].equals(tagValue)){
                if(itemListener != null){
                    itemListener.onItemLongClick(view, getAdapterPosition());
                    return true;
                }
            }

            return false;
        }
    }

    private void bindMainItem(RecyclerViewHolder holder, int pos, MenuItemEntry entry) {
        // Writes the bound position back into the shared entry, so holders of the list can see
        // which row each main entry occupies.
        items.get(pos).position = pos;
        holder.itemView.setTag(entry.tag);
        holder.iconView.setImageResource(entry.iconRes);
        holder.titleView.setText(entry.titleRes);
        // All optional parts are hidden first because holders are recycled; without this, a row
        // could keep a badge or on/off text from the entry it showed before.
        holder.recommendPart.setVisibility(View.GONE);
        holder.onOffPart.setVisibility(View.GONE);
        holder.subMenuPart.setVisibility(View.GONE);

        switch(entry.tag){
            case "vir_remote_control":
            case "vir_hand_shank":
            case "vir_usb_device": {
                // The badge shows only when one of these tags is at position 0: "vir_hand_shank"
                // first in the list gets it, but at position 2 it does not.
                if (pos == 0) {
                    holder.recommendPart.setVisibility(View.VISIBLE);
                }
                break;
            }
            case "vir_mouse": {
                //虚拟鼠标状态
                holder.onOffPart.setVisibility(View.VISIBLE);
                holder.onOffView.setText(entry.mouseMode ? "开启" : "关闭");
                break;
            }
            case "vir_screen_setting":
                //菜单
                holder.subMenuPart.setVisibility(View.VISIBLE);
                holder.subMenuView.setText(entry.summary);
                break;
            default:
                break;
        }

        holder.itemView.setFocusable(true);
    }

    private void bindSubItem(RecyclerViewHolder holder, MenuItemEntry entry) {
        holder.subItemContent.setText(entry.summary);
        // INVISIBLE keeps the icon's space, so summaries stay aligned whether or not their row is
        // checked.
        holder.subItemIcon.setVisibility(entry.checked ? View.VISIBLE : View.INVISIBLE);

        if(entry.checked){
            // The checked entry asks for focus as it is bound, so focus lands on the current
            // choice.
            holder.itemView.requestFocus();
        }
    }
    /**
     * Returns the adapter's own list, not a copy; changes made through it need an adapter notify
     * call before they show.
     */
    public ArrayList<MenuItemEntry> getItems(){
        return this.items;
    }
}

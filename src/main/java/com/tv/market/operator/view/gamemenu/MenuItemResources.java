/*
 * Maps menu tags to title string and icon resources. Both lookups compare the tag against menuTags
 * by index, plus one extra "vir_remote_control" tag that is not in the array. Anything unmatched,
 * including null and "vir_help", falls through to the help resources. Array order matters because
 * other code picks tags by index, such as index 4 for the network check.
 */
package com.tv.market.operator.view.gamemenu;

import com.tv.market.operator.R;

public class MenuItemResources {
    /**
     * The index positions are part of the contract: reordering the array changes what menuTags[4]
     * means to callers.
     */
    public static final String[] menuTags = {"vir_mouse", "vir_hand_shank", "vir_usb_device",
        "vir_screen_setting", "vir_network_check", "vir_help"};

    static public int getTitleRes(String tag) {
        if (menuTags[0].equals(tag)) {
            return R.string.game_menu_vir_mouse;
        } else if (menuTags[1].equals(tag)) {
            return R.string.game_menu_vir_hand_shank;
        } else if (menuTags[2].equals(tag)) {
            return R.string.game_menu_usb_device;
        } else if (menuTags[3].equals(tag)) {
            return R.string.game_menu_screen_setting;
        } else if (menuTags[4].equals(tag)) {
            return R.string.game_menu_network_check;
        } else if ("vir_remote_control".equals(tag)) {
            return R.string.game_menu_remote_control;
        } else {
            return R.string.game_menu_help;
        }
    }

    static public int getIconRes(String tag) {
        if (menuTags[0].equals(tag)) {
            return R.mipmap.icon_vir_mouse;
        } else if (menuTags[1].equals(tag)) {
            return R.mipmap.icon_vir_hand_shank;
        } else if (menuTags[2].equals(tag)) {
            return R.mipmap.icon_use_device;
        } else if (menuTags[3].equals(tag)) {
            return R.mipmap.icon_screen_quality;
        } else if (menuTags[4].equals(tag)) {
            return R.mipmap.icon_network_check;
        } else if ("vir_remote_control".equals(tag)) {
            return R.mipmap.icon_remote_control;
        }else{
            return R.mipmap.icon_help;
        }
    }

}

/*
 * Binds GameDetailBean items into rows. The game name goes into tv_game_name, and the icon URL,
 * read from the item's nested resource object, is loaded into iv_game_icon through ImageLoader.
 */
package com.tv.market.operator.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.GameDetailBean;
import com.tv.market.operator.util.ImageLoader;

public class GameIconAdapter extends BaseQuickAdapter<GameDetailBean,BaseViewHolder> {

    protected GameIconAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameDetailBean bean) {
        holder.setText(R.id.tv_game_name,bean.getGameName());
        ImageLoader.loadImage(mContext,bean.getResource().getGameIcon(),(ImageView)holder.getView(R.id.iv_game_icon));
    }
}

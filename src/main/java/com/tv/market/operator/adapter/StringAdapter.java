package com.tv.market.operator.adapter;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tv.market.operator.R;

import java.util.List;

/**
 * One string per row in tv_char; each item is also passed to LogUtils.dTag on every bind.
 */
public class StringAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public StringAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        LogUtils.dTag("convert",item);
        holder.setText(R.id.tv_char,item);
    }
}

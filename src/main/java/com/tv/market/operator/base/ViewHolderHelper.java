/*
 * Wraps one inflated item view, tags that view with the helper so a recycled view can hand it
 * back, and caches child lookups by id. obtain reuses the helper stored on a given view when its
 * layout id matches the request, and otherwise inflates a new one. findView searches the root view
 * first, falls back to the dialog, and memoizes what it finds.
 */
package com.tv.market.operator.base;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tv.market.operator.R;
import com.tv.market.operator.util.ImageLoader;

public class ViewHolderHelper {

    private Context context;
    private View convertView;
    private int position;
    private final SparseArray<View> views;

    /**
     * The default of -1 means no layout; only positive ids inflate a view, so for any other id
     * getRootView returns null.
     */
    private int layoutId = -1;

    private Dialog dialog = null;

    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        this.layoutId = layoutId;
        if (layoutId > 0) {
            // Inflated with attachToRoot false because the parent list adds the row view itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // setTag
            convertView.setTag(R.id.tag_view_hold, this);
        }
    }

    public static ViewHolderHelper obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolderHelper helper = null;
        if (convertView != null) {
            // already create convert view
            helper = (ViewHolderHelper) convertView.getTag(R.id.tag_view_hold);
        }

        // Example: a view tagged with a helper for layout A, asked for layout B, gets a new helper
        // and a new view; asked for layout A, it keeps its helper and only the position changes.
        if (helper == null || helper.getLayoutId() != layoutId) {
            // create view holder helper
            helper = new ViewHolderHelper(context, parent, layoutId, position);
        } else {
            // set position
            helper.setPosition(position);
        }

        return helper;
    }

    /**
     * create ViewHolderHelper instance
     *
     * @param context  Context
     * @param parent   ViewGroup
     * @param layoutId Layout id of Item View
     * @return ViewHolderHelper instance
     */
    public static ViewHolderHelper obtain(Context context, ViewGroup parent, int layoutId) {
        // With no convert view to reuse, this overload always inflates a new helper at position 0.
        return obtain(context, null, parent, layoutId, 0);
    }

    /**
     * get root view of the item view
     */
    public View getRootView() {
        return convertView;
    }

    public ViewHolderHelper setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * @param viewId View Id in the item view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Views are cached per id, so a repeated id skips the tree search.
        View view = views.get(viewId);
        if (view == null) {
            if (convertView != null) {
                view = convertView.findViewById(viewId);
            } else if (dialog != null) {
                view = dialog.findViewById(viewId);
            }
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置view的可见性
     *
     * @param viewId     view的id
     * @param visibility 可见性
     */
    public ViewHolderHelper setVisibility2(int viewId, int visibility) {
        // viewId must exist under the root view; otherwise findView returns null and setVisibility
        // throws NullPointerException.
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * 加载图片
     */
    public ViewHolderHelper setImage(ImageView view, String imageUrl) {
        ImageLoader.loadImage(context, imageUrl, view);
        return this;
    }
}

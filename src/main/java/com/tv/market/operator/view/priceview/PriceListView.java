/*
 * Vertical list of price rows that fetches VIP pricing for a category, optionally passes the
 * response through a filter, then builds a fresh adapter and runs a fall-down layout animation.
 * During that animation the default drawing order is used, and per-child entrance animations are
 * driven by a shared child index. When it ends, rows become focusable, one of them receives focus
 * and a divider decoration is added once. Afterwards the focused row, tracked by child index
 * through the adapter's focus callback, is drawn last so it sits above its neighbours.
 */
package com.tv.market.operator.view.priceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.service.OperatorService;
import com.tv.market.operator.entity.VipBean;

public class PriceListView extends RecyclerView implements OnItemFocusListener {

    /**
     * Child index (not adapter position) of the focused row; it starts at 0 and becomes -1 if the
     * focused view is not a direct child.
     */
    private int focusPosition = 0;
    private OnItemClickListener itemClickListener;
    private VipBean vipBean;
    private VipFilter vipFilter;
    private boolean animating = false;
    /**
     * Child index that receives focus after the layout animation; it is set to 0 at the first end
     * and not changed anywhere else.
     */
    private int focusedChild = -1;
    /**
     * Index of the child whose entrance animation is current; it is reset when the layout
     * animation starts and advanced in each per-child end callback.
     */
    private int animatedChildIndex = 0;

    public PriceListView(Context context) {
        super(context);
        init();
    }

    public PriceListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this, getChildDrawingOrder below would not be consulted.
        setChildrenDrawingOrderEnabled(true);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.supportsPredictiveItemAnimations();
        setLayoutManager(manager);

        // Items become focusable only after the layout animation ends. The divider is added only
        // at that point as well, the first time it ends.
        setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatedChildIndex = 0;
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View itemView = getChildAt(i);
                    PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(itemView);
                    viewHolder.itemView.setFocusable(true);

                    // Defaults the target to the first child; later runs keep that index, which
                    // gets focus only if a child exists at it.
                    if (focusedChild == -1) {
                        focusedChild = 0;
                    }

                    if (focusedChild == i) {
                        viewHolder.itemView.requestFocus();
                    }
                }

                if (getItemDecorationCount() == 0) {
                    addItemDecoration(new MyDecoration(getContext(), RecyclerView.VERTICAL));
                }
                // Redraws and relayouts after focusability and decorations change, so a newly
                // added divider and its offsets take effect.
                invalidate();
                requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animating = false;
            }
        });
    }

    /**
     * The filter may be null, in which case every response is shown.
     */
    public void loadPrices(int category, VipFilter vipFilter) {
        this.vipFilter = vipFilter;
        requestPrices(category);
    }

    private void requestPrices(int category) {
        OperatorService.getInstance().fetchVipInfo(category, vipBean -> {
            if (vipFilter != null) {
                // A false result drops this response, leaving any previously shown bean and
                // adapter in place.
                boolean keepGoing = vipFilter.accept(vipBean);
                if (!keepGoing) {
                    return;
                }
            }

            this.vipBean = vipBean;
            showPrices();
        });
    }

    private void showPrices() {
        setVisibility(VISIBLE);

        // Each response gets a new adapter, which copies the click listener set at this moment;
        // setOnPriceClickListener must be called before prices arrive to reach it.
        PriceAdapter adapter = new PriceAdapter(getContext(), vipBean);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemFocusListener(this);
        setAdapter(adapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(),
                R.anim.layout_animation_fall_down);
        setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
        // scheduleLayoutAnimation only flags the animation for the next layout pass, so the
        // listener attached below is already in place when the children start animating.
        scheduleLayoutAnimation();
        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                LogUtils.d(new Object[]{"--onAnimationStart--childIndex:" + animatedChildIndex});

                // Starts menu_in on the child at the current index, with its duration set to match
                // the controller's animation.
                PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(getChildAt(animatedChildIndex));
                Animation showUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_in);
                viewHolder.itemView.setAnimation(showUpAnim);
                showUpAnim.setDuration(controller.getAnimation().getDuration());
                showUpAnim.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The post-increment clears the animation on the child just animated and moves on
                // to the next; past the last child, getChildAt returns null and the callback only
                // logs.
                View child = getChildAt(animatedChildIndex++);

                LogUtils.d(new Object[]{"--onAnimationEnd--childIndex:" + animatedChildIndex});

                if (child == null) {
                    LogUtils.d(new Object[]{"--getChildAt is null--"});
                    return;
                }

                PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(child);
                viewHolder.itemView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setOnPriceClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // While the layout animation runs, children draw in their default order.
        if (animating) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }

        int focusPos = focusPosition;
        // 未获取焦点
        if (focusPos < 0) {
            return drawingPosition;
        }

        // 焦点Item与最后绘制的Item交换绘制顺序
        int lastPos = childCount - 1;
        // With 4 children and focusPos 1, drawing positions 0,1,2,3 map to children 0,3,2,1, so
        // child 1 is drawn last; a focusPos of 3, or one beyond the last child, leaves the order
        // unchanged.
        if (drawingPosition == lastPos) {
            if (focusPos <= drawingPosition) {
                return focusPos;
            }
            return drawingPosition;
        } else {
            if (drawingPosition == focusPos) {
                return lastPos;
            }
        }
        return drawingPosition;
    }

    @Override
    public void onItemFocus(View itemView, boolean focus, int position) {
        PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(itemView);
        if (focus) {
            // Stores the child index, the same index space getChildDrawingOrder works in; only a
            // focus gain updates it, so losing focus keeps the last value.
            focusPosition = indexOfChild(itemView);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(GONE);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();

        if (vipBean == null) {
            return;
        }

        if (vipBean.getFeeInfo() == null) {
            return;
        }

        // Runs after the views are removed and clears the current bean's fee list in place; a
        // missing bean or list is skipped.
        vipBean.getFeeInfo().clear();
    }

    public interface VipFilter {
        boolean accept(VipBean vipBean);
    }

    /**
     * Draws the divider_price_item drawable after each child except the last, laid out along the
     * chosen orientation.
     */
    public class MyDecoration extends RecyclerView.ItemDecoration {

        final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        private Drawable divider;

        private int orientation;

        MyDecoration(Context context, int orientation) {
            this.divider = context.getResources().getDrawable(R.drawable.divider_price_item);
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            // Only LinearLayout's two orientation constants pass; the RecyclerView.VERTICAL passed
            // by the list has the same value as LinearLayout.VERTICAL.
            if (orientation != LinearLayout.HORIZONTAL && orientation
                    != LinearLayout.VERTICAL)
                throw new IllegalArgumentException("invalid orientation");

            this.orientation = orientation;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (orientation == LinearLayout.HORIZONTAL) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }

        void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();//目的：画的水平线左边与recycler对齐
            final int right = parent.getWidth() - parent.getPaddingRight();//目的：画的水平线右边与recycler对齐

            final int childCount = parent.getChildCount();
            // Stops at childCount - 1 so that no divider follows the last visible row; e.g. a
            // child bottom at 200 with bottomMargin 0 and a 2px divider gives bounds 200 to 202
            // across the padded width.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // 此处使用了params bottomMargin属性
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Same scheme sideways: the divider starts at the child's right edge plus its
                // right margin and spans the padded height.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Reserves space on every item, the last included: horizontal mode adds the divider's
            // intrinsic height below, vertical mode its intrinsic width to the right.
            if (orientation == LinearLayout.HORIZONTAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}

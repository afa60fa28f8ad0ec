/*
 * Shows a vertical list of VipBean price entries that falls into place with a layout animation and
 * then marks the focused entry. getVipInfo fetches the list with the stored token, copies a
 * non-empty result into vipList and calls setupAdapter, which builds a PriceAdapter, registers
 * this view as its item focus listener and schedules the animation. When the layout animation
 * ends, the listener set in initView makes every child focusable, focuses the child at
 * focusPosition and adds the divider decoration. getChildDrawingOrder draws the child at
 * selectedIndex last so it overlaps its neighbours.
 */
package com.tv.market.operator.view.priceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.ToastUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;
import com.tv.market.operator.api.VipApi;
import com.tv.market.operator.api.VipCallback;
import com.tv.market.operator.entity.VipBean;

import java.util.ArrayList;
import java.util.List;

public class PriceListViewBck extends RecyclerView implements OnItemFocusListener {

    private final String TAG = "PriceListView";
    private List<VipBean> vipList = new ArrayList<>();
    private PriceAdapter adapter;
    private OnPriceClickListener priceClickListener;
    /**
     * Child index that getChildDrawingOrder draws on top; a negative value turns the reordering
     * off.
     */
    private int selectedIndex = 0;
    /**
     * True from layout-animation start until its end or repeat; while set, the default drawing
     * order is used.
     */
    private boolean animating = false;
    /**
     * -1 means no choice yet; the animation-end listener turns it into 0 so the first child takes
     * focus.
     */
    private int focusPosition = -1;

    public PriceListViewBck(Context context) {
        super(context);
        initView();
    }



    public PriceListViewBck(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriceListViewBck(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Shared by all three constructors.
     */
    private void initView(){
        // Without this, RecyclerView never calls the getChildDrawingOrder override below.
        setChildrenDrawingOrderEnabled(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.supportsPredictiveItemAnimations();
        setLayoutManager(layoutManager);
        setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Resets the counter that the per-child listener in setupAdapter advances, so each
                // run starts at child 0.
                animIndex = 0;
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("--jerry--","animation");
                animating = false;
                // These are child indexes, not adapter positions, so focusPosition 0 means the
                // first attached child; with three children, all become focusable and only child 0
                // requests focus.
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(childAt);
                    viewHolder.itemView.setFocusable(true);
                    if(focusPosition == -1){
                        focusPosition = 0;
                    }
                    if(focusPosition == i){
                        viewHolder.itemView.requestFocus();
                    }
                }
                // A new decoration is added on every animation end; invalidate and requestLayout
                // apply its offsets and dividers at once.
                addItemDecoration(new MyDecoration(getContext(), LinearLayoutManager.VERTICAL));
                invalidate();
                requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // A repeat also clears the flag, so drawing order reverts to selectedIndex
                // handling.
                animating = false;
            }
        });
    }
    /**
     * Reads the token stored under "authInfo" in the app's global map and requests the list with
     * argument 2; results are observed on the main thread because the callback replaces the
     * adapter.
     */
    private void getVipInfo(){
        String token = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        RxHttpUtils.createApi(VipApi.class).getVipList(token,2)
                .compose(Transformer.switchSchedulers())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new VipCallback() {

                    @Override
                    protected void onSuccess(Object arg) {
                        // arg must be a List; any other type throws ClassCastException here, and
                        // the VipBean element type is not checked at this point.
                        onVipListLoaded((List<VipBean>) arg);
                    }

                    protected void onVipListLoaded(List<VipBean> vipList) {
                        VipBean vip1=new VipBean();
                        vip1.setId(2);
                        vip1.setName("尝鲜特惠价");
                        vip1.setTitle("尝鲜特惠价");
                        vip1.setDescription("(原价180)");
                        vip1.setSubscript("疯抢");
                        vip1.setRealPrice(2900);
                        // Only a non-empty result replaces vipList and rebuilds the adapter; null
                        // or empty keeps the old entries and shows a short toast.
                        if (vipList != null && vipList.size() > 0) {
                            PriceListViewBck.this.vipList.clear();
                            PriceListViewBck.this.vipList.addAll(vipList);
                            setupAdapter();
                        } else {
                            ToastUtils.showShort("暂无数据");
                        }
                    }

                    // Failures are ignored, so the list keeps whatever it showed before.
                    @Override
                    protected void onError(String msg) {
                    }
                });
    }
    /**
     * Builds three identical entries with the same id, texts and realPrice 2900.
     */
    private List<VipBean> getTestData(){
        List<VipBean> list=new ArrayList<>();
        for(int i=0;i<3;i++){
            VipBean vipBean=new VipBean();
            vipBean.setId(2);
            vipBean.setName("尝鲜特惠价");
            vipBean.setTitle("尝鲜特惠价");
            vipBean.setDescription("(原价180)");
            vipBean.setSubscript("疯抢");
            vipBean.setRealPrice(2900);
            list.add(vipBean);
        }
        return list;
    }
    /**
     * Index of the child the per-child listener is working on; incremented once per child
     * animation end.
     */
    private int animIndex = 0;
    /**
     * Each call creates a fresh adapter over the shared vipList, reattaches the click and focus
     * listeners, and replays the fall-down animation.
     */
    private void setupAdapter() {
        adapter = new PriceAdapter(getContext(), vipList);
        adapter.setOnItemClickListener(priceClickListener);
        adapter.setOnItemFocusListener(this);
        setAdapter(adapter);
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        setLayoutAnimation(controller);
        getAdapter().notifyDataSetChanged();
        // The animation runs on the next layout pass, after notifyDataSetChanged has queued the
        // rebind.
        scheduleLayoutAnimation();
        // Start overlays menu_in on child animIndex with the controller's duration; end clears
        // that child's animation and advances animIndex, so starts and ends must alternate for the
        // index to match the child.
        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                View view = getChildAt(animIndex);
                PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(view);

                Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.menu_in);
                viewHolder.itemView.setAnimation(animation1);
                animation1.setDuration(controller.getAnimation().getDuration());
                animation1.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = getChildAt(animIndex++);
                PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(view);
                viewHolder.itemView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setOnPriceClickListener(OnPriceClickListener clickListener) {
        this.priceClickListener = clickListener;
    }

    /**
     * With 4 children and selectedIndex 1, pass 1 returns 3 and pass 3 returns 1, so child 1 is
     * drawn last; if selectedIndex is 5, pass 3 returns 3 and no swap happens.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if(animating){
            return super.getChildDrawingOrder(childCount, i);
        }
        int childDrawIndex = selectedIndex;
        if (childDrawIndex < 0) return i;

        int LAST_POSITION = childCount - 1;
        if (i == LAST_POSITION) {
            return (childDrawIndex > i) ? i : childDrawIndex;
        } else if (i == childDrawIndex) {
            return LAST_POSITION;
        } else {
            return i;
        }
    }

    @Override
    public void onItemFocusChanged(View view, boolean hasFocus, int pos) {
        PriceAdapter.RecyclerViewHolder viewHolder = (PriceAdapter.RecyclerViewHolder) getChildViewHolder(view);
        if (hasFocus) {
            viewHolder.focusView.setVisibility(VISIBLE);
        } else {
            viewHolder.focusView.setVisibility(GONE);
        }
    }

    /**
     * Draws the theme's listDivider between attached children and reserves room for it after every
     * item.
     */
    public class MyDecoration extends ItemDecoration {

        public final int[] attrs = new int[]{android.R.attr.listDivider};
        private Context context;
        private Drawable divider;
        private int orientation;

        public MyDecoration(Context context, int orientation) {
            this.context = context;
            // Resolves android.R.attr.listDivider from the context's theme; the TypedArray is
            // recycled right after the drawable is read.
            TypedArray ta = context.obtainStyledAttributes(attrs);
            this.divider = ta.getDrawable(0);
            ta.recycle();
            setOrientation(orientation);
        }

        /**
         * Only HORIZONTAL or VERTICAL is accepted; any other value throws
         * IllegalArgumentException.
         */
        public void setOrientation(int orientation) {
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawHorizontal(canvas, parent, state);
            } else {
                drawVertical(canvas, parent, state);
            }
        }

        //画水平分割线
        public void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the list width inside its padding; a child with bottom 200 and
            // bottomMargin 4 and a 2px divider gets a divider from y 204 to 206.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            //最后一个item后面不画分割线
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        //画垂直分割线
        public void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            //最后一个item后面不画分割线
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors drawVertical: a child with right 300 and rightMargin 0 and a 2px divider
                // gets a divider from x 300 to 302, spanning the padded height.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //画横线，就是往下偏移一个分割线的高度
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Every item, including the last, is pushed down by the divider height even though
                // no divider is drawn after the last one.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                //画竖线，就是往右偏移一个分割线的宽度
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}

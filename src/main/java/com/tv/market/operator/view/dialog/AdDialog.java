/*
 * Shows a full-image promotional dialog for one InitBean.ActivityInfoBean and routes a click on
 * that image to a destination chosen from the bean. The caller must call setActivityInfo before
 * show, because show and onCreate (through loadImage) read the bean directly. show posts a tagged
 * event 12 and a click posts event 14, each carrying the activity id as text. After that,
 * handleClick picks an in-app screen, an event or a web page from the bean's URL and URL type.
 */
package com.tv.market.operator.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.entity.InitBean;
import com.tv.market.operator.ui.activity.GameDetailActivity;
import com.tv.market.operator.ui.activity.SubjectActivity;
import com.tv.market.operator.ui.activity.WebActivity;
import com.tv.market.operator.util.ImageLoader;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.tag.TaggedValue;

public class AdDialog extends Dialog implements View.OnClickListener {
    /**
     * Context given to ImageLoader when loadImage fetches the picture.
     */
    private Context context;
    private ImageView imageView;
    private InitBean.ActivityInfoBean activityInfo;

    public AdDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        imageView = (ImageView) findViewById(R.id.iv_ad_big);
        imageView.setOnClickListener(this);
        // loadImage runs here, once the view is found, so activityInfo must already be set at the
        // first show.
        loadImage();
    }

    private void loadImage() {
        ImageLoader.loadImageWithPlaceholder(context, activityInfo.getImg(),
                imageView, 0);
    }

    /**
     * Returns this so the call chains into show, for example new
     * AdDialog(ctx).setActivityInfo(info).show().
     */
    public AdDialog setActivityInfo(InitBean.ActivityInfoBean activityInfo) {
        this.activityInfo = activityInfo;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ad_big) {
            // The dialog is dismissed before routing, so it is already closed when the next
            // activity or web page opens.
            dismiss();
            EventBusUtil.post(new TaggedValue(14, activityInfo.getId() + ""));
            handleClick();
        }
    }

    @Override
    public void show() {
        super.show();
        EventBusUtil.post(new TaggedValue(12, activityInfo.getId() + ""));
    }

    private void handleClick() {
        // Stays empty when the URL has no '/', and in that case both openers below do nothing.
        String id = "";
        if (null != activityInfo) {
            if (StringUtils.isEmpty(activityInfo.getUrl())) {
                return;
            }
            // urlType 1 is routed inside the app by keywords in the URL, urlType 2 opens the URL
            // in WebActivity, and any other type does nothing.
            if (activityInfo.getUrlType() == 1) {
                LogUtils.d("--内部--");
                if (activityInfo.getUrl().contains("/")) {
                    // The id is everything after the first '/', so "gameDetail/123" gives "123",
                    // while "a/b/7" gives "b/7", which later fails to parse.
                    id = activityInfo.getUrl().substring(activityInfo.getUrl()
                            .indexOf("/") + 1);
                }
                // The keywords are matched as substrings in this order, so a URL containing both
                // "gameDetail" and "topic" opens the game detail screen.
                if (activityInfo.getUrl().contains("gameDetail")) {
                    openGameDetail(id);
                } else if (activityInfo.getUrl().contains("topic")) {
                    openTopic(id);
                } else if (activityInfo.getUrl().contains("vip")) {
                    // VIP 链接交由事件处理
                    EventBusUtil.post(new TaggedValue(10));
                }
            } else if (activityInfo.getUrlType() == 2) {
                LogUtils.d("--外部--");
                Bundle bundle = new Bundle();
                bundle.putString("key_url_web_view",
                        activityInfo.getUrl());
                ActivityUtils.startActivity(bundle, WebActivity.class);
            }
        }
    }

    /**
     * Parses id as an int and opens SubjectActivity with it under key_topic_id; an empty id opens
     * nothing.
     */
    private void openTopic(String id) {
        if (!StringUtils.isEmpty(id)) {
            // When the text after '/' is not a plain integer, for example "123?x", nothing
            // opens.
            int topicId;
            try {
                topicId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                LogUtils.e(e);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_topic_id", topicId);
            ActivityUtils.startActivity(bundle, SubjectActivity.class);
        }
    }

    /**
     * Works like openTopic but opens GameDetailActivity with the int under key_resource_id; an
     * empty or non-integer id is logged and opens nothing.
     */
    private void openGameDetail(String id) {
        if (!StringUtils.isEmpty(id)) {
            int gameId;
            try {
                gameId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                LogUtils.e(e);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_resource_id", gameId);
            ActivityUtils.startActivity(bundle, GameDetailActivity.class);
        }
    }
}

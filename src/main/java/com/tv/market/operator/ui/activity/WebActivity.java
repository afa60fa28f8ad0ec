/*
 * Hosts a WebView for the page named in the key_url_web_view extra and reports a finished payment
 * for the order id it was given. A payed_success navigation, or leaving a page whose starting URL
 * contains backUrl, posts a TaggedValue and then closes the screen. The event code is 24 when the
 * caller marked itself as CloudGameActivity and 20 otherwise.
 */
package com.tv.market.operator.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.base.MyBaseActivity;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.mvp.BasePresenter;
import com.talratra.mybaselib.tag.TaggedValue;

public class WebActivity extends MyBaseActivity {
    @BindView(R.id.web_view)
    WebView webView;
    private String url;
    private String orderId;
    private String source;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        url = bundle.getString("key_url_web_view");
        orderId = bundle.getString("key_order_id");
        // Only the exact string CloudGameActivity changes the posted event code; null or any other
        // value gives code 20.
        source = bundle.getString("CloudGameActivity");
    }


    @Override
    protected void initData() {
        initWebSettings();
        webView.loadUrl(url);
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(new Object[]{"--url--" + url});
                // A URL that contains both backUrl and payed_success is not intercepted and goes
                // to the default handling.
                if (!StringUtils.isEmpty(url) && !url.contains("backUrl")) {
                    if (url.contains("payed_success")) {
                        notifyPayResult();
                        finish();
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 通知更新订单状态
     */
    private void notifyPayResult() {
        if ("CloudGameActivity".equals(source)) {
            EventBusUtil.post(new TaggedValue(24, orderId));
        } else {
            EventBusUtil.post(new TaggedValue(20, orderId));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // On the last history page, the field url, the page first loaded, decides whether the
            // result is still reported before closing.
            if (!StringUtils.isEmpty(url) && url.contains("backUrl")) {
                notifyPayResult();
            }
            finish();
        }
    }
}

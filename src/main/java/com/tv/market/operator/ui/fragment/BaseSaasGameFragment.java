/*
 * Shared base for game-stream fragments that handles QR code requests and resolution choice.
 * sendEvent builds a QR request tagged with a session id and posts it over EventBusUtil, and
 * onEventCome accepts results (code 5) or dismissals (code 6) only when they carry that same id,
 * passing them to the subclass's showQrCode and dismissQrCode. switchResolution asks the
 * LycpManager singleton for the available resolutions, picks one from the 540 or 720 group and
 * applies it to the given video view.
 */
package com.tv.market.operator.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ly.lycp.LycpManager;
import com.ly.lycp.beans.ResolutionInfo;
import com.ly.lycp.listeners.LycpPlayerListener;
import com.ly.lycp.widgets.TelevisionVideoView;
import com.tv.market.operator.base.MyBaseFrag;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.entity.QRResult;
import com.tv.market.operator.presenter.GameHistoryPresenter;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.UniqueIdGenerator;
import com.talratra.mybaselib.tag.TaggedValue;
import com.talratra.mybaselib.util.EventBusUtil;
import com.talratra.mybaselib.util.HashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:游戏基类
 */

public abstract class BaseSaasGameFragment extends MyBaseFrag<GameHistoryPresenter> implements LycpPlayerListener {

    /**
     * Created lazily by the first sendEvent and then kept. It stays null until that call, so every
     * incoming QR event is ignored before a request is made.
     */
    public String sessionId;

    public void sendEvent(int code, Bundle bundle) {
        // The hash input is a fresh id plus the first code, and later calls with other codes reuse
        // the same session id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = HashUtils.hash(UniqueIdGenerator.generateId() + code);
        }
        OnQRCodeRequest qrCodeRequest = new OnQRCodeRequest();
        // With a null bundle the request is posted empty, without even the session id, but
        // showMessage below still receives the id.
        if (bundle != null) {
            String inputUrl = bundle.getString("inputUrl");
            String screenShotUrl = bundle.getString("screenShotUrl");
            String screenResolution = bundle.getString("screenResolution");
            qrCodeRequest.setSessionId(sessionId);
            qrCodeRequest.setInputUrl(inputUrl);
            qrCodeRequest.setScreenShotUrl(screenShotUrl);
            qrCodeRequest.setResolutionRatio(screenResolution);
            qrCodeRequest.setQRNum(4);
        }
        EventBusUtil.post(new TaggedValue(code, qrCodeRequest));
        // The request is reported through the presenter on every call, whatever the bundle held.
        presenter.showMessage("A0841", "1", "", sessionId, "");
        LogUtils.dTag(TAG, "BaseSaasGameFragment sendEvent: " + code);
    }

    @Override
    public void onEventCome(TaggedValue taggedValue) {
        int code = taggedValue.getCode();
        switch (code) {
            case 5:
                // The value must be a QRResult for code 5 and a String session id for code 6, or
                // the cast throws.
                QRResult qrResult = (QRResult) taggedValue.getValue();
                // 尚未请求过二维码时不处理其他页面的结果
                if (sessionId != null && sessionId.equals(qrResult.getSessionId())) {
                    showQrCode(qrResult);
                }
                break;
            case 6:
                String msg = (String) taggedValue.getValue();
                if (sessionId != null && sessionId.equals(msg)) {
                    dismissQrCode();
                }
                break;
            default:
                break;
        }
    }

    public void showView(TextView textView) {
        textView.setVisibility(View.VISIBLE);
    }

    public ResolutionInfo selectResolution() {
        List<ResolutionInfo> resolutionDatas = LycpManager.getInstance().getResolutionDatas();
        if (resolutionDatas == null || resolutionDatas.isEmpty()) {
            return null;
        }
        LogUtils.d("--resolutionDatas:" + resolutionDatas.size());
        for (ResolutionInfo resolutionInfo : resolutionDatas) {
            LogUtils.d("--resolutionInfo--" + resolutionInfo);
        }
        List<ResolutionInfo> resolutions_540 = new ArrayList<>();
        List<ResolutionInfo> resolutions_720 = new ArrayList<>();
        for (ResolutionInfo bean : resolutionDatas) {
            // 540 is tested first, so a string containing both goes to the 540 group; entries
            // matching neither, such as "1920x1080", are dropped.
            if (bean.resolution.contains("540")) {
                resolutions_540.add(bean);
            } else if (bean.resolution.contains("720")) {
                resolutions_720.add(bean);
            }
        }

        // 540 entries win over 720. Given "960x540" and "1280x720", the 540 entry is returned;
        // given "1280x720" and "1920x1080", the 720 entry is returned; given only "1920x1080", the
        // result is null.
        if (resolutions_540 == null || resolutions_540.isEmpty()) {
            if (resolutions_720 == null || resolutions_720.isEmpty()) {
                return null;
            } else {
                if (resolutions_720.size() == 1) {
                    return resolutions_720.get(0);
                }
                CommonUtils.sortResolutions(resolutions_720);
                for (ResolutionInfo resolutionInfo : resolutions_720) {
                    LogUtils.d("--resolutions-sort--" + resolutionInfo.toString());
                }
                // After sorting, the 720 group returns its first entry, while the 540 group
                // returns its last.
                return resolutions_720.get(0);
            }
        } else {
            if (resolutions_540.size() == 1) {
                return resolutions_540.get(0);
            }
            CommonUtils.sortResolutions(resolutions_540);
            for (ResolutionInfo resolutionInfo : resolutions_540) {
                LogUtils.d("--resolutions-sort--" + resolutionInfo.toString());
            }
            return resolutions_540.get(resolutions_540.size() - 1);
        }
    }

    public void switchResolution(TelevisionVideoView televisionVideoView) {
        ResolutionInfo resolutionInfo = selectResolution();
        // Null means no 540 or 720 entry was found, so a toast is shown and the resolution stays
        // unchanged.
        if (resolutionInfo == null) {
            ToastUtils.showShort("没有合适的分辨率可供选择");
            return;
        }
        // The switch is only attempted when a view is passed.
        if (televisionVideoView != null)
            televisionVideoView.onSwitchResolution(1, resolutionInfo, 0);
    }

    @Override
    public void onSuccess() {
        // BFragment overrides this without calling super.
        LogUtils.d("base saas fragment onSuccess--> 游戏play成功");
    }

    @Override
    public void onInputMessage(String s) {

    }

    @Override
    public void onPlayerError(String tag, String message) {
        LogUtils.d("--onPlayerError--" + tag + ", " + message);
    }

    public abstract void showQrCode(QRResult qrResult);

    public abstract void dismissQrCode();
}

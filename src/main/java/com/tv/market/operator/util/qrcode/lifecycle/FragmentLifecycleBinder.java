/*
 * Keeps QR-code resources tied to an activity's lifetime by adding a headless ManagerFragment to
 * the activity's support fragment manager and registering this object as that fragment's listener.
 * When the fragment is destroyed, onDestroy cancels everything in DisposableRegistry, tears the
 * registry down, and releases QrCodeManager. Start and stop are only logged. Each bind call adds
 * another fragment under the same tag, so calling it twice for one activity runs the cleanup
 * twice.
 */
package com.tv.market.operator.util.qrcode.lifecycle;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.util.qrcode.DisposableRegistry;
import com.tv.market.operator.util.qrcode.QrCodeManager;

/**
 * des： 绑定Fragment
 */
public class FragmentLifecycleBinder implements LifecycleListener{
    private static final String TAG="c";
    public void bind(FragmentActivity activity){
        FragmentManager childFragmentManager1 = activity.getSupportFragmentManager();
        // The activity's finishing state is computed here and passed along, but attachFragment
        // does not read it.
        attachFragment(childFragmentManager1,isActive((Activity) activity));
    }
    private void attachFragment(FragmentManager childFragmentManager, boolean isActive) {
        ManagerFragment current=new ManagerFragment();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // commitAllowingStateLoss avoids the exception that commit throws after the activity's
        // state has been saved. The transaction runs later on the main thread, so setting the
        // listener right after it still happens before the fragment's first callback.
        fragmentTransaction.add(current,"managerLife").commitAllowingStateLoss();
        current.getDispatcher().setListener(this);

    }

    /**
     * 获取当前Activity的状态
     */
    private boolean isActive(Activity activity) {
        return !activity.isFinishing();
    }

    @Override
    public void onStart() {
        LogUtils.d(new Object[]{"onStart: "});
    }

    @Override
    public void onStop() {
        LogUtils.d(new Object[]{"onStop: "});
    }

    @Override
    public void onDestroy() {
        LogUtils.d(new Object[]{"onDestroy: "});
        // Pending work is cancelled before the registry is destroyed, and QR resources are
        // released last.
        DisposableRegistry.getInstance().cancelAll();
        DisposableRegistry.getInstance().destroy();
        QrCodeManager.getInstance().release();



    }
}

/*
 * Presenter that checks a fixed set of runtime permissions, requests the missing ones under
 * request code 1, and then moves the view on to its main screen. When nothing is missing,
 * checkPermissions calls showMainView and loadData at once. Otherwise the host activity must
 * forward the system result to onRequestPermissionsResult, which logs the phone and storage
 * outcomes, may show a hint toast, and then calls the same two view methods whether or not access
 * was granted.
 */
package com.tv.market.operator.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.AppConstants;
import com.tv.market.operator.mvp.view.PermissionView;

import java.util.ArrayList;

public class PermissionPresenter extends UserInfoPresenter<PermissionView> {

    private PermissionView view;
    private ArrayList<String> missingPermissions;

    public PermissionPresenter(PermissionView view){
        super(view);
        this.view = view;
    }

    public boolean checkPermissions() {
        missingPermissions = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.WAKE_LOCK);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);

        for(String permission : permissions){
            // Below Android 6.0 permissions are granted at install, so this stays false for every
            // entry and the method returns true at once.
            boolean missingPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(view.getContext(), permission) != PackageManager.PERMISSION_GRANTED;
            if(missingPermission){
                missingPermissions.add(permission);
            }
        }

        // Example: on Android 9 with only READ_PHONE_STATE denied, the list holds one entry, a
        // request goes out, and the method returns false.
        if(missingPermissions.size() > 0) {
            LogUtils.dTag( AppConstants.TAG, "request permission: " + missingPermissions.size() + "--:" + missingPermissions.toString());
            String[] permArray = missingPermissions.toArray(new String[0]);
            for (String perm : permArray){
                LogUtils.dTag(AppConstants.TAG, "-- " + perm);
            }
            // The view's context must be an Activity or the cast fails; onRequestPermissionsResult
            // only handles the result when it carries this request code 1.
            ActivityCompat.requestPermissions((Activity) view.getContext(), permArray, 1);
            return false;
        }

        LogUtils.dTag(AppConstants.TAG, "已全部授权");
        view.showMainView();
        view.loadData();
        return true;
    }

    /**
     * The view found a deep link. Nothing to do here yet: the view opens its target instead of the
     * main screen once the permissions and the init data are settled.
     */
    public void handleDeepLink() {
        LogUtils.dTag(AppConstants.TAG, "deep link: target opens after permissions and init");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1){
            for (int i = 0; i < permissions.length; i++){
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    LogUtils.dTag(AppConstants.TAG, "READ_PHONE_STATE : " + grantResults[i]);
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once the user has chosen not to be asked again, so the toast shows only in
                    // the first case.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) view.getContext(), permission)) {
                        Toast.makeText(view.getContext(), "请开启电话权限", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    LogUtils.dTag(AppConstants.TAG, "WRITE_EXTERNAL_STORAGE : " + grantResults[i]);
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) view.getContext(), permission)) {
                        Toast.makeText(view.getContext(), "请允许存储权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Runs for any grant outcome, so denied permissions do not keep the main view from
            // showing.
            view.showMainView();
            view.loadData();
        }
    }
}

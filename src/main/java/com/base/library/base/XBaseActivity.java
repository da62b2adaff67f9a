/*
 * Gives subclassing screens a shared lifecycle hook and a small runtime-permission layer. onCreate
 * and onDestroy keep XAppManager's list matched to the live activities; requestPermissions and
 * onRequestPermissionsResult share one request code, so only answers to these requests reach
 * onPermissionDenied, which subclasses override.
 */
package com.base.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.base.library.util.XAppManager;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * Base of every screen: sets mContext and mActivity, registers the activity with XAppManager and
 * asks for runtime permissions, reporting each refused one to onPermissionDenied.
 */
public class XBaseActivity extends AppCompatActivity {
    /**
     * Results carrying any other request code are passed to super only.
     */
    private static final int REQUEST_PERMISSIONS = 0x7001;

    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        XAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        XAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) return;
        // Stops at the shorter array; an interrupted request arrives with both empty, so nothing
        // is reported.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The third argument is whether a rationale should still be shown, which is false
                // once the user has chosen not to be asked again.
                onPermissionDenied(new Permission(permissions[i], false,
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])));
            }
        }
    }

    /**
     * Empty by default; called once for each refused permission in a result.
     */
    protected void onPermissionDenied(Permission permission) {
    }
}

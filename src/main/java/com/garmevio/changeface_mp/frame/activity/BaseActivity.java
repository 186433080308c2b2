package com.garmevio.changeface_mp.frame.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's pages: each builds itself in onBaseCreate. Living pages are kept so that
 * closeActivity can finish every page of a class from outside.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final List<BaseActivity> activities = new ArrayList<>();
    private static final int PERMISSION_REQUEST = 1001;
    private OnPermissionResultListener permissionListener;
    /**
     * The root of the layout set with setContentView(int).
     */
    protected View contentView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        onBaseCreate(savedInstanceState);
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    @Override
    public void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /**
     * Finishes every living page of the class; false when there was none.
     */
    public static boolean closeActivity(Class<? extends BaseActivity> cls) {
        boolean closed = false;
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Tells the listener at once when every permission is held, else asks the user first.
     */
    public void checkPermission(String[] permissions, OnPermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.permissionResult(true);
            return;
        }
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        boolean allowed = grantResults.length > 0;
        for (int result : grantResults) {
            allowed &= result == PackageManager.PERMISSION_GRANTED;
        }
        OnPermissionResultListener listener = permissionListener;
        permissionListener = null;
        listener.permissionResult(allowed);
    }
}

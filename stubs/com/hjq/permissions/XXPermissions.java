// Stand-in for XXPermissions 6.2 (com.hjq.permissions), not served by any registry: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions. Ones already granted are answered at once; the rest are requested
 * through a headless fragment added to the FragmentActivity, and answered from its result.
 * With constantRequest(), a denial the user may still revisit is asked again.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) permissions.addAll(Arrays.asList(group));
        return this;
    }

    public void request(OnPermission callback) {
        if (denied(activity, permissions).isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        // Casts to FragmentActivity, so any other Activity fails here with a ClassCastException;
        // XXPermissions 6.2 adds its request fragment through the platform fragment manager and
        // works with any Activity.
        RequestFragment fragment = new RequestFragment(permissions.toArray(new String[0]), constant, callback);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /** Opens this app's page in the system settings, where permissions can be granted by hand. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied;
    }

    /** Headless fragment that owns one request and removes itself when answered. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;
        private String[] permissions;
        private boolean constant;
        private OnPermission callback;

        public RequestFragment() {
        }

        RequestFragment(String[] permissions, boolean constant, OnPermission callback) {
            this.permissions = permissions;
            this.constant = constant;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback != null) ask();
        }

        private void ask() {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            if (denied.isEmpty()) {
                finish().hasPermission(granted, true);
                return;
            }
            boolean quick = false;
            for (String permission : denied) quick |= !shouldShowRequestPermissionRationale(permission);
            if (constant && !quick) {
                ask();
                return;
            }
            OnPermission answer = finish();
            answer.noPermission(denied, quick);
            if (!granted.isEmpty()) answer.hasPermission(granted, false);
        }

        private OnPermission finish() {
            OnPermission answer = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return answer;
        }
    }
}

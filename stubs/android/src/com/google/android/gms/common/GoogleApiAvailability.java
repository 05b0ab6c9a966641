// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which needs Google Play services, not on this host.
// The stand-in services (maps, instance id) are part of the app, so they are always present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class GoogleApiAvailability {
    private static final String TAG = "GoogleApiAvailability";
    private static final String SERVICES_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** ConnectionResult.SUCCESS: the services the app uses are provided by the stand-ins inside the app. */
    public int isGooglePlayServicesAvailable(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        // Always SUCCESS here, whereas the library checks the installed Google Play services.
        return ConnectionResult.SUCCESS;
    }

    /** True for the errors a user can fix by installing, updating or enabling Google Play services. */
    public boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /**
     * A dialog that explains the error and offers the fix (the store page or the app's settings,
     * opened with startActivityForResult(requestCode)); null for SUCCESS.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        String message;
        String action;
        Intent fix;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                // These English texts are fixed here, whereas the library takes them from its
                // localized resources.
                message = "This app won't run without Google Play services, which are missing from your phone.";
                action = "Get Google Play services";
                fix = storeIntent();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                action = "Update";
                fix = storeIntent();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                action = "Enable";
                fix = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + SERVICES_PACKAGE));
                break;
            case ConnectionResult.SERVICE_INVALID:
                message = "Google Play services on this phone is not genuine; reinstall it.";
                action = "Get Google Play services";
                fix = storeIntent();
                break;
            default:
                message = "Google Play services error " + errorCode + ".";
                action = null;
                fix = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (fix != null) {
            final Intent intent = fix;
            builder.setPositiveButton(action, (dialog, which) -> {
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for " + intent, e);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }

    private static Intent storeIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES_PACKAGE));
    }
}

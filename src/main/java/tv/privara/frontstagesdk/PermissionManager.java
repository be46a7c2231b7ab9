package tv.privara.frontstagesdk;

import a.b.d.a.a_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.util.GdxHelper;

public class PermissionManager {

    /**
     * Продолжение, вызываемое по результату запроса разрешений.
     */
    public static abstract class Continuation {
        /** Разрешения предоставлены. */
        public void onPermissionsGranted() {}
        /** Разрешения не предоставлены. */
        public void onPermissionsRejected() {}
        /**
         * Переопределить в случаях, когда не надо завершать Activity после отказа в разрешениях
         * @return <code>true</code> (по умолчанию) завершить Activity; <code>false</code> не завершать Activity
         */
        public boolean finishOnRejected() { return true; }
        /**
         * Переопределить в случаях, когда методы продолжения не нужно вызывать в gdx-потоке
         * @return <code>true</code> (по умолчанию) вызывать методы продолжения в gdx-потоке;
         *      <code>false</code> вызывать их в текущем потоке.
         */
        public boolean runOnGdxThread() { return true; }
    }

    private final Activity mActivity;
    private Continuation mContinuation;
    private String mExplanation = null;
    private boolean mExplained = false;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns only permissions not yet granted, so an empty result means nothing needs asking.
     */
    private List<String> getRequestedPermissions(String[] permissions) {
        List<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (a_2.a(mActivity, permission)
                    != PackageManager.PERMISSION_GRANTED)  {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * With everything already granted the continuation runs at once on the caller's thread, not
     * through runContinuation, and the activity is never finished.
     */
    private boolean requirePermissions(String... permissions) {
        List<String> requestedPermissions = getRequestedPermissions(permissions);
        if (requestedPermissions.isEmpty()) {
            if (mContinuation != null) mContinuation.onPermissionsGranted();
            return false;
        } else {
            // Request code 0 is fixed; onRequestPermissionsResult does not check it.
            android.support.v4.app.a_2.i(mActivity,
                    requestedPermissions.toArray(new String[requestedPermissions.size()]),
                    0 /* requestCode*/);
            return true;
        }
    }

    /**
     * When runOnGdxThread is true the callback is queued, so finish() below can run before the
     * callback does.
     */
    private void runContinuation(final boolean granted) {
        if (mContinuation != null) {
            if (mContinuation.runOnGdxThread()) {
                GdxHelper.runOnGdxThread(new Runnable() {
                    @Override
                    public void run() {
                        if (granted) {
                            mContinuation.onPermissionsGranted();
                        }  else {
                            mContinuation.onPermissionsRejected();
                        }
                    }
                });
            } else {
                if (granted) {
                    mContinuation.onPermissionsGranted();
                }  else {
                    mContinuation.onPermissionsRejected();
                }
            }
            // finishOnRejected is read in the calling thread right away, not after the callback.
            if (!granted && mContinuation.finishOnRejected()) mActivity.finish();
        }
    }

    private void startSettingsActivity() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no settings screen to open the activity is finished and no continuation is
            // called.
            mActivity.finish();
        }
    }

    /**
     * Необходимо вызывать из метода onRequestPermissionsResult() Activity-а
     * @param requestCode The integer request code originally supplied to {@link #requirePermissions(String, Continuation , String...) requirePermissions()},
     * 		  allowing you to identify who this result came from.
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *     which is {@link PackageManager#PERMISSION_GRANTED} or
     *     {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int each : grantResults) {
            if (each != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            runContinuation(true);
        } else {
            // The explanation is shown once per requirePermissions call; a second refusal goes
            // straight to rejection.
            if (!mExplained) {
                mExplained = true;
                boolean gotoAppPermissions = false;
                for (String each : permissions) {
                    // If the system may still show its dialog for any permission, OK asks again;
                    // otherwise it can only open the app settings page.
                    if (android.support.v4.app.a_2.l(mActivity, each)) {
                        gotoAppPermissions = true;
                        break;
                    }
                }
                final boolean willShowPermissionDialog = gotoAppPermissions;
                final String[] shouldRequest = permissions;
                // The dialog cannot be cancelled, so the user must pick OK or No.
                new AlertDialog.Builder(mActivity)
                    .setMessage(mExplanation)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (willShowPermissionDialog) {
                                requirePermissions(shouldRequest);
                            } else {
                                startSettingsActivity();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runContinuation(false);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            } else {
                runContinuation(false);
            }
        }
    }

    /**
     * @return <code>true</code> если запрошен системный диалог разрешений; <code>false</code> если
     *     разрешения уже есть и продолжение вызвано сразу.
     */
    public boolean requirePermissions(String explanation, Continuation continuation,
        String... permissions) {
        // Below API M permissions are granted at install, so the continuation runs directly and
        // its state is not stored.
        if (!TheApplication.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            if (continuation != null) continuation.onPermissionsGranted();
            return false;
        }
        // Each call replaces the previous continuation; only the latest one gets the result.
        mContinuation = continuation;
        mExplanation = explanation;
        mExplained = false;
        return requirePermissions(permissions);
    }
}

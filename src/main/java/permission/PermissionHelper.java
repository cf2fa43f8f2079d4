package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Run-time permission checks and requests.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        /**
         * Not granted (and no explanation needed yet).
         */
        void onDenied(String... permissions);

        /**
         * Not granted after the user refused once: explain, then ask again.
         */
        void onRationale(String... permissions);
    }

    public static void checkPermission(Context context, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else if (context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            callback.onRationale(permission);
        } else {
            callback.onDenied(permission);
        }
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    /**
     * False for an empty result (the request was cancelled).
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the user what is missing and offers the app's system settings page.
     */
    public static void showSettingsDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

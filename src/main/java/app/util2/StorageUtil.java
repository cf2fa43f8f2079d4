package app.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folder for saved screenshots below Android 10: Pictures/AppImages in shared storage, as the MediaStore path above.
 */
public class StorageUtil {

    public static String getSaveDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppImages");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

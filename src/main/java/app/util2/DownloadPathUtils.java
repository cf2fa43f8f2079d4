package app.util2;

import android.os.Environment;

import com.lanterel.gancao.app.global.GlobalApplication;

/**
 * Folder for downloaded files (app updates), inside the app's external files (FileProvider path).
 */
public class DownloadPathUtils {

    public static String getDownloadPath() {
        return GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}

/*
 * Creates an empty, timestamped .jpg file in the app's external Pictures folder, making the folder
 * first when it is absent, and returns it so a camera capture can write into it. The millisecond
 * stamp in the name keeps two quick captures apart. A failed creation is only logged, and the File
 * is returned either way.
 */
package app.util2;

import android.os.Environment;

import com.lanterel.gancao.app.global.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New empty jpg file for a camera capture, inside the app's external pictures folder (FileProvider
 * path).
 */
public class CameraFileCreator {

    public File createFile() {
        File dir = GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}

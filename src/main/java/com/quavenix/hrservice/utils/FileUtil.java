/*
 * Returns a writable file with the given name in the app's external pictures folder, or in the
 * internal files folder when no external one is available; a failed folder or file creation, an
 * IOException, or an unwritable file yields null.
 */
package com.quavenix.hrservice.utils;

import android.os.Environment;

import com.quavenix.hrservice.app.App;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * 在应用的图片目录下建立文件（没有外部存储时放在内部目录），建立失败返回 null
     */
    public static File createImageFile(String name) {
        File dir = App.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = App.getApp().getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try {
            // An existing file is reused as is; its contents are not cleared.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.canWrite() ? file : null;
    }
}

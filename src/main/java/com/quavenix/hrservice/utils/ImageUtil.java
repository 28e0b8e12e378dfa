/*
 * Image helpers for a picked photo: getFile turns the picker's result into a local File,
 * getLocalImage decodes that file scaled down toward a target size, and compressImage writes a
 * Bitmap back out as JPEG. Errors are logged and reported as null or a silent return rather than
 * thrown, and streams opened here are closed through the shared close helper.
 */
package com.quavenix.hrservice.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * 相册返回的图片文件：file: 直接取路径，content: 复制到缓存目录；取不到返回 null
     */
    public static File getFile(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file: URI already names a local path, so it is used directly without copying or
        // checking that it exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Every content: pick copies into this same cache file, so a later call overwrites the
        // previous image.
        File file = new File(context.getCacheDir(), "picked_image");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed in finally, including on the early return when the resolver
            // gives no stream; close skips nulls.
            close(in);
            close(out);
        }
    }

    /**
     * 按给定宽高取样读取图片，最多约为该尺寸；读不出返回 null
     */
    public static Bitmap getLocalImage(File file, int width, int height) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until both sides fit; e.g. a 4000x3000 image for 800x600 tries
        // 1, 2 and 4 and stops at 8, giving about 500x375.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 以 JPEG 格式按给定质量写入文件
     */
    public static void compressImage(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Logs and swallows close errors so cleanup in finally never replaces the method's own result.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

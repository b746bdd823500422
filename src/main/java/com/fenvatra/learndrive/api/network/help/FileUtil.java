/*
 * Helpers for image files: timestamped photo names, cropping a bitmap region, creating a file with
 * its folders, checking and deleting paths, taking a name from a path, and copying an input stream
 * into a file. createFile and inputToFile are instance methods, and inputToFile builds on
 * createFile; the rest are static.
 */
package com.fenvatra.learndrive.api.network.help;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    public static final String ITINERARY_PIC = "Itinerary_Pic";

    public static String getPhotoFileName() {
        Date date = new Date();
        // The quoted IMG is literal, so names look like IMG_yyyyMMdd_HHmmss.jpg. Two calls within
        // the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public static Bitmap cutBitmap(Bitmap bitmap, Rect r, Bitmap.Config config) {
        int width = r.width();
        int height = r.height();
        // The new bitmap has r's size, and the r region of the source is drawn onto all of it at
        // the origin. Since the sizes match, no scaling occurs.
        Bitmap croppedImage = Bitmap.createBitmap(width, height, config);

        Canvas cvs = new Canvas(croppedImage);
        Rect dr = new Rect(0, 0, width, height);
        cvs.drawBitmap(bitmap, r, dr, null);

        return croppedImage;
    }

    public File createFile(String path, String fileName) {

        // Creates missing parent folders, and an empty file if none exists; an existing file is
        // left as is. An IOException is only printed, so the returned File may not exist.
        File file = new File(path, fileName);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;

    }

    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Returns false both when nothing exists at path and when the delete fails.
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    public static String getFileName(String path) {
        String fileName = "";
        // Keeps the text after the last '/', replaces every '?' with '_' and trims the result, so
        // a/b?c gives b_c. Null or empty input returns an empty string.
        if (path == null || "".equals(path)) {
            return fileName;
        }

        int index = path.lastIndexOf("/");
        // Adding 1 turns lastIndexOf's -1 into 0 when there is no slash, and otherwise points just
        // past the slash.
        index += 1;

        // no separator: the path itself is returned
        if (index == 0) {
            return path;
        }

        fileName = path.substring(index);

        if (fileName.contains("?")) {
            fileName = fileName.replace("?", "_");
        }
        return fileName.trim();
    }

    public File inputToFile(String path, String fileName, InputStream is) {

        File file = null;
        OutputStream os = null;
        try {
            // Reuses createFile. The FileOutputStream then truncates any existing file, so old
            // content is replaced.
            file = createFile(path, fileName);
            os = new FileOutputStream(file);

            // Copies in 1024-byte chunks until read returns -1. The input stream is not closed
            // here, so the caller still owns it.
            byte buffer[] = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // 写入失败:删除不完整的文件,返回 null
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            // Closing runs on both paths. A close failure is only printed, and the file is still
            // returned.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}

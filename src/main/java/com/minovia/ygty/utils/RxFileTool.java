package com.minovia.ygty.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RxFileTool {

    /** External storage root, ending in the path separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** Files of the folder (and of its sub-folders when isRecursive); empty for a missing folder. */
    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            } else if (isRecursive && file.isDirectory()) {
                list.addAll(listFilesInDir(file.getPath(), true));
            }
        }
        return list;
    }

    /** Human readable size, e.g. "12B", "1.5KB", "2.0MB". */
    public static String getFileSize(File file) {
        long size = file.length();
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** content:// uri of the app's FileProvider (authority: package name + ".fileprovider"). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

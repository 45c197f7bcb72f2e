package com.minovia.ygty.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileType {

    /** MIME type from the file's extension; any type when it has none or it is unknown. */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}

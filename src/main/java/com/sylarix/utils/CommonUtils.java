package com.sylarix.utils;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    /**
     * Creates the default root folder of the SDK's files and returns its path, ending in "/".
     */
    public static String createFolder(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        root.mkdirs();
        return root.getAbsolutePath() + "/";
    }
}

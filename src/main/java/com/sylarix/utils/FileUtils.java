/*
 * Deletes a file; false when absent or deletion failed.
 */
package com.sylarix.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}

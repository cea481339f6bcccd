/*
 * Copies one bundled asset to a file path in 8 KB chunks, and skips the copy when the target
 * already exists unless overwrite is set.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 将 assets 中的文件复制到 outPath；文件已存在且 overwrite 为 false 时不复制
     */
    public static void copyFromAssets(AssetManager assets, String assetName, String outPath, boolean overwrite) throws IOException {
        File outFile = new File(outPath);
        // The parent directory is not created; if it is missing, FileOutputStream throws
        // FileNotFoundException.
        if (outFile.exists() && !overwrite) {
            return;
        }
        // Both streams close even on failure; when overwriting, the old file is truncated first.
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Converts between image files and Base64 text. imgToBase64 reads a file's bytes and encodes them,
 * returning null for an empty path or when reading fails. base64ToImg decodes a string, writes the
 * bytes to a fixed file under the app directory and decodes that file into a Bitmap. The two
 * methods share no state, but every base64ToImg call overwrites the same file.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImgBase64Converter {
    /**
     * 将本地的一张图片转成BASE64字符串
     */
    public static String imgToBase64(String imgPath) {
        if (TextUtils.isEmpty(imgPath))
            return null;

        InputStream in = null;
        byte[] data = null;
        String encode = null;
        try {
            // 读取图片字节数组
            in = new FileInputStream(imgPath);
            data = new byte[in.available()];
            in.read(data);
            // The NO_CLOSE flag does not include NO_WRAP, so the encoded text is broken into lines
            // with newline characters.
            encode = android.util.Base64.encodeToString(data, android.util.Base64.NO_CLOSE);// 返回Base64编码过的字节数组字符串
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encode;
    }

    /**
     * BASE64字符串转成图片文件并返回Bitmap
     */
    public static Bitmap base64ToImg(Context mContext, String imageStr){
        // A null or malformed string throws here and leaves the method, since only file-related
        // exceptions are caught below.
        byte[] decode = android.util.Base64.decode(imageStr, android.util.Base64.NO_WRAP);
        for (int i = 0; i < decode.length; ++i) {
            if (decode[i] < 0) {
                decode[i] += 256;
            }
        }
        Bitmap bitmap = null;
        try {
            String path = CommonUtils
                    .getAppFileDir(mContext, "aiRecorder")
                    .getAbsolutePath()
                    + File.separator + "authFace" + File.separator;
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
            // The file name is fixed, so each call replaces the previous image. The method returns
            // null when writing fails or when decodeFile cannot read the written bytes as an
            // image.
            String filePath = path + "base64.jpg";
            File imageFile = new File(filePath);
            if(!imageFile.exists()){
                imageFile.createNewFile();
            }
            try (OutputStream os = new FileOutputStream(imageFile)) {
                os.write(decode);
                os.flush();
            }
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

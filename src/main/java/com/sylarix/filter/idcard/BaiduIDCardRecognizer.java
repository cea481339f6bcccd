/*
 * Turns one NV21 camera frame into a JPEG, decodes it to a Bitmap, turns it 90 degrees and writes
 * it to a fixed file. That file is then sent to the Baidu OCR SDK for recognition of the front
 * side of an ID card. Each path that reaches the SDK request deletes the file and reports back
 * through fireCallback. A result counts as a success only when more than two word fields come
 * back.
 */
package com.sylarix.filter.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.sylarix.APIContext;
import com.sylarix.common.BufferInfo;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCode;
import com.sylarix.filter.AVRecogniseFilter;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.filter.FilterType;
import com.sylarix.recorder.thread.CameraSettings;
import com.sylarix.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BaiduIDCardRecognizer extends AVRecogniseFilter {
    private static final String TAG = "BaiduIDCardRecognizer";
    /**
     * The path is fixed for each instance, so every frame overwrites the same file until one of
     * the SDK callbacks deletes it.
     */
    private String filepath = APIContext.getRootPath("aiPic") + "test_bitmap.jpg";
    private Map<String,String> resIdcard = new HashMap<>();

    public BaiduIDCardRecognizer(AVRecogniseManager manager) {
        super(manager);
        _filterType = FilterType.IDCard;
    }

    @Override
    public void writeBuffer(BufferInfo data) {
        Log.e(TAG, "writeBuffer:BaiduIDCardRecognizer>>>>>>>>>>>> " + data.data.length);
        byte[] buffer = data.data;
            // The buffer must hold a full NV21 frame at the camera size. NV21 uses 12 bits per
            // pixel, so a 640x480 frame takes 640*480*3/2 = 460800 bytes.
            YuvImage image = new YuvImage(buffer, ImageFormat.NV21,
                    CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // YuvImage can only be encoded, so the whole frame goes through a JPEG at quality 100
            // and is decoded back. This is what turns it into a Bitmap that can be rotated.
            image.compressToJpeg(new Rect(0, 0, CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT), 100, stream);
            // decodeByteArray returns null when the bytes cannot be decoded, and that null leads
            // to the early return below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            // A positive angle on an Android Matrix turns the image clockwise, and the width and
            // height swap. A 640x480 frame comes out as 480x640.
            bitmap = rotateBitmap(bitmap, 90);
            // The saved file is what the request uploads, so this must run before recognizeIDCard.
            // On a null bitmap, saveBitmap's catch takes the error and the next check returns
            // without a request; a frame that cannot be written ends the request with code -2.
            boolean saved = saveBitmap(bitmap);
            if (bitmap == null) {
                return;
            }
            if (!saved) {
                fireCallback(new ResultBean(ResultCode.Error_Internal, "图片保存失败"));
                return;
            }
            IDCardParams param = new IDCardParams();
            // The SDK reads the image from this file, not from the Bitmap in memory.
            param.setImageFile(new File(filepath));
            // 设置方向检测
            param.setDetectDirection(true);
            // 设置身份证正反面
            param.setIdCardSide("front");
            // 设置图像参数压缩质量0-100
            param.setImageQuality(90);
            OCR.getInstance(APIContext.getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    FileUtils.deleteFile(filepath);
                    Log.e(TAG, "onResult: ====================" + result);
                    // The word-field count is the only test of success. With 3 fields the result
                    // goes to the caller; with 2 or fewer it is reported as an internal error.
                    if(result.getWordsResultNumber() > 2){
                        fireCallback(new ResultBean(result));

                    }else {
                        fireCallback(new ResultBean(ResultCode.Error_Internal, "身份证识别失败"));
                    }

                }

                @Override
                public void onError(OCRError error) {
                    Log.e(TAG, "OCRError    onError:     "+ error.getMessage());
                    // The file is deleted on the error path too, so the next frame starts with no
                    // leftover file.
                    FileUtils.deleteFile(filepath);
                    // The SDK's own error code and message are passed through unchanged.
                    fireCallback(new ResultBean(error.getErrorCode(), error.getMessage()));
                }
            });
    }
    /**
     * Writes a quality-100 JPEG to filepath. Errors are printed, and false tells the caller that
     * the file was not written.
     */
    private boolean saveBitmap(Bitmap bm) {
        try {
            File f = new File(filepath);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // compress returns false when the bitmap cannot be encoded. The try-with-resources
                // block closes the stream even when an exception is thrown.
                boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                return saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    //旋转图片，bitmap 为空时原样返回

    public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degress);
            // The last argument, true, turns on filtering, which smooths the pixels when they are
            // resampled. The call builds a new Bitmap and leaves the input as it was.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }
}

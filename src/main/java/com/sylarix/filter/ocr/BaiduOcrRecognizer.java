/*
 * Reads text from one camera frame with the Baidu OCR SDK's general basic recognition. The NV21
 * frame becomes a JPEG, is decoded to a Bitmap and is written unrotated to a file of its own. That
 * file is uploaded with direction detection on and mixed Chinese and English as the language. Each
 * word line that comes back is joined with a newline, the file is deleted and the text goes to
 * fireCallback. A failure while reading the result or inside the SDK is reported through the same
 * callback.
 */
package com.sylarix.filter.ocr;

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
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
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

public class BaiduOcrRecognizer extends AVRecogniseFilter {
    private static final String TAG = "BaiduOcrRecognizer";
    /**
     * This file name differs from the ones the ID-card and outreach-card recognizers use, so
     * frames from these filters do not overwrite each other's files.
     */
    private String filepath = APIContext.getRootPath("aiPic") + "test_bitmap2.jpg";

    public BaiduOcrRecognizer(AVRecogniseManager manager) {
        super(manager);
        _filterType = FilterType.OCR;
    }

    @Override
    public void writeBuffer(BufferInfo data) {
        byte[] buffer = data.data;
        YuvImage image = new YuvImage(buffer, ImageFormat.NV21,
                CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The frame is encoded at full size and quality 100 before decoding; the SDK compresses
        // the image again on upload.
        image.compressToJpeg(new Rect(0, 0, CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT), 100, stream);
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        // The frame is saved and sent without rotation. It must be written before the request,
        // which uploads the file; a frame that cannot be written ends the request with code -2.
        boolean saved = saveBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        if (!saved) {
            fireCallback(new ResultBean(ResultCode.Error_Internal, "图片保存失败"));
            return;
        }
        GeneralBasicParams param = new GeneralBasicParams();
        // The frame is not rotated, so direction detection lets the service read text that is
        // turned.
        param.setDetectDirection(true);
        param.setLanguageType("CHN_ENG");
        param.setImageFile(new File(filepath));
        OCR.getInstance(APIContext.getContext()).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                try {
                    StringBuffer buffer = new StringBuffer();
                    // Each WordSimple becomes one line, with a newline after it. The words "A" and
                    // "B" give "A\nB\n". If the word list is null, the loop throws, and the catch
                    // turns that into an internal error.
                    for (WordSimple wordSimple : result.getWordList()) {
                        buffer.append(wordSimple.getWords());
                        buffer.append("\n");
                    }
                    // The file is deleted before the callback, on both the success path and the
                    // exception path.
                    FileUtils.deleteFile(filepath);
                    // The StringBuffer itself is passed to ResultBean, not a String made from it.
                    fireCallback(new ResultBean(buffer));
                }catch (Exception e){
                    FileUtils.deleteFile(filepath);
                    fireCallback(new ResultBean(ResultCode.Error_Internal, e.getMessage()));
                }
            }

            @Override
            public void onError(OCRError error) {
                FileUtils.deleteFile(filepath);
                fireCallback(new ResultBean(error.getErrorCode(), error.getMessage()));
            }
        });
    }

    private boolean saveBitmap(Bitmap bm) {
        try {
            File f = new File(filepath);
            Log.e("saveBitmap ocr ", f.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Returns false when the Bitmap cannot be encoded. A null bitmap throws here, and
                // the outer catch turns that into false.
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
        // Rotates by the given angle, clockwise when the angle is positive, and returns a new
        // filtered Bitmap. A null input comes back as null.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degress);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }
}

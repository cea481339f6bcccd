/*
 * Reads the text on an outreach card from one camera frame and reports it under the OutreachCard
 * filter type. The frame goes from NV21 to JPEG to Bitmap without rotation and is saved to a file
 * of this class's own. That file goes to general basic recognition with direction detection on and
 * Chinese and English as the language. The recognized word lines are joined with newlines, the
 * file is deleted and the text or error goes to fireCallback.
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

public class OutreachCardRecognizer extends AVRecogniseFilter {
    private static final String TAG = "BaiduOcrRecognizer";
    /**
     * A fixed per-instance path; each new frame replaces the file left by the previous one until a
     * callback deletes it.
     */
    private String filepath = APIContext.getRootPath("aiPic") + "test_bitmap3.jpg";

    public OutreachCardRecognizer(AVRecogniseManager manager) {
        super(manager);
        _filterType = FilterType.OutreachCard;
    }

    @Override
    public void writeBuffer(BufferInfo data) {
        byte[] buffer = data.data;
        Log.e(TAG, "initAccessTokenWithAkSk2==== : "+ buffer.length);
        // The buffer must be an NV21 frame of exactly SRC_IMAGE_WIDTH by SRC_IMAGE_HEIGHT, which
        // is width*height*3/2 bytes.
        YuvImage image = new YuvImage(buffer, ImageFormat.NV21,
                CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT), 100, stream);
        // Returns null if the JPEG bytes cannot be decoded. The null case is handled after the
        // save attempt.
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        // The frame is not rotated. The file must exist before the request, because the request
        // uploads it; a frame that cannot be written ends the request with code -2.
        boolean saved = saveBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        if (!saved) {
            fireCallback(new ResultBean(ResultCode.Error_Internal, "图片保存失败"));
            return;
        }

        GeneralBasicParams param = new GeneralBasicParams();
        // Because the frame is not rotated, the service is asked to detect the text direction
        // itself.
        param.setDetectDirection(true);
        param.setLanguageType("CHN_ENG");
        // The request reads the image from disk, which is why the save step above must succeed
        // first.
        param.setImageFile(new File(filepath));
        OCR.getInstance(APIContext.getContext()).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                try {
                    StringBuffer buffer = new StringBuffer();
                    // Lines are joined in the order the service returns them, each ending in a
                    // newline. Three words give three lines. An exception while reading the result
                    // is reported as an internal error carrying its message.
                    for (WordSimple wordSimple : result.getWordList()) {
                        buffer.append(wordSimple.getWords());
                        buffer.append("\n");
                    }
                    FileUtils.deleteFile(filepath);
                    fireCallback(new ResultBean(buffer));
                }catch (Exception e){
                    FileUtils.deleteFile(filepath);
                    fireCallback(new ResultBean(ResultCode.Error_Internal, e.getMessage()));
                }
            }

            @Override
            public void onError(OCRError error) {
                // The temporary file is removed before the SDK error code and message are passed
                // on.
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
                // The JPEG is written at quality 100. The result of compress decides whether a
                // request is made at all.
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
        // Turns the bitmap by the given degrees, clockwise when positive; a 90-degree turn swaps
        // the width and height.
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

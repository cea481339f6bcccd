/*
 * Decodes a QR code from one camera frame with ZXing's QRCodeReader. The manager stops the filter
 * before handing over the frame, so each request decodes a single frame. Success fires the decoded
 * text; a ReaderException fires Error_Internal with a message, so each frame produces exactly one
 * callback.
 */
package com.sylarix.filter.qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylarix.common.BufferInfo;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCode;
import com.sylarix.filter.AVRecogniseFilter;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.filter.FilterType;
import com.sylarix.recorder.thread.CameraSettings;

import java.util.Collections;

/**
 * Decodes the QR code in one camera frame with ZXing; the result is the code's text, or -2 when
 * the frame holds no readable code.
 */
public class ZxingQRRecognizer extends AVRecogniseFilter {

    public ZxingQRRecognizer(AVRecogniseManager manager) {
        super(manager);
        _filterType = FilterType.QRDecoder;
    }

    @Override
    public void writeBuffer(BufferInfo data) {
        int width = CameraSettings.SRC_IMAGE_WIDTH;
        int height = CameraSettings.SRC_IMAGE_HEIGHT;
        // Only the luma plane (the first width × height bytes) is read, over the whole frame with
        // no horizontal flip. The frame size comes from CameraSettings, which the recorder's
        // setPreviewSize keeps in step.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data.data, width, height, 0, 0, width, height, false);
        try {
            // TRY_HARDER makes the reader spend more time searching the frame in exchange for a
            // better chance of finding a code.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            fireCallback(new ResultBean(text));
        } catch (ReaderException e) {
            // ReaderException covers both a frame with no code and a code that fails to decode,
            // and both give this one error result.
            fireCallback(new ResultBean(ResultCode.Error_Internal, "未识别到二维码"));
        }
    }
}

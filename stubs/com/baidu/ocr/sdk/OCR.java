package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served), which sends a picture to Baidu's cloud
 * service. It answers each request, on a worker thread as the SDK does, with the words that the
 * run supplies for the card or page held to the camera: the system property stub.ocr, one line
 * after another separated by "|". It gives an OCRError when the picture is missing or is no
 * image, or when no words are supplied. The licence file that initAccessToken needs is bound to
 * the maker's package and signature, so it grants no token here.
 */
public class OCR {
    private static final int ERROR_EMPTY_IMAGE = 216200;
    private static final int ERROR_RECOGNIZE = 216630;
    private static final int ERROR_LICENSE = 283501;
    private static OCR sInstance;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        mWorker.execute(() -> listener.onError(new OCRError(ERROR_LICENSE, "授权文件不可用，未取得 access token")));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        mWorker.execute(() -> {
            try {
                List<WordSimple> words = new ArrayList<>();
                for (String line : read(params.getImageFile())) {
                    words.add(new WordSimple(line));
                }
                listener.onResult(new GeneralResult(words));
            } catch (OCRError error) {
                listener.onError(error);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        mWorker.execute(() -> {
            try {
                listener.onResult(new IDCardResult(params.getIdCardSide(), read(params.getImageFile())));
            } catch (OCRError error) {
                listener.onError(error);
            }
        });
    }

    private static List<String> read(File image) throws OCRError {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(image)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            bounds.outWidth = 0;
        }
        if (bounds.outWidth <= 0) {
            throw new OCRError(ERROR_EMPTY_IMAGE, "image is empty");
        }
        String words = System.getProperty("stub.ocr", "");
        if (words.isEmpty()) {
            throw new OCRError(ERROR_RECOGNIZE, "recognize error");
        }
        return Arrays.asList(words.split("\\|"));
    }
}

package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): a general text recognition request.
 */
public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setLanguageType(String languageType) {
    }

    public File getImageFile() {
        return imageFile;
    }
}

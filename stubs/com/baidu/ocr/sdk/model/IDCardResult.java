package com.baidu.ocr.sdk.model;

import java.util.List;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): the fields read from one side of an ID
 * card; toString lists them, as the SDK's does.
 */
public class IDCardResult {
    private final String mIdCardSide;
    private final List<String> mWords;

    public IDCardResult(String idCardSide, List<String> words) {
        mIdCardSide = idCardSide;
        mWords = words;
    }

    public int getWordsResultNumber() {
        return mWords.size();
    }

    @Override
    public String toString() {
        return "IDCardResult " + mIdCardSide + "{" + String.join(", ", mWords) + "}";
    }
}

package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): one recognised line.
 */
public class WordSimple {
    private final String mWords;

    public WordSimple(String words) {
        mWords = words;
    }

    public String getWords() {
        return mWords;
    }
}

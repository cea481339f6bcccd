package com.baidu.ocr.sdk.model;

import java.util.List;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): the lines of general text recognition.
 */
public class GeneralResult {
    private final List<WordSimple> mWordList;

    public GeneralResult(List<WordSimple> wordList) {
        mWordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return mWordList;
    }
}

package com.sylarix.provider.ifly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads iFlytek's dictation (IAT) results.
 */
public class iflyJsonParser {
    /**
     * The text of one result {"sn":1,"ls":true,"ws":[{"cw":[{"w":"你好"}]},...]}: the best
     * candidate (the first cw) of each word, joined. Malformed JSON gives the words read so far.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}

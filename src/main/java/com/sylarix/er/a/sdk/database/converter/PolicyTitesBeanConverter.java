/*
 * Room converter that turns a list of NewLocalWordEntity.PolicyTitlesBean into a JSON string for
 * storage and rebuilds the list from that string when the column is read.
 */
package com.sylarix.er.a.sdk.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.util.List;

public class PolicyTitesBeanConverter {
    @TypeConverter
    public static List<NewLocalWordEntity.PolicyTitlesBean> revert(String PolicyTitlesBeanStr) {
        Gson gson = new Gson();
        // Without the TypeToken, Gson would erase the element type and return maps. A null string
        // yields a null list.
        return gson.fromJson(PolicyTitlesBeanStr, new TypeToken<List<NewLocalWordEntity.PolicyTitlesBean>>() {
        }.getType());
    }

    @TypeConverter
    public static String converter(List<NewLocalWordEntity.PolicyTitlesBean> policyTitlesBean) {
        // A new Gson is created on every call. A null list becomes the text "null".
        return new Gson().toJson(policyTitlesBean);
    }
}

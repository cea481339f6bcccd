/*
 * Room converter that stores a list of NewLocalWordEntity as one JSON string column and rebuilds
 * the list when the column is read.
 */
package com.sylarix.er.a.sdk.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.util.List;

public class NewLocalWordEntityConverter {
    @TypeConverter
    public static List<NewLocalWordEntity> revert(String wordStr) {
        // The TypeToken keeps the element type, so Gson builds NewLocalWordEntity objects instead
        // of plain maps.
        Gson gson = new Gson();
        return gson.fromJson(wordStr, new TypeToken<List<NewLocalWordEntity>>() {
        }.getType());
    }

    @TypeConverter
    public static String converter(List<NewLocalWordEntity> newLocalWordEntityList) {
        // A null list is written as the JSON text "null".
        return new Gson().toJson(newLocalWordEntityList);
    }
}

/*
 * Room converter that stores a list of NewLocalWordEntity.PersonsOnScreen as a JSON string column
 * and parses it back when the column is read.
 */
package com.sylarix.er.a.sdk.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.util.List;

public class PersonsOnScreenBeanConverter {

    @TypeConverter
    public static List<NewLocalWordEntity.PersonsOnScreen> revert(String personsStr) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic element type to Gson. A null column
        // value parses to null.
        return gson.fromJson(personsStr, new TypeToken<List<NewLocalWordEntity.PersonsOnScreen>>() {
        }.getType());
    }

    @TypeConverter
    public static String converter(List<NewLocalWordEntity.PersonsOnScreen> personsOnScreenList) {
        // The whole list is serialized at once, so an empty list is stored as "[]".
        return new Gson().toJson(personsOnScreenList);
    }
}

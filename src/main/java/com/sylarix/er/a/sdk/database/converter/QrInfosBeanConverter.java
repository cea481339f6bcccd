/*
 * Room converter that persists a list of NewLocalWordEntity.QrInfosBean as JSON text in one column
 * and restores the list when the column is read.
 */
package com.sylarix.er.a.sdk.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.util.List;

public class QrInfosBeanConverter {

    @TypeConverter
    public static List<NewLocalWordEntity.QrInfosBean> revert(String qrInfosBeanStr) {
        Gson gson = new Gson();
        // The TypeToken preserves the element type of the list, and a null input returns null.
        return gson.fromJson(qrInfosBeanStr, new TypeToken<List<NewLocalWordEntity.QrInfosBean>>() {
        }.getType());
    }

    @TypeConverter
    public static String converter(List<NewLocalWordEntity.QrInfosBean> qrInfosBean) {
        // The output round-trips through revert above, since both sides use default Gson settings.
        return new Gson().toJson(qrInfosBean);
    }
}

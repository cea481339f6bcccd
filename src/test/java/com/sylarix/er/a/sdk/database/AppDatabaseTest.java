/*
 * Round-trips one recording through the DAO of the app's singleton database: inserts a video with
 * one word entry, reads it back by record number including the nested word list, and deletes it.
 * Both the unknown R2 and the deleted R1 read back as null.
 */
package com.sylarix.er.a.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.database.dao.NewLocalVideoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void aRecordingIsSavedFoundByRecordNoAndDeleted() {
        // On the main thread, as every caller uses it
        NewLocalVideoDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getNewLocalVideoDao();
        NewLocalWordEntity word = new NewLocalWordEntity();
        word.setPointId("P1");
        word.setPointAiCheckResult("Y");
        NewLocalVideoEntity video = new NewLocalVideoEntity();
        video.setRecordNo("R1");
        video.setVideoLocalPath("/videos/R1.mp4");
        video.setNewLocalWordEntityList(Collections.singletonList(word));
        // insertOne stores the nested word list with the video, since the lookup below reads P1
        // and Y back from it.
        dao.insertOne(video);

        NewLocalVideoEntity found = dao.selectByRecordNo("R1");
        assertEquals("/videos/R1.mp4", found.getVideoLocalPath());
        assertEquals("P1", found.getNewLocalWordEntityList().get(0).getPointId());
        assertEquals("Y", found.getNewLocalWordEntityList().get(0).getPointAiCheckResult());
        assertNull(dao.selectByRecordNo("R2"));

        // delete is given the row that was read back; afterwards the same lookup returns null.
        dao.delete(found);
        assertNull(dao.selectByRecordNo("R1"));
    }
}

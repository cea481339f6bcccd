/*
 * Checks that Logger, set to info, writes its file in the logs folder under the app's external
 * files directory, drops debug lines, and writes each kept line as LEVEL Tag: message ending in a
 * newline.
 */
package com.sylarix.er.a.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void writesTodaysLogFileUnderLogsAtTheConfiguredLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.init(app, "info");
        // Below the info level, so it must not reach the file.
        Logger.d("Tag", "debug line");
        Logger.i("Tag", "info line");
        Logger.e("Tag", "错误 line");

        File file = new File(Logger.getLogfile());
        assertEquals(new File(app.getExternalFilesDir(null), "logs"), file.getParentFile());
        // Decoded as UTF-8 so the Chinese text of the error line matches.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("debug line"));
        assertTrue(text.contains("INFO Tag: info line\n"));
        assertTrue(text.contains("ERROR Tag: 错误 line\n"));
    }
}

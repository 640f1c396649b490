/*
 * Checks that both L.e calls leave their messages, in call order, under the ImageZoomCrop tag, and
 * that Utils.getImageUri gives a file URI with the space percent-encoded.
 */
package com.bravofen.thirpurapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class HelpersTest extends AppTest {

    @Test
    public void logsUnderOneTagAndBuildsFileUris() {
        ShadowLog.clear();
        L.e(new IllegalStateException("broken"));
        L.e("plain");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ImageZoomCrop");
        assertEquals("broken", logs.get(0).msg);
        assertEquals("plain", logs.get(1).msg);
        assertEquals("file:///sdcard/a%20b.png", Utils.getImageUri("/sdcard/a b.png").toString());
    }
}

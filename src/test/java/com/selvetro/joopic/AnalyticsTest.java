package com.selvetro.joopic;

import com.selvetro.joopic.manager.PhotoManager;

import standin.cloud.StatsArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J8 analytics: once the main screen is up, the app reports itself (package and version) and the
 * device (model, system, client id: an MD5 of the device's id) to the statistics service, at most
 * once a day; a crash report left by CrashHandler is sent to it and then deleted.
 */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static Map<String, String> form(List<Map<String, String>> forms, String type) {
        for (Map<String, String> f : forms) {
            if (type.equals(f.get("type"))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void appAndDeviceReportedOnceADay() {
        StatsArea stats = app.server.area(StatsArea.class);
        app.server.addUser("13800000006", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000006", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertTrue(app.runUntil(() -> stats.forms().size() >= 2));

        Map<String, String> data = form(stats.forms(), "data");
        Map<String, String> device = form(stats.forms(), "shortcut");
        assertEquals(app.app.getPackageName(), data.get("packName"));
        assertEquals(android.os.Build.MODEL, device.get("model"));
        assertTrue(data.get("clientID"), data.get("clientID").matches("[0-9a-f]{32}"));
        assertEquals(device.get("clientID"), data.get("clientID"));

        // Started again the same day: nothing new is sent.
        app.restartFromLauncher();
        app.settle();
        assertEquals(2, stats.forms().size());
    }

    @Test
    public void crashReportSentThenDeleted() throws Exception {
        StatsArea stats = app.server.area(StatsArea.class);
        File report = new File(PhotoManager.JOOPIC_ALBUM_DIR, "crash-1.log");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("java.lang.IllegalStateException: boom".getBytes("UTF-8"));
        }
        app.launchFromLauncher();
        assertTrue(app.describe(), app.runUntil(() -> !report.exists()));
        Map<String, Object> event = stats.events().get(0);
        assertEquals("crash", event.get("event"));
        assertTrue(String.valueOf(event.get("attributes")), String.valueOf(event.get("attributes")).contains("boom"));
    }
}

/*
 * Tests the push schedule. SetPushMsg adds or replaces entries in the service's static list, and
 * savePushMsg writes that list to pushmsg.cfg as numbered properties. Each alarm firing runs
 * PushService, which shows due entries as notifications numbered 1000 plus the entry id. Each
 * @Before clears the in-memory list so that loading from the file can be checked on its own.
 */
package org.teltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.jallevel.qjwnw.uc.PSGame;
import com.jallevel.qjwnw.uc.PSGameTest;
import com.jallevel.qjwnw.uc.R;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static final long DAY = 86400000;
    private PSGame game;
    private ShadowNotificationManager notifications;

    @Before
    public void startGameWithNoListInMemory() throws Exception {
        game = PSGameTest.start();
        notifications = shadowOf(game.getSystemService(NotificationManager.class));
        Field list = PushService.class.getDeclaredField("sNotificationList");
        list.setAccessible(true);
        // Nulling sNotificationList stands in for a fresh process, so the service must rebuild the
        // list from pushmsg.cfg.
        list.set(null, null);
    }

    /** Fires the game's alarm and runs the PushService it starts until notification id is shown. */
    private void runAlarm(int id) throws Exception {
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The alarm's PendingIntent only records a service start, so the service is built from
        // that intent and its command is run by hand.
        Robolectric.buildService(PushService.class, shadowOf(game.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls for up to 3 seconds (300 × 10 ms) and returns without failing, so the callers' own
        // assertions report anything missing.
        for (int i = 0; i < 300 && notifications.getNotification(id) == null; i++)
            Thread.sleep(10);
    }

    private Properties saved() throws Exception {
        assertTrue(PushService.savePushMsg());
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(game.getFileStreamPath("pushmsg.cfg"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void scheduleAddsOrReplacesAndSaves() throws Exception {
        // Saving an empty list reports false.
        assertFalse(PushService.savePushMsg());
        PushService.SetPushMsg(1, "a", "x", 3600, 2);
        PushService.SetPushMsg(2, "b", "y", 7200, 1);
        long now = System.currentTimeMillis();
        // Re-setting id 1 replaces the entry in place at index 0, so num stays 2. The third
        // argument is in seconds: 60 gives when0 about now + 60000 ms, checked within 1 second.
        PushService.SetPushMsg(1, "c", "z", 60, 1);
        Properties p = saved();
        assertEquals("2", p.getProperty("num"));
        assertEquals("1", p.getProperty("id0"));
        assertEquals("1", p.getProperty("type0"));
        assertEquals("c", p.getProperty("title0"));
        assertEquals("z", p.getProperty("content0"));
        assertEquals(now + 60000, Long.parseLong(p.getProperty("when0")), 1000);
        assertEquals("2", p.getProperty("id1"));
    }

    @Test
    public void dueEntriesShowOnceOrDailyAndLateOrFutureOnesStaySilent() throws Exception {
        PushService.SetPushMsg(3, "future", "f", 3600, 1);
        PushService.SetPushMsg(4, "late", "l", -3600, 1);
        // The last argument is the repeat type. Type 2 is shown once and its time then saved as 0;
        // type 1 moves on by one day. The list order is id 3, 4, 1, 2, which maps to indexes 0 to
        // 3 in the saved file.
        PushService.SetPushMsg(1, "once", "o", -60, 2);
        PushService.SetPushMsg(2, "daily", "d", -60, 1);
        Properties before = saved();
        // Waits for 1002, the daily entry, and then checks the once entry's 1001.
        runAlarm(1002);

        Notification shown = notifications.getNotification(1001);
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
        assertEquals("once", shown.tickerText.toString());
        assertEquals("once", shadowOf(shown).getContentTitle().toString());
        assertEquals("o", shadowOf(shown).getContentText().toString());
        assertEquals(PSGame.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(notifications.getNotification(1003));
        // An entry an hour in the future and one an hour overdue both stay silent, while entries
        // one minute overdue are shown.
        assertNull(notifications.getNotification(1004));

        Properties after = saved();
        assertEquals(before.getProperty("when0"), after.getProperty("when0"));
        // The overdue daily entry is still moved one day forward even though nothing was shown for
        // it.
        assertEquals(Long.parseLong(before.getProperty("when1")) + DAY, Long.parseLong(after.getProperty("when1")));
        assertEquals("0", after.getProperty("when2"));
        assertEquals(Long.parseLong(before.getProperty("when3")) + DAY, Long.parseLong(after.getProperty("when3")));
    }

    @Test
    public void afterRestartTheSavedListIsShown() throws Exception {
        runAlarm(1005);
        // With no saved file and no list in memory, an alarm shows nothing.
        assertEquals(0, notifications.size());

        PushService.SetPushMsg(5, "saved", "s", -60, 2);
        saved();
        // Clears the list again after saving, so the notification below can only come from the
        // reloaded file.
        startGameWithNoListInMemory();
        runAlarm(1005);
        assertEquals("saved", shadowOf(notifications.getNotification(1005)).getContentTitle().toString());
    }
}

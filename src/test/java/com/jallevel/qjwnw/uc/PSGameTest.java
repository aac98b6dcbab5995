/*
 * Checks the game activity's start-up with Robolectric. The tests confirm that it shows the GL
 * view and keeps exactly one repeating PushService alarm across repeated starts. They also confirm
 * that a crop result given to the game is saved and closes the avatar screen. The start() helper
 * is also what the other test classes call to bring the game up.
 */
package com.jallevel.qjwnw.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvaZa.UserDefinedActivity;
import org.melvaZa.UserDefinedHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;
import org.teltavo.PushService;

@RunWith(RobolectricTestRunner.class)
public class PSGameTest {

    /** Starts PSGame as the launcher does and waits for its alarm thread to schedule PushService. */
    public static PSGame start() throws InterruptedException {
        // Taken before setup so the wait loop can tell an alarm from this start apart from one
        // that an earlier start left behind.
        long before = SystemClock.elapsedRealtime();
        PSGame game = Robolectric.buildActivity(PSGame.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Polls for up to 5 seconds (500 × 10 ms). If no matching alarm appears, the loop just
        // ends and the caller's assertions report it.
        for (int i = 0; i < 500; i++) {
            List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
            if (scheduled.size() == 1 && scheduled.get(0).getTriggerAtMs() >= before)
                break;
            Thread.sleep(10);
        }
        return game;
    }

    @Test
    public void startShowsTheGlViewAndKeepsOneRepeatingPushAlarm() throws Exception {
        PSGame game = start();
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);

        // With the clock moved 5 seconds on, the second start's wait only ends on an alarm
        // scheduled after this point.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        long before = SystemClock.elapsedRealtime();
        start();
        // Read through the first activity. A single entry means the second start replaced the
        // earlier alarm instead of adding a second one.
        List<ScheduledAlarm> scheduled = shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        // Type 3 is AlarmManager.ELAPSED_REALTIME, which is why the trigger is compared with
        // SystemClock.elapsedRealtime. The 300000 ms interval is five minutes.
        assertEquals(3, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime());
        assertEquals(300000, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(PushService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cropResultReachingTheGameIsSavedAndClosesTheScreen() throws Exception {
        PSGame game = start();
        File out = new File(game.getFilesDir(), "icon.jpg");
        UserDefinedHelper.setStoragePath(out.getPath());
        UserDefinedActivity ui = Robolectric.buildActivity(UserDefinedActivity.class).setup().get();
        // Request code 3 is the crop request. The result goes to the game, not the screen, yet the
        // 110×110 bitmap must reach the storage path and the open screen must finish.
        game.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888)));
        assertEquals(110, BitmapFactory.decodeFile(out.getPath()).getWidth());
        assertTrue(ui.isFinishing());
    }
}

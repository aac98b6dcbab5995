/*
 * Hosts the native game as a Cocos2d-x activity. The "fmodex" and "game" native libraries are
 * loaded when the class is initialized. onCreate registers this activity with PlatformHelper and
 * UserDefinedHelper, caches the audio manager, and schedules a repeating alarm that starts
 * PushService every five minutes. Activity results go to UserDefinedHelper before the superclass
 * sees them. The GL surface used by the engine is a LuaGLSurfaceView.
 */
package com.jallevel.qjwnw.uc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.teltavo.PushService;
import org.melvoLia.PlatformHelper;
import org.melvaZa.UserDefinedHelper;

public class PSGame extends Cocos2dxActivity{


    /**
     * Set in onCreate before the alarm thread starts, so the thread's run() reads a non-null
     * context.
     */
    private Context mContext;

    // ===========================================================
    // Constants
    // ===========================================================

    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    // ===========================================================
    // Fields
    // ===========================================================
    public static AudioManager mAudioManager = null;

    static {
        // Runs once, before any instance exists; a missing library makes class initialization fail
        // with UnsatisfiedLinkError. fmodex is loaded ahead of game.
        System.loadLibrary("fmodex");

        System.loadLibrary("game");
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlatformHelper.init(this);
        UserDefinedHelper.init(this);

        // Static and public, so it holds whichever instance ran onCreate last.
        mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

        mContext = this;
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A delay of 0 makes the first start immediate; the cycle is 5 * 60 * 1000 =
                // 300000 ms, that is five minutes.
                startAlarm(mContext, 0, 5 * 60 * 1000);
            }
        });
        newThread.start();
    }

    /**
     * delayTime and cycle are milliseconds. The PendingIntent uses request code 2 with
     * FLAG_UPDATE_CURRENT, so every call targets the same alarm slot.
     */
    public static void startAlarm(Context context, int delayTime, int cycle) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //调用的service类
        Intent i = new Intent(context, PushService.class);
        PendingIntent pi = PendingIntent.getService(context, 2, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so a due start waits
        // until the device is awake.
        long ltime = SystemClock.elapsedRealtime() + delayTime;
        // Cancelling first means each call leaves one repeating schedule for PushService.
        am.cancel(pi);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, ltime, cycle, pi);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper sees the result first, then the superclass.
        UserDefinedHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The engine calls this to get its surface view, and this version returns a LuaGLSurfaceView.
     */
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }
}

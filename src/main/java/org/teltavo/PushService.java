/*
 * Shows scheduled local notifications. SetPushMsg adds or updates entries in a static list, and
 * savePushMsg writes them to the private properties file "pushmsg.cfg". Each start (from the alarm
 * in PSGame) runs a background thread under the class lock. That thread loads the file if the list
 * is not in memory, posts a notification for each due entry, and moves its due time. All list
 * access goes through the PushService.class lock, so the game thread and the service thread do not
 * interleave.
 */
package org.teltavo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jallevel.qjwnw.uc.PSGame;
import com.jallevel.qjwnw.uc.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PushService extends Service 
{
private static List<MyNotificationData> sNotificationList = null;

/**
 * when is seconds from now; an existing entry with the same id is updated in place, otherwise one
 * is appended. For example, when = 3600 gives now + 3600000 ms.
 */
public static synchronized void SetPushMsg ( int id , String title , String content , long when , int type )
{
    if ( sNotificationList == null )
        sNotificationList = new ArrayList<MyNotificationData>();
    
    for ( int i = 0; i < sNotificationList.size(); i ++ )
    {
        MyNotificationData curInfo = sNotificationList.get( i );
        
        if ( curInfo.id != id )
            continue;
    
        curInfo.title = title;
        curInfo.content = content;
        curInfo.type = type;
        curInfo.when = System.currentTimeMillis() + when * 1000;
        
        return;
    }
    
    MyNotificationData newInfo = new MyNotificationData();
    
    newInfo.id = id;
    newInfo.title = title;
    newInfo.content = content;
    newInfo.type = type;
    newInfo.lastWhen = 0;
    newInfo.when = System.currentTimeMillis() + when * 1000;
    
    sNotificationList.add( newInfo );
}

/**
 * Not bindable; the service runs only as a started service.
 */
@Override
public IBinder onBind(Intent arg0) 
{
    return null;
}

@Override
public void onCreate() 
{
    super.onCreate();
    
    Log.i( "PushService" , "PushService onCreate" );
}

/**
 * Each start spawns a new worker thread, and the service does not stop itself afterwards.
 */
@Override  
public void onStart(Intent intent,final int startId)
{
    super.onStart( intent ,  startId);
    
    Log.i( "PushService" , "PushService start" );
    
    // start new Thread to run operation
    (new Thread(new Runnable()
    {
         public void run ()
         {
             // The game thread sets and saves entries in the same list.
             synchronized ( PushService.class )
             {
                 // The file is read only while the list is null, so entries set in this process
                 // take precedence over the saved copy.
                 loadPushMsg();
             
                 if ( sNotificationList == null )
                     return;
             
                 for ( int i = 0; i < sNotificationList.size(); i ++ )
                 {
                     MyNotificationData curInfo = sNotificationList.get( i );
                     long curWhen = System.currentTimeMillis();
                 
                     // A when of 0 marks a disabled entry, and a future time is not yet due.
                     if ( curInfo.when == 0 || (curInfo.when > 0 && curWhen < curInfo.when) )
                         continue;
                 
                     // skip showing notifications that are more than 10 minutes late
                     boolean isShowNotify = true;
                     // Late entries are still rescheduled but not shown. For example, 700000 ms
                     // late exceeds 600000 ms (10 minutes), so no notification appears.
                     if ( curWhen - curInfo.when > 600000 )
                         isShowNotify = false;
                 
                     // type 2 fires once, others repeat a day later
                     if ( curInfo.type == 2 )
                         curInfo.when = 0;
                     else
                         curInfo.when += 86400000;
                 
                     if ( isShowNotify == false )
                         continue;
                 
                      // 创建通知
                     NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

                     Intent activity =  new Intent(getApplicationContext(), PSGame.class);
                     // Request code 0 with no flags is shared by every notification; tapping any
                     // of them opens PSGame.
                     PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, activity, 0);
                 
                     Notification mNotification = new Notification.Builder(getApplicationContext())
                             .setSmallIcon(R.drawable.icon).setTicker(curInfo.title).setWhen(curWhen)
                             .setDefaults(Notification.DEFAULT_ALL)
                             .setContentTitle(curInfo.title).setContentText(curInfo.content)
                             .setContentIntent(pendingIntent).build();
                 
                     // The notification id is 1000 + entry id, so a new post for the same entry
                     // replaces its previous notification.
                     if ( mNotification != null ) 
                         mNotificationManager.notify( 1000 + curInfo.id , mNotification );
                 }
             }
         }
    })).start();
}  

@Override  
public void onDestroy() 
{
    super.onDestroy();
}  

/**
 * An instance method because openFileInput needs this service's context. A missing or unreadable
 * file returns false and leaves the list null. It expects keys num, id<i>, type<i>, when<i>,
 * title<i> and content<i>. A missing key throws NullPointerException and a non-numeric value
 * throws NumberFormatException, and neither is caught. lastWhen is not restored, so it stays 0.
 */
public boolean loadPushMsg ()
{
    boolean result = true;
    Properties p = new Properties();
    
    if ( sNotificationList == null )
    {
        try
        {
        
            FileInputStream input = openFileInput("pushmsg.cfg");
            p.load(input);
            input.close();
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
        
        if ( sNotificationList == null )
            sNotificationList = new ArrayList<MyNotificationData>();
        
        int num = Integer.valueOf(p.get("num").toString());
        
        if ( num > 0 )
        {
            for ( int i = 0 ; i < num ; i ++ )
            {
                int    id = Integer.valueOf(p.get("id" + String.valueOf(i)).toString());
                int    type = Integer.valueOf(p.get("type" + String.valueOf(i)).toString());
                long   when = Long.valueOf(p.get("when" + String.valueOf(i)).toString());
                String title = p.get("title" + String.valueOf(i)).toString();
                String content = p.get("content" + String.valueOf(i)).toString();
                
                MyNotificationData newInfo = new MyNotificationData();
                
                newInfo.id = id;
                newInfo.title = title;
                newInfo.content = content;
                newInfo.type = type;
                newInfo.when = when;
                sNotificationList.add( newInfo );
            }
        }
    }

    return result;
}

/**
 * Returns false when the list is null or writing fails, and true only after store succeeds.
 * String.valueOf turns a null title or content into the text "null", which is what gets reloaded.
 * The file is written through Cocos2dxActivity.getContext(), and MODE_PRIVATE replaces any earlier
 * contents.
 */
public static synchronized boolean savePushMsg ()
{
    boolean result = false;
    Properties p = new Properties();
    
    if ( sNotificationList == null )
        return false;
    
    p.put( "num" , String.valueOf( sNotificationList.size() ) );
    
    for ( int i = 0 ; i < sNotificationList.size() ; i ++ )
    {
        MyNotificationData curInfo = sNotificationList.get( i );
        p.put( "id" + String.valueOf( i ) , String.valueOf( curInfo.id ) );
        p.put( "type" + String.valueOf( i ) , String.valueOf( curInfo.type ) );
        p.put( "when" + String.valueOf( i ) , String.valueOf( curInfo.when ) );
        p.put( "title" + String.valueOf( i ) , String.valueOf( curInfo.title ) );
        p.put( "content" + String.valueOf( i ) , String.valueOf( curInfo.content ) );
    }
    
    try
    {
        FileOutputStream output = Cocos2dxActivity.getContext().openFileOutput("pushmsg.cfg", Context.MODE_PRIVATE);
        p.store(output, "");
        output.close();
        
        result = true;
    }
    catch (FileNotFoundException e)
    {
    }
    catch (IOException e)
    {
    }
    
    return result;
}
}

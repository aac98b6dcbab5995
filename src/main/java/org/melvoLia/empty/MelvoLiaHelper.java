/*
 * A static account-platform interface whose methods mostly do nothing and return fixed values.
 * Login and auto-login always report true, the session id is "0", and the login status is 1. init
 * stores the context, and isConnect does a real connectivity check.
 */
package org.melvoLia.empty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.util.Log;

public class MelvoLiaHelper 
{
    private static Context ctx = null;
    private static boolean isOpr = false;
    private static int ret = 999;

    private static HandlerThread mSDKSetupThread;
    
    public static void init(Context pContext)
    {
        ctx = pContext;
    }
    
    public static void updateVersion(){
    }

    public static void accountLogin()
    {
    }
    public static void guestLogin()
    {
    }        

    
    /**
     * Always 1, whatever has been called before.
     */
    public static int getLoginStatus()
    {
        return 1;
    }
    public static int guestRegist()
    {
    	return 0;
    }
    public static void logout(int nFlag) 
    {

    }

    public static void setRestartWhenSwitchAccount(boolean restart)
    {
    }
    
    public static boolean isLogined()
    {
        return true;
    }

    public static boolean isAutoLogin()
    {
        return true;
    }
    
    public static String getSessionId()
    {
        return "0";
    }
    
    public static int userFeedback()
    {
        return 0;
    }
    
    public static int enterPlatform(int nFlag) 
    {
        return 0;
    }

    public static void selectServerName(String name)
    {
    }

    public static void selectServerId(int serverId)
    {
    }

    public static void setRoleName(String name)
    {
    }

    public static void setAccountInfo(String szAccountId, String szRoleId)
    {
    }

    public static void uniPayForCoin(final int needPayCoins, final String payDescription)
    {
    }
    
    public static void destory() 
    {
    }

    public static String getLoginNickName()
    {
    	return "NickName" ;
    }

    /**
     * Returns the same fixed string as getLoginNickName.
     */
    public static String getLoginUin()
    {
    	return "NickName" ;
    }
    public static String getLoginTime()
    {
    	return "1" ;
    }
    
    public static int enterAppBBS(int nFlag)
    {
    	return 0;
    }
    
    public static void pause()
    {
    }
    
    public static void share(int imageType, String szMsg)
    {
    }

	public static String getPlatformName()
	{
		return "";
	}

	public static void exit()
	{
	}

	/**
	 * Uses the context argument, not the stored ctx. It returns true only when an active network
	 * exists, is connected and is in state CONNECTED. A null manager, null info or any exception
	 * gives false, and exceptions are logged under tag "error".
	 */
	public static boolean isConnect(Context context) 
	{		
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) 
					return true;
			}
		}
		catch (Exception e) 
		{
			Log.v("error", e.toString());
		}

		return false;
	}

	
}

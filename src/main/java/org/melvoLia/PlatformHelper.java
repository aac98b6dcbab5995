package org.melvoLia;

import android.content.Context;
import android.os.Build;

import org.melvoLia.empty.MelvoLiaHelper;

/**
 * Platform access for the game. This build's platform is MelvoLiaHelper, which init hands the
 * context on to.
 */
public class PlatformHelper
{
    private static Context ctx = null;

    public static void init(Context pContext)
    {
        ctx = pContext;
        MelvoLiaHelper.init(pContext);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth()
    {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }
}

/*
 * Checks that starting the game passes its context to MelvoLiaHelper, and that isConnect follows
 * the active network state.
 */
package org.melvoLia.empty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallevel.qjwnw.uc.PSGame;
import com.jallevel.qjwnw.uc.PSGameTest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MelvoLiaHelperTest {

    @Test
    public void gameHandsItsContextOnAndIsConnectFollowsTheActiveNetwork() throws Exception {
        PSGame game = PSGameTest.start();
        // The helper keeps its context in a private static field, so reflection is used to compare
        // it with the started activity.
        Field ctx = MelvoLiaHelper.class.getDeclaredField("ctx");
        ctx.setAccessible(true);
        assertSame(game, ctx.get(null));

        // Robolectric's default active network counts as connected.
        assertTrue(MelvoLiaHelper.isConnect(game));
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // An active network in the DISCONNECTED state must read as not connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MelvoLiaHelper.isConnect(game));
        // Having no active network at all, or passing a null context, must also give false rather
        // than throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MelvoLiaHelper.isConnect(game));
        assertFalse(MelvoLiaHelper.isConnect(null));
    }
}

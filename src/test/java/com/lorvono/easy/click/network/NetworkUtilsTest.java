/*
 * Checks NetworkUtils: the connection check, the static connected flag it keeps in step with its
 * answer, and registering a receiver for connectivity broadcasts.
 */
package com.lorvono.easy.click.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvono.easy.click.TestSupport;

import org.junit.Test;

public class NetworkUtilsTest extends TestSupport {

    @Test
    public void reportsTheActiveNetwork() {
        assertTrue(NetworkUtils.isNetworkConnected(app()));
        // The call also stores its answer in the static field. A null active network makes both
        // the answer and the field false.
        assertTrue(NetworkUtils.connected);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app()));
        assertFalse(NetworkUtils.connected);
    }

    @Test
    public void connectivityReceiverHearsChangesUntilUnregistered() {
        // A one-element array lets the anonymous receiver count; a local int could not be changed
        // from inside it.
        int[] heard = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0]++;
            }
        };
        // One broadcast is sent while the receiver is registered and one after it is unregistered,
        // and only the first may be heard. A second unregister must throw
        // IllegalArgumentException.
        NetworkUtils.registerReceiver(app(), receiver);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        NetworkUtils.unregisterReceiver(app(), receiver);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(1, heard[0]);
        assertThrows(IllegalArgumentException.class, () -> NetworkUtils.unregisterReceiver(app(), receiver));
    }
}

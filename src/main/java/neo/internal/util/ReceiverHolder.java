/*
 * Broadcast receiver that runs a task handed over by its creator each time a delivered broadcast
 * finds an active, connected network. It does not look at the intent's action, so it reacts to
 * every broadcast it is registered for, and the task may run many times, once per qualifying
 * broadcast.
 */
package neo.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态广播接收器：网络连上时执行管理类交给它的任务
 */
public class ReceiverHolder extends BroadcastReceiver {
    private final Runnable onConnected;

    public ReceiverHolder(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network, so the task is simply
        // not run.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected is ignored; the task waits for a later
        // broadcast.
        if (network != null && network.isConnected()) {
            Logger.d("melteFenSdk", "网络已连接");
            onConnected.run();
        }
    }
}

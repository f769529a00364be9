// Stand-in for Google Play's install-state listener registry: while listeners exist it holds a receiver for
// the stand-in's install-state broadcast, and hands each state to every listener.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class InstallListenerRegistry {
    /** The broadcast that carries an install state, its status in EXTRA_INSTALL_STATUS. */
    public static final String ACTION_INSTALL_STATE = "unnamed.action.INSTALL_STATE";
    public static final String EXTRA_INSTALL_STATUS = "install_status";

    public final PlayLogger logger = new PlayLogger("AppUpdateListenerRegistry");
    public final Set<InstallStateListener> listeners = new LinkedHashSet<>();
    private final Context context;
    private BroadcastReceiver receiver;

    InstallListenerRegistry(Context context) {
        this.context = context;
    }

    /** Registers the receiver while there are listeners, and unregisters it when there are none. */
    public synchronized void refreshReceiver() {
        if (!listeners.isEmpty() && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    InstallStateImpl state = new InstallStateImpl(intent.getIntExtra(EXTRA_INSTALL_STATUS, 0));
                    for (InstallStateListener l : snapshot()) l.onStateUpdate(state);
                }
            };
            // Registered as not exported, so only broadcasts sent from inside this app reach the
            // listeners, whereas Play's registry hears install states sent by the Play Store.
            context.registerReceiver(receiver, new IntentFilter(ACTION_INSTALL_STATE), Context.RECEIVER_NOT_EXPORTED);
        } else if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private synchronized ArrayList<InstallStateListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}

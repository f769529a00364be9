// Stand-in for AndroidX's AppCompatActivity (with ComponentActivity's saved-state registry, context-available
// listeners, activity-result launchers and back dispatcher), done on android.app.Activity.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompatActivity extends Activity {

    private static final String REGISTRY_KEY = "unnamed:saved_state";

    private final StateRegistry savedStateRegistry = new StateRegistry();
    private final List<CompatContextListener> contextListeners = new ArrayList<>();
    private final SparseArray<ResultLauncher> launchers = new SparseArray<>();
    private final BackDispatcher backDispatcher = new BackDispatcher();

    /** Receives what a launcher's contract gives back. */
    public interface ResultCallback<O> {
        void onActivityResult(O result);
    }

    /** Saves each provider's Bundle with the instance state and hands it back after a restore. */
    public static final class StateRegistry {
        private final Map<String, CompatStateProvider> providers = new LinkedHashMap<>();
        private Bundle restored;

        /**
         * A duplicate key replaces the provider here; AndroidX's SavedStateRegistry throws
         * IllegalArgumentException.
         */
        public void registerProvider(String key, CompatStateProvider provider) {
            providers.put(key, provider);
        }

        /** The Bundle saved under key before the restore, once; null when there is none. */
        public Bundle consumeRestoredStateForKey(String key) {
            // Null before any restore, where AndroidX throws IllegalStateException.
            if (restored == null) return null;
            Bundle state = restored.getBundle(key);
            restored.remove(key);
            return state;
        }
    }

    /** Hands back presses to the last enabled callback, else finishes the activity. */
    public final class BackDispatcher {
        private final List<BackCallback> callbacks = new ArrayList<>();

        /**
         * The owner is ignored, so the callback is never tied to a lifecycle, unlike AndroidX,
         * which adds it on start and removes it on destroy.
         */
        public void addCallback(Object owner, BackCallback callback) {
            callbacks.add(callback);
        }

        public void dispatchBack() {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i).isEnabled()) {
                    callbacks.get(i).handleOnBackPressed();
                    return;
                }
            }
            finish();
        }
    }

    public StateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    public void addOnContextAvailableListener(CompatContextListener listener) {
        contextListeners.add(listener);
    }

    public BackDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @SuppressWarnings("unchecked")
    public <O> ResultLauncher registerForActivityResult(ResultContract contract, ResultCallback<O> callback) {
        ResultLauncher launcher = new ResultLauncher(this, contract, launchers.size() + 1,
                (ResultCallback<Object>) callback);
        launchers.put(launcher.requestCode, launcher);
        return launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateRegistry.restored = savedInstanceState == null ? null : savedInstanceState.getBundle(REGISTRY_KEY);
        for (CompatContextListener listener : contextListeners) listener.onContextAvailable(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle saved = new Bundle();
        for (Map.Entry<String, CompatStateProvider> e : savedStateRegistry.providers.entrySet()) {
            saved.putBundle(e.getKey(), e.getValue().saveState());
        }
        outState.putBundle(REGISTRY_KEY, saved);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultLauncher launcher = launchers.get(requestCode);
        if (launcher == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // The callback gets the raw ActivityOutcome whatever the contract; AndroidX passes the
            // value from the contract's parseResult.
            launcher.callback.onActivityResult(new ActivityOutcome(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultLauncher launcher = launchers.get(requestCode);
        if (launcher == null) return;
        // An empty answer means the request was interrupted: it counts as not granted.
        launcher.callback.onActivityResult(grantResults.length > 0 && grantResults[0] == 0);
    }

    @Override
    public void onBackPressed() {
        backDispatcher.dispatchBack();
    }
}

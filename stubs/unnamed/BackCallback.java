// Stand-in for AndroidX's OnBackPressedCallback: handles back while enabled.
package unnamed;

/**
 * No remove() here, unlike AndroidX's OnBackPressedCallback.
 */
public abstract class BackCallback {
    private boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

// Stand-in for Google Play's InstallStateUpdatedListener; the state is an InstallStateImpl.
package unnamed;

public interface InstallStateListener {
    /**
     * Takes Object where Play's listener takes an InstallState.
     */
    void onStateUpdate(Object state);
}

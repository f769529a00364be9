// Stand-in for Google Play's InstallState: the install status (11 downloaded).
package unnamed;

/**
 * Holds only the status, unlike Play's InstallState.
 */
public final class InstallStateImpl {
    public final int installStatus;

    public InstallStateImpl(int installStatus) {
        this.installStatus = installStatus;
    }
}

// Stand-in for Google Play's AppUpdateManager; UpdateManagerImpl is the only one.
package unnamed;

/**
 * Declares nothing, unlike AppUpdateManager, so callers need UpdateManagerImpl.
 */
public interface UpdateManager {}

// Stand-in for Google Play's OnFailureListener.
package unnamed;

public interface FailureListener {
    void onFailure(Exception exception);
}

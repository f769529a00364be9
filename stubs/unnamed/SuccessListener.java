// Stand-in for Google Play's OnSuccessListener.
package unnamed;

public interface SuccessListener {
    void onSuccess(Object result);
}

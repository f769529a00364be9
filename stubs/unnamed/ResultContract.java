// Stand-in for AndroidX's ActivityResultContracts: kind 1 requests a permission (String -> Boolean),
// kind 2 starts an activity for a result (Intent -> ActivityOutcome), kind 3 starts an IntentSender for a
// result (IntentSender -> ActivityOutcome).
package unnamed;

public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }
}

// Stand-in for Google Play's AppUpdateOptions: the flow type, 0 flexible or 1 immediate.
package unnamed;

public final class UpdateOptions {
    public final int type;

    private UpdateOptions(int type) {
        this.type = type;
    }

    public static Builder newBuilder(int type) {
        return new Builder(type);
    }

    public static final class Builder {
        private final int type;

        private Builder(int type) {
            this.type = type;
        }

        public UpdateOptions build() {
            return new UpdateOptions(type);
        }
    }
}

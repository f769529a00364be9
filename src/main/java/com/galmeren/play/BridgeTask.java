package com.galmeren.play;

import android.net.Uri;

/**
 * Runnable posted to the main thread; {@code kind} picks the task it runs.
 */
public final class BridgeTask implements Runnable {

    static final int KIND_COPY_IMAGE = 0;
    static final int KIND_DELIVER_UPDATE = 1;

    public final int kind;
    public final Object target;
    public final Object arg;

    public BridgeTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Every kind other than KIND_COPY_IMAGE runs the update delivery. target and arg must have
        // the types cast for their kind, or run throws ClassCastException on the main thread.
        switch (kind) {
            case KIND_COPY_IMAGE:
                ((MainActivity.AndroidBridge) target).copyUriToClipboard((Uri) arg);
                break;
            default:
                UpdateChecker.deliverUpdate(
                        (UpdateChecker.Callback) target, (UpdateChecker.ServerInfo) arg);
                break;
        }
    }
}

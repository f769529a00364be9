package com.galmeren.play;

import android.net.Uri;

/**
 * Runnable posted to the main thread; {@code kind} picks the task it runs.
 */
public final class BridgeTask implements Runnable {

    static final int KIND_COPY_IMAGE = 0;
    static final int KIND_DELIVER_UPDATE = 1;

    public final int kind;
    public final Object ctx;
    public final Object arg;

    public BridgeTask(int kind, Object ctx, Object arg) {
        this.kind = kind;
        this.ctx = ctx;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Every kind other than KIND_COPY_IMAGE runs the update delivery. ctx and arg must have
        // the types cast for their kind, or run throws ClassCastException on the main thread.
        switch (kind) {
            case KIND_COPY_IMAGE:
                ((MainActivity.AndroidBridge) ctx).copyUriToClipboard((Uri) arg);
                break;
            default:
                UpdateChecker.deliverUpdate(
                        (UpdateChecker.Callback) ctx, (UpdateChecker.ServerInfo) arg);
                break;
        }
    }
}

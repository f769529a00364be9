package com.galmeren.play;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Checks the server for a newer app version.
 */
class UpdateChecker {

    /**
     * Called on the main thread, and exactly one of the two methods runs once per check.
     */
    public interface Callback {
        /** A newer version is available on the server. */
        void onUpdateAvailable(String versionName, String downloadUrl, boolean forceUpdate, String message);

        /** We're up to date, or we couldn't reach the server (offline/error). */
        void onNoUpdate();
    }

    /** Parsed server response. */
    public static final class ServerInfo {
        final int versionCode;
        final String versionName;
        final String downloadUrl;
        final boolean forceUpdate;
        final String message;

        public ServerInfo(int versionCode, String versionName, String downloadUrl, boolean forceUpdate, String message) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadUrl = downloadUrl;
            this.forceUpdate = forceUpdate;
            this.message = message;
        }
    }

    public UpdateChecker() {}

    /** Fetches on a background thread, calls back on the main thread. */
    public static void check(String url, final int currentVersionCode, final Callback callback) {
        // Posting through a main-looper Handler keeps the callback off the worker thread,
        // whichever thread calls check.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ServerInfo info = fetch(url);
            // Only a strictly greater code counts. A response without versionCode parses as 0, so
            // it reads as up to date.
            if (info != null && info.versionCode > currentVersionCode) {
                main.post(new BridgeTask(BridgeTask.KIND_DELIVER_UPDATE, callback, info));
            } else {
                // Up to date, offline or bad response.
                main.post(callback::onNoUpdate);
            }
        }).start();
    }

    /** Hands the newer version to the callback; runs on the main thread. */
    public static void deliverUpdate(Callback callback, ServerInfo info) {
        callback.onUpdateAvailable(info.versionName, info.downloadUrl, info.forceUpdate, info.message);
    }

    /** URL of version_369.php, in the same folder as the site's index page. */
    public static String apiUrl() {
        return "https://webapp.example/app/version_369.php";
    }

    /** null on failure or when offline. */
    public static ServerInfo fetch(String url) {
        JSONObject j = fetchJson(url);
        if (j == null) return null; // offline or bad JSON — don't bother the user
        // Missing fields take defaults: code 0, empty strings, forceUpdate false.
        return new ServerInfo(
                j.optInt("versionCode", 0),
                j.optString("versionName", ""),
                j.optString("downloadUrl", ""),
                j.optBoolean("forceUpdate", false),
                j.optString("message", ""));
    }

    /** The JSON object the server answers at url; null on failure or when offline. */
    static JSONObject fetchJson(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect wait and each read wait are each limited to 6 s.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");
            // Any status other than 200 returns null, which the caller treats as no update.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (Exception ignored) {
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null) conn.disconnect();
        }
    }
}

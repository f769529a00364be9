/*
 * Test helpers shared by the Robolectric tests. They provide a loopback HTTP server that answers
 * from a static path table, and a URL handler that sends every https request for the app's host to
 * that server. They also control the shadowed network and run the main looper until background
 * work is done. startServer clears the table, so answers must be added after it. The handler reads
 * the current port from a system property on each connection, so the one factory a JVM allows
 * follows each new server.
 */
package com.galmeren.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Test side only: a local HTTP server that stands for https://webapp.example (the app's URLs stay as
 * written), network state, and waiting for the app's background work.
 */
final class TestSupport {
    private static final String PORT = "webapp.example.port";

    /** Path -> {status, body} that the local server answers with; anything else is 404. */
    static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private static HttpServer server;

    private TestSupport() {}

    /** Starts the server and points https://webapp.example at it. */
    static void startServer() throws IOException {
        answers.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Lookup uses the path alone, so a query string never changes which answer comes back.
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, ""});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body while 0 would mean a chunked one, so an empty
            // answer is sent with -1.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        // A JVM takes one factory; it reads the port of the server running now.
        if (System.getProperty("webapp.example.handler") == null) {
            // Set before the factory so that a later startServer skips it; a second
            // setURLStreamHandlerFactory call throws an Error.
            System.setProperty("webapp.example.handler", "set");
            // Returning null for other protocols leaves the JDK's own handlers in place, which the
            // http URL built below relies on.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Any other https host fails, so tests never reach a real network.
                    if (!"webapp.example".equals(u.getHost())) throw new IOException("no network: " + u);
                    return new URL("http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection();
                }
            });
        }
    }

    static void stopServer() {
        server.stop(0);
    }

    static void answer(String file, int status, String body) {
        // Keys carry the /app/ prefix, so answer("version_369.php", ...) serves
        // /app/version_369.php.
        answers.put("/app/" + file, new Object[]{status, body});
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wi-Fi as the active network, or none. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        if (online) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        } else {
            // With no active network info, the app sees itself as offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and runs the main looper each time, because background results are
        // posted to it. The condition is checked before the deadline, so one that turns true late
        // still passes.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** The alarm set for the receiver; fails when there is none. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<? extends BroadcastReceiver> receiver) {
        // Picks the first alarm whose PendingIntent targets the receiver's class by component
        // name.
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> receiver.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().orElseThrow(() -> new AssertionError("no alarm for " + receiver));
    }

    /** Fires the alarm set for the receiver, as the system would, and waits until the receiver is done. */
    static void fireAlarm(Class<? extends BroadcastReceiver> receiver) throws Exception {
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarmFor(receiver));
        idle();
        // Finds the registered receiver of that class and waits up to 5 s on its pending result's
        // future, so work the receiver finishes later is done. If it is not, get throws
        // TimeoutException. The last idle then runs what the receiver posted.
        BroadcastReceiver instance = shadowOf(app()).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(receiver::isInstance).findFirst().orElseThrow();
        shadowOf(shadowOf(instance).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
        idle();
    }

    /** Lets MainActivity's once-per-process update check run again. */
    static void resetUpdateCheck() throws ReflectiveOperationException {
        // Reflection sets the private static flag, with null as the target since the field is
        // static. Renaming the field breaks this with NoSuchFieldException.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("sUpdateChecked");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }
}

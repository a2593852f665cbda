/*
 * launch builds a fresh host: it clears NetworkManager's static channel state, makes every service
 * declared in the manifest bindable, starts MainActivity and installs receive as the Dart side of
 * the engine's executor. call, listen and cancel go through sendToPlatform, then idle drains the
 * main looper and performs any activity or service starts the app queued, repeating until none are
 * left. waitFor and waitUntil advance fake and real time together in 10 ms steps so posted
 * callbacks and background threads both make progress. The run test replays a script of such
 * calls, and ShadowVpnBuilder replaces the tun device with a pipe.
 */
package com.gartenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.wellanex.xvpn.vpn.NetworkManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a user runs it: builds MainActivity, then plays the Dart UI
 * (channel calls, event listeners) and the Android system's part (starting and binding the app's
 * services, granting the VPN prompt, a pipe as the tun device). Prints every reply, event and
 * call to Dart. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * -Dcalls=FILE [-Dintent=URI]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class AppHost {
    /** A reply from the app; kind is success, error, notImplemented or none (not answered yet). */
    public static class Reply {
        /**
         * Stays "none" when the app has not answered by the time call returns; the reply callback
         * may still fill it in later.
         */
        public volatile String kind = "none";
        public volatile Object value;

        @Override
        public String toString() {
            // Only success and error carry a value worth printing.
            return kind.equals("success") || kind.equals("error") ? kind + " " + value : kind;
        }
    }

    /**
     * The activity launch built, with its Flutter engine, reached by tests for its connector and
     * profile.
     */
    public MainActivity activity;
    private Application app;
    private DartExecutor dart;
    /**
     * Channels whose incoming messages are recorded as events; others are dropped.
     */
    private final Set<String> listening = new HashSet<>();
    private final Map<String, List<Object>> events = new HashMap<>();
    private final Map<String, List<MethodCall>> dartCalls = new HashMap<>();
    /**
     * One instance per declared service class name, shared by binds and by starts in idle.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Start ids passed to onStartCommand, counting up from 1 across all services.
     */
    private int startId;

    public static AppHost launch(String uri) {
        AppHost host = new AppHost();
        host.app = RuntimeEnvironment.getApplication();
        // Each launch is a new process; Robolectric keeps statics between tests of one run.
        NetworkManager.channel = null;
        NetworkManager.activityBinding = null;
        // The VPN consent prompt is answered as granted.
        ShadowVpnService.setPrepareResult(null);
        // Done before the activity is built so binds made during its setup already find their
        // services.
        host.bindableServices();
        // A deep link arrives as an ACTION_VIEW intent whose data is the URI.
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(host.app, MainActivity.class);
        host.activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        host.dart = host.activity.getFlutterEngine().getDartExecutor();
        // Replaces the Dart side, so everything the app sends to Dart reaches receive.
        host.dart.setDartReceiver(host::receive);
        // Runs whatever the activity posted or started during setup.
        host.idle();
        return host;
    }

    /** A bind to one of the app's services gets that service, created as BIND_AUTO_CREATE does. */
    private void bindableServices() {
        try {
            // Every service the manifest declares is created once here and bound with the binder
            // its own onBind returns.
            ServiceInfo[] infos = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : infos) {
                Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
                Intent intent = new Intent(app, cls);
                Service service = Robolectric.buildService(cls, intent).create().get();
                services.put(info.name, service);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        intent, new ComponentName(app, cls), service.onBind(intent));
            }
        } catch (Exception e) {
            // Any failure, such as a declared class that cannot be loaded, aborts the launch.
            throw new IllegalStateException(e);
        }
    }

    private void receive(String channel, Object message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        // A method call from the app to Dart is recorded and answered as a success with null, the
        // one-element list form that call below also reads as success.
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            dartCalls.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
            print("dart " + channel + " " + call.method + " " + call.arguments);
            reply.reply(java.util.Collections.singletonList(null));
        } else if (listening.contains(channel)) {
            // A null message marks the end of the stream; a one-element list is unwrapped to its
            // value; any other list, such as an error, is kept whole.
            Object event = message == null ? "endOfStream" : ((List<?>) message).size() == 1 ? ((List<?>) message).get(0) : message;
            // The app may reuse one map for every event: keep what it held then.
            Object copy = event instanceof Map ? new HashMap<>((Map<?, ?>) event) : event;
            events.computeIfAbsent(channel, k -> new ArrayList<>()).add(copy);
            print("event " + channel + " " + copy);
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }

    public Reply call(String channel, String method, Object args) {
        Reply r = new Reply();
        // A null envelope means no handler answered; a one-element list is a success value, any
        // other list an error kept whole.
        dart.sendToPlatform(channel, new MethodCall(method, args), envelope -> {
            if (envelope == null) {
                r.kind = "notImplemented";
            } else {
                List<?> list = (List<?>) envelope;
                r.value = list.size() == 1 ? list.get(0) : list;
                r.kind = list.size() == 1 ? "success" : "error";
            }
            print("reply " + channel + " " + method + ": " + r);
        });
        // Replies sent while the looper drains arrive before call returns.
        idle();
        if (r.kind.equals("none")) print("reply " + channel + " " + method + ": none yet");
        return r;
    }

    public void listen(String channel) {
        listening.add(channel);
        // Sends the stream handler's listen call; its reply is ignored.
        dart.sendToPlatform(channel, new MethodCall("listen", null), r -> { });
        idle();
    }

    public void cancel(String channel) {
        // The cancel is sent before the channel leaves listening, but events posted during the
        // idle after removal are dropped.
        dart.sendToPlatform(channel, new MethodCall("cancel", null), r -> { });
        listening.remove(channel);
        idle();
    }

    public List<Object> events(String channel) {
        // A missing channel yields a fresh empty list that is not stored in the map.
        return events.getOrDefault(channel, new ArrayList<>());
    }

    public List<MethodCall> dartCalls(String channel) {
        return dartCalls.getOrDefault(channel, new ArrayList<>());
    }

    /** Runs the main looper and the system's part for ms milliseconds of fake and real time. */
    public void waitFor(long ms) {
        // Rounded up to whole 10 ms steps: waitFor(15) runs two steps.
        for (long t = 0; t < ms; t += 10) {
            step();
        }
    }

    public void waitUntil(BooleanSupplier condition, long maxMs) {
        // The condition is checked before each step, and the loop simply stops after maxMs without
        // reporting a timeout, so callers assert afterwards.
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 10) {
            step();
        }
    }

    private void step() {
        idle();
        // Advances the looper's fake clock by 10 ms so delayed posts fire, then sleeps 10 ms so
        // real threads also progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    private void idle() {
        ShadowApplication system = shadowOf(app);
        // Repeats until one pass starts nothing, because a started activity or service may queue
        // further starts.
        for (boolean more = true; more; ) {
            shadowOf(Looper.getMainLooper()).idle();
            more = false;
            for (Intent started; (started = system.getNextStartedActivity()) != null; more = true) {
                startActivity(started);
            }
            for (Intent started; (started = system.getNextStartedService()) != null; more = true) {
                // Looked up by class name; a service missing from the manifest is not in the map.
                Service service = services.get(started.getComponent().getClassName());
                service.onStartCommand(started, 0, ++startId);
            }
        }
    }

    private void startActivity(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, as a real start would.
            Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON arguments as the standard codec hands them over: maps, lists, Integer/Long/Double, null. */
    static Object fromJson(Object json) throws Exception {
        // JSON null becomes Java null, as the codec would deliver it.
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject o = (JSONObject) json;
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) json;
            for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i)));
            return list;
        }
        // Strings, booleans and numbers pass through as parsed, so integral numbers arrive as
        // Integer or Long and others as Double.
        return json;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        // Without -Dcalls the test only prints usage and passes, so ordinary test runs skip it.
        if (calls == null) {
            print("usage: -Dcalls=FILE [-Dintent=URI]; lines: CHANNEL METHOD {json} | listen CH | cancel CH | wait MS");
            return;
        }
        AppHost host = launch(System.getProperty("intent"));
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // At most three parts, so the JSON keeps its spaces: "CH m {"a": 1}" gives channel CH,
            // method m and args {a=1}.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            print("> " + line.trim());
            if (parts[0].equals("wait")) {
                host.waitFor(Long.parseLong(parts[1]));
            } else if (parts[0].equals("listen")) {
                host.listen(parts[1]);
            } else if (parts[0].equals("cancel")) {
                host.cancel(parts[1]);
            } else {
                // A line without JSON calls with null arguments.
                Object args = parts.length < 3 ? null : fromJson(new org.json.JSONTokener(parts[2]).nextValue());
                host.call(parts[0], parts[1], args);
            }
        }
    }

    /** The tun device: String addresses go through InetAddress; establish returns one end of a pipe. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * The real builder, so the String overloads can forward to the InetAddress ones.
         */
        @RealObject
        private VpnService.Builder real;
        /** The other end of the last established tun, and the app's end. */
        public static volatile ParcelFileDescriptor last, tun;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
            // The address string is resolved by InetAddress.getByName and passed to the
            // InetAddress overload.
            return real.addAddress(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
            return real.addRoute(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) throws IOException {
            return real.addDnsServer(InetAddress.getByName(address));
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // createPipe returns the read end first, so the app gets the read end as its tun while
            // tests write into last; each establish replaces both.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            last = pipe[1];
            return tun = pipe[0];
        }
    }
}

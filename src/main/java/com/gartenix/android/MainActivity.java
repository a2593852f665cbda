/*
 * Bridges a Flutter UI to a native OpenConnect VPN client through one method channel and one event
 * channel, both registered in configureFlutterEngine. Method calls start, stop or force-stop the
 * tunnel, or return the deep link URI from the activity's intent. startService stores the server
 * and login data in myServerInfo, rebuilds the VPNConnector and hands a profile built from that
 * data to the VPN controller. Each event-channel listener gets its own polling runnable that reads
 * the traffic counters and service state from the current connector and emits them as a map. The
 * connector is unbound when the activity is destroyed.
 */
package com.gartenix.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import app.selvirex.core.OrbVPNAPIController;
import app.selvirex.core.openconnect.MyServerInfo;
import app.selvirex.core.openconnect.OpenVpnService;
import app.selvirex.core.openconnect.ProfileManager;
import app.selvirex.core.openconnect.VPNConnector;
import app.selvirex.core.openconnect.VpnProfile;

import com.tencent.mmkv.MMKV;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterFragmentActivity {
    private static final String CHANNEL_ORB = "com.gartenix/Orb";
    private static final String CHANNEL_ORB_EVENT = "com.gartenix/Orb/Event";
    /**
     * One map is reused for every emission and shared by all listeners; each poll overwrites its
     * upload, download and connectionState keys before sending it.
     */
    public HashMap<String, Serializable> updatedDataResultJSON = new HashMap<>();
    public Context context;
    public VpnProfile vpnProfile;
    public MyServerInfo myServerInfo;
    /**
     * Holds the state text from the last poll; a state the switch does not match leaves the
     * previous text in place.
     */
    String connectionResultStr;

    /**
     * Set in onCreate to the runtime class of this activity.
     */
    static public Class mainActivityClass;
    /**
     * Delay in ms between polls once the service reports STATE_CONNECTED.
     */
    final int postDelay = 2000;
    /**
     * Delay in ms between polls while not connected, or while no connector or service is bound
     * yet.
     */
    final int connectingPollDelay = 300; // 300 ms

    /**
     * These static members forward to the instance's private members; the channel handlers and the
     * polling runnable call through them.
     */
    static public void dispatchMethodCall(MainActivity activity, MethodCall methodCall, MethodChannel.Result result) {
        activity.handleMethodCall(methodCall, result);
    }

    static public VPNConnector getVpnConnector(MainActivity activity) {
        return activity.mConn;
    }

    /**
     * Force disconnect any active VPN connection.
     */
    private void forceDisconnectAllVPN() {
        // Both stop paths are tried: the bound service is asked to stop first, then stopService is
        // sent regardless. Each failure is only logged, so the method never throws to its caller.
        try {
            // Stop OpenConnect VPN if running
            if (mConn != null && mConn.service != null) {
                mConn.service.stopVPN();
                Log.i("ExampleTunnel", "ForceDisconnect: Stopped OpenConnect VPN");
            }

            // Also try to stop the service via intent
            try {
                Intent stopIntent = new Intent(this, OpenVpnService.class);
                stopService(stopIntent);
                Log.i("ExampleTunnel", "ForceDisconnect: Sent stop intent to OpenVpnService");
            } catch (Exception e) {
                Log.w("ExampleTunnel", "ForceDisconnect: Error stopping via intent: " + e.getMessage());
            }
        } catch (Exception e) {
            Log.e("ExampleTunnel", "ForceDisconnect: Error: " + e.getMessage());
        }
    }

    static public Map getOrbListeners(MainActivity activity) {
        return activity.orbListeners;
    }

    static public void cancelListening(MainActivity activity, Object arguments) {
        activity.orbCancelListening(arguments);
    }
    static public void startListening(MainActivity activity, Object arguments, EventChannel.EventSink events) {
        activity.orbStartListening(arguments, events);
    }

    /**
     * Dispatches by method name with independent checks; result gets a reply only when the name is
     * one of the four handled below.
     */
    private void handleMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("startService")) {
            String hostName = methodCall.argument("hostName");
            String country = methodCall.argument("country");
            String city = methodCall.argument("city");
            String serverPublicIpSelected = methodCall.argument("serverPublicIpSelected");
            String userEmail    = methodCall.argument("userEmail");
            String userPassword = methodCall.argument("userPassword");
            // A missing fipsEnabled argument counts as false.
            Boolean fipsFlag = methodCall.argument("fipsEnabled");
            if (fipsFlag == null) fipsFlag = false;
            myServerInfo = new MyServerInfo(country, serverPublicIpSelected, city, userEmail, userPassword, fipsFlag);
            Log.i("OpenConnect",
                    "VPN serverAddr=" + serverPublicIpSelected + OrbVPNAPIController.OPENCONNECT_PORT +
                            ", user=" + userEmail +
                            ", pwLen=" + (userPassword != null ? userPassword.length() : 0));
            Log.i("OpenConnect", "FIPS=" + fipsFlag + ", hostName=" + hostName);


            // On API 26 and above, any previous connector is unbound before the new one is made,
            // so only one binding is held; its onUpdate opens the service's active dialog with the
            // stored context. On older APIs mConn is left unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (mConn != null) mConn.unbind(this);
                mConn = new VPNConnector(this, true) {
                    @Override
                    public void onUpdate(OpenVpnService service) {
                        System.out.println(service);
                        service.startActiveDialog(MainActivity.this.context);
                    }
                };
            }

            // ProfileManager is initialised here, ahead of startVPN, because startVPN builds its
            // profile through ProfileManager.create.
            context = getApplicationContext();
            ProfileManager.init(getApplicationContext());
            OrbVPNAPIController.VpnController.vpnInit(myServerInfo);

            startVPN(MainActivity.this);
            // Replies true as soon as the start request is handed off; connection progress reaches
            // Dart only through the event channel.
            result.success(true);
        }
        if (methodCall.method.equals("stopService")) {
            // If no connector or service is bound yet nothing is stopped, but the reply is still
            // true.
            if (mConn != null && mConn.service != null) mConn.service.stopVPN();
            result.success(true);
        }
        if (methodCall.method.equals("forceDisconnect")) {
            // Force disconnect all VPN connections
            forceDisconnectAllVPN();
            result.success(true);
        }

        // Handle getting deep link URI from native intent
        if (methodCall.method.equals("getDeepLinkUri")) {
            // Reads the data URI of the intent the activity currently holds. Clearing it after
            // reading means a second call returns null until a new intent supplies a URI.
            Intent intent = getIntent();
            android.net.Uri data = intent.getData();
            if (data != null) {
                String uriStr = data.toString();
                Log.i("ExampleTunnel", "Native deep link URI: " + uriStr);
                // Clear the intent data
                intent.setData(null);
                result.success(uriStr);
            } else {
                result.success(null);
            }
        }
    }
    /**
     * Removing the key ends that listener's polling, because its runnable checks membership on
     * every tick and reschedules only while the key is present.
     */
    private void orbCancelListening(Object arguments) {
        Map orbListeners = getOrbListeners(this);
        orbListeners.remove(arguments);
    }
    /**
     * Maps each event-channel listen argument to the runnable that polls for it.
     */
    private Map<Object, Runnable> orbListeners = new HashMap<>();
    /**
     * The event stream and the method handler share the same messenger, and both route through the
     * static forwarders back to this instance.
     */
    private void orbChannel(BinaryMessenger messenger) {
        new EventChannel(messenger, CHANNEL_ORB_EVENT).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                startListening(MainActivity.this, arguments, events);
            }

            @Override
            public void onCancel(Object arguments) {
                cancelListening(MainActivity.this, arguments);
            }
        });
        new MethodChannel(messenger, CHANNEL_ORB).setMethodCallHandler((methodCall, result) -> dispatchMethodCall(this, methodCall, result));
    }

    /**
     * The current connector, replaced on each startService on API 26 and above. Polling runnables
     * read it on every tick, so they follow the newest connection.
     */
    private VPNConnector mConn;
    private void orbStartListening(Object listener, EventChannel.EventSink emitter) {
        // A Handler built without a looper uses the calling thread's looper, so every poll runs on
        // the thread that called onListen.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs only while the listener is still registered; after a cancel the runnable
                // returns without rescheduling, which ends the loop.
                if (MainActivity.getOrbListeners(MainActivity.this).containsKey(listener)) {
                    if (getVpnConnector(MainActivity.this) != null && getVpnConnector(MainActivity.this).service != null) {
                        // When deltaStats is missing, 0 bytes is reported for both directions.
                        long txBytes = getVpnConnector(MainActivity.this).deltaStats == null ? 0 : getVpnConnector(MainActivity.this).deltaStats.txBytes;
                        long rxBytes = getVpnConnector(MainActivity.this).deltaStats == null ? 0 : getVpnConnector(MainActivity.this).deltaStats.rxBytes;
                        boolean connected = false;
                        updatedDataResultJSON.put("upload", OpenVpnService.humanReadableByteCount(txBytes, true));

                        updatedDataResultJSON.put("download", OpenVpnService.humanReadableByteCount(rxBytes, true));
                        int connectionState = getVpnConnector(MainActivity.this).service.getConnectionState();
                        // connection levels reported by the VPN service
                        switch (connectionState) {
                            case OpenVpnService.STATE_AUTHENTICATING: {
                                connectionResultStr = "Authenticating";
                                break;
                            }
                            case OpenVpnService.STATE_CONNECTED: {
                                connectionResultStr = "Connected";
                                connected = true;
                                break;
                            }
                            case OpenVpnService.STATE_USER_PROMPT: {
                                connectionResultStr = "Prompting for user input";
                                break;
                            }
                            case OpenVpnService.STATE_AUTHENTICATED: {
                                connectionResultStr = "Authenticated";
                                break;
                            }
                            case OpenVpnService.STATE_CONNECTING: {
                                connectionResultStr = "Connecting";
                                break;
                            }
                            case OpenVpnService.STATE_DISCONNECTED: {
                                connectionResultStr = "Disconnected";
                                break;
                            }
                        }


                        Log.i("***state", connectionResultStr);
                        // The event carries a boolean that is true only for STATE_CONNECTED; the text is
                        // only logged.
                        updatedDataResultJSON.put("connectionState", connected);
                        emitter.success(updatedDataResultJSON);

                        // Example: while connecting, the service is polled every 300 ms. Once
                        // STATE_CONNECTED is seen, the next poll comes 2000 ms later, and polling
                        // drops back to 300 ms if the state changes.
                        if (connected)
                            handler.postDelayed(this, postDelay);
                        else
                            handler.postDelayed(this, connectingPollDelay);
                    } else {
                        // With no connector or no bound service nothing is emitted, and polling
                        // continues every 300 ms until one appears.
                        handler.postDelayed(this, connectingPollDelay);
                    }
                }
            }
        };
        // The runnable is registered before the first post, so the membership check on its first
        // run passes.
        getOrbListeners(this).put(listener, runnable);
        handler.postDelayed(runnable, connectingPollDelay);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Registers the plugins and stores the application context, then sets up both channels on
        // this engine's messenger.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        this.context = getApplicationContext();
        orbChannel(flutterEngine.getDartExecutor().getBinaryMessenger());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MMKV is initialised with this activity on creation; the root directory it returns is
        // only printed.
        String root = MMKV.initialize(this);
        System.out.println("mmkv root: " + root);
        mainActivityClass = getClass();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connector so the service binding does not outlive the activity.
        if (mConn != null) mConn.unbind(this);
        super.onDestroy();
    }

    static {
        // Loads the native openconnect library once, when the class is initialised and before any
        // instance exists.
        System.loadLibrary("openconnect");
    }

    /**
     * Builds the profile from the current myServerInfo, which startService sets first, and keeps
     * it in vpnProfile before the controller starts the connection.
     */
    public void startVPN(Context context) {

        vpnProfile = ProfileManager.create(myServerInfo);
        OrbVPNAPIController.VpnController.startVPN(context, this.vpnProfile);

    }
}

// Stand-in for the video-call SDK (net.rtccloud.sdk) and its cloud: the SDK entry point. It keeps the
// connection status, posts each status change and error on its bus, and holds the call, ACD,
// meeting-point and data-channel managers. The "cloud" is in-process: see RemotePeer.
package net.rtccloud.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import media.sdk.core.bus.EventBus;
import rtc.client.core.ConnectOptions;
import rtcc.core.util.Checks;
import sdk.core.internal.logging.LogChannel;

public final class Rtcc {

    public enum Status { IDLE, CONNECTING, CONNECTED, NETWORK_LOST, IN_CALL }

    public enum Error { DISCONNECTED, NETWORK }

    static final LogChannel LOG = LogChannel.create("Rtcc", "Rtcc");
    /** Time the in-process platform takes to answer a request. */
    static final long LATENCY_MS = 100L;
    /** Time a lost network may stay lost before the connection is dropped. */
    static final long NETWORK_LOST_MS = 30000L;

    private static volatile Rtcc instance;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus bus = new EventBus();
    private final CallManager call = new CallManager(this);
    private final AcdManager acd = new AcdManager(this);
    private final MeetingPointManager meetingPoint = new MeetingPointManager(this);
    private final DataChannel dataChannel = new DataChannel(this);
    private volatile Status status = Status.IDLE;
    /** The connected user's uid, and the options of the last connect. */
    public volatile String uid;
    public String appId;
    public String platform;
    public String locale;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == Status.NETWORK_LOST) {
                        handler.removeCallbacks(dropConnection);
                        setStatus(Status.CONNECTED);
                    }
                }
            });
        }

        @Override
        public void onLost(Network network) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == Status.CONNECTED) {
                        setStatus(Status.NETWORK_LOST);
                        handler.postDelayed(dropConnection, NETWORK_LOST_MS);
                    }
                }
            });
        }
    };

    private final Runnable dropConnection = new Runnable() {
        @Override
        public void run() {
            if (status == Status.NETWORK_LOST) {
                close(Call.Result.FAILED);
                bus.post(Error.DISCONNECTED);
            }
        }
    };

    private Rtcc(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        synchronized (Rtcc.class) {
            if (instance == null) {
                instance = new Rtcc(context.getApplicationContext());
            }
        }
    }

    public static Rtcc instance() {
        Rtcc rtcc = instance;
        if (rtcc == null) {
            throw new IllegalStateException("Rtcc.init(Context) must be called first");
        }
        return rtcc;
    }

    /** Forgets the instance (RemotePeer.reset, between runs). */
    static synchronized void reset() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.unwatchNetwork();
        }
        instance = null;
    }

    public EventBus bus() {
        return bus;
    }

    public Status status() {
        return status;
    }

    public CallManager call() {
        return call;
    }

    public AcdManager acd() {
        return acd;
    }

    public MeetingPointManager meetingPoint() {
        return meetingPoint;
    }

    public DataChannel dataChannel() {
        return dataChannel;
    }

    void setStatus(Status status) {
        if (this.status != status) {
            LOG.debug("status %s -> %s", this.status, status);
            this.status = status;
            bus.post(status);
        }
    }

    boolean isConnected() {
        return status == Status.CONNECTED;
    }

    boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Connects when IDLE: CONNECTING, then CONNECTED once the platform answers, or back to IDLE with
     * Error.NETWORK when the device has no network.
     */
    public void connect(ConnectOptions.Builder options) {
        Checks.notNull(options, "options");
        if (status != Status.IDLE) {
            LOG.error("connect() needs [%s] status but was [%s]", Status.IDLE, status);
            return;
        }
        if (options instanceof ConnectOptions.AppUser.Builder) {
            ConnectOptions.AppUser.Builder user = (ConnectOptions.AppUser.Builder) options;
            appId = Checks.notNull(user.appId, "appId");
            uid = Checks.notNull(user.user, "user");
        }
        platform = options.platform;
        locale = options.locale;
        setStatus(Status.CONNECTING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status != Status.CONNECTING) {
                    return;
                }
                if (networkAvailable()) {
                    watchNetwork();
                    setStatus(Status.CONNECTED);
                } else {
                    uid = null;
                    setStatus(Status.IDLE);
                    bus.post(Error.NETWORK);
                }
            }
        }, LATENCY_MS);
    }

    /** Hangs up the current call and goes back to IDLE. No error is posted. */
    public void disconnect() {
        close(Call.Result.HANGUP);
    }

    private void close(Call.Result result) {
        handler.removeCallbacks(dropConnection);
        Call current = call.currentCall;
        if (current != null) {
            current.end(result);
        }
        acd.finish();
        meetingPoint.closeAll();
        unwatchNetwork();
        uid = null;
        setStatus(Status.IDLE);
    }

    private void watchNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    private void unwatchNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
        } catch (IllegalArgumentException notRegistered) {
            // the callback was not registered (never connected)
        }
    }
}

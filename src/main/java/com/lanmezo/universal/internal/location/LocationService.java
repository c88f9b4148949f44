package com.lanmezo.universal.internal.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.report.CaseReport;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import lib.app.universal.auth.ArSaveKey;
import lib.app.universal.auth.ArSessionKey;
import lib.app.universal.internal.format.DateFormats;
import lib.app.universal.internal.location.LastLocationListener;
import lib.app.universal.internal.rest.ReportApi;
import lib.app.universal.session.ArContext;
import lib.app.universal.session.SessionInfo;
import d.e.b.a.e.e_2;
import d.e.b.a.e.f;
import d.e.b.a.e.m.k.b0;
import d.e.b.a.e.m.k.h0;
import d.e.b.a.e.m.k.i_2;
import d.e.b.a.e.m.k.j_2;
import d.e.b.a.e.m.k.m0;
import d.e.b.a.e.m.k.m_2;
import d.e.b.a.e.m.k.n0;
import d.e.b.a.e.m.k.o0;
import d.e.b.a.e.o.a0;
import d.e.b.a.e.o.p_2;
import d.e.b.a.e.o.z;
import d.e.b.a.i.g.q;
import d.e.b.a.i.g.t;
import d.e.b.a.i.g.x;
import d.e.b.a.i.g.y;
import d.e.b.a.j.a;
import d.e.b.a.j.b;
import d.e.b.a.j.d_2;
import d.e.b.a.j.h_2;
import d.e.b.a.j.v;
import d.e.b.a.j.w;
import d.e.b.a.n.c;
import d.e.b.a.n.g;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import media.sdk.core.bus.Subscribe;
import media.sdk.core.log.Logger;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;

/**
 * Collects location fixes during a call and sends each one on the data channel. On destroy it
 * posts the most accurate fix as a case report. It stops after timeoutMillis, when the call ends,
 * on an Rtcc error, or when the task is removed.
 */
public class LocationService extends Service {

    /**
     * 60,000 ms. Used both for the request's absolute end time and for the stop timer.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(1);

    public static final d_2 settingsRequest;

    public static final e_2 apiAvailability;

    static {
        final List<LocationRequest> requests = new ArrayList<>();
        requests.add(createLocationRequest());
        // Built once at class load. Its request's end time is therefore fixed from the clock at
        // that moment, not at each service start.
        settingsRequest = new d_2(requests, true, false, null);
        Object lock = e_2.c;
        apiAvailability = e_2.d_4;
    }

    /**
     * The timeout runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger log = UniversalSdk.TAG;
            if (log.enabled) Log.i(log.tag, "LocationServices timeout reached");
            stopSelf();
        }
    };

    public a fusedClient;
    public Location lastLocation;
    public ArContext reportSession;
    public final b locationListener = new b() {
        @Override
        public void a(LocationResult locationResult) {
            // Every fix is reported here, including ones less accurate than the stored one. Only
            // lastLocation is filtered.
            reportLocation(LocationService.this, locationResult.h());
            final LocationService service = LocationService.this;
            final Location location = locationResult.h();
            if (location != null) {
                // Keep the most accurate fix seen so far
                final Location current = service.lastLocation;
                // Replace the stored fix if none is stored, if the stored one has no accuracy, or
                // if the new one's radius is smaller or equal. A fix without accuracy never
                // replaces one that has it.
                if (current == null ||
                    !current.hasAccuracy() ||
                    (location.hasAccuracy() && location.getAccuracy() <= service.lastLocation.getAccuracy())) {
                    service.lastLocation = location;
                }
            }
        }
    };

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the request used both for the settings check and for updates. res.g is an absolute
     * time: elapsedRealtime plus one minute. For example, base 5,000,000 gives 5,060,000.
     */
    public static LocationRequest createLocationRequest() {
        final LocationRequest res = new LocationRequest();
        final long ms = timeoutMillis;
        final long base = SystemClock.elapsedRealtime();
        // Written as a subtraction so base + ms cannot wrap around. On overflow the value
        // saturates at Long.MAX_VALUE.
        if (ms > Long.MAX_VALUE - base) {
            res.g = Long.MAX_VALUE;
        } else {
            res.g = base + ms;
        }
        if (res.g < 0) res.g = 0;

        // res.d_4 and res.e both end at 10,000 ms. The value computed at the !res.f branch (10000
        // / 6.0, about 1,666) is overwritten just after.
        final long fastestInterval = 10 * 1000;

        LocationRequest.h(fastestInterval);

        res.d_4 = fastestInterval;
        if (!res.f) {
            res.e = (long)(res.d_4 / 6.0);
        }
        LocationRequest.h(fastestInterval);

        res.f = true;
        res.e = fastestInterval;

        res.c = 100;
        return res;
    }

    /**
     * Runs the location-settings check for settingsRequest. onSuccess fires only when the check
     * succeeds, onFailure otherwise.
     */
    public static void fetchLastLocation(Context context, d.e.b.a.n.d_2<d.e.b.a.j.e_2> onSuccess, c onFailure) {
        d.e.b.a.e.m.a.g<q> locationApi = d.e.b.a.j.c.a;
        d.e.b.a.e.m.c settingsClient = new h_2(context);
        d_2 request = LocationService.settingsRequest;
        x settingsApi = d.e.b.a.j.c.d_4;
        d.e.b.a.e.m.d_2 apiClient = settingsClient.g;
        // Checks the location settings and converts the pending result into a task
        BasePendingResult result = apiClient.a(new y(apiClient, request));
        d.e.b.a.j.e_2 response = new d.e.b.a.j.e_2();
        a0 converter = new a0(response);
        p_2.b converterHelper = p_2.a;
        g source = new g<>();
        result.a(new z(result, source, converter, converterHelper));
        d.e.b.a.n.a0 task = source.a_4;
        Executor executor = d.e.b.a.n.h_2.a;
        task.c(executor, onSuccess);
        task.b(executor, onFailure);
    }

    public static void reportLocation(LocationService service, Location location) {
        if (location != null) {
            // Timestamped from the fix's own time, not the current time. The accuracy is truncated
            // to whole metres, so 12.8 becomes 12.
            final String date = DateFormats.REPORT.format(new Date(location.getTime()));
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final int accuracy = (int) location.getAccuracy();

            DataChannelAction.LOCATION.send(latitude, longitude, date, accuracy);

            final ArContext session = service.reportSession;
            if (session != null) {
                // The session keeps the latest fix, which may be less accurate than lastLocation.
                session.state.location = location;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system if killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered first, so that call end or an Rtcc error can stop the service. onDestroy
        // unregisters.
        Rtcc.instance().bus().register(this);

        // Captured at creation. onDestroy reads it again only if this is null.
        reportSession = ArContext.current();

        // Without Play services (result 0) or fine-location permission, nothing is requested and
        // no timeout is posted. The service then runs until call end, an error, or task removal.
        final boolean hasGplayService = apiAvailability.c(this, f.a_4) == 0;
        if (hasGplayService && hasLocationPermission(this)) {
            fetchLastLocation(this, new d.e.b.a.n.d_2<d.e.b.a.j.e_2>() {
                @Override
                public void c(d.e.b.a.j.e_2 locationSettingsResponse) {
                    LocationService service = LocationService.this;
                    d.e.b.a.e.m.a.g<q> locationApi = d.e.b.a.j.c.a;
                    service.fusedClient = new a(service);
                    d.e.b.a.e.m.c client = LocationService.this.fusedClient;

                    // Reads the last known location through the API manager
                    v lastLocationCall = new v();
                    g lastLocationSource = new g<>();
                    d.e.b.a.e.m.k.e_2 manager = client.i;
                    d.e.b.a.e.m.k.a apiKey = client.h;
                    boolean fallback = false;
                    n0 readCall = new n0<>(0, lastLocationCall, lastLocationSource, apiKey);
                    Handler managerHandler = manager.j;
                    managerHandler.sendMessage(managerHandler.obtainMessage(4,
                            new d.e.b.a.e.m.k.a0(readCall, manager.f.get(), client)));
                    d.e.b.a.n.a0 lastLocationTask = lastLocationSource.a_4;
                    LastLocationListener lastLocationListener = new LastLocationListener(this);
                    lastLocationTask.c(d.e.b.a.n.h_2.a, lastLocationListener);

                    // Registers the listener for location updates
                    a locationClient = LocationService.this.fusedClient;
                    LocationRequest request = createLocationRequest();
                    b listener = locationListener;
                    Looper looper = Looper.myLooper();
                    t requestInternal = new t(request, t.j, null, false, false, false, null);
                    if (looper == null) {
                        d.e.b.a.c.a.l(Looper.myLooper() != null ? true : fallback,
                                "Can't create handler inside thread that has not called Looper.prepare()");
                        looper = Looper.myLooper();
                    }
                    String simpleName = b.class.getSimpleName();
                    d.e.b.a.c.a.j(listener, "Listener must not be null");
                    d.e.b.a.c.a.j(looper, "Looper must not be null");
                    d.e.b.a.c.a.j(simpleName, "Listener type must not be null");
                    i_2 holder = new i_2<>(looper, listener, simpleName);
                    j_2 registerMethod = new w(holder, requestInternal, holder);
                    i_2.a key;
                    m_2 unregisterMethod = new d.e.b.a.j.x(locationClient, key = holder.c);
                    d.e.b.a.c.a.j(key, "Listener has already been released.");
                    d.e.b.a.c.a.j(unregisterMethod.a, "Listener has already been released.");
                    d.e.b.a.c.a.d(registerMethod.a.c.equals(unregisterMethod.a),
                            "Listener registration and unregistration methods must be constructed with the same ListenerHolder.");
                    d.e.b.a.e.m.k.e_2 registerManager = locationClient.i;
                    g<Void> registerSource = new g<>();
                    m0 registerCall = new m0(new b0(registerMethod, unregisterMethod), registerSource);
                    Handler registerHandler = registerManager.j;
                    registerHandler.sendMessage(registerHandler.obtainMessage(8,
                            new d.e.b.a.e.m.k.a0(registerCall, registerManager.f.get(), locationClient)));

                    // The one-minute window starts when updates are requested after the settings
                    // check, not at onCreate.
                    handler.postDelayed(timeoutRunnable, timeoutMillis);
                }
            }, new c() {
                @Override
                public void e(Exception e) {
                    // A failed settings check stops the service before fusedClient is set.
                    stopSelf();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Rtcc.instance().bus().unregister(this);

        final d.e.b.a.e.m.c client = fusedClient;
        // fusedClient is set only after a successful settings check, so removal is skipped when
        // updates were never requested.
        if (client != null) {
            // Removes the location updates listener
            final b listener = this.locationListener;
            final String simpleName = b.class.getSimpleName();
            d.e.b.a.c.a.j(listener, "Listener must not be null");
            d.e.b.a.c.a.j(simpleName, "Listener type must not be null");
            if (TextUtils.isEmpty(simpleName)) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            final i_2.a key = new i_2.a<>(listener, simpleName);
            d.e.b.a.c.a.j(key, "Listener key cannot be null.");
            final d.e.b.a.e.m.k.e_2 manager = client.i;
            final g source = new g<>();
            final o0 unregisterCall = new o0(key, source);
            final Handler managerHandler = manager.j;
            managerHandler.sendMessage(managerHandler.obtainMessage(13,
                    new d.e.b.a.e.m.k.a0(unregisterCall, manager.f.get(), client)));
            source.a_4.m(new h0());
        }

        // Cancels the pending timeout so it cannot call stopSelf after destruction.
        handler.removeCallbacks(timeoutRunnable);

        // A report needs a session, a stored fix and a non-empty case id. If any is missing,
        // nothing is sent.
        if (reportSession == null) {
            reportSession = ArContext.current();
        }

        final ArContext session = reportSession;
        if (session == null) return;

        final Location location = lastLocation;
        if (location == null) return;

        final String id = session.getCaseId();
        if (TextUtils.isEmpty(id)) return;

        final CaseReport report = new CaseReport(CaseReport.Data.State.USER_LOCATION);

        final SessionInfo info = session.info;
        final ArContext.Role type = info.role;
        // Host reports are sent with the agent's token. Guest and attendee reports use the session
        // id, and the attendee report also carries the invitation index. A host with no stored
        // agent, or any other role, sends nothing.
        if (type == ArContext.Role.HOST) {
            final Agent agent = UniversalSdk.instance.preferences.getAgent();
            if (agent != null) {
                final ReportApi api = ArRequestFactory.create(agent.getServer());

                final String name = agent.getToken();
                final ArSaveKey saveKey = new ArSaveKey(name);

                report.data.host = new CaseReport.Data.Participant();
                report.setLocation(location);

                d.b.a.a.a.L(api.postAgentReport(saveKey, id, report));
            }
        } else if (type == ArContext.Role.GUEST) {
            report.data.guest = new CaseReport.Data.Participant();

            final ReportApi api = ArRequestFactory.create(session.getServer());

            final String sid = session.info.sessionId;
            final ArSessionKey sessionKey = new ArSessionKey(sid);

            report.setLocation(location);

            d.b.a.a.a.L(api.postSessionReport(sessionKey, id, report));
        } else if (type == ArContext.Role.ATTENDEE) {
            final Integer index = info.invitation;

            report.data.attendee = new CaseReport.Data.Participant.Attendee();
            report.data.attendee.invitation = index;

            final ReportApi api = ArRequestFactory.create(session.getServer());

            final String sid = session.info.sessionId;
            final ArSessionKey sessionKey = new ArSessionKey(sid);

            report.setLocation(location);

            d.b.a.a.a.L(api.postSessionReport(sessionKey, id, report));
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the task ends location collection too.
        stopSelf();
    }

    @Subscribe
    public void onCallStatusEvent(StatusEvent statusEvent) {
        if (statusEvent.status == Call.Status.ENDED) {
            stopSelf();
        }
    }

    @Subscribe
    public void onRtccError(Rtcc.Error error) {
        stopSelf();
    }
}

/*
 * Runs as a started, non-bindable service that gathers device location for at most one minute and
 * reports it. On creation it subscribes to the Rtcc bus and captures the current ArContext, then,
 * if Google Play services and fine location permission are present, checks location settings; only
 * a passing check requests the last known location, starts updates and arms the one-minute stop.
 * Every fix is sent to the data channel and stored on the session, while the most accurate one is
 * kept. The service stops on timeout, settings failure, task removal, a call ending or an Rtcc
 * error, and onDestroy posts that kept fix as a case report shaped by the session's role.
 */
package com.lanmezo.universal.internal.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.report.CaseReport;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.util.Utils;
import app.api.ArSaveKey;
import lib.app.universal.auth.ArSessionKey;
import lib.app.universal.internal.format.DateFormats;
import lib.app.universal.internal.location.LastLocationListener;
import lib.app.universal.internal.rest.ReportApi;
import app.model.ArContext;
import app.model.ReferenceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import media.sdk.core.bus.Subscribe;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;

public class LocationService extends Service {

    /**
     * Sixty thousand ms, shared by the request expiration and by the handler timeout that stops
     * the service.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(1);

    /**
     * Built once when the class loads, so the expiration inside this request is fixed at that
     * moment; the updates use a fresh request from createLocationRequest instead.
     */
    public static final LocationSettingsRequest settingsRequest;

    public static final GoogleApiAvailability apiAvailability;

    static {
        final List<LocationRequest> requests = new ArrayList<>();
        requests.add(createLocationRequest());
        settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();
        apiAvailability = GoogleApiAvailability.getInstance();
    }

    /**
     * Runs on the main looper, where the location callback also runs, so the timeout and
     * lastLocation are handled on one thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            UniversalSdk.TAG.info("LocationServices timeout reached");
            stopSelf();
        }
    };

    /**
     * Null until a settings check passes; onDestroy removes updates only when it is set.
     */
    public FusedLocationProviderClient fusedClient;
    public Location lastLocation;
    /**
     * Set in onDestroy and read by the settings success callback, which can arrive after the
     * service is gone.
     */
    public boolean destroyed;
    /**
     * Captured in onCreate and read again in onDestroy if it was null then; every fix is copied
     * onto its session.
     */
    public ArContext reportSession;
    public final LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each result is reported before the accuracy check, so every fix goes out, not only
            // the kept one.
            reportLocation(LocationService.this, locationResult.getLastLocation());
            final Location location = locationResult.getLastLocation();
            if (location != null) {
                // Keep the most accurate fix seen so far
                final Location current = lastLocation;
                // A lower accuracy value is a tighter radius, and an equal value lets the newer
                // fix win. For example, with 20 m kept, a 15 m fix replaces it, a 25 m fix does
                // not, and a fix without accuracy never replaces one that has it.
                if (current == null ||
                    !current.hasAccuracy() ||
                    (location.hasAccuracy() && location.getAccuracy() <= lastLocation.getAccuracy())) {
                    lastLocation = location;
                }
            }
        }
    };

    /**
     * Only fine location counts; a grant of coarse location alone returns false, and onCreate then
     * requests nothing.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the request used both for the settings check and for updates. Its expiration is an
     * absolute time: elapsedRealtime plus one minute. For example, base 5,000,000 gives 5,060,000.
     */
    public static LocationRequest createLocationRequest() {
        final LocationRequest request = new LocationRequest();
        request.setExpirationDuration(timeoutMillis);

        // The interval and the fastest interval both end at 10,000 ms. The fastest interval that
        // setInterval derives (10000 / 6.0, about 1,666) is overwritten just after.
        final long fastestInterval = 10 * 1000;

        request.setInterval(fastestInterval);
        request.setFastestInterval(fastestInterval);

        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    public static void checkLocationSettings(Context context, OnSuccessListener<LocationSettingsResponse> onSuccess, OnFailureListener onFailure) {
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        // Checks the location settings
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        Executor executor = TaskExecutors.MAIN_THREAD;
        // Both listeners run on the main thread through the main-thread executor.
        task.addOnSuccessListener(executor, onSuccess);
        task.addOnFailureListener(executor, onFailure);
    }

    /**
     * A null fix is ignored. The timestamp comes from the fix's own time, and accuracy is
     * truncated to whole meters, so 12.7 becomes 12.
     */
    public static void reportLocation(LocationService service, Location location) {
        if (location != null) {
            final String date = DateFormats.REPORT.format(new Date(location.getTime()));
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final int accuracy = (int) location.getAccuracy();

            DataChannelAction.LOCATION.send(latitude, longitude, date, accuracy);

            // The fix is stored on the session only when the service holds a context.
            final ArContext session = service.reportSession;
            if (session != null) {
                session.session.location = location;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before any location work so call end and Rtcc error events can stop the
        // service; onDestroy unregisters.
        Rtcc.instance().bus().register(this);

        reportSession = ArContext.current();

        final boolean hasGplayService = apiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        // Without Play services or the permission, nothing is requested and no timeout is armed,
        // so the service runs until a call end, an Rtcc error, task removal or an outside stop.
        if (hasGplayService && hasLocationPermission(this)) {
            checkLocationSettings(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // A check that ends after onDestroy requests nothing that could not be removed.
                    if (destroyed) {
                        return;
                    }
                    LocationService service = LocationService.this;
                    service.fusedClient = LocationServices.getFusedLocationProviderClient(service);
                    FusedLocationProviderClient client = LocationService.this.fusedClient;

                    // Reads the last known location
                    Task<Location> lastLocationTask = client.getLastLocation();
                    LastLocationListener lastLocationListener = new LastLocationListener(service);
                    lastLocationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, lastLocationListener);

                    // Registers the listener for location updates
                    LocationRequest request = createLocationRequest();
                    // This callback runs on the main thread, so myLooper is the main looper and
                    // updates arrive there.
                    Looper looper = Looper.myLooper();
                    client.requestLocationUpdates(request, locationListener, looper);

                    // The timeout is armed only after updates start; its stopSelf leads to
                    // onDestroy, which removes updates and sends the report.
                    handler.postDelayed(timeoutRunnable, timeoutMillis);
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed settings check, for example with location turned off, stops the
                    // service before any fix is requested.
                    stopSelf();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        Rtcc.instance().bus().unregister(this);

        final FusedLocationProviderClient client = fusedClient;
        if (client != null) {
            // Removes the location updates listener
            client.removeLocationUpdates(locationListener);
        }

        // Drops a pending timeout so it cannot call stopSelf on a destroyed service.
        handler.removeCallbacks(timeoutRunnable);

        // A service created before any context existed picks it up here.
        if (reportSession == null) {
            reportSession = ArContext.current();
        }

        final ArContext session = reportSession;
        // No report is sent without a session, a kept fix or a non-empty case id.
        if (session == null) return;

        final Location location = lastLocation;
        if (location == null) return;

        final String id = session.getCaseId();
        if (TextUtils.isEmpty(id)) return;

        final CaseReport report = new CaseReport(CaseReport.Data.State.USER_LOCATION);

        final ReferenceInfo info = session.referenceInfo;
        final ArContext.Role type = info.role;
        // Host reports go to the agent's environment with its authorization and are skipped when
        // the agent manager returns no agent; a role other than the three below sends nothing.
        if (type == ArContext.Role.HOST) {
            final Agent agent = UniversalSdk.instance.agentManager.getAgent();
            if (agent != null) {
                final ReportApi api = ArRequestFactory.create(agent.getEnvironment());

                final String authorization = agent.getAuthorization();
                final ArSaveKey saveKey = new ArSaveKey(authorization);

                report.data.host = new CaseReport.Data.Participant();
                report.setLocation(location);

                Utils.enqueueWithEmptyCallback(api.postAgentReport(saveKey, id, report));
            }
        } else if (type == ArContext.Role.GUEST) {
            // Guests and attendees post to the session's server, keyed by the session id.
            report.data.guest = new CaseReport.Data.Participant();

            final ReportApi api = ArRequestFactory.create(session.getServer());

            final String sid = session.referenceInfo.sessionId;
            final ArSessionKey sessionKey = new ArSessionKey(sid);

            report.setLocation(location);

            Utils.enqueueWithEmptyCallback(api.postSessionReport(sessionKey, id, report));
        } else if (type == ArContext.Role.ATTENDEE) {
            // The invitation index is an Integer copied as is, so it may be null.
            final Integer index = info.invitation;

            report.data.attendee = new CaseReport.Data.Participant.Attendee();
            report.data.attendee.invitation = index;

            final ReportApi api = ArRequestFactory.create(session.getServer());

            final String sid = session.referenceInfo.sessionId;
            final ArSessionKey sessionKey = new ArSessionKey(sid);

            report.setLocation(location);

            Utils.enqueueWithEmptyCallback(api.postSessionReport(sessionKey, id, report));
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the app's task stops the service, which still sends the report from onDestroy.
        stopSelf();
    }

    @Subscribe
    public void onCallStatusEvent(StatusEvent statusEvent) {
        // Only ENDED stops the service; other call statuses are ignored.
        if (statusEvent.status == Call.Status.ENDED) {
            stopSelf();
        }
    }

    @Subscribe
    public void onRtccError(Rtcc.Error error) {
        // Any Rtcc error stops the service, running the same teardown and report.
        stopSelf();
    }
}

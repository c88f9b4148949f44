/*
 * Runs a quality audit as a foreground service through a fixed chain of steps: camera, hardware,
 * network, call, then results. advance() is the driver. Each time it is called, it finds the first
 * step that is not finished and starts it if it is PENDING, either as a background task or by
 * connecting or calling through the Rtcc SDK. Background tasks and the SDK bus handlers then
 * complete or abort that step and call advance() again. Every status change is posted on the SDK
 * bus as an AuditEvent. The static instance and lastAudit fields expose the running service and
 * the most recent audit.
 */
package com.lanmezo.extras.qos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.quality.QualityOfService;

import qos.audit.core.model.Audit;
import qos.audit.core.model.AuditStep;
import qos.audit.core.model.CameraStep;
import internal.core.extras.qos.AvailabilityStepTask;
import internal.core.extras.qos.CallEndListener;
import qos.audit.core.model.CallStep;
import internal.core.extras.qos.CallStepTask;
import qos.audit.core.model.NetworkStep;
import qos.audit.core.model.HardwareStep;
import internal.core.extras.qos.HealthStepTask;
import qos.audit.core.model.ResultsStep;
import internal.core.extras.qos.ReceiptStepTask;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rtc.client.core.ConnectOptions;
import sdk.internal.core.MarkerNode;
import media.sdk.core.bus.Subscribe;
import rtcc.core.util.Checks;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Jni;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;

public class AuditService extends Service {

    // running service instance (null when not running)
    public static AuditService instance;

    // latest audit started by the service
    public static Audit lastAudit;

    /**
     * Runs the delayed call-step start and the 500 ms quality polling on the main thread.
     */
    public final Handler mainHandler 
        = new Handler(Looper.getMainLooper());

    // audit run by this service
    public Audit audit;

    // call parameters: no audio, video with the VGA profile
    public static final Call.Parameters callOptions;

    static {
        final Call.Parameters options = new Call.Parameters();
        options.bundle.putBoolean("audio", false);
        options.setVideo(true);
        options.bundle.putSerializable("video.profile", MarkerNode.VideoProfile.VGA);
        callOptions = options;
    }

    public final Rtcc rtcc = Rtcc.instance();

    /**
     * Maps each audit result to the QoS status of the same name, and returns null for any other
     * value.
     */
    public static QualityOfService.Status toQualityStatus(Audit.Result status) {
        switch (status) {
            case SUCCESS:
                return QualityOfService.Status.SUCCESS;

            case WARNING:
                return QualityOfService.Status.WARNING;

            case FAILURE:
                return QualityOfService.Status.FAILURE;

            default:
                return null;
        }
    }

    /**
     * completeStep and abortStep clear currentStep, so isStepActive is false for this step
     * afterwards. Each of the three step methods posts a Step event carrying the new status.
     */
    public final void completeStep(AuditStep step) {
        audit.currentStep = null;
        step.status = Audit.Status.DONE;
        rtcc.bus().post(new AuditEvent.Step(audit, step));
    }

    /**
     * Asynchronous callbacks check this before acting, so a late result for a step that is already
     * completed or aborted, or for an aborted audit, is ignored.
     */
    public final boolean isStepActive(AuditStep step) {
        return audit.status == Audit.Status.ACTIVE && audit.currentStep == step && step.status == Audit.Status.ACTIVE;
    }

    public final void startStep(AuditStep step) {
        audit.currentStep = step;
        step.status = Audit.Status.ACTIVE;
        rtcc.bus().post(new AuditEvent.Step(audit, step));
    }

    public final void abortStep(AuditStep step) {
        audit.currentStep = null;
        step.status = Audit.Status.ABORTED;
        rtcc.bus().post(new AuditEvent.Step(audit, step));
    }

    /**
     * The audit is marked ABORTED only once: a second call posts no events but still calls
     * stopSelf. The current step is aborted first, so its Step event is posted before the Aborted
     * event. advance() returns early from then on.
     */
    public final void abort() {
        if (audit != null && audit.status != Audit.Status.ABORTED) {
            audit.status = Audit.Status.ABORTED;

            if (audit.currentStep != null) {
                abortStep(audit.currentStep);
            }

            rtcc.bus().post(new AuditEvent.Aborted(audit));
        }

        stopSelf();
    }

    // aborts the call step if it is still running
    public static class AbortStepTask implements Runnable {
        public final CallStep step;
        public final WeakReference<AuditService> serviceRef;

        /**
         * A weak reference is held so a pending task does not keep a destroyed service alive.
         */
        public AbortStepTask(AuditService service, CallStep step) {
            this.serviceRef = new WeakReference<>(service);
            this.step = step;
        }

        @Override
        public void run() {
            // Does nothing if the service is gone or the step has already finished. Otherwise it
            // aborts the step and advances, which moves on to the results step.
            final AuditService service = serviceRef.get();

            if (service != null && service.isStepActive(step)) {
                service.abortStep(step);
                service.advance();
            }
        }
    }

    /**
     * Each pass takes at most one sample and reschedules itself 500 ms later until a limit is
     * reached. If the call is missing or not ACTIVE, nothing is recorded and nothing is
     * rescheduled, so polling stops without completing the step.
     */
    public final void pollQuality(CallStep step) {
        if (!isStepActive(step)) {
            return;
        }

        // register quality indicator values every 500 ms
        final Call call = rtcc.call().currentCall;

        if (call != null && call.status == Call.Status.ACTIVE) {
            final Call.QualityIndicator qualityIndicator;

            if (rtcc.status() == Rtcc.Status.CONNECTED) {
                // poll quality indicator values
                if (Checks.callStatus(call.handle, call, Call.Status.ACTIVE)) {
                    qualityIndicator = Jni.nGetCallQualityIndicator();

                } else {
                    // unable to poll values
                    qualityIndicator = null;
                }

            } else {
                // report 0/0 values when the SDK is not connected
                qualityIndicator = Call.QualityIndicator.create(0, 0);
            }

            if (qualityIndicator != null) {
                step.samples.add(qualityIndicator);

                // notify each QI value to the running audit
                rtcc.bus().post(new AuditEvent.Step.Call(audit, step, qualityIndicator.local, qualityIndicator.remote));
            }
            
            // keep polling up to 60 values or 2 minutes of call
            if (step.samples.size() < 60 &&
                call.duration() <= TimeUnit.MINUTES.toMillis(2L)) {
                // With one sample every 500 ms, 60 samples take about 30 seconds, well under the
                // 2-minute call limit. That limit only matters when rounds produce no sample.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pollQuality(step);
                    }
                }, 500L);

            } else {
                // quality indicator polling over
                completeStep(step);
                // The step is completed before advance so that advance sees the call DONE and
                // starts the results step. The ENDED event caused by the hangup is then ignored,
                // because the call step is no longer active.
                advance();

                // terminate the call
                call.hangup();
            }
        }
    }

    /**
     * A camera or hardware step must be DONE before moving on, while the network and call steps
     * may also be ABORTED. If the first unfinished step is ACTIVE, nothing happens, so repeated
     * calls while a step runs are harmless. For example, with camera DONE and hardware PENDING,
     * the hardware task is started on the AsyncTask executor.
     */
    public final void advance() {
        if (audit == null || audit.status == Audit.Status.ABORTED) {
            // nothing to run (no audit, or the audit has been aborted)
            return;
        }

        if (audit.status == Audit.Status.PENDING) {
            // set the main audit state to 'ACTIVE'
            audit.status = Audit.Status.ACTIVE;
        }

        ////// 0. execute the availability audit step (if needed)
        final CameraStep availabilityStep = audit.camera;

        // A camera or hardware step that ends ABORTED matches neither branch, so advance starts
        // nothing further.
        if (availabilityStep.status == Audit.Status.DONE) {
            ////// 1. execute the health audit step (if needed)
            ///
            final HardwareStep healthStep = audit.hardware;

            if (healthStep.status == Audit.Status.DONE) {
                ////// 2. execute the connectivity step (if needed)
                ///
                final AuditStep connectStep = audit.network;

                if (connectStep.status == Audit.Status.DONE || connectStep.status == Audit.Status.ABORTED) {
                    ////// 3. execute the call step (if needed)
                    ///
                    final CallStep callStep = audit.call;

                    if (callStep.status == Audit.Status.DONE || callStep.status == Audit.Status.ABORTED) {
                        ////// 4. execute the final audit step (if needed)
                        ///
                        final ResultsStep receiptStep = audit.results;

                        // The Finished event is posted before stopSelf. onDestroy then sees the
                        // DONE status and does not abort.
                        if (receiptStep.status == Audit.Status.DONE) {
                            audit.status = Audit.Status.DONE;
                            rtcc.bus().post(new AuditEvent.Finished(audit));

                            // all steps are over
                            stopSelf();

                        } else if (receiptStep.status == Audit.Status.PENDING) {
                            startStep(receiptStep);

                            AsyncTask.execute(new ReceiptStepTask(this, receiptStep));
                        }

                    } else if (callStep.status == Audit.Status.PENDING) {
                        startStep(callStep);

                        // The call step begins 400 ms later on the main thread.
                        mainHandler.postDelayed(new CallStepTask(this, callStep), 400L);
                    }

                } else if (connectStep.status == Audit.Status.PENDING) {
                    // The step is started before the idle check so that aborting it still posts
                    // Step events. abortStep clears currentStep, so abort() below does not abort
                    // the step again.
                    startStep(connectStep);

                    // the SDK must be idle to run this step
                    if (rtcc.status() != Rtcc.Status.IDLE) {
                        // abort the connect step
                        abortStep(connectStep);
                        abort();

                    } else {
                        final Environment environment
                            = UniversalSdk.instance.settings
                                .defaultEnvironment()
                                .get();

                        final ConnectOptions.Builder config;

                        // A null environment falls back to PROD. Any environment other than the
                        // three listed returns, leaving the network step ACTIVE without a
                        // connection attempt.
                        switch (environment != null ? environment : Environment.PROD) {
                            case PPR:
                                config = new ConnectOptions.AppUser.Builder("YOUR_PPR_APP_ID", "network-ppr@network-test");
                                config.platform = "ppr";
                                break;

                            case QUALIF:
                                config = new ConnectOptions.AppUser.Builder("YOUR_QUALIF_APP_ID", "network-qualif@network-test");
                                config.platform = "qualif";
                                break;

                            case PROD:
                                config = new ConnectOptions.AppUser.Builder("YOUR_PROD_APP_ID", "network@network-test");
                                config.platform = "prod";
                                break;

                            default:
                                return;
                        }

                        config.locale = "en-US";

                        // The result arrives later through onRtccStatus (CONNECTED) or
                        // onRtccError.
                        rtcc.connect(config);
                    }
                }

            } else if (healthStep.status == Audit.Status.PENDING) {
                startStep(healthStep);

                AsyncTask.execute(new HealthStepTask(this, healthStep));
            }

        } else if (availabilityStep.status == Audit.Status.PENDING) {
            startStep(availabilityStep);

            AsyncTask.execute(new AvailabilityStepTask(this, availabilityStep));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request throws, so the service can only be used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // expose the running service
        instance = this;

        // subscribe to the SDK events
        rtcc.bus().register(this);

        // Notification channels exist only from Oreo on. Below that, the channel id given to the
        // builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create the notification channel (Oreo and later)
            final String id = getString(R.string.universal_extras_qos_notification_channel_id);
            final CharSequence name = getText(R.string.universal_extras_qos_notification_channel_name);
            final int importance = NotificationManager.IMPORTANCE_LOW;

            final NotificationChannel channel = new NotificationChannel(id, name, importance);

            final NotificationManager manager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);

            manager.createNotificationChannel(channel);
        }

        final CharSequence stopLabel = getText(R.string.universal_extras_qos_notification_action_stop);

        // The stop action broadcasts the "STOP" action to AuditServiceReceiver. Request code 0
        // with FLAG_UPDATE_CURRENT reuses a single PendingIntent across service starts.
        final PendingIntent stopIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(this, AuditServiceReceiver.class).setAction("STOP"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Action stopAction = new NotificationCompat.Action(
                R.drawable.universal_extras_qos_ic_close_black_24dp,
                stopLabel,
                stopIntent);

        final String id = getString(R.string.universal_extras_qos_notification_channel_id);
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(this, id);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setCategory(NotificationCompat.CATEGORY_STATUS);
        notification.setColor(ContextCompat.getColor(this, R.color.universal_colorNotification));
        notification.setUsesChronometer(true);
        notification.setOngoing(true);
        notification.setAutoCancel(false);
        notification.addAction(stopAction);
        notification.setLocalOnly(true);
        notification.setOnlyAlertOnce(true);
        // before Nougat, use the application icon as large icon
        notification.setLargeIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? ArRequestFactory.getAppIcon(this) : null);
        // small icon (displayed on the top bar)
        notification.setSmallIcon(R.drawable.universal_extras_qos_ic_network_check_white_24dp);
        // main notification label
        notification.setContentTitle(getText(R.string.universal_extras_qos_notification_title));
        // indeterminate progress
        notification.setProgress(0, 0, true);

        // startForeground must be called with this ongoing notification.
        startForeground(R.id.universal_extras_qos_notification_id, notification.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service unregisters first, so it does not receive the events that abort() posts
        // below.
        rtcc.bus().unregister(this);

        // Only a DONE audit is left alone. Any other status goes through abort(), which posts
        // events only if the audit is not already ABORTED.
        if (audit != null && audit.status != Audit.Status.DONE) {
            // abort the current audit
            abort();
        }

        final Rtcc.Status status = rtcc.status();
        final Call call = rtcc.call().currentCall;

        // The SDK status is read before the hangup. A call that is still running is hung up with a
        // CallEndListener registered; otherwise a connection that is not idle is closed.
        if (call != null && call.status != Call.Status.ENDED) {
            // end the running call
            rtcc.bus().register(new CallEndListener());
            call.hangup();

        } else if (status != Rtcc.Status.IDLE) {
            // close the SDK connection
            rtcc.disconnect();
        }

        // reset the shared AuditService instance
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Further start commands while an audit exists do not restart it. START_NOT_STICKY means a
        // killed service is not recreated.
        if (audit == null) {
            // start a new audit
            lastAudit = audit = new Audit();

            // throw the 'started' audit event
            rtcc.bus().post(new AuditEvent.Started(audit));

            // execute the first audit step
            advance();
        }

        return START_NOT_STICKY;
    }

    // connection error
    @Subscribe
    public void onRtccError(Rtcc.Error err) {
        // Errors matter only while the network step is active. DISCONNECTED aborts the whole
        // audit. Any other error marks the network step DONE and the call step ABORTED, so advance
        // goes straight to the results step.
        final NetworkStep connectStep = audit.network;

        if (isStepActive(connectStep)) {
            NetworkStep.report(getApplicationContext(), rtcc, false, connectStep);

            if (err == Rtcc.Error.DISCONNECTED) {
                abortStep(connectStep);
                abort();

            } else {
                completeStep(connectStep);
                abortStep(audit.call);
                advance();
            }
        }
    }

    @Subscribe
    public void onCallStatusEvent(StatusEvent event) {
        final CallStep callStep = audit.call;

        if (!isStepActive(callStep)) {
            return;
        }

        // Other statuses are ignored. ENDED aborts the step only when it arrives before polling
        // completed the step, and advance then moves on to the results step.
        switch (event.status) {
            case ACTIVE:
                // mute the microphone, then start polling the call quality
                event.call.audio.setMicrophoneMuted(true);
                pollQuality(callStep);
                break;

            case ENDED:
                // the call ended while the call step was still running
                abortStep(callStep);
                advance();
                break;
        }
    }

    @Subscribe
    public void onRtccStatus(Rtcc.Status status) {
        // On CONNECTED during the network step, success is reported, the step is completed, and
        // advance schedules the call step.
        if (status == Rtcc.Status.CONNECTED) {
            final NetworkStep connectStep = audit.network;

            if (isStepActive(connectStep)) {
                NetworkStep.report(getApplicationContext(), rtcc, true, connectStep);
                completeStep(connectStep);
                advance();
            }
        }
    }
}

/*
 * Runs the upload queue as a started service. One background thread lists the upload folder and
 * turns each picture and its ".meta" JSON into a Base64 payload for UploaderClient. Results come
 * back through an Upload callback, which deletes the files on success or schedules a retry on the
 * main thread. The in-flight set is shared by the worker thread and the callbacks. It keeps a
 * picture from being sent twice, and the service stops itself when the set empties.
 */
package com.lanmezo.universal.media;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import net.rtccloud.sdk.Rtcc;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.app.universal.session.json.Json;
import media.store.FailedUploadTask;
import media.store.FailureNotifier;
import media.store.MediaFile;
import media.store.MediaFileUtils;
import media.store.UploadEvent;
import media.store.UploadPayload;
import media.store.UploadRetryTask;
import media.store.UploaderClient;
import media.store.UploaderStarter;
import okio.BufferedSource;
import okio.Okio;
import sdk.core.internal.logging.LogChannel;

/**
 * Upload queue of captured media: each picture of the upload folder (with its ".meta" file) is
 * uploaded; a success deletes it, a failure is retried MAX_ATTEMPTS times RETRY_MS apart, then the
 * files are moved to the failures folder. The service stops once the queue is empty.
 */
public class UploaderService extends Service {

    public static final LogChannel LOG = LogChannel.create("UNIVERSAL", "UPLOADER");
    public static final int MAX_ATTEMPTS = 3;
    public static final long RETRY_MS = 5000;

    /** Set once the queue may be drained. */
    public boolean ready;
    /**
     * A single thread runs the starter and every queue scan in order, so a scan never overlaps the
     * starter.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Retries are scheduled on the main thread, and onDestroy clears them through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared between the worker thread and the upload callbacks, so every access is synchronised
     * on the set itself.
     */
    private final Set<File> inFlight = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        executor.execute(new UploaderStarter(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Before ready is set, a start request only keeps the service alive and queues no scan.
        if (ready) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            });
        }
        // Not sticky: if the process is killed, the system does not restart the service by itself.
        return START_NOT_STICKY;
    }

    /** Uploads every queued picture not already being uploaded (worker thread). */
    public void processQueue() {
        File[] images = MediaFileUtils.getUploadDir(this).listFiles(MediaFileUtils.imageFilter);
        if (images != null) {
            for (File image : images) {
                synchronized (inFlight) {
                    // add returns false for a picture already being uploaded, so a second scan
                    // skips it instead of uploading it twice.
                    if (!inFlight.add(image)) {
                        continue;
                    }
                }
                String name = image.getName();
                // The metadata file shares the picture's base name, so "IMG_1.jpg" pairs with
                // "IMG_1.meta" in the same folder.
                MediaFile media = new MediaFile(image, new File(image.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".meta"));
                try (BufferedSource meta = Okio.buffer(Okio.source(media.metadata));
                     BufferedSource bytes = Okio.buffer(Okio.source(image))) {
                    Metadata metadata = Json.adapter(Metadata.class).fromJson(meta);
                    String origin = metadata.origin != null ? metadata.origin.name().toLowerCase(Locale.US) : null;
                    UploadPayload payload = new UploadPayload(name, origin, metadata.timestamp,
                            Base64.encodeToString(bytes.readByteArray(), Base64.NO_WRAP));
                    Rtcc.instance().bus().post(new UploadEvent(media, metadata, UploadEvent.Status.UPLOADING));
                    UploaderClient.upload(metadata, payload, new Upload(media, metadata, payload));
                } catch (Exception e) {
                    // Any failure to read or decode either file ends up here: the failure notifier
                    // runs and the picture leaves the in-flight set so a later scan can see it.
                    LOG.error("Unreadable upload " + media.metadata, e);
                    new FailureNotifier(this, media, this).run();
                    synchronized (inFlight) {
                        inFlight.remove(image);
                    }
                }
            }
        }
        // Runs after the scan, so the service stops at once when nothing was queued or every
        // picture failed to read.
        stopIfIdle();
    }

    private final class Upload extends UploaderClient.UploadCallback {
        final MediaFile media;
        /**
         * Counts the attempt already made. With MAX_ATTEMPTS 3 this allows the first try and two
         * retries, each 5000 ms after the failure.
         */
        int attempts = 1;

        Upload(MediaFile media, Metadata metadata, UploadPayload payload) {
            super(metadata, payload);
            this.media = media;
        }

        @Override
        public void onSuccess(String localGroup, String id) {
            LOG.info("Uploaded [%s] as [%s]", media.image.getName(), id);
            // Deleting the files removes the picture from the folder, so later scans do not upload
            // it again.
            media.delete();
            Rtcc.instance().bus().post(new UploadEvent(media, metadata, UploadEvent.Status.SUCCESS));
            done(media.image);
        }

        @Override
        public void onFailure() {
            // Tracing the count: the first failure sees 1 < 3 and retries, the second sees 2 < 3
            // and retries, and the third sees 3 < 3 and gives up.
            if (attempts++ < MAX_ATTEMPTS) {
                Rtcc.instance().bus().post(new UploadEvent(media, metadata, UploadEvent.Status.RESCHEDULED));
                handler.postDelayed(new UploadRetryTask(this, this), RETRY_MS);
            } else {
                // Only a final failure hands the files to FailedUploadTask and releases the
                // picture. A rescheduled upload stays in flight, which keeps the service running.
                new FailedUploadTask(UploaderService.this, media, UploaderService.this, metadata).run();
                done(media.image);
            }
        }
    }

    private void done(File image) {
        synchronized (inFlight) {
            inFlight.remove(image);
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        synchronized (inFlight) {
            // Checked under the same lock as add and remove, so a picture added by a scan at that
            // moment is counted.
            if (inFlight.isEmpty()) {
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending retries so none run after the service is gone, then stops the worker
        // thread from taking new tasks.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}

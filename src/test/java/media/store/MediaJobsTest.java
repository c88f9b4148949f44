/*
 * Checks how the SDK handles saved captures under Robolectric. A LOCAL capture is exported to
 * shared Pictures: through a MediaStore insert, or on pre-Q devices by moving the file once
 * storage permission is granted. UPLOAD captures are posted to the test back end under a reference
 * key or an agent token. Refused or unreadable uploads are set aside in a failures folder, and a
 * remote party can delete pending pairs. Each test writes its fixtures with capture(), then either
 * posts a MediaSavedEvent on the Rtcc bus or starts the SDK so the uploader scans pending files,
 * and it polls the events list through host.
 */
package media.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.media.MediaSavedEvent;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.media.UploaderService;
import com.lanmezo.universal.permission.PermissionsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import lib.app.universal.session.json.Json;
import media.sdk.core.bus.Subscribe;
import net.rtccloud.sdk.RemotePeer;
import net.rtccloud.sdk.Rtcc;
import universal.di.UniversalSdk;

/** Media export, upload and pending-file deletion, as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The tests use its app, its back end and its await helpers, which poll a condition until it
     * holds.
     */
    @Rule
    public final AppRule host = new AppRule();
    /**
     * A thread-safe list, so additions made on whatever thread the bus delivers on are visible to
     * the test thread that polls it. Tests count these events in posting order.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        // A fresh subscriber is registered before every test, so events holds only what the
        // current test caused.
        Rtcc.instance().bus().register(new Object() {
            @Subscribe
            public void onUpload(UploadEvent event) {
                events.add(event);
            }

            @Subscribe
            public void onMediaFile(MediaFileEvent event) {
                events.add(event);
            }
        });
    }

    /** A saved capture: a JPEG picture and its .meta file where the SDK keeps this storage kind. */
    private MediaFile capture(Metadata.Storage storage, String name, String reference) throws IOException {
        Metadata metadata = new Metadata();
        metadata.storage = storage;
        metadata.filename = name;
        metadata.reference = reference;
        // The timestamp is fixed so the upload test can assert the same value in the posted
        // attributes.
        metadata.timestamp = 1700000000000L;
        // The image goes in the directory the SDK uses for this storage kind, so UPLOAD captures
        // sit where the uploader scans and LOCAL ones where the exporter reads.
        File image = new File(MediaFileUtils.getStorageDir(host.app, metadata), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4x4 bitmap compressed to JPEG gives small but real image bytes, and those bytes
            // can be compared after upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File meta = MediaFileUtils.getMetaFile(host.app, metadata);
        // The .meta is the Metadata serialized with the same Json adapter that saved() parses it
        // back with.
        Files.write(meta.toPath(), Json.adapter(Metadata.class).toJson(metadata).getBytes(StandardCharsets.UTF_8));
        return new MediaFile(image, meta);
    }

    private static MediaSavedEvent saved(MediaFile media) throws IOException {
        // The metadata is re-read from disk rather than reused, so the event carries exactly what
        // the file holds.
        return new MediaSavedEvent(Json.adapter(Metadata.class).fromJson(new String(Files.readAllBytes(media.metadata.toPath()), StandardCharsets.UTF_8)), media);
    }

    /** Starts the SDK as a new process would, and the uploader service that it asks for. */
    private void startSdk() {
        // Building the SDK asks for UploaderService. Robolectric only records that request, so the
        // test finds the intent and drives create and startCommand itself.
        new UniversalSdk(host.app);
        Intent start = null;
        // The last matching intent wins, which matters when startSdk runs twice in one test.
        for (Intent intent : shadowOf(host.app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(UploaderService.class.getName())) start = intent;
        }
        assertNotNull(start);
        Robolectric.buildService(UploaderService.class, start).create().startCommand(0, 1);
    }

    private static File failures() {
        // Pairs set aside after failing uploads end up here, with their original names.
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "universal/pictures/failures");
    }

    @Test
    public void aLocalCaptureIsCopiedToPicturesThroughMediaStore() throws Exception {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The shadow resolver sends bytes written to this URI into copy. The test expects the
        // first insert to get id 1 and the PNG one id 2.
        shadowOf(host.app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), copy);
        // An UPLOAD capture is posted first to show that it is not exported: only one insert is
        // expected below.
        Rtcc.instance().bus().post(saved(capture(Metadata.Storage.UPLOAD, "queued", "r")));
        MediaFile local = capture(Metadata.Storage.LOCAL, "local", null);
        Rtcc.instance().bus().post(saved(local));

        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts = shadowOf(host.app.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("local.jpg", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(copy.size() > 0);

        // a PNG capture is exported as PNG data
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(host.app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), png);
        MediaSavedEvent shot = saved(capture(Metadata.Storage.LOCAL, "shot", null));
        // Changing the extension after parsing shows that the export follows the metadata, both in
        // the file name and in the encoding.
        shot.metadata.extension = Metadata.Extension.PNG;
        Rtcc.instance().bus().post(shot);
        assertEquals("shot.png", shadowOf(host.app.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Bytes 1 to 3 of the PNG signature read "PNG", so this checks the data was re-encoded,
        // not the JPEG copied under a new name.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void beforeQTheCaptureIsMovedToPicturesOnceStorageIsGrantedAndAnnounced() throws Exception {
        // The real SDK level is saved and restored in finally so later tests keep Robolectric's
        // level.
        int sdk = Build.VERSION.SDK_INT;
        // Pretending to be Android P sends the exporter down the pre-Q path of writing into the
        // public Pictures folder.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // as a P device reads the manifest: the storage permissions (maxSdkVersion 28) are requested
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).requestedPermissions = MediaExporter.permissions;
        try {
            MediaFile refused = capture(Metadata.Storage.LOCAL, "refused", null);
            Rtcc.instance().bus().post(saved(refused));
            // The exporter asked for permission by starting PermissionsActivity. The test builds
            // that screen from the recorded intent to answer it.
            Intent ask = shadowOf(host.app).getNextStartedActivity();
            PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
            // Both permissions are denied, so the array is assumed to hold two entries.
            screen.onRequestPermissionsResult(1, MediaExporter.permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // Idling the main looper lets the posted toast show before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(host.app.getString(com.lanmezo.engagesubsearemote.R.string.universal_media_export_permission_required), ShadowToast.getTextOfLatestToast());
            // A refused export leaves the capture where it was.
            assertTrue(refused.image.exists());

            // Once granted, the next export goes ahead without asking again.
            shadowOf(host.app).grantPermissions(MediaExporter.permissions);
            MediaFile local = capture(Metadata.Storage.LOCAL, "local", null);
            Rtcc.instance().bus().post(saved(local));
            // The first event is the MediaFileEvent announcing the exported file.
            host.await(() -> !events.isEmpty());
            assertTrue(events.get(0) instanceof MediaFileEvent);
            File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    app.util.Utils.appName(host.app).replaceAll("[^\\w. ]+", "_") + "/local.jpg");
            assertTrue(exported.exists());
            // The capture was moved, not copied.
            assertFalse(local.image.exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void pendingCapturesAreUploadedWithTheReferenceKeyOrAsTheAgent() throws Exception {
        // Seeds reference ref1 for any language. The back end accepts an upload whose key matches
        // this hash and records the reference as its owner.
        host.backend.putReference("ref1", null, "{}");
        MediaFile guest = capture(Metadata.Storage.UPLOAD, "guest", "ref1");
        // The bytes are read now because the image is deleted once uploaded.
        byte[] bytes = Files.readAllBytes(guest.image.toPath());
        startSdk();
        // Waiting for the .meta to be gone as well ensures the SDK finished cleaning up the pair.
        host.await(() -> host.backend.list("uploads").size() == 1 && !guest.metadata.exists());
        JsonObject upload = host.backend.list("uploads").get(0);
        assertEquals("references/ref1", upload.getAsJsonObject("meta").get("owner").getAsString());
        JsonObject attributes = upload.getAsJsonObject("attributes");
        assertEquals("guest.jpg", attributes.get("filename").getAsString());
        assertEquals("capture", attributes.get("origin").getAsString());
        assertEquals(1700000000000L, attributes.get("timestamp").getAsLong());
        // The content is the image bytes in Base64 without line breaks.
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), attributes.get("content").getAsString());
        assertFalse(guest.image.exists());

        Backend.Account account = host.backend.createAgent();
        // Storing an agent that holds a back-end token makes the next upload without a reference
        // go out as that agent.
        UniversalSdk.instance.agentManager.agentStore.store(UniversalSdk.instance.agentManager.prefs.moshiProvider.get().adapter(Agent.class).fromJson("{\"authorization\":\"" + account.token + "\"}"));
        capture(Metadata.Storage.UPLOAD, "agent", null);
        // A second start acts as a new process whose uploader finds the agent capture still
        // pending.
        startSdk();
        host.await(() -> host.backend.list("uploads").size() == 2);
        assertEquals("identities/" + account.id, host.backend.list("uploads").get(1).getAsJsonObject("meta").get("owner").getAsString());
    }

    @Test
    public void aRefusedUploadIsRetriedThenSetAsideAndAnUnreadableOneAtOnce() throws Exception {
        // Reference "unknown" is never seeded, so every upload of this capture is refused.
        MediaFile lost = capture(Metadata.Storage.UPLOAD, "lost", "unknown");
        File broken = new File(lost.image.getParentFile(), "broken.jpg");
        Files.write(broken.toPath(), new byte[]{1});
        // The .meta holds only "{", so this pair cannot be parsed at all.
        Files.write(new File(lost.image.getParentFile(), "broken.meta").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        startSdk();
        // uploading + failure of the unreadable one + rescheduled
        host.awaitNow(() -> events.size() == 3);
        // The unreadable pair is set aside at once, without waiting for retries.
        assertTrue(new File(failures(), "broken.jpg").exists() && new File(failures(), "broken.meta").exists());
        for (int attempt = 2; attempt <= 3; attempt++) {
            assertTrue(lost.image.exists() && lost.metadata.exists());
            // Advancing the main looper by RETRY_MS triggers the next attempt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UploaderService.RETRY_MS));
            // Each retry posts one more event: the count becomes 4 after attempt 2 and 5 after
            // attempt 3.
            int posted = 2 + attempt;
            host.awaitNow(() -> events.size() == posted);
        }
        // After the third refusal the pair leaves the upload folder.
        assertFalse(lost.image.exists() || lost.metadata.exists());
        assertTrue(new File(failures(), "lost.jpg").exists() && new File(failures(), "lost.meta").exists());
        assertTrue(host.backend.list("uploads").isEmpty());
    }

    @Test
    public void theRemotePartyDeletesPendingPairsAndHearsWhichWent() throws Exception {
        // a is a full pair. b loses its .meta below. c is never named in the request and must
        // survive.
        capture(Metadata.Storage.UPLOAD, "a", null);
        MediaFile half = capture(Metadata.Storage.UPLOAD, "b", null);
        half.metadata.delete();
        MediaFile kept = capture(Metadata.Storage.UPLOAD, "c", null);
        RemotePeer agent = host.directCall("");

        // Asks to delete a, b and x, where x does not exist.
        agent.send("@UHD_DELETE@a@b@x");
        host.await(() -> !agent.received.isEmpty() && new String(agent.received.get(agent.received.size() - 1), StandardCharsets.UTF_8).startsWith("@UHD_DELETED@"));
        // Only a is reported. b had no .meta and is not counted, even though its image is removed,
        // and x is ignored.
        assertEquals("@UHD_DELETED@[\"a\"]", new String(agent.received.get(agent.received.size() - 1), StandardCharsets.UTF_8));
        // Every file whose name starts with "a" is gone, image and .meta alike.
        assertEquals(0, MediaFileUtils.getUploadDir(host.app).listFiles(new FilenameStartsWithFilter("a")).length);
        assertFalse(half.image.exists());
        assertTrue(kept.image.exists() && kept.metadata.exists());
    }
}

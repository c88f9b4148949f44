package app.ar.scene;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Base64;

import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.ar.ArSaved;
import com.lanmezo.universal.internal.model.DataChannelAction;

import app.ar.upload.ArBridgeLoader;
import app.ar.upload.PictureUpload;
import app.ar.upload.UploadApi;
import app.ar.upload.UploadCallback;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.model.ArContext;
import app.events.ArEventFactory;
import app.api.ArSaveKey;
import app.api.ArServiceLocator;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * Encodes a freshly-pixel-copied photo and uploads it for saving.
 *
 * <p>Run on the single-thread {@code executor} by {@link PixelCopyResultListener#onPixelCopyFinished}:
 * base64 JPEG encode, location lookup, build the picture attributes, then upload through
 * {@link UploadApi} with an {@link UploadCallback}. Without an account on the request the bitmap is
 * recycled and a failed {@link ArSaved} is sent instead.</p>
 */
public final class PhotoSaveTask implements Runnable
{
    public final String       label;
    public final Bitmap bitmap; // the photo copied off the AR surface
    public final ArPosition[] positions; // marker positions sent with the photo
    public final ArContext    request;  // request the saved photo belongs to

    public PhotoSaveTask(final String label,
                         final Bitmap bitmap,
                         final ArPosition[] positions,
                         final ArContext request)
    {
        this.label = label;
        this.bitmap = bitmap;
        this.positions = positions;
        this.request = request;
    }

    @Override
    public void run()
    {
        // JPEG at quality 90, then Base64 with DEFAULT flags, which wraps the output with line
        // breaks.
        final String data;
        {
            final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, encoded);
            data = Base64.encodeToString(encoded.toByteArray(), Base64.DEFAULT);
        }

        final Double longitude;
        final Double latitude;
        final Location location = request.session.location;
        // Without a session location, both coordinates stay null and go into the attributes as
        // null.
        if(location != null)
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        else
        {
            latitude = null;
            longitude = null;
        }

        final ArBridgeLoader bridgeLoader = UniversalSdk.instance.arBridgeLoader;
        final PictureUpload upload = new PictureUpload(null, new PictureUpload.Attributes(data, label, latitude, longitude, positions));
        final BitmapHolder holder = new BitmapHolder(bitmap);
        // This is checked before the account test, so a missing bridge loader throws even when no
        // upload would happen.
        Objects.requireNonNull(bridgeLoader);
        // With no account the bitmap is recycled here and must not be used afterwards; a failed
        // save is reported instead of an upload.
        if (request.account() == null)
        {
            holder.bitmap.recycle();
            DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.failure()));
        }
        else
        {
            final UploadApi api = ArServiceLocator.create(UploadApi.class, request.getServer());
            final String saveKey = request.config.saveKey;
            // The upload is asynchronous, so run returns before any result. The bitmap reaches
            // UploadCallback inside the holder.
            api.uploadPictures(new ArSaveKey(saveKey), ArRequestFactory.toRequestBody(upload)).enqueue(new UploadCallback(bridgeLoader, holder));
        }
    }
}

/*
 * Finishes a picture upload by recycling the session's bitmap and sending an ArSaved event on the
 * AR_SAVED data channel. A response outside the 2xx range, a null body or a document without data
 * reports failure. So does a network error, which is also logged. Only a successful response
 * carrying data reports success, with the returned upload's id. The session must be a
 * BitmapHolder, since every path casts it, and each completion recycles the bitmap once.
 */
package app.ar.upload;

import com.lanmezo.universal.ar.ArSaved;
import com.lanmezo.universal.internal.model.DataChannelAction;

import app.api.ApiDocument;
import app.ar.scene.BitmapHolder;
import app.events.ArEventFactory;

import retrofit2.Response;
import retrofit2.Call;

public class UploadCallback implements retrofit2.Callback<ApiDocument<PictureUpload>> {

    public final ArMarker session;

    public UploadCallback(final ArBridgeLoader bridgeLoader, final ArMarker session) {
        this.session = session;
    }

    @Override
    public void onResponse(Call<ApiDocument<PictureUpload>> call, Response<ApiDocument<PictureUpload>> response) {
        if (!response.isSuccessful()) {
            ((BitmapHolder) session).bitmap.recycle();
            DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.failure()));
            return;
        }
        final ApiDocument<PictureUpload> body = response.body();
        final PictureUpload upload = body != null ? body.getData() : null;
        if (upload == null) {
            ((BitmapHolder) session).bitmap.recycle();
            DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.failure()));
            return;
        }
        ((BitmapHolder) session).bitmap.recycle();
        DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.success(upload.id)));
    }

    @Override
    public void onFailure(Call<ApiDocument<PictureUpload>> call, Throwable t) {
        ArBridgeLoader.LOG.error(t);
        ((BitmapHolder) session).bitmap.recycle();
        DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.failure()));
    }
}

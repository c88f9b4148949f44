/*
 * Wraps a bitmap as an ArMarker so PhotoSaveTask can pass it to UploadCallback.
 */
package app.ar.scene;

import android.graphics.Bitmap;

import app.ar.upload.ArMarker;

public class BitmapHolder implements ArMarker
{

    public final Bitmap bitmap;

    public BitmapHolder(final Bitmap bitmap)
    {
        super();
        this.bitmap = bitmap;
    }

}

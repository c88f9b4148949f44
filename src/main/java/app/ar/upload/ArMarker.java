/*
 * Empty marker interface; UploadCallback casts its instances to BitmapHolder.
 */
package app.ar.upload;

public interface ArMarker {}

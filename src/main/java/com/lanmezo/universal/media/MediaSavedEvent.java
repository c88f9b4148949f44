/*
 * Pairs a saved capture's metadata with its media files so bus subscribers receive both in one
 * event.
 */
package com.lanmezo.universal.media;

import media.store.MediaFile;

/**
 * Bus event: a capture was saved (its picture and .meta file).
 */
public class MediaSavedEvent {

    public final Metadata metadata;
    public final MediaFile media;

    public MediaSavedEvent(Metadata metadata, MediaFile media) {
        this.metadata = metadata;
        this.media = media;
    }
}

/*
 * Stand-in for Firebase's FirebaseInitProvider, the content provider that the Firebase library's
 * manifest adds to the app so that Firebase starts with the process. Here its one step is the
 * push client's auto-init: it asks FirebaseInstanceId for the token, which creates one and hands it
 * to the app's messaging service as a new token when none is kept. It serves no data.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Firebase's provider initializes the default FirebaseApp at this point, but this one does
        // not.
        FirebaseInstanceId.getInstance().getInstanceId();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

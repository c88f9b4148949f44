/*
 * Logs a table of build details for three libraries once, when the system creates this provider.
 * The provider serves no data: every query, insert, update, delete and type lookup returns null or
 * zero. onCreate builds one header and five rows, reading each cell as a named field through a
 * BuildInfoReader. toStringOrNull first turns each raw read into a string, then withHashPrefix
 * shapes the commit cells and appendBuildNumber shapes the version cells. The table is passed to
 * TextTable.format and written at info level under the tag "Versions".
 */
package com.lanmezo.extras.versions;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import sdk.universal.core.buildinfo.BuildInfoReader;

import rtc.sdk.internal.text.AppInfo;
import rtc.sdk.internal.text.TextTable;

/**
 * @see BuildConfig
 */
public class UniversalVersionsProvider extends ContentProvider {

    /**
     * @param value null or any string
     * @return Returns null for null, empty for empty. Otherwise adds a hash in front of the string
     */
    public static String withHashPrefix(String value) {
        // Null stays null, so the caller's String.valueOf prints "null" rather than "#null".
        if (value == null) {
            return null;
        } else if (TextUtils.isEmpty(value)) {
            // Empty input gets no prefix; for example "abc123" becomes "#abc123" while "" stays
            // "".
            return "";
        } else {
            return "#" + value;
        }
    }

    /**
     * @return Does not apply if buildNumber is empty or "0", formats version with build number
     */
    public static String appendBuildNumber(String version, String buildNumber) {
        // A missing version yields null whatever the build number is.
        if (version == null) {
            return null;
        } else if (TextUtils.isEmpty(buildNumber) || "0".equals(buildNumber)) {
            return version;
        } else {
            return (version + " (" + buildNumber + ")");
        }
    }

    /**
     * Keeps null as null instead of the text "null", so the helpers above can tell a missing field
     * from a real one.
     */
    public final String toStringOrNull(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public UniversalVersionsProvider() {

    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        // Both the app name and the third reader need a context, so the table is skipped;
        // returning true still reports the provider as created.
        if (context == null) {
            return true;
        }

        // The first two readers look fields up by the package name of each BuildConfig class; the
        // third is built from the context and this class.
        final BuildInfoReader rtcc = new BuildInfoReader(net.rtccloud.sdk.BuildConfig.class.getPackage().getName());
        final BuildInfoReader features = new BuildInfoReader(com.lanmezo.universal.BuildConfig.class.getPackage().getName());
        final BuildInfoReader extras = new BuildInfoReader(context, UniversalVersionsProvider.class);    // versions library

        final String label_column_label = "\u00a9 2017 Examplecorp";
        final String label_column_rtcc = "Rtcc";
        final String label_column_universal = "Universal";
        // The fourth column is headed with the app name, but its cells are filled from the extras
        // reader.
        final String label_column_app = String.valueOf(AppInfo.getName(context));

        final String[] header = {label_column_label, label_column_rtcc, label_column_universal, label_column_app};

        // Each row is a label followed by the rtcc, universal and extras values, in header order;
        // a missing version or commit shows as "null".
        final String[][] rows = {
                {"Type (BUILD_TYPE)", String.valueOf(rtcc.read("BUILD_TYPE")), String.valueOf(features.read("BUILD_TYPE")), String.valueOf(extras.read("BUILD_TYPE"))},
                {"Version (VERSION_NAME)", String.valueOf(appendBuildNumber(toStringOrNull(rtcc.read("VERSION_NAME")), toStringOrNull(rtcc.read("VERSION_BUILD")))), String.valueOf(appendBuildNumber(toStringOrNull(features.read("VERSION_NAME")), toStringOrNull(features.read("VERSION_BUILD")))), String.valueOf(appendBuildNumber(toStringOrNull(extras.read("VERSION_NAME")), toStringOrNull(extras.read("VERSION_BUILD"))))},
                {"Code (VERSION_CODE)", String.valueOf(rtcc.read("VERSION_CODE")), String.valueOf(features.read("VERSION_CODE")), String.valueOf(extras.read("VERSION_CODE"))},
                {"Date (BUILD_DATE)", String.valueOf(rtcc.read("BUILD_DATE")), String.valueOf(features.read("BUILD_DATE")), String.valueOf(extras.read("BUILD_DATE"))},
                {"Git (GIT_SHA)", String.valueOf(withHashPrefix(toStringOrNull(rtcc.read("GIT_SHA")))), String.valueOf(withHashPrefix(toStringOrNull(features.read("GIT_SHA")))), String.valueOf(withHashPrefix(toStringOrNull(extras.read("GIT_SHA"))))},
        };

        // The leading newline makes the table start on its own line in the log output.
        Log.i("Versions", "\n" + TextTable.format(header, rows));

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}

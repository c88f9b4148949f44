/*
 * Builds and reads the device's identity resource. The Builder carries the context and the FCM
 * token. The Builder constructor fills the attributes from build and package information. The
 * server's answer fills id and secret.
 */
package app.agent;

import android.content.Context;
import android.os.Build;

import com.squareup.moshi.Json;

import app.api.ApiResource;

/**
 * JSON:API "identities" resource: this device as the back end knows it (PATCH v2/identity). The
 * server answers with its id and secret.
 */
public class Identity implements ApiResource {

    @Json(name = "type")
    public String type = "identities";

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public Attributes attributes;

    public static class Attributes {
        @Json(name = "secret")
        public String secret;

        @Json(name = "fcm-token")
        public String token;

        @Json(name = "platform")
        public String platform;

        @Json(name = "device")
        public String device;

        @Json(name = "os-version")
        public String osVersion;

        @Json(name = "application")
        public String application;
    }

    public static class Builder {
        public final Context context;
        public String token;

        public Builder(Context context) {
            this.context = context;
        }
    }

    Identity() {
    }

    public Identity(Builder builder) {
        attributes = new Attributes();
        attributes.token = builder.token;
        attributes.platform = "android";
        // The device label is MANUFACTURER and MODEL joined by one space. In a built request, id
        // and secret stay null until the server answers.
        attributes.device = Build.MANUFACTURER + " " + Build.MODEL;
        attributes.osVersion = Build.VERSION.RELEASE;
        attributes.application = builder.context.getPackageName();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }
}

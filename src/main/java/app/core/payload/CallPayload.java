/*
 * Builds the JSON text sent with a call request from the SDK uid, the reference hash, the case id,
 * the app package and the device's maker, model and Android release.
 */
package app.core.payload;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import app.model.ArContext;
import net.rtccloud.sdk.Rtcc;

/**
 * What the remote party learns of this guest with a call request: its SDK uid, reference, case
 * report and device, as JSON.
 */
public class CallPayload {

    public final Context appContext;
    public final ArContext context;

    public CallPayload(Context appContext, ArContext context) {
        this.appContext = appContext;
        this.context = context;
    }

    public String encode() {
        JsonObject json = new JsonObject();
        json.addProperty("uid", Rtcc.instance().uid);
        // With no reference, hash is written as a JSON null rather than left out; a null case id
        // is written the same way.
        json.addProperty("hash", context.referenceInfo != null ? context.referenceInfo.hash : null);
        json.addProperty("caseId", context.getCaseId());
        json.addProperty("app", appContext.getPackageName());
        json.addProperty("device", Build.MANUFACTURER + " " + Build.MODEL);
        json.addProperty("os", "Android " + Build.VERSION.RELEASE);
        return json.toString();
    }
}

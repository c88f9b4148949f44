// Stand-in for the video-call SDK (net.rtccloud.sdk): application details.
package rtc.sdk.internal.text;

import android.content.Context;

public final class AppInfo {

    private AppInfo() {
    }

    public static CharSequence getName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}

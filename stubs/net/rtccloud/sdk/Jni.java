// Stand-in for the video-call SDK (net.rtccloud.sdk): its native bridge, in plain Java.
package net.rtccloud.sdk;

import android.graphics.Bitmap;

public final class Jni {

    private Jni() {
    }

    /** Sends a frame on the current call's video; it is counted for the call's quality. */
    public static void nSendVideoBitmap(Bitmap bitmap, int stream, int rotation, int format) {
        Call call = Rtcc.instance().call().currentCall;
        if (call != null && call.video.isReady() && bitmap != null && !bitmap.isRecycled()) {
            call.frameSent(bitmap);
        }
    }

    /** The current call's quality, from the frames sent and received in the last second. */
    public static Call.QualityIndicator nGetCallQualityIndicator() {
        Call call = Rtcc.instance().call().currentCall;
        if (call == null || call.status != Call.Status.ACTIVE) {
            return Call.QualityIndicator.create(-1, -1);
        }
        return call.quality();
    }
}

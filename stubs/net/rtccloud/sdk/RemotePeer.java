// Stand-in for the video-call SDK's cloud (net.rtccloud.sdk): the remote parties. App code never
// calls this; runs and tests use it to play the other side of a call (an agent, a guest).
package net.rtccloud.sdk;

import android.graphics.Bitmap;

import net.rtccloud.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.rtccloud.sdk.event.meetingpoint.RequestEvent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemotePeer {

    private static final Map<String, RemotePeer> peers = new HashMap<>();

    public final String uid;
    /** When set, the app's calls to this peer are answered after CallManager.RING_MS. */
    public volatile boolean autoAnswer;
    /** Data-channel messages the app sent to this peer, oldest first. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();

    private RemotePeer(String uid) {
        this.uid = uid;
    }

    /** The peer uid, online from now on (created on first use). */
    public static synchronized RemotePeer connect(String uid) {
        RemotePeer peer = peers.get(uid);
        if (peer == null) {
            peers.put(uid, peer = new RemotePeer(uid));
        }
        return peer;
    }

    static synchronized RemotePeer find(String uid) {
        return peers.get(uid);
    }

    /** Forgets every peer and the Rtcc instance, so that the next run starts afresh. */
    public static synchronized void reset() {
        peers.clear();
        Rtcc.reset();
    }

    /** Goes offline, hanging up a call with the app. */
    public void leave() {
        hangup();
        synchronized (RemotePeer.class) {
            peers.remove(uid);
        }
    }

    /** The app's current call with this peer, or null. */
    public Call call() {
        Call call = Rtcc.instance().call().currentCall;
        return call != null && call.uid.equals(uid) ? call : null;
    }

    /** Answers the app's call to this peer, which is CALLING: ESTABLISHING, then ACTIVE. */
    public void answer() {
        Call call = call();
        if (call != null) {
            call.answered();
        }
    }

    /** Refuses the app's call to this peer. */
    public void decline() {
        Call call = call();
        if (call != null && call.status == Call.Status.CALLING) {
            call.end(Call.Result.DECLINED);
        }
    }

    /** Calls the app, which gets a RINGING call; null when the app is offline or busy. */
    public Call callApp(boolean video) {
        Call.Parameters parameters = new Call.Parameters();
        parameters.setVideo(video);
        return Rtcc.instance().call().incoming(uid, parameters);
    }

    public void hangup() {
        Call call = call();
        if (call != null) {
            call.end(Call.Result.REMOTE_HANGUP);
        }
    }

    /** Sends data to the app, which gets a DataChannelOutOfBandEvent (dropped when offline). */
    public void send(byte[] data) {
        Rtcc rtcc = Rtcc.instance();
        if (rtcc.isConnected()) {
            rtcc.bus().post(new DataChannelOutOfBandEvent(uid, data.clone()));
        } else {
            Rtcc.LOG.warn("No route to the app from [%s]", uid);
        }
    }

    public void send(String text) {
        send(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a video frame on the call with the app: counted as received, shown on its view. */
    public void sendVideoFrame(Bitmap frame) {
        Call call = call();
        if (call != null && call.status == Call.Status.ACTIVE) {
            call.frameReceived(frame);
        }
    }

    /** Asks to join the app's meeting point mpid: a JOIN request, heard at once if it is hosted. */
    public void joinMeetingPoint(String mpid) {
        Rtcc.instance().meetingPoint().join(mpid, uid);
    }

    /** Invites the app to this peer's meeting point mpid: an INVITE request. */
    public void inviteToMeetingPoint(String mpid) {
        Rtcc rtcc = Rtcc.instance();
        if (rtcc.isConnected()) {
            MeetingPoint point = rtcc.meetingPoint().get(mpid, false);
            rtcc.bus().post(new RequestEvent(point, MeetingPoint.Request.INVITE, uid));
        }
    }

    /** Moves the app's ACD request to position out of size waiting. */
    public static void moveQueue(int position, int size) {
        Rtcc.instance().acd().update(position, size);
    }

    /** This peer, an agent, takes the app's ACD request (AcdReadyEvent); then callApp. */
    public void takeAcdRequest() {
        Rtcc.instance().acd().ready();
    }
}

/*
 * Builds, sends and reads back the short text messages exchanged over the call's data channel,
 * each one named by an enum constant. Outgoing messages go through format then send, which looks
 * up the current call at send time and hands UTF-8 bytes to the SDK's data channel. Incoming text
 * goes through parse to find the action, and label gives the raw argument text. Both sides rely on
 * the same separator character.
 */
package com.lanmezo.universal.internal.model;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;

import java.nio.charset.StandardCharsets;

import sdk.core.internal.logging.LogChannel;

/**
 * The call's data-channel messages. Wire format: "@" + name + "@" + the arguments joined with "@",
 * e.g. "@AR_UNDO@" or "@LOCATION@45.1@6.2@2021-08-11T15:40:08.000Z@12".
 */
public enum DataChannelAction {
    // sent to the remote party
    AR_STARTED,
    AR_STOPPED,
    AR_POPUP,
    AR_TRACKING,
    AR_ANCHORS,
    AR_SAVED,
    LOCATION,
    UHD_DELETED,
    // received from the remote party
    AR_END_SESSION,
    AR_CLOSE,
    AR_UNDO,
    AR_CLEAR,
    AR_CAPTURE_PHOTO,
    /** The name prefixes of the pending uploads to delete, one argument each. */
    UHD_DELETE;

    public static final LogChannel LOG = LogChannel.create("DataChannel", "DataChannel");
    public static final char SEPARATOR = '@';

    public String format(Object... args) {
        StringBuilder message = new StringBuilder().append(SEPARATOR).append(name()).append(SEPARATOR);
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                message.append(SEPARATOR);
            }
            message.append(args[i]);
        }
        return message.toString();
    }

    /**
     * Sends this action to the remote party of the current call; false (logged) when there is no
     * call or the message cannot be delivered. Callable from any thread.
     */
    public boolean send(Object... args) {
        String message = format(args);
        // The call is read on every send rather than kept, so a message sent after hang-up is
        // dropped instead of going to a stale uid.
        Call call = Rtcc.instance().call().currentCall;
        if (call == null) {
            LOG.warn("No call, [%s] dropped", message);
            return false;
        }
        LOG.debug("-> [%s] %s", call.uid, message);
        // The result is whatever the SDK's data channel reports for delivery to that call uid.
        return Rtcc.instance().dataChannel().send(call.uid, message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The action of a received message, null when it is not one of these actions.
     */
    public static DataChannelAction parse(String message) {
        // The message needs a leading '@' and a second '@' after the name. "@AR_UNDO@" gives 8,
        // while "@AR_UNDO" (no closing separator), "@" or null give -1.
        int end = message != null && message.length() > 1 && message.charAt(0) == SEPARATOR
                ? message.indexOf(SEPARATOR, 1) : -1;
        if (end < 0) {
            return null;
        }
        try {
            // valueOf is exact and case-sensitive, so "@ar_undo@" or an unknown name throws and
            // comes back as null.
            return valueOf(message.substring(1, end));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * What follows the action in a received message (its arguments, still joined), "" if none.
     */
    public static String label(String message) {
        // Cuts after the second separator, so "@UHD_DELETE@a@b" gives "a@b" and "@AR_UNDO@" gives
        // "". An unparsable message gives null.
        return parse(message) == null ? null : message.substring(message.indexOf(SEPARATOR, 1) + 1);
    }
}

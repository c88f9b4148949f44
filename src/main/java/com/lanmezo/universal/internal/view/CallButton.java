/*
 * Lists the call bar buttons in display order, each with its short label.
 */
package com.lanmezo.universal.internal.view;

/**
 * The buttons of the call bar, with the word each one shows.
 */
public enum CallButton {
    AUDIO_MUTE_MIC("Mic"),
    HANGUP("End"),
    CAMERA_TO_CAMERA("Cam");

    public final String label;

    CallButton(String label) {
        this.label = label;
    }
}

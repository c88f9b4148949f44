/*
 * Immutable bus payload holding the Wrapper whose settings decide how the display-name form
 * appears.
 */
package com.lanmezo.universal.displayname;

import app.holder.Wrapper;

/**
 * Bus event: show the display-name form (with a language picker when wrapper.language is set).
 */
public class DisplayNameRequestEvent {

    public final Wrapper wrapper;

    public DisplayNameRequestEvent(Wrapper wrapper) {
        this.wrapper = wrapper;
    }
}

/*
 * Action carrying the sentence whose display time ended, stored as given.
 */
package app.captions;

import mvi.Action;

/**
 * Emitted by SentenceTimer when a sentence's time on screen is over.
 */
public final class SentenceTimedOut implements Action {
    public final Sentence sentence;

    public SentenceTimedOut(Sentence sentence) {
        this.sentence = sentence;
    }
}

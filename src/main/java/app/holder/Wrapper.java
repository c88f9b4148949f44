package app.holder;

import app.captions.Language;

/**
 * Holds a single Language reference in a final field that is set once.
 */
public final class Wrapper {

    public final Language store;

    public Wrapper(final String language, final Language store) {
        this.store = store;
    }
}

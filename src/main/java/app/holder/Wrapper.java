/*
 * Immutable holder of a single Language value.
 */
package app.holder;

import app.captions.Language;

public final class Wrapper {

    public final Language language;

    public Wrapper(final String name, final Language language) {
        this.language = language;
    }
}

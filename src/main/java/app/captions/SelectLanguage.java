/*
 * Action carrying the chosen captions language, stored as given.
 */
package app.captions;

import mvi.Action;

/**
 * The user picks the captions language.
 */
public final class SelectLanguage implements Action {
    public final Language language;

    public SelectLanguage(Language language) {
        this.language = language;
    }
}

/*
 * Holds the read-only list of caption languages and the default; the language lookup scans this
 * list in order.
 */
package app.captions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The languages captions can be shown in. ENGLISH_US is the default.
 */
public final class Languages {
    /**
     * Declared before the list because static fields initialise in text order; placed after it,
     * the list would hold null.
     */
    public static final Language ENGLISH_US = new Language("English (US)", "en-US");

    public static final List<Language> SUPPORTED_LANGUAGES = Collections.unmodifiableList(Arrays.asList(
            ENGLISH_US,
            new Language("English (UK)", "en-GB"),
            new Language("French", "fr-FR"),
            new Language("German", "de-DE"),
            new Language("Spanish", "es-ES"),
            new Language("Italian", "it-IT")));

    private Languages() {
    }
}

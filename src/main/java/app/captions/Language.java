/*
 * Value object for a captions language, compared by both its label and its tag.
 */
package app.captions;

import java.util.Objects;

/**
 * A captions language: the label shown to the user and its locale tag, such as "en-US".
 */
public final class Language {
    public final String name;
    public final String tag;

    public Language(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // Two languages are equal only when name and tag both match. hashCode uses the same two
        // fields, so a Language can key a HashMap or HashSet.
        return this == o || (o instanceof Language && name.equals(((Language) o).name) && tag.equals(((Language) o).tag));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, tag);
    }

    @Override
    public String toString() {
        return "Language(name=" + name + ", tag=" + tag + ')';
    }
}

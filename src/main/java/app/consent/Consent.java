/*
 * Holds the texts of one consent prompt, its terms link and its two button labels, plus a status
 * that is one of PENDING, ACCEPTED or REFUSED; toString prints every field.
 */
package app.consent;

import app.util.Utils;

public final class Consent {

    public final int id;

    public final String title;

    public final String message;

    public final String termsLabel;

    public final String termsUrl;

    public final String positiveButton;

    public final String negativeButton;

    /**
     * This is the only mutable field. Every consent starts as PENDING.
     */
    public Status status = Status.PENDING;

    /**
     * When ArContext.parse builds a Consent through Gson, Gson can skip every constructor because
     * none takes no arguments, which leaves status null; parse then sets it to PENDING.
     */
    public Consent(final int id,
                    final String title,
                    final String message,
                    final String termsLabel,
                    final String termsUrl,
                    final String positiveButton,
                    final String negativeButton) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.termsLabel = termsLabel;
        this.termsUrl = termsUrl;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    /**
     * Produces Consent{id=1, title='...', message='...', positiveButton='...',
     * negativeButton='...', termsLabel='...', termsUrl='...', status=PENDING}. Each
     * appendThreeParts call closes one quoted value and opens the next label.
     */
    @Override
    public String toString() {
        // The labels are printed in a different order from the fields: the buttons come before the
        // terms.
        final StringBuilder sb = Utils.newBuilderOf("Consent{id=");
        sb.append(id);
        sb.append(", title='");
        Utils.appendThreeParts(sb, title, '\'', ", message='");
        Utils.appendThreeParts(sb, message, '\'', ", positiveButton='");
        Utils.appendThreeParts(sb, positiveButton, '\'', ", negativeButton='");
        Utils.appendThreeParts(sb, negativeButton, '\'', ", termsLabel='");
        Utils.appendThreeParts(sb, termsLabel, '\'', ", termsUrl='");
        Utils.appendThreeParts(sb, termsUrl, '\'', ", status=");
        // Status prints by its enum name, or as null when it is null.
        return sb.append(status).append('}').toString();
    }

    public enum Status {
        PENDING,
        ACCEPTED,
        REFUSED
    }
}

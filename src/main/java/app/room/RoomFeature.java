/*
 * Defines the room feature's public surface: a stream telling whether the caption display has
 * started, reading and changing the language, sending messages, clearing, and factories that
 * return a state processor for the overlay, settings and history panels. The nested final classes
 * each wrap one field so pids, locale, message text and the three panel callbacks get distinct
 * types, and their equals, hashCode and toString follow that field.
 */
package app.room;

import android.view.ViewGroup;

import app.core.mvi.processor.StateProcessor;
import app.captions.Language;
import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Objects;

public interface RoomFeature {
    Observable<Boolean> observeShowDisplay();

    /**
     * The implementation can block the calling thread until the interactor emits its first state.
     */
    Language currentLanguage();

    StateProcessor<?> createOverlay(ViewGroup rootView, CloseHistory closeHistory);

    /**
     * RoomFeatureImpl forwards this to the interactor's clear().
     */
    void clear();

    /**
     * May return null: RoomFeatureImpl returns null when settings are disabled.
     */
    StateProcessor<?> createSettingsPanel(ViewGroup rootView);

    boolean isSettingsShown();

    StateProcessor<?> createHistory(ViewGroup rootView, CloseSettings closeSettings, OpenHistory openHistory);

    /**
     * RoomFeatureImpl returns true only for Enabled settings in Confirmation language mode.
     */
    boolean isHostRole();

    void setLanguage(Language language);

    /**
     * Implemented by pushing a NewMessage action carrying both values into the interactor.
     */
    void sendMessage(Message message, Pid pid);

    enum Role {
        Host,
        Guest,
        Attendee,
    }

    /**
     * hashCode is the value itself, so for example Pid(7) hashes to 7 and equals any other Pid(7).
     */
    final class Pid {
        public final int value;

        public Pid(final int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof Pid && value == ((Pid) o).value);
        }

        @Override
        public int hashCode() {
            return value;
        }

        @Override
        public String toString() {
            return "Pid(value=" + value + ")";
        }
    }

    final class LocaleLanguage {
        public final String value;

        public LocaleLanguage(final String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            // Objects.equals treats two null values as equal, matching hashCode, which gives a
            // null value 0.
            return this == o || (o instanceof LocaleLanguage && Objects.equals(value, ((LocaleLanguage) o).value));
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "LocaleLanguage(value=" + value + ")";
        }
    }

    final class Message {
        public final String value;

        public Message(final String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof Message && Objects.equals(value, ((Message) o).value));
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Message(value=" + value + ")";
        }
    }

    /**
     * Equality compares the wrapped lambda, as in the two callback classes below, so two wrappers
     * are equal only if their lambdas are, which for function objects without an equals override
     * means the same instance.
     */
    final class CloseHistory {
        public final Function0<Unit> lambda;

        public CloseHistory(final Function0<Unit> lambda) {
            this.lambda = lambda;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof CloseHistory && Objects.equals(lambda, ((CloseHistory) o).lambda));
        }

        @Override
        public int hashCode() {
            return lambda != null ? lambda.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "CloseHistory(lambda=" + lambda + ")";
        }
    }

    final class CloseSettings {
        public final Function0<Unit> lambda;

        public CloseSettings(final Function0<Unit> lambda) {
            this.lambda = lambda;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof CloseSettings && Objects.equals(lambda, ((CloseSettings) o).lambda));
        }

        @Override
        public int hashCode() {
            return lambda != null ? lambda.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "CloseSettings(lambda=" + lambda + ")";
        }
    }

    final class OpenHistory {
        public final Function0<Unit> lambda;

        public OpenHistory(final Function0<Unit> lambda) {
            this.lambda = lambda;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof OpenHistory && Objects.equals(lambda, ((OpenHistory) o).lambda));
        }

        @Override
        public int hashCode() {
            return lambda != null ? lambda.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "OpenHistory(lambda=" + lambda + ")";
        }
    }
}

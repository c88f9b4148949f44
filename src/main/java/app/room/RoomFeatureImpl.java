/*
 * Implements the room feature on one captions interactor and a fixed Settings value. Visibility
 * and language are read from the interactor's state stream, language changes and messages are
 * pushed as actions, and each panel factory gets a new builder from the ComponentProvider, fills
 * it, installs a default module, builds the subcomponent and returns its presenter. Disabled
 * settings mean no settings panel, US English as the language and a false host flag.
 */
package app.room;

import android.view.ViewGroup;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.processor.StateProcessor;
import app.captions.LiveTranslationState;
import app.captions.Languages;
import app.captions.Language;
import app.captions.NewMessage;
import app.captions.SelectLanguage;
import app.captions.Settings;
import app.room.history.HistoryComponent;
import app.room.overlay.OverlayComponent;
import app.room.settings.SettingsComponent;
import app.room.settings.SettingsPresenter;
import io.reactivex.rxjava3.core.Observable;
import kotlin.NoWhenBranchMatchedException;

public final class RoomFeatureImpl implements RoomFeature {

    public final boolean settingsConfirmation;
    public final ComponentProvider component;
    public final Interactor<LiveTranslationState> interactor;
    public final Observable<Boolean> showState;
    public final Settings settings;

    public RoomFeatureImpl(final Interactor<LiveTranslationState> interactor,
                           final Settings settings,
                           final ComponentProvider component) {
        this.interactor = interactor;
        this.settings = settings;
        this.component = component;
        // Derived once, so observeShowDisplay returns the same Observable on every call.
        this.showState = interactor.getState().map(ShowMapper.INSTANCE);
        // True only when the enabled settings use the confirmation mode.
        boolean confirmation;
        // Any Settings value other than the Disabled instance or an Enabled one throws
        // NoWhenBranchMatchedException, here and in createSettingsPanel.
        if (!settings.equals(Settings.Disabled.instance)) {
            if (!(settings instanceof Settings.Enabled)) {
                throw new NoWhenBranchMatchedException();
            }
            confirmation = ((Settings.Enabled) settings).languageMode == Settings.Enabled.LanguageMode.Confirmation;
        } else {
            confirmation = false;
        }
        this.settingsConfirmation = confirmation;
    }

    @Override
    public Observable<Boolean> observeShowDisplay() {
        return showState;
    }

    @Override
    public Language currentLanguage() {
        // With disabled settings the interactor is not touched; with enabled settings
        // blockingFirst waits on the calling thread for the first state and returns its language.
        return settings instanceof Settings.Enabled
            ? interactor.getState().map(LanguageMapper.INSTANCE).blockingFirst()
            : Languages.ENGLISH_US;
    }

    @Override
    public StateProcessor<?> createOverlay(final ViewGroup rootView,
                                           final CloseHistory closeHistory) {
        // The cast requires the component to be RoomComponent; another ComponentProvider
        // implementation throws ClassCastException here.
        final RoomComponent.OverlayBuilder builder = (RoomComponent.OverlayBuilder) this.component.overlayBuilder();
        builder.rootView = rootView;
        builder.closeHistory = closeHistory;
        // A builder from overlayBuilder() is always new and so has a null module, meaning the
        // default module is installed on every call.
        if (builder.module == null) {
            builder.module = new OverlayComponent.Module();
        }
        // A null rootView or closeHistory fails inside build() through InstanceFactory.
        return builder.build().presenterProvider.get();
    }

    @Override
    public void clear() {
        interactor.clear();
    }

    @Override
    public StateProcessor<?> createSettingsPanel(final ViewGroup rootView) {
        SettingsPresenter presenter = null;
        if (settings instanceof Settings.Enabled) {
            final RoomComponent.SettingsBuilder builder = (RoomComponent.SettingsBuilder) component.settingsBuilder();
            builder.rootView = rootView;
            final Settings.Enabled enabled = (Settings.Enabled) settings;
            builder.settings = enabled;
            if (builder.module == null) {
                builder.module = new SettingsComponent.Module();
            }
            // Thrown before build(), so the IllegalStateException names the missing type.
            if (builder.rootView == null) {
                throw new IllegalStateException(ViewGroup.class.getCanonicalName() + " must be set");
            }
            if (enabled == null) {
                throw new IllegalStateException(Settings.Enabled.class.getCanonicalName() + " must be set");
            }
            presenter = builder.build().presenterProvider.get();
        } else if (!settings.equals(Settings.Disabled.instance)) {
            throw new NoWhenBranchMatchedException();
        }
        return presenter;
    }

    @Override
    public boolean isSettingsShown() {
        return settings instanceof Settings.Enabled;
    }

    @Override
    public StateProcessor<?> createHistory(final ViewGroup rootView,
                                           final CloseSettings closeSettings,
                                           final OpenHistory openHistory) {
        final RoomComponent.HistoryBuilder builder = (RoomComponent.HistoryBuilder) component.historyBuilder();
        builder.rootView = rootView;
        builder.openHistory = openHistory;
        builder.closeSettings = closeSettings;
        if (builder.module == null) {
            builder.module = new HistoryComponent.Module();
        }
        // No null checks here, unlike createSettingsPanel; a null argument surfaces from
        // InstanceFactory inside build().
        return builder.build().presenterProvider.get();
    }

    @Override
    public boolean isHostRole() {
        // Computed once in the constructor and never changes, since settings is final.
        return settingsConfirmation;
    }

    @Override
    public void setLanguage(final Language language) {
        // Only pushes a SelectLanguage action into the interactor; nothing in this class changes
        // directly.
        interactor.actions.accept(new SelectLanguage(language));
    }

    @Override
    public void sendMessage(final Message message, final Pid pid) {
        interactor.actions.accept(new NewMessage(message, pid));
    }
}

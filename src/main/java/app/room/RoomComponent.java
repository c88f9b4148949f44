/*
 * Wires the room's object graph by hand with Dagger's runtime helpers: InstanceFactory wraps
 * values already known, and DoubleCheck.provider wraps a factory so its object is made once, on
 * the first get(), and cached for the component's lifetime. The constructor builds the room-level
 * chain from module values to settings, captions interactor, feature and store. Each of the three
 * builder methods returns a new inner builder; the caller fills its public fields and calls
 * build(), and the resulting subcomponent takes the enclosing component's interactorProvider or
 * roomStoreProvider, so every panel shares the room's single captions interactor and store.
 */
package app.room;

import android.view.ViewGroup;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.room.usecase.UseCaseSettings;
import app.room.captions.CaptionsItemsSource;
import app.captions.LiveTranslationState;
import app.room.captions.CaptionsStateSource;
import app.captions.Settings;
import app.room.history.HistoryStoreFactory;
import app.room.history.HistoryComponent;
import app.room.history.HistoryItemsFactory;
import app.room.history.HistoryMessage;
import app.room.history.HistoryPresenter;
import app.room.history.HistoryPresenterFactory;
import app.room.history.HistoryInteractorFactory;
import app.room.history.HistoryStateFactory;
import app.room.history.HistoryView;
import app.room.history.HistoryViewFactory;
import app.room.overlay.OverlayStoreFactory;
import app.room.overlay.OverlayComponent;
import app.room.overlay.OverlayEvents;
import app.room.overlay.OverlayMessage;
import app.room.overlay.OverlayPresenter;
import app.room.overlay.OverlayEventsFactory;
import app.room.overlay.OverlayPresenterFactory;
import app.room.overlay.OverlayInteractorFactory;
import app.room.overlay.OverlayView;
import app.room.overlay.OverlayViewFactory;
import app.room.settings.SettingsComponent;
import app.room.settings.SettingsMessage;
import app.room.settings.SettingsPresenter;
import app.room.settings.SettingsPresenterFactory;
import app.room.settings.SettingsStoreFactory;
import app.room.settings.SettingsInteractorFactory;
import app.room.settings.SettingsView;
import app.room.settings.SettingsViewFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

public final class RoomComponent implements ComponentProvider {
    public Provider<UseCaseSettings> useCaseSettingsProvider;
    public Provider<RoomFeature.Role> roleProvider;
    public Provider<RoomFeature.LocaleLanguage> localeLanguageProvider;
    public Provider<Settings> settingsProvider;
    /**
     * Memoized captions interactor; the history subcomponent reads it directly for its state and
     * items sources.
     */
    public Provider<Interactor<LiveTranslationState>> interactorProvider;
    /**
     * Wraps this component itself, so the feature factory can later open subcomponents through the
     * ComponentProvider interface.
     */
    public Provider<ComponentProvider> componentProvider;
    public Provider<RoomFeature> featureProvider;
    /**
     * Memoized room-wide store over interactorProvider; the settings, history and overlay
     * interactor factories all receive it.
     */
    public Provider<InteractorStore<LiveTranslationState>> roomStoreProvider;

    /**
     * Fields are assigned in dependency order. Each factory captures the provider fields as they
     * are at that moment, so moving a line above a provider it uses passes null.
     * InstanceFactory.create rejects null, so useCaseSettings, role and language must already be set in the
     * module.
     */
    public RoomComponent(final ComponentModule module) {

        this.useCaseSettingsProvider = InstanceFactory.create(module.useCaseSettings);
        this.roleProvider = InstanceFactory.create(module.role);
        this.localeLanguageProvider = InstanceFactory.create(module.language);
        // Memoized, so the interactor and the feature receive one shared Settings object built
        // from the three module values.
        this.settingsProvider = DoubleCheck.provider(new CaptionsSettingsFactory(module.dependencies, useCaseSettingsProvider, roleProvider, localeLanguageProvider));
        this.interactorProvider = DoubleCheck.provider(new CaptionsInteractorFactory(module.dependencies, settingsProvider));
        // this is handed out before the constructor finishes; DoubleCheck does not call the
        // feature factory's get() until the first featureProvider.get(), after every field here is
        // assigned.
        this.componentProvider = InstanceFactory.create(this);
        this.featureProvider = DoubleCheck.provider(new RoomFeatureFactory(module.dependencies, interactorProvider, settingsProvider, componentProvider));
        // Takes the same memoized interactorProvider as the feature, so both are served the one
        // interactor it caches.
        this.roomStoreProvider = DoubleCheck.provider(new RoomStoreFactory(module.dependencies, interactorProvider));
    }

    /**
     * Returns the Factory interface, but RoomFeatureImpl casts the result back to the concrete
     * builder to set its fields, so these methods must keep returning these inner classes.
     */
    @Override
    public SettingsComponent.Factory settingsBuilder() {
        // A new builder on each call keeps one caller's rootView and callbacks out of another
        // panel's subcomponent; its module starts null.
        return new SettingsBuilder();
    }

    @Override
    public HistoryComponent.Factory historyBuilder() {
        return new HistoryBuilder();
    }

    @Override
    public OverlayComponent.Factory overlayBuilder() {
        return new OverlayBuilder();
    }

    /**
     * useCaseSettings, role and language must be non-null when RoomComponent is constructed,
     * because InstanceFactory.create rejects null.
     */
    public static final class ComponentModule {
        public UseCaseSettings useCaseSettings;
        public RoomFeature.Role role;
        public RoomFeature.LocaleLanguage language;
        /**
         * Handed unchanged to every room-level factory instead of being wrapped in a provider.
         */
        public ComponentProvider.Dependencies dependencies;

    }

    /**
     * Inner class: each builder, and the subcomponent it builds, is bound to the RoomComponent
     * that created it and reads that component's providers.
     */
    public final class SettingsBuilder implements SettingsComponent.Factory {
        /**
         * Left null by the builder; RoomFeatureImpl installs a default module before build().
         */
        public SettingsComponent.Module module;
        public ViewGroup rootView;
        public Settings.Enabled settings;

        // Creates the subcomponent from the values set on this builder.
        SettingsImpl build() {
            return new SettingsImpl(this);
        }
    }

    /**
     * Settings-panel subcomponent; its providers are memoized per instance, so each
     * createSettingsPanel call gets a fresh interactor, store, view and presenter.
     */
    public final class SettingsImpl implements SettingsComponent {
        public Provider<SettingsPresenter> presenterProvider;
        public Provider<ViewGroup> rootViewProvider;
        public Provider<Settings.Enabled> enabledProvider;
        public Provider<Interactor<SettingsMessage>> interactorProvider;
        public Provider<InteractorStore<SettingsMessage>> storeProvider;
        public Provider<SettingsView> viewProvider;
        public Provider<SettingsComponent> settingsComponentProvider;

        /**
         * interactorProvider must be assigned before storeProvider, and storeProvider before
         * viewProvider. roomStoreProvider is the room-wide captions store of the enclosing
         * component.
         */
        public SettingsImpl(final SettingsBuilder builder) {
            // Both builder values are wrapped first, since the interactor and view factories below
            // take these providers.
            this.rootViewProvider = InstanceFactory.create(builder.rootView);
            this.enabledProvider = InstanceFactory.create(builder.settings);
            this.interactorProvider = DoubleCheck.provider(
                new SettingsInteractorFactory(builder.module, roomStoreProvider, enabledProvider)
            );
            this.storeProvider = DoubleCheck.provider(
                new SettingsStoreFactory(builder.module, interactorProvider)
            );
            this.viewProvider = DoubleCheck.provider(
                new SettingsViewFactory(builder.module, rootViewProvider, storeProvider)
            );
            // Self-reference for the presenter factory; it can be passed before construction ends
            // because DoubleCheck postpones the factory's get() until presenterProvider.get().
            this.settingsComponentProvider = InstanceFactory.create(this);
            this.presenterProvider = DoubleCheck.provider(
                new SettingsPresenterFactory(builder.module, settingsComponentProvider)
            );
        }

        @Override
        public SettingsView view() {
            // Memoized: every call returns the view made on the first call.
            return viewProvider.get();
        }

        @Override
        public Interactor<SettingsMessage> interactor() {
            // Returns the same memoized interactor that the store factory was given.
            return interactorProvider.get();
        }
    }

    public final class HistoryBuilder implements HistoryComponent.Factory {
        public HistoryComponent.Module module;
        public ViewGroup rootView;
        /**
         * closeSettings and openHistory are passed on to the history presenter factory.
         */
        public RoomFeature.CloseSettings closeSettings;
        public RoomFeature.OpenHistory openHistory;

        // Creates the subcomponent from the values set on this builder.
        HistoryImpl build() {
            return new HistoryImpl(this);
        }
    }

    /**
     * History-panel subcomponent, built anew for each createHistory call, with its own memoized
     * providers.
     */
    public final class HistoryImpl implements HistoryComponent {
        public Provider<RoomFeature.OpenHistory> openHistoryProvider;
        public Provider<ViewGroup> rootViewProvider;
        public Provider<RoomFeature.CloseSettings> closeSettingsProvider;
        public Provider<HistoryPresenter> presenterProvider;
        public Provider<CaptionsStateSource> stateSourceProvider;
        public Provider<CaptionsItemsSource> itemsSourceProvider;
        public Provider<Interactor<HistoryMessage>> interactorProvider;
        public Provider<InteractorStore<HistoryMessage>> storeProvider;
        public Provider<HistoryView> viewProvider;
        public Provider<HistoryComponent> historyComponentProvider;

        /**
         * Order matters: the presenter is wired first from the self-reference and the two
         * callbacks, then the two sources, then the interactor that takes presenter, sources and
         * room store, then store and view; each provider must be assigned before the statement
         * that passes it.
         */
        public HistoryImpl(HistoryBuilder builder) {
            this.rootViewProvider = InstanceFactory.create(builder.rootView);
            this.historyComponentProvider = InstanceFactory.create(this);
            this.closeSettingsProvider = InstanceFactory.create(builder.closeSettings);
            this.openHistoryProvider = InstanceFactory.create(builder.openHistory);
            this.presenterProvider = DoubleCheck.provider(
                new HistoryPresenterFactory(builder.module, historyComponentProvider, closeSettingsProvider, openHistoryProvider)
            );
            // RoomComponent.this is required: an unqualified interactorProvider here names
            // HistoryImpl's own field, which is still null until it is assigned below.
            this.stateSourceProvider = DoubleCheck.provider(new HistoryStateFactory(builder.module, RoomComponent.this.interactorProvider));
            this.itemsSourceProvider = DoubleCheck.provider(new HistoryItemsFactory(builder.module, RoomComponent.this.interactorProvider));
            // roomStoreProvider resolves to the enclosing component's field because HistoryImpl
            // declares none of that name, while interactorProvider on the left is this
            // subcomponent's own.
            this.interactorProvider = DoubleCheck.provider(new HistoryInteractorFactory(builder.module, roomStoreProvider, presenterProvider, stateSourceProvider, itemsSourceProvider));
            this.storeProvider = DoubleCheck.provider(new HistoryStoreFactory(builder.module, interactorProvider));
            this.viewProvider = DoubleCheck.provider(new HistoryViewFactory(builder.module, rootViewProvider, storeProvider));
        }

        @Override
        public HistoryView view() {
            return viewProvider.get();
        }

        @Override
        public Interactor<HistoryMessage> interactor() {
            return interactorProvider.get();
        }
    }

    public final class OverlayBuilder implements OverlayComponent.Factory {
        public OverlayComponent.Module module;
        public ViewGroup rootView;
        public RoomFeature.CloseHistory closeHistory;

        // Creates the subcomponent from the values set on this builder.
        OverlayImpl build() {
            return new OverlayImpl(this);
        }

    }

    /**
     * Overlay subcomponent, built anew for each createOverlay call.
     */
    public final class OverlayImpl implements OverlayComponent {

        public Provider<OverlayPresenter> presenterProvider;
        public Provider<OverlayEvents> eventsProvider;
        public Provider<Interactor<OverlayMessage>> interactorProvider;
        public Provider<InteractorStore<OverlayMessage>> storeProvider;
        public Provider<OverlayView> viewProvider;
        public Provider<OverlayComponent> overlayComponentProvider;
        public Provider<ViewGroup> rootViewProvider;
        public Provider<RoomFeature.CloseHistory> closeHistoryProvider;

        /**
         * Providers are chained presenter, events, interactor, store, view, each created from the
         * one before it, so no statement can move above a provider it passes.
         */
        public OverlayImpl(OverlayBuilder builder) {
            this.rootViewProvider = InstanceFactory.create(builder.rootView);
            this.overlayComponentProvider = InstanceFactory.create(this);
            this.closeHistoryProvider = InstanceFactory.create(builder.closeHistory);
            this.presenterProvider = DoubleCheck.provider(new OverlayPresenterFactory(builder.module, overlayComponentProvider, closeHistoryProvider));
            // The events factory gets the presenter provider, and the interactor factory gets
            // those events together with the room-wide store.
            this.eventsProvider = DoubleCheck.provider(new OverlayEventsFactory(builder.module, presenterProvider));
            this.interactorProvider = DoubleCheck.provider(new OverlayInteractorFactory(builder.module, eventsProvider, roomStoreProvider));
            this.storeProvider = DoubleCheck.provider(new OverlayStoreFactory(builder.module, interactorProvider));
            this.viewProvider = DoubleCheck.provider(new OverlayViewFactory(builder.module, rootViewProvider, storeProvider));
        }

        @Override
        public OverlayView view() {
            return viewProvider.get();
        }

        @Override
        public Interactor<OverlayMessage> interactor() {
            return interactorProvider.get();
        }
    }
}

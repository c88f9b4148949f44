/*
 * Builds the settings panel once in its constructor and afterwards only restyles it. Each button
 * is created with a fixed action and registered in a map under its key. render then walks both
 * maps and highlights the buttons that match the current SettingsMessage.
 */
package app.room.settings;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.captions.CaptionsPresenter;
import app.captions.Language;
import app.captions.Languages;
import app.captions.SelectLanguage;
import app.captions.Settings;
import app.core.mvi.interactor.InteractorStore;
import app.room.PanelView;
import mvi.Action;

/**
 * Font size buttons and language buttons; the chosen ones are highlighted and a click changes the
 * room's captions.
 */
public final class SettingsView extends PanelView<SettingsMessage> {
    /**
     * The keyed maps let render find each button by its value. A duplicate key replaces the
     * earlier entry, which leaves that earlier button in the row but never highlighted.
     */
    public final Map<Settings.Enabled.FontSize, Button> fontSizes = new LinkedHashMap<>();
    public final Map<Language, Button> languages = new LinkedHashMap<>();

    public SettingsView(final ViewGroup rootView, final InteractorStore<SettingsMessage> store) {
        super(rootView, store);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(text("Font size", 14, Color.BLACK));
        final LinearLayout sizes = new LinearLayout(rootView.getContext());
        for (Settings.Enabled.FontSize size : Settings.Enabled.FontSize.values()) {
            sizes.addView(button(size.name(), new CaptionsPresenter.SetFontSize(size), fontSizes, size));
        }
        layout.addView(sizes);
        layout.addView(text("Language", 14, Color.BLACK));
        final LinearLayout row = new LinearLayout(rootView.getContext());
        for (Language language : Languages.SUPPORTED_LANGUAGES) {
            row.addView(button(language.name, new SelectLanguage(language), languages, language));
        }
        final HorizontalScrollView scroll = new HorizontalScrollView(rootView.getContext());
        scroll.addView(row);
        layout.addView(scroll);
    }

    /**
     * Each click dispatches the same action object that was built for this button. The button
     * starts unselected, so nothing is highlighted until the first state arrives.
     */
    private <K> Button button(final String label, final Action action, final Map<K, Button> buttons, final K key) {
        final Button button = new Button(rootView.getContext());
        button.setText(label);
        button.setOnClickListener(v -> store.dispatch(action));
        select(button, false);
        buttons.put(key, button);
        return button;
    }

    @Override
    protected void render(final SettingsMessage state) {
        for (Map.Entry<Settings.Enabled.FontSize, Button> entry : fontSizes.entrySet()) {
            // FontSize is an enum, so == compares identity: with a state font size of Medium, only
            // the Medium button is selected. A null value selects none.
            select(entry.getValue(), entry.getKey() == state.fontSize);
        }
        for (Map.Entry<Language, Button> entry : languages.entrySet()) {
            // Languages are compared with equals, so a null state language selects no language
            // button.
            select(entry.getValue(), entry.getKey().equals(state.language));
        }
    }
}

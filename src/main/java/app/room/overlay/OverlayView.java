/*
 * Renders each OverlayMessage into PanelView's layout, rebuilding one text row per live sentence.
 */
package app.room.overlay;

import android.view.View;
import android.view.ViewGroup;

import app.captions.Sentence;
import app.core.mvi.interactor.InteractorStore;
import app.room.PanelView;

/**
 * The live captions: each sentence in its speaker's colour and the chosen font size, until it
 * times out.
 */
public final class OverlayView extends PanelView<OverlayMessage> {

    public OverlayView(final ViewGroup rootView, final InteractorStore<OverlayMessage> store) {
        super(rootView, store);
        layout.setBackgroundColor(0x99000000);
    }

    @Override
    protected void render(final OverlayMessage state) {
        // Visibility is set on the layout, not on panel as in HistoryView. While shown is true, an
        // empty sentence list leaves a visible but empty strip.
        layout.setVisibility(state.shown ? View.VISIBLE : View.GONE);
        layout.removeAllViews();
        for (Sentence sentence : state.sentences) {
            layout.addView(text(sentence.text, state.fontSize.size, sentence.color.value));
        }
    }
}

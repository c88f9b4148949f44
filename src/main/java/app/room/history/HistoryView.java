/*
 * Draws the transcript panel from each HistoryMessage the store emits. The constructor puts
 * PanelView's layout inside a scroll view and makes that scroll view the panel, and render
 * rebuilds the whole list every time.
 */
package app.room.history;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.captions.Sentence;
import app.core.mvi.interactor.InteractorStore;
import app.room.PanelView;

/**
 * The transcript: every sentence in its speaker's colour, in a scrolling list.
 */
public final class HistoryView extends PanelView<HistoryMessage> {

    public HistoryView(final ViewGroup rootView, final InteractorStore<HistoryMessage> store) {
        super(rootView, store);
        final ScrollView scroll = new ScrollView(rootView.getContext());
        scroll.setBackgroundColor(0xCC000000);
        scroll.addView(layout);
        // Because panel is replaced here, the visibility changes in render and the presenter's
        // click listener both act on the scroll view that wraps the layout.
        panel = scroll;
    }

    @Override
    protected void render(final HistoryMessage state) {
        panel.setVisibility(state.shown ? View.VISIBLE : View.GONE);
        // Every row is removed and recreated, so an empty sentence list leaves only the title row,
        // and each state costs work in proportion to the whole history.
        layout.removeAllViews();
        layout.addView(text("Transcript", state.fontSize.size, Color.WHITE));
        for (Sentence sentence : state.sentences) {
            layout.addView(text(sentence.text, state.fontSize.size, sentence.color.value));
        }
    }
}

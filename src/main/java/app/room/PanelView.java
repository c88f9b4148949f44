/*
 * Base for panels built from plain views. The constructor creates a vertical LinearLayout as the
 * default panel, attach puts the panel into the root view and subscribes render to the store's
 * states on the main thread, and detach undoes both. Subclasses fill the layout and may wrap it by
 * replacing panel before attach.
 */
package app.room;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.mvi.interactor.InteractorStore;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A room panel built in code. attach() adds it to the root view and renders each state of its
 * store on the main thread; detach() takes it away.
 */
public abstract class PanelView<S> {
    public final ViewGroup rootView;
    public final InteractorStore<S> store;
    public final LinearLayout layout;
    // What is added to the root view: the layout, or a container around it.
    public View panel;
    private Disposable disposable;

    protected PanelView(final ViewGroup rootView, final InteractorStore<S> store) {
        this.rootView = rootView;
        this.store = store;
        this.layout = new LinearLayout(rootView.getContext());
        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.panel = layout;
    }

    public void attach() {
        // The disposable marks the attached state, so a second attach adds nothing and a detach
        // without an attach does nothing.
        if (disposable == null) {
            rootView.addView(panel);
            disposable = store.getState().observeOn(AndroidSchedulers.mainThread()).subscribe(this::render);
        }
    }

    public void detach() {
        if (disposable != null) {
            // Disposed first so that no further render arrives for a removed panel; panel must
            // still be the view that attach added.
            disposable.dispose();
            disposable = null;
            rootView.removeView(panel);
        }
    }

    protected abstract void render(S state);

    protected TextView text(final CharSequence text, final int sizeSp, final int color) {
        final TextView view = new TextView(rootView.getContext());
        view.setText(text);
        // setTextSize(float) takes scaled pixels.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        return view;
    }

    // A button whose colours tell the selected choice apart.
    protected static void select(final Button button, final boolean selected) {
        button.setSelected(selected);
        button.setBackgroundColor(selected ? 0xFF1565C0 : 0xFFE0E0E0);
        button.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }
}

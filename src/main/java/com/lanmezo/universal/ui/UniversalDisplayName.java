/*
 * Container for the loading screen's name form. Once inflation finishes, it looks up its children
 * and exposes them as public fields for the screen to wire up. The fields stay null until
 * onFinishInflate, and an id that is missing from the inflated layout leaves its field null.
 */
package com.lanmezo.universal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanmezo.engagesubsearemote.R;

/**
 * The display-name form of the loading screen: name input, language picker, skip and confirm.
 */
public class UniversalDisplayName extends LinearLayout {

    public EditText nameInput;
    public View languageLayout;
    public Spinner languageSpinner;
    public Button skipButton;
    public Button confirmButton;

    /**
     * Two-argument constructor, the one the layout inflater uses.
     */
    public UniversalDisplayName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once inflation is finished, so the lookups run here and not in
        // the constructor.
        super.onFinishInflate();
        nameInput = findViewById(R.id.universal_display_name_input);
        languageLayout = findViewById(R.id.universal_display_name_language_layout);
        languageSpinner = findViewById(R.id.universal_display_name_language_spinner);
        skipButton = findViewById(R.id.universal_display_name_skip);
        confirmButton = findViewById(R.id.universal_display_name_confirm);
    }
}

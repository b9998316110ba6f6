package com.app.opperaprovider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used in layouts in place of EditText.
 */
public class CEditText extends EditText {

    /**
     * All three constructors are kept so layout inflation, which uses the AttributeSet one, can
     * create the view.
     */
    public CEditText(Context context) {
        super(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasalix.romanblack.SkCataloguePlugin.R;

/**
 * This is custom action bar that represent top menu of Skolkovo Catalogue
 * application. This menu contains a filter button and embedded
 * EditText with a clear button that allowing to make search.
 *
 */
public class ActionBar extends LinearLayout
        implements View.OnClickListener, TextWatcher, View.OnKeyListener {

    private final int ALPHA_RESET = 10001;
    private LinearLayout container;
    private Context context;
    private FrameLayout filterButton;
    private ImageView filterButtonBack;
    private ImageView clearBtn;
    public EditText searcherField;
    private ActionBarInterface userInterface;
    private Animation transparentAnimation;
    private Animation blackAnimation;

    /**
     * Constructor with Context as argument.
     *
     * @param context context to set
     */
    public ActionBar(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * Constructor with Context and AttributeSet as arguments.
     *
     * @param context context to set
     * @param attrs attributes to set
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    /**
     * Initialize custom component views and event.
     */
    private void initialize() {
        // Animations are loaded before any view is inflated; their listeners touch
        // filterButtonBack only when they run, by which time it has been found.
        prepareAnimation();

        // Inflated with a null parent, so the layout's root parameters are dropped and replaced by
        // the MATCH_PARENT width, WRAP_CONTENT height given to addView below.
        container =
                (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.action_bar, null);

        filterButton = (FrameLayout) container.findViewById(R.id.action_bar_filtres);
        filterButton.setOnClickListener(this);
        filterButtonBack = (ImageView) container.findViewById(R.id.action_bar_filtres_back);

        searcherField = (EditText) container.findViewById(R.id.action_bar_searcher);
        searcherField.addTextChangedListener(this);
        searcherField.setOnKeyListener(this);

        clearBtn = (ImageView) container.findViewById(R.id.action_bar_clear);
        clearBtn.setOnClickListener(this);

        addView(container, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears any running fade first so the fade-in starts from its own first frame; the listener
     * keeps the background visible at start and end.
     */
    public void makeFilterBtnBlack(){
        filterButtonBack.clearAnimation();
        filterButtonBack.startAnimation(blackAnimation);
    }
    
    /**
     * Fades the filter background out; when it ends the background is set INVISIBLE, so it stays
     * hidden until makeFilterBtnBlack runs again.
     */
    public void makeFilterBtnTrans(){
        filterButtonBack.clearAnimation();
        filterButtonBack.startAnimation(transparentAnimation);
    }

    /**
     * Click event handler. Listens filter and clear buttons.
     *
     * @param view instance of clicked View
     */
    @Override
    public void onClick(View view) {
        int clickedId = view.getId();

        if (clickedId == R.id.action_bar_filtres) {
            if (userInterface != null) {
                userInterface.onFilterButtonClick();
            }
        } else if (clickedId == R.id.action_bar_clear) {
            // Setting the text to empty also fires afterTextChanged, which sets the clear button
            // INVISIBLE; the GONE set on the next line runs afterwards and wins.
            this.searcherField.setText("");
            clearBtn.setVisibility(View.GONE);
            if (userInterface != null) {
                // Listeners get an empty string here, unlike Enter, which never reports an empty
                // field.
                userInterface.onSearcherTextChanged("");
            }
        }
    }

    /**
     * This is textChangedListener method override. It is
     * requires to override, but not used in current implementation.
     *
     * @param charSequence charSequence passed by system
     * @param start start passed by system
     * @param before before passed by system
     * @param count count passed by system
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * This is textChangedListener method override. It is
     * requires to override, but not used in current implementation.
     *
     * @param charSequence charSequence passed by system
     * @param start start passed by system
     * @param before before passed by system
     * @param count count passed by system
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * This event occurs when user changes searcher field text.
     * Shows the clear button while the field has text and hides it
     * when the field is empty.
     *
     * @param editable editable object
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button shows whenever the field has text, so typed text and the button stay in
        // step; onClick can hide it as GONE instead.
        if (searcherField.getText().toString().length() == 0) {
            clearBtn.setVisibility(View.INVISIBLE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Key event listener listens Enter button. If user press Enter, this button
     * will call onSearcherTextChanged() callback from ActionBarInterface.
     *
     * @param view instance of View. Ignored in current implementation
     * @param keyCode code of key, pressed by user
     * @param event key event
     * @return true if Enter was pressed down, false otherwise
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down event is acted on, so one Enter press reports the text once, not again
        // on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // Enter is consumed even when the field is empty or no listener is set, so the
                    // EditText never handles Enter itself.
                    if (userInterface != null
                            && searcherField.length() != 0) {
                        userInterface.onSearcherTextChanged(searcherField.getText().toString());
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Hides the filter button. This will allow user interface to switch only on
     * one view while in search mode.
     */
    public void hideFilterButton() {
        filterButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from initialize before filterButtonBack is assigned; that is fine because the
     * listeners read the field only when an animation runs.
     */
    private void prepareAnimation(){
        transparentAnimation = AnimationUtils.loadAnimation(context, R.anim.skolkovo_actionbar_filter_alpha_transperant);
        transparentAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterButtonBack.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
        });
        
        
        blackAnimation = AnimationUtils.loadAnimation(context, R.anim.skolkovo_actionbar_filter_alpha_black);
        blackAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                filterButtonBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterButtonBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
        });
    }

    /**
     * Sets action outer listener.
     *
     * @param userInterface events handler.
     */
    public void setUserInterface(ActionBarInterface userInterface) {
        // A null listener is rejected at once, so callers learn of it here instead of having
        // events silently dropped.
        if (userInterface == null) {
            throw new NullPointerException(
                    " \"OptionsMenuInterface userInterface\" argument is null");
        }
        this.userInterface = userInterface;
    }

    /**
     * Interface that represents callbacks, required in parent activities.
     */
    public static interface ActionBarInterface {

        public abstract void onLanguageChanged(String newLanguage);

        public abstract void onShowMenuButtonClick();

        public abstract void onFilterButtonClick();

        public abstract void onSearcherTextChanged(String searchText);
    }
}

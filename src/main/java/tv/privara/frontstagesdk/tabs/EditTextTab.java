/*
 * An edit field with a placeholder text placed over it and popup hints, all set up from a
 * Configurator. setConfigurator copies the Configurator's settings into the field. It also
 * registers the Configurator as the field's text, submit and focus listener. The placeholder is
 * shown only while the flag passed in is true and the field is empty. Every hint carries one
 * class-wide tag, so hideHint removes them all. Hiding the tab clears input focus and hints.
 */
package tv.privara.frontstagesdk.tabs;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.Textable;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.input.edittext.TextTransformer;
import tv.privara.frontstagesdk.widget.input.edittext.TextTransformerFactory;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Tab with an edit field, a fading placeholder and popup hints
 */
public class EditTextTab extends a_2 implements Tab {
    /**
     * One tag is shared by every instance, so hideHint also removes hints shown by other
     * EditTextTab instances.
     */
    private static final String HINT_TAG = PopupMessage.makeTag(EditTextTab.class, "HINT");
    private static final float FADE_ANIMATION_DURATION = 0.1f;
    private static final int FIELD_MARGIN = MiscHelper.getPixelDimen(R.dimen.search_tab_margin);

    protected EditTextActor mEditText;
    protected TextActor mPlaceHolderText;
    private boolean mEnabled;

    public EditTextTab(Configurator configurator) {
        super(null);

        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);
        // Reserves bottom space equal to the minimum popup message height.
        setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);

        mEditText = new EditTextActor(null);
        mEditText.setGravity(Gravity.CENTER);
        addActor(mEditText);

        mPlaceHolderText = new TextActor(null);
        mPlaceHolderText.setGravity(Gravity.CENTER);
        // The placeholder takes no touches, so touching it does not act on the placeholder.
        mPlaceHolderText.touchable = false;
        addActor(mPlaceHolderText);

        if(configurator != null)
            setConfigurator(configurator);
    }

    /**
     * Only enabled fields get the bold style; disabled fields keep the default style.
     */
    private void style(Textable field, boolean enabled) {
        field.setResourceFontSize(R.dimen.edittext_font_size);
        field.setAlignment(TextActor.VAlignment.DOWN);
        if(enabled)
            field.setFontStyle(TextActor.FontStyle.BOLD);
    }

    protected void changePlaceholderVisibility(boolean forFocus) {
        // Any running placeholder action is cleared first, so a new action never overlaps an
        // unfinished one. Both actions use FADE_ANIMATION_DURATION.
        boolean isVisible = forFocus && mEditText.getInputtedText().equals("");
        mPlaceHolderText.clearActions();
        mPlaceHolderText.action(isVisible ? com.badlogic.gdx.k.a.j.c.a(FADE_ANIMATION_DURATION) : com.badlogic.gdx.k.a.j.d.a(FADE_ANIMATION_DURATION));
    }

    protected void hideHint() {
        PopupMessagesController.hideAllTags(HINT_TAG);
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        return GdxHelper.keyDown(mEditText, keycode, repeatCount) || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return GdxHelper.keyUp(mEditText, keycode) || super.keyUp(keycode);
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);

        // Disabled tabs skip laying out the placeholder against the edit field.
        if(!mEnabled)
            return;

        b_2.getLayouter(mPlaceHolderText).f(mEditText);
    }

    @Override
    public void onTabHide() {
        // Focus is cleared before hints are hidden, so no focused field is left on a hidden tab.
        InputManager.getInstance().clearFocus();
        hideHint();
    }

    @Override
    public void onTabShown() {
    }

    public void setConfigurator(final Configurator configurator) {
        mEnabled = configurator.isEnabled();

        // Styling comes before the width is measured, so calcTextWidth uses the field's font size.
        // Reordering these lines would measure with the earlier font.
        style(mEditText, configurator.isEnabled());

        // disabled field wraps its content
        int editTextWidth = -2;

        if(configurator.isEnabled()) {
            final String calculateWidthText = configurator.getCalculateWidthText(mEditText);

            if(calculateWidthText == null) { // then full width
                editTextWidth = -1;
            } else {
                editTextWidth = mEditText.calcTextWidth(calculateWidthText);
            }
        }

        mEditText.setDesiredSize(editTextWidth, -2);
        mEditText.setMargin(FIELD_MARGIN, FIELD_MARGIN, 0, 0);
        mEditText.setSingleLine(true);
        mEditText.setFocusListener(new EditTextActor.FocusListener() {
            @Override
            public void onFocusChanged(boolean isFocused) {
                configurator.onFocusChanged(isFocused);
            }
        });
        // PIN input keeps its color when focus changes; every other input type changes color.
        mEditText.setChangeColorOnFocusChange(configurator.getInputType() != InputType.PIN);

        final TextTransformer textTransformer = configurator.getTextTransformer();
        // With a null transformer, the field's factory is left unchanged. Otherwise the factory
        // ignores its arguments and always returns this one transformer.
        if(textTransformer != null)
            mEditText.setTextTransformerFactory(new TextTransformerFactory() {
                @Override
                public TextTransformer getTextTranformer(EditTextActor field, InputType inputType) {
                    return textTransformer;
                }
            });

        mEditText.setInputType(configurator.getInputType());
        mEditText.setMaxCount(configurator.getMaxCount());
        // The Configurator itself receives text changes and submits, besides the focus events
        // forwarded above.
        mEditText.setTextListener(configurator);
        mEditText.setEditorSubmitListener(configurator);
        mEditText.setText(configurator.getText());
        mEditText.setEnabled(configurator.isEnabled());
        mEditText.setUpperCaseInput(true);
        mEditText.setAutoSubmitter(configurator.hasAutoSubmit());


        style(mPlaceHolderText, configurator.isEnabled());

        mPlaceHolderText.setText(configurator.getPlaceholderText());
        mPlaceHolderText.setDesiredSize(-2, -2);
        // Runs after setText, so a Configurator that supplies initial text gets the placeholder
        // action for a non-empty field.
        changePlaceholderVisibility(true);
    }

    protected void showHint(String header, String text) {
        PopupMessage hint = PopupMessage.getBuilder()
                .setHeaderText(header)
                .setBodyText(text)
                .setTag(HINT_TAG)
                .hideByClick(false).build();
        PopupMessagesController.show(hint);
    }

    public static interface Configurator extends EditTextActor.TextListener, EditTextActor.EditorSubmitListener, EditTextActor.FocusListener {
        /**
         * Inert default: not enabled, no listener effects, and null text, type and transformer.
         * Passed to setConfigurator, it yields a disabled, wrap-width field with a null input
         * type.
         */
        static class Stub implements Configurator {
            @Override
            public String getCalculateWidthText(EditTextActor edittext) {
                return null;
            }

            @Override
            public InputType getInputType() {
                return null;
            }

            @Override
            public int getMaxCount() {
                return 0;
            }

            @Override
            public String getPlaceholderText() {
                return null;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public TextTransformer getTextTransformer() {
                return null;
            }

            @Override
            public boolean hasAutoSubmit() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void onAfterTextChanged(String text) {
            }

            @Override
            public void onBeforeTextChanged(String text) {
            }

            @Override
            public void onEditorSubmit(EditTextActor editText) {
            }

            @Override
            public void onFocusChanged(boolean isFocused) {
            }
        }

        String getCalculateWidthText(EditTextActor edittext);
        TextTransformer getTextTransformer();
        InputType getInputType();
        int getMaxCount();
        String getPlaceholderText();
        String getText();
        boolean hasAutoSubmit();
        boolean isEnabled();
    }
}

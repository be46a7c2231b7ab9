/*
 * Holds one search text field and starts searches from it. Submitting the field schedules a search
 * with the field's text on the Gdx thread after START_SEARCH_DELAY. setSearchText fills the field
 * and schedules mSubmitRunnable to mark it submitted after SUBMIT_DELAY. That pending mark is
 * cancelled when focus changes, when the tab hides, or when setSearchText is called again. Key
 * events go to the field first.
 */
package tv.privara.frontstagesdk.search.tabs;

import android.view.Gravity;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.search.SearchScreen;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

public class SearchTab extends SearchScreen.Tab {
    private static final int START_SEARCH_DELAY = 200;

    private static final int SUBMIT_DELAY = 1500;

    private static final int FIELD_MARGIN = MiscHelper.getPixelDimen(R.dimen.search_tab_margin);

    /**
     * One shared instance is passed both to runOnGdxThread and to removeRunnable, which lets later
     * calls cancel a pending mark.
     */
    private Runnable mSubmitRunnable = new Runnable() {
        @Override public void run() {
            mSearchEditText.setSubmitted();
        }
    };

    private EditTextActor mSearchEditText;

    public SearchTab(SearchScreen searchScreen) {
        super(searchScreen);

        mSearchEditText = new EditTextActor(null);
        mSearchEditText.setDesiredSize(-1, -2);
        mSearchEditText.setMargin(FIELD_MARGIN, FIELD_MARGIN, 0, 0);
        mSearchEditText.setGravity(Gravity.CENTER);
        mSearchEditText.setAlignment(TextActor.VAlignment.CENTER);
        mSearchEditText.setResourceFontSize(R.dimen.edittext_font_size);

        mSearchEditText.setEditorSubmitListener(new EditTextActor.EditorSubmitListener() {
            @Override public void onEditorSubmit(final EditTextActor editText) {
                // The search is deferred by START_SEARCH_DELAY, and the flag passed to search is
                // true here, while the history tab passes false.
                GdxHelper.runOnGdxThread(new Runnable() {
                    @Override public void run() {
                        // The text is read when the delayed task runs, not when the submit
                        // happened.
                        mSearchScreen.search(editText.getText(), true);
                    }
                }, START_SEARCH_DELAY);
            }
        });

        mSearchEditText.setCanPasteFromClipboard(true);
        mSearchEditText.setChangeColorOnFocusChange(true);
        mSearchEditText.setForSearch(true);

        mSearchEditText.setFocusListener(new EditTextActor.FocusListener() {
            @Override public void onFocusChanged(boolean gainFocus) {
                // Any focus change, gained or lost, cancels a pending submitted mark.
                GdxHelper.removeRunnable(mSubmitRunnable);
            }
        });

        addActor(mSearchEditText);
    }

    @Override public boolean keyDown(int keycode, int repeatCount) {
        if (mSearchEditText.keyDown(keycode, repeatCount)) {
            return true;
        }
        return super.keyDown(keycode, repeatCount);
    }

    @Override public boolean keyUp(int keycode) {
        if (mSearchEditText.keyUp(keycode)) {
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override public void onTabHide() {
        // The pending mark is cancelled and focus is cleared, so a hidden tab keeps no scheduled
        // mark.
        GdxHelper.removeRunnable(mSubmitRunnable);
        InputManager.getInstance().clearFocus();
    }

    @Override public void onTabShown() {
        // Do nothing.
    }

    public void setSearchText(String searchText) {
        // Cancels a mark still pending from an earlier call, so it does not fire early for the new
        // text.
        GdxHelper.removeRunnable(mSubmitRunnable);

        mSearchEditText.setText(searchText);

        // Mark the text as submitted after SUBMIT_DELAY unless cancelled before.
        GdxHelper.runOnGdxThread(mSubmitRunnable, SUBMIT_DELAY);
    }

}

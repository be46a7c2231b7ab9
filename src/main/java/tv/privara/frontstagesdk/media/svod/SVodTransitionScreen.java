/*
 * Shows a transition page after an episode ends, with its season and episode numbers, its name, a
 * timeline and a finished-viewing text, and then a hint popup whose answer decides whether the
 * next episode plays. The caller gets an empty configurator from getScreenConfigurator and fills
 * it through setVodItem and setSeries. onCreate reads the series back from that configurator to
 * build the texts. onShowView shows the popup and starts the timeout; a click on the popup stops
 * the timeout and then reports either play-next or cancel.
 */
package tv.privara.frontstagesdk.media.svod;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.ui.transition.AbstractTransitionScreen;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * A screen that is shown after an episode has finished, offering to play the next one.
 */
public class SVodTransitionScreen extends AbstractTransitionScreen {

    /**
     * Returns a configurator to be filled with params
     */
    public static ScreenConfigurator getScreenConfigurator() {
        return new ScreenConfigurator();
    }

    /**
     * Adds the VOD item and the episode to the base transition configuration; series must be set
     * before getTitle or getUpperTitle is called, since both read it.
     */
    public static class ScreenConfigurator extends TransitionScreenConfigurator {

        public VODItemModel vodItem;
        public Series series;

        public String getTitle() {
            // toUpperCase without a locale argument follows the default locale's case rules.
            return series.name.toUpperCase();
        }

        public String getUpperTitle() {
            // Joins two formatted strings with one space: the season format filled with
            // seasonNumber and the episode format filled with number, so season 2, episode 5 fills
            // them with 2 and 5.
            return TextHelper.getFmtString(R.string.svod_season, new Object[]{Integer.valueOf(series.seasonNumber)})
                    + " " + TextHelper.getFmtString(R.string.svod_transition_epsode,
                    new Object[]{Integer.valueOf(series.number)});
        }

        public ScreenConfigurator setVodItem(VODItemModel vodItem) {
            this.vodItem = vodItem;
            return this;
        }

        public ScreenConfigurator setSeries(Series series) {
            this.series = series;
            return this;
        }
    }

    public SVodTransitionScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    public boolean canBePushedOnStack() {
        return false;
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (ScreenConfigurator)super.getScreenConfiguration();
    }

    /**
     * Shared container for the texts and the timeline, with baseline alignment on and the default
     * component margin between its children.
     */
    LinearGroup newLinearGroup() {
        LinearGroup wrap = new LinearGroup(null);
        wrap.setOrientation(1);
        wrap.setDesiredSize(-1, -2);
        wrap.setBaseLineAligned(true);
        wrap.setDividerSize(MiscHelper.getPixelDimen(R.dimen.default_components_margin));
        return wrap;
    }

    TextActor newText(String text) {
        TextActor tv = new TextActor(null);
        tv.setDesiredSize(-2, -2);
        // Every text is single-line; onCreate widens the title's desired size afterwards, and the
        // other texts keep this size.
        tv.setSingleLine(true);
        tv.setText(text);
        return tv;
    }

    TimeLine newTimeLine() {
        TimeLine timeline = new TimeLine(null);
        // Three quarters of the screen width, truncated to an int: a 1280-pixel-wide screen gives
        // 960.
        timeline.setDesiredSize((int)(getWidth() * 0.75f), -2);
        // The timeline is not seekable and is fixed at progress 100, so it only displays a state.
        timeline.setSeekable(false);
        timeline.setProgress(100);
        return timeline;
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        LinearGroup wrap = newLinearGroup();
        wrap.setGravity(Gravity.CENTER);
        addActor(wrap);

        ScreenConfigurator conf = getScreenConfiguration();
        
        // The title is built on its own so it can be bold, centred and scroll horizontally, which
        // the plain texts do not do; it is still added after the upper title.
        TextActor title = newText(conf.getTitle());
        title.setDesiredSize(-1, -2);
        title.setFontStyle(TextActor.FontStyle.BOLD);
        title.setAlignment(BitmapFont.HAlignment.CENTER);
        title.setScrollHorizontal(true);
        // Children are added in display order: upper title, title, timeline, then the
        // finished-viewing text.
        wrap.addActor(newText(conf.getUpperTitle()));
        wrap.addActor(title);
        wrap.addActor(newTimeLine());
        wrap.addActor(newText(TextHelper.getUpperCaseString(R.string.svod_transition_view_finished)));
    }

    @Override
    public void onShowView() {
        super.onShowView();

        // STB and mobile get different hint bodies, while both share the same header.
        String body = TextHelper.getUpperCaseString(TheApplication.isStb() ?
                R.string.svod_transition_hint_body_stb :
                R.string.svod_transition_hint_body_mobile);
        PopupMessagesController.show(body, TextHelper.getUpperCaseString(R.string.svod_transition_hint_header), null,
                PopupMessage.PopupType.SCREEN, false, 0, new PopupMessage.MessageClickListener() {

                    @Override
                    public boolean onMessageClick(boolean okClicked, PopupMessage message) {
                        // The timeout is stopped first so that the user's answer, not the timeout,
                        // decides the outcome.
                        stopTimeout();

                        // The next episode is played only on STB when confirmed, otherwise it is canceled.
                        if (TheApplication.isStb() && okClicked) {
                            notifyToPlayNext();
                        } else {
                            notifyNextCanceled();
                        }
                        return true;
                    }
                }, null);
        // The timeout starts only after the popup is shown, so it runs while the hint is visible.
        startTimeout();
    }
}

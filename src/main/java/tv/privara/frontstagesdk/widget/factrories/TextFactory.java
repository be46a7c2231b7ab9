/*
 * Builds preconfigured TextActor labels for episode, VOD, list and hub-poster captions, and splits
 * hub poster names over two caption lines. A single static helper actor does all the measuring.
 * Its height, measured once in the static block, becomes the fixed caption height. Later calls
 * give it new text and measure it again to find how much of a name fits the poster width. Because
 * the helper is shared mutable state, each measuring call overwrites the text and ellipsis setting
 * left by the previous one, so these calls must not run concurrently.
 */
package tv.privara.frontstagesdk.widget.factrories;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.e;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.hubmenu.HubRecommendationPosterAdapter;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;

public class TextFactory {

    public static final String HUB_POSTER_VIDEO_NAME_FIRST_LINE_KEY = "name_1";
    public static final String HUB_POSTER_VIDEO_NAME_SECOND_LINE_KEY = "name_2";

    /**
     * Set once in the static block from the helper's measured height (single line, bold,
     * NAME_FONT_SIZE) and reused as the fixed height of every hub poster caption line.
     */
    public static int HUB_POSTER_VIDEO_NAME_HEIGHT;

    /**
     * Used in this class only for measuring and never returned, so callers never see its changing
     * text.
     */
    private static TextActor sHelperTextActor = new TextActor(null);

    static {
        sHelperTextActor.setSingleLine(true);
        sHelperTextActor.setEllipsis(false);
        sHelperTextActor.setFontSize(HubRecommendationPosterAdapter.NAME_FONT_SIZE);
        sHelperTextActor.setFontStyle(TextActor.FontStyle.BOLD);
        // Must come after the font settings above, since the height read next depends on them; the
        // actor holds no text at this point.
        sHelperTextActor.measure(b_2.c.c(0, 0), b_2.c.c(0, 0));

        HUB_POSTER_VIDEO_NAME_HEIGHT = sHelperTextActor.getMeasuredHeight();
    }

    public static TextActor createEpisodeLabel(Series series) {
        TextActor textActor = new TextActor(null);
        textActor.setDesiredSize(-1, -2);
        textActor.setSingleLine(true);
        textActor.setAlignment(BitmapFont.HAlignment.CENTER);
        textActor.setScrollHorizontal(true);
        textActor.setFontStyle(TextActor.FontStyle.ExLt);
        textActor.setDPScaledResourceFontSize(R.dimen.vod_asset_episode_font_size);
        // Example: season 2, episode 5, name "Pilot" formats as "2.05 Pilot" (%02d pads the
        // episode number to two digits), then is uppercased.
        textActor.setText(TextHelper.upperCaseString(String.format("%d.%02d %s", series.seasonNumber, series.number, series.name)));
        return textActor;
    }

    public static TextActor createHubPosterVideoName(final String name) {
        final TextActor textActor = new TextActor(name);

        // The height matches the helper's measurement, so a name laid out here lines up with what
        // getDisplayedHubPosterName computed.
        textActor.setDesiredSize(-2, HUB_POSTER_VIDEO_NAME_HEIGHT);
        textActor.setFontSize(HubRecommendationPosterAdapter.NAME_FONT_SIZE);
        textActor.setEllipsis(true);
        textActor.setSingleLine(true);

        return textActor;
    }

    public static TextActor createListStyleText(boolean isSelected) {
        final TextActor textActor = new TextActor(null);
        textActor.setResourceFontSize(R.dimen.default_font_size_large);
        textActor.setSingleLine(true);
        textActor.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.CENTER);
        // Selected rows drop ellipsis and turn bold in the active colour; unselected rows keep the
        // default style and get ellipsis.
        textActor.setEllipsis(!isSelected);

        if (isSelected) {
            textActor.setFontStyle(TextActor.FontStyle.BOLD);
            textActor.setColor(MiscHelper.colorFrom(R.color.active_color));
        }

        return textActor;
    }

    public static TextActor createVodLabel(VODShortItemModel vodItem) {
        TextActor textActor = new TextActor(null);
        textActor.setDesiredSize(-1, -2);
        textActor.setSingleLine(true);
        textActor.setAlignment(BitmapFont.HAlignment.CENTER);
        textActor.setScrollHorizontal(true);
        textActor.setFontStyle(TextActor.FontStyle.BOLD);
        textActor.setDPScaledResourceFontSize(R.dimen.vod_asset_name_font_size);
        textActor.setText(TextHelper.upperCaseString(vodItem.getName()));
        return textActor;
    }

    /**
     * Lays the name out in the helper at the fixed caption height, inside the poster's inner width
     * (program or VOD poster width minus PADDING on both sides), and returns the helper's
     * resulting layout text.
     */
    public static String getDisplayedHubPosterName(String name, boolean isProgram) {

        // Ellipsis must be switched back on here because updateHubPosterVideoName turns it off on
        // the same shared helper.
        sHelperTextActor.setEllipsis(true);
        sHelperTextActor.setText(name);
        sHelperTextActor.measure(b_2.c.c((isProgram ? HubRecommendationPosterAdapter.PROGRAM_POSTER_WIDTH : HubRecommendationPosterAdapter.VOD_POSTER_WIDTH) - HubRecommendationPosterAdapter.PADDING * 2, View.MeasureSpec.EXACTLY),
                                 b_2.c.c(HUB_POSTER_VIDEO_NAME_HEIGHT, View.MeasureSpec.EXACTLY));

        return sHelperTextActor.getLayoutText();
    }

    /**
     * Finds the two caption actors in parentCell by their keys and fills the first line greedily
     * with whole words. Whatever is left goes on the second line, which is ellipsized. The VOD
     * poster width is used in every case.
     */
    public static void updateHubPosterVideoName(e parentCell, final String name) {

        final TextActor nameFirstLine = (TextActor) parentCell.findActor(HUB_POSTER_VIDEO_NAME_FIRST_LINE_KEY);
        final TextActor nameSecondLine = (TextActor) parentCell.findActor(HUB_POSTER_VIDEO_NAME_SECOND_LINE_KEY);

        String uppercaseName = TextHelper.upperCaseString(name);
        // Splits on single spaces, so consecutive spaces produce empty words that are measured and
        // rejoined like any other word.
        String[] words = uppercaseName.split(" ");

        // measure words and glue them into the first line until it overflows
        sHelperTextActor.setEllipsis(false);
        String firstLine = "";
        String secondLine = "";
        int w = 0;
        for (; w < words.length; w++) {
            sHelperTextActor.setText(firstLine + (w > 0 ? " " : "") + words[w]);
            // The width argument here is built from zeros, not from the poster width; the measured
            // width is then checked against the limit below.
            sHelperTextActor.measure(b_2.c.c(0, 0), b_2.c.c(HUB_POSTER_VIDEO_NAME_HEIGHT, View.MeasureSpec.EXACTLY));

            // Strict less-than: a candidate whose width equals the inner width exactly is rejected
            // and starts the second line.
            if (sHelperTextActor.getMeasuredWidth() < HubRecommendationPosterAdapter.VOD_POSTER_WIDTH - HubRecommendationPosterAdapter.PADDING * 2) {
                firstLine += (w > 0 ? " " : "") + words[w];
            } else {
                break;
            }
        }

        // if even the first word doesn't fit - make ellipsis
        if (w == 0) {
            nameFirstLine.setText(getDisplayedHubPosterName(uppercaseName, false));
            nameSecondLine.setText("");

            return;
        }

        // If every word fits, the loop ends with w == words.length and the second line stays
        // empty.
        nameFirstLine.setText(firstLine);

        // words left
        for (; w < words.length; w++) {
            secondLine += words[w];

            if (w < words.length - 1) {
                secondLine += " ";
            }
        }
        // Anything beyond the VOD inner width is cut off by the ellipsized layout.
        nameSecondLine.setText(getDisplayedHubPosterName(secondLine, false));
    }
}

package tv.privara.frontstagesdk.hubmenu;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.e;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.RequestCreator;

import java.util.Date;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.factrories.TextFactory;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class HubRecommendationPosterAdapter extends ListAdapter<Recommendation> {
    /**
     * An integer percentage resource, for example 80, becomes the factor 0.8. The sizes below are
     * truncated to whole pixels.
     */
    private final static float SCALE = MiscHelper.getInt(R.integer.hub_poster_size_mult_percentage) / 100f;

    /**
     * Keys used with findActor to locate children inside a tile, including a reused one.
     */
    private final static String POSTER_KEY = "poster";
    private final static String CHANNEL_KEY = "channel";
    private final static String DATE_KEY = "date";
    private final static String LABELS_KEY = "labels";

    public static final int POSTER_HEIGHT = (int) (PosterAdapterFactory.PROGRAM_POSTER_HEIGHT * SCALE);
    public static final int PROGRAM_POSTER_WIDTH = (int) (PosterAdapterFactory.PROGRAM_POSTER_WIDTH * SCALE);
    public static final int VOD_POSTER_WIDTH = (int) (PosterAdapterFactory.VOD_SVOD_POSTER_WIDTH * SCALE);
    public static final int NAME_FONT_SIZE = MiscHelper.getPixelDimen(R.dimen.hub_poster_name_font_size);
    public static final int CHANNEL_FONT_SIZE = MiscHelper.getPixelDimen(R.dimen.hub_poster_channel_font_size);
    public static final int DATE_FONT_SIZE = MiscHelper.getPixelDimen(R.dimen.hub_poster_date_font_size);
    public static final int PADDING = MiscHelper.getPixelDimen(R.dimen.hub_poster_padding);

    /**
     * Built once when the class loads and shared by every tile of the matching type.
     */
    private final static Bitmap PROGRAM_GRADIENT = BitmapCache.createGradientBitmap(PROGRAM_POSTER_WIDTH, POSTER_HEIGHT);
    private final static Bitmap VOD_GRADIENT = BitmapCache.createGradientBitmap(VOD_POSTER_WIDTH, POSTER_HEIGHT);

    /**
     * Stored as given without copying. getItem and getItemCount read it directly.
     */
    private final List<Recommendation> mRecommendations;

    public HubRecommendationPosterAdapter(List<Recommendation> list) {
        mRecommendations = list;
    }

    /**
     * Only called for program items, because it reads the program's start time. The date and time
     * are formatted separately and inserted into a string resource.
     */
    private String getDateString(Recommendation item) {
        Date date = item.getProgram().getStartTimeDate();
        String dateString = TimeHelper.getDateFormatter_ddMM().format(date);
        String timeString = TimeHelper.getDateFormatter_HHmm().format(date);
        return TextHelper.getFmtString(R.string.search_result_program_right, new Object[]{dateString, timeString});
    }

    @Override
    public b_2 getActor(int position, b_2 actor) {
        Recommendation model = getItem(position);
        final boolean isProgram = model.isProgramType();
        final int width = isProgram ? PROGRAM_POSTER_WIDTH: VOD_POSTER_WIDTH;

        a_2 parent = (a_2) actor;
        // The tile structure, gradient and size are built only here, from the item at this
        // position.
        if (parent == null) {
            parent = new a_2(null);
            parent.touchable = false;
            parent.setLayoutWithGravity(true);
            parent.setDesiredSize(width, POSTER_HEIGHT);

            ImageActor gradient = new ImageActor(null);
            gradient.setImageBitmap(model.isProgramType() ? PROGRAM_GRADIENT : VOD_GRADIENT);
            gradient.setDesiredSize(-1, -1);

            WebImage poster = new WebImage(POSTER_KEY);
            poster.setDesiredSize(-1, -1);
            parent.addActor(poster);
            parent.addActor(gradient);

            // Before drawing, calls d on each child's colour with the group's colour. This lets
            // onActiveChanged restyle every label by setting only the group colour.
            LinearGroup labels = new LinearGroup(LABELS_KEY) {
                @Override
                protected void drawChildren(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
                    for (int index = 0; index < children.size(); index++) {
                        children.get(index).color.d(color);
                    }
                    super.drawChildren(batch, parentAlpha);
                }
            };
            labels.setOrientation(1);
            labels.setBaseLineAligned(true);
            labels.setMargin(PADDING);
            labels.setGravity(Gravity.CENTER_HORIZONTAL);
            // In program tiles the channel label is inserted at index 0, giving the order channel,
            // name, date. Other tiles get two name labels, name_1 and name_2.
            labels.addActor(TextFactory.createHubPosterVideoName("name_1"));

            TextActor labelRight;
            if (isProgram) {
                TextActor labelLeft = new TextActor(CHANNEL_KEY);
                labelLeft.setSingleLine(true);
                labelLeft.setFontSize(CHANNEL_FONT_SIZE);
                labels.addActorAt(0, labelLeft);
                labelLeft.touchable = false;

                labelRight = new TextActor(DATE_KEY);
                labelRight.setSingleLine(true);
                labelRight.setFontSize(DATE_FONT_SIZE);
            } else {
                labelRight = TextFactory.createHubPosterVideoName("name_2");
            }
            labels.addActor(labelRight);

            parent.addActor(labels);
        }

        // Runs for new and reused tiles alike, so a reused tile shows the current item's image.
        // Picasso resizes the image to the poster size, never enlarges smaller images, and crops
        // from the centre.
        WebImage posterImage = (WebImage) parent.findActor(POSTER_KEY);
        RequestCreator request = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(getItem(position).getSrcImgFile()));
        request.resize(width, POSTER_HEIGHT);
        request.onlyScaleDown();
        request.centerCrop();
        request.into(posterImage);

        // The channel and date labels exist only in program tiles.
        if (isProgram) {
            ((TextActor)parent.findActor(CHANNEL_KEY)).setText(model.getChannelName());
            ((TextActor)parent.findActor(DATE_KEY)).setText(getDateString(model));
        }

        TextActor textActor = (TextActor)parent.findActor("name_1");
        if (isProgram) {
            // Program names are uppercased and passed through getDisplayedHubPosterName. Other
            // names go to updateHubPosterVideoName together with the whole tile.
            String name = TextFactory.getDisplayedHubPosterName(TextHelper.upperCaseString(model.getName()), true);
            textActor.setText(name);
        } else {
            TextFactory.updateHubPosterVideoName(parent, model.getName());
        }

        return parent;
    }

    @Override
    public Recommendation getItem(int position) {
        return mRecommendations.get(position);
    }

    @Override
    public int getItemCount() {
        return mRecommendations.size();
    }

    @Override
    public boolean onActiveChanged(int previousIndex, b_2 previousActive, int currentIndex, b_2 activeItem) {
        e activeGroup = (e) activeItem;
        e nonActiveGroup = (e) previousActive;
        // Either tile can be null, for example when there was no previous active tile. name_2 is
        // null-checked because program tiles do not have it.
        if (activeGroup != null) {
            MiscHelper.setColorFrom(activeGroup.findActor(LABELS_KEY).color, R.color.active_color);
            TextActor textActor = (TextActor) activeGroup.findActor("name_1");
            textActor.setFontStyle(TextActor.FontStyle.BOLD);
            textActor = (TextActor) activeGroup.findActor("name_2");
            if (textActor!=null) textActor.setFontStyle(TextActor.FontStyle.BOLD);
        }
        if (nonActiveGroup != null) {
            MiscHelper.setColorFrom(nonActiveGroup.findActor(LABELS_KEY).color, R.color.non_active_color);
            TextActor textActor = (TextActor) nonActiveGroup.findActor("name_1");
            textActor.setFontStyle(TextActor.FontStyle.BOOK);
            textActor = (TextActor) nonActiveGroup.findActor("name_2");
            if (textActor!=null) textActor.setFontStyle(TextActor.FontStyle.BOOK);
        }
        return super.onActiveChanged(previousIndex, previousActive, currentIndex, activeItem);
    }
}

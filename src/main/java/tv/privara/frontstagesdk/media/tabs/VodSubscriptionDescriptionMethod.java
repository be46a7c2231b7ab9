/*
 * Builds a tab that describes a VOD service's subscription: a centred vertical group holding the
 * service's subscription title as a single line that scrolls horizontally, above a row of posters
 * taken from the service's subscription model. onLayout centres that group vertically in the space
 * below the popup message's minimum height. The Tab callbacks do nothing.
 */
package tv.privara.frontstagesdk.media.tabs;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

public class VodSubscriptionDescriptionMethod extends a_2 implements Tab {

    private LinearGroup mHost;
    private TextActor mDescriptionView;

    private LinearGroup mMainPosters;

    public VodSubscriptionDescriptionMethod(AbstractVodService service) {
        super(null);
        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);

        mHost = new LinearGroup(null);
        mHost.setDesiredSize(-1, -2);
        mHost.setOrientation(1);
        mHost.setGravity(Gravity.CENTER_HORIZONTAL);
        mHost.setBaseLineAligned(true);
        mHost.setDividerSize(MiscHelper.getDefaultMargin() * 2);
        mHost.setMargin(0, 0, 0, 0);
        addActor(mHost);

        mDescriptionView = new TextActor(null);
        mDescriptionView.setDesiredSize(-1, -2);
        mDescriptionView.setResourceFontSize(R.dimen.vod_service_description_name_font_size);
        mDescriptionView.setAlignment(BitmapFont.HAlignment.CENTER);
        mDescriptionView.setSingleLine(true);
        mDescriptionView.setScrollHorizontal(true);
        mHost.addActor(mDescriptionView);
        mDescriptionView.setText(service.getSubcriptionScreenTitle());
        
        mMainPosters = new LinearGroup(null);
        mMainPosters.touchable = false;
        mMainPosters.setDesiredSize(-2, -2);
        mMainPosters.setGravity(Gravity.BOTTOM);
        mHost.addActor(mMainPosters);

        // Runs after mMainPosters is already inside mHost, so posters added here are part of the
        // layout.
        setupMainPosters(service);
    }

    private void setupMainPosters(AbstractVodService service) {

        ServiceModel subscriptionService = service.getSubscriptionService();
        // With no subscription service, or with a null or empty poster list, the poster row stays
        // empty but remains in the host group.
        if (subscriptionService != null) {
            List<String> posters = subscriptionService.getPosters();
            if (posters != null && posters.size() > 0) {
                for (String posterUrl : posters) {
                    PosterView actor = new PosterView(null);
                    actor.setDesiredSize(PosterAdapterFactory.VOD_SVOD_POSTER_WIDTH, PosterAdapterFactory.VOD_SVOD_POSTER_HEIGHT);
                    actor.setDrawBackground(false);
                    actor.setHighlight(true);
                    actor.setScaleType(ImageActor.ScaleType.CENTER_CROP);
                    // Each URL is resolved and loaded through Picasso into its own poster view,
                    // with no resize or crop request, unlike the VOD detail poster; the widget's
                    // CENTER_CROP scale type governs display.
                    TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(posterUrl)).into(actor);
                    mMainPosters.addActor(actor);
                }
            }
        }

    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabShown() {
    }

    @Override
    public void onLayout(int width, int height) {
        // The layouter call sets mHost's horizontal placement first; the next line keeps that left
        // edge and replaces only the vertical position.
        b_2.getLayouter(mHost).m();
        // Centres the group in the area below the popup's minimum height: with height 1000,
        // minimum 200 and measured height 300, y = 200 + (1000 - 200 - 300) / 2 = 450. Integer
        // division drops any odd pixel.
        mHost.setPosition(mHost.getLeft(), PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT + (height - PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT - mHost.getMeasuredHeight()) / 2);
    }

}

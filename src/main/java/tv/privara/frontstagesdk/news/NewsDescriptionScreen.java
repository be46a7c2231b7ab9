/*
 * Shows one News item full screen: an upper-cased, single-line title in the top quarter and its
 * text in a DescriptionView below. The news arrives only through the configurator that
 * createIntent attaches to the GLIntent, and onCreate reads it back through
 * getScreenConfiguration.
 */
package tv.privara.frontstagesdk.news;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.News;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.DescriptionView;
import tv.privara.frontstagesdk.widget.TextActor;

public class NewsDescriptionScreen extends AbstractScreen {
	
	/**
	 * Carries the News from createIntent to onCreate; setNews returns this so it can be chained
	 * into the GLIntent constructor.
	 */
	private static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
		private News mNews;

		public News getNews() {
			return mNews;
		}

		ScreenConfigurator setNews(News news) {
			mNews = news;
			return this;
		}
	}
	
	private DescriptionView mDescriptionView;
	private TextActor mTitle;
	
	public static GLIntent createIntent(News news) {
		return new GLIntent(NewsDescriptionScreen.class, 
				new ScreenConfigurator().setNews(news));
	}

	public NewsDescriptionScreen(GLListener listener) {
		super(listener);
	}
	
	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		// The cast holds when the screen is opened through createIntent, which always supplies
		// this configurator type.
		return (ScreenConfigurator)super.getScreenConfiguration();
	}
	
	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		setHubButton(true);
		setQuickChannelButton(true);
		
		//MARK: title
		
		mTitle = new TextActor(null);
		// The height is a quarter of the measured screen height, for example 180 for 720.
		mTitle.setDesiredSize(-1, getMeasuredHeight() / 4);
		mTitle.setGravity(Gravity.TOP);
		mTitle.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.DOWN);
		mTitle.setResourceFontSize(R.dimen.material_font_size_display_0);
		mTitle.setFontStyle(TextActor.FontStyle.BOLD);
		mTitle.setSingleLine(true);
		// A long title scrolls sideways on one line instead of wrapping.
		mTitle.setScrollHorizontal(true);
		mTitle.setText(TextHelper.upperCaseString(getScreenConfiguration().getNews().getTitle()));
		addActor(mTitle);
		
		//MARK: description
		
		mDescriptionView = new DescriptionView(null);
		// Takes the other three quarters minus twice DescriptionView.TOP_BOTTON_MARGIN;
		// multiplying before dividing gives 720 * 3 / 4 = 540, not 0 from 3 / 4.
		mDescriptionView.setDesiredSize(-1, getMeasuredHeight() * 3 / 4 - DescriptionView.TOP_BOTTON_MARGIN * 2);
		mDescriptionView.setGravity(Gravity.BOTTOM);
		mDescriptionView.setText(getScreenConfiguration().getNews().getText());
		addActor(mDescriptionView);
		// Only the description is added as keyable; the title is not.
		addKeyable(mDescriptionView);
	}
}

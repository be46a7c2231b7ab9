/*
 * Shows a full-screen list of parental rating levels under one channel's logo and reports the
 * chosen level back to the caller. createIntent packs the channel and a Callback into a
 * Configurator attached to the GLIntent, and onCreate reads them back through
 * getScreenConfiguration. The callback runs with the selected level when an item is chosen, or
 * with the channel's current level on back, after which the screen closes.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import java.util.Arrays;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ParentalRating;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.SingleChoiceList;

public class SelectParentalRatingScreen extends AbstractScreen {
	public static interface Callback {
		public void onReturn(int prLevel);
	}
	
	/**
	 * Holds what createIntent passed in. Both onReturn forms need callback set, and the
	 * no-argument form also needs channel.
	 */
	private static class Configurator implements ScreenConfigurator {
		private ChannelModel channel;
		private Callback callback;
		
		Configurator setChannel(ChannelModel channel) {this.channel = channel; return this;}
		Configurator setCallback(Callback callback) {this.callback = callback; return this;}
		ChannelModel getChannel() {return channel;}
		void onReturn() {
			callback.onReturn(channel.prLevel);
		}
		void onReturn(int prLevel) {
			callback.onReturn(prLevel);
		}
	}
	
	public SelectParentalRatingScreen(GLListener listener) {
		super(listener);
	}
	
	public static GLIntent createIntent(ChannelModel channel, Callback callback) {
		GLIntent startIntent = new GLIntent(SelectParentalRatingScreen.class);
		startIntent.setScreenConfigurator(new Configurator().setChannel(channel)
				.setCallback(callback));
		
		return startIntent;
	}
	
	@Override
	protected Configurator getScreenConfiguration() {
		return (Configurator)super.getScreenConfiguration();
	}

	private SingleChoiceList<Integer> mChoiceList;
	private ChannelLogo mLogo;
	
	private static final int TOP_MARGIN = MiscHelper.getDefaultMargin();
	
	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		
		mLogo = ChannelLogo.createLoupe();
		mLogo.setChannel(getScreenConfiguration().getChannel());
		// The logo is measured first because its height is subtracted from the screen's height to
		// size the choice list beneath it.
		mLogo.measure(b_2.c.c(0, 0), b_2.c.c(0, 0));
		
		mChoiceList = new SingleChoiceList<Integer>(null);
		mChoiceList.setDesiredSize(-1, getMeasuredHeight() - mLogo.getMeasuredHeight());
		mChoiceList.setShowCheck(false);
		// Choosing the level already selected still fires the listener, so confirming the current
		// level returns it and closes the screen.
		mChoiceList.setCanSelectAlreadySelected(true);
		mChoiceList.setItems(Arrays.asList(ParentalRating.LEVELS), 
				getScreenConfiguration().getChannel().prLevel, true);
		mChoiceList.setTitleRetriever(new SingleChoiceList.TitleRetriever<Integer>() {
			@Override
			public String getTitle(Integer item, int vIndex) {
				return TextHelper.getPrLevelTitle(item);
			}
		});
		
		mChoiceList.setChoiceSelectedListener(new SingleChoiceList.ChoiceSelectedListener<Integer>() {
			@Override
			public boolean onChoiceSelected(SingleChoiceList<Integer> listView, 
					int vIndex, final Integer prItem) {
				getScreenConfiguration().onReturn(prItem);
				close();
				
				return true;
			}
		});
		
		LinearGroup container = new LinearGroup(null);
		container.setBaseLineAligned(true);
		container.setOrientation(1);
		container.setMargin(0, 0, 0, TOP_MARGIN);
		
		container.addActor(mLogo);
		container.addActor(mChoiceList);
		
		addActor(container);
		
		addKeyable(mChoiceList);
	}
	
	@Override
	public boolean canBePushedOnStack() {
		return false;
	}
	
	@Override
	public boolean onBackPressed() {
		// Back reports the unchanged level, so the caller's callback, including its list refresh,
		// runs even when nothing was picked.
		getScreenConfiguration().onReturn();
		return super.onBackPressed();
	}
}

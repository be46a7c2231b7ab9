/*
 * Lets the user type a channel number and acts on it when the edit field submits. handleInput
 * looks up the channel with that number, or the nearest one. An exact match that is subscribed
 * starts playback directly, and an exact match that is not subscribed opens the subscription
 * screen. A nearest match opens the zapping screen for that channel instead. A configurator can
 * pre-fill the field, the screen is never pushed on the stack, and its quick-channel button closes
 * it.
 */
package tv.privara.frontstagesdk.screens;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.m.a_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.EditTextFactory;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

public class QuickChannelInputScreen extends AbstractScreen {

    private EditTextActor mChannelNumber;
    private TextActor mTitle;

    public QuickChannelInputScreen(GLListener app) {
        super(app);
    }

    /**
     * @return a new {@link ScreenConfigurator} instance.
     */
    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    /**
     * Example: for the text "105", if the cache returns channel 104 a zapping intent for channel
     * 104's id is started. If it returns 105 and that channel is subscribed, playback starts and
     * no screen opens. Text such as "12a" throws NumberFormatException, which is only logged at
     * trace level.
     */
    private void handleInput(String text) {
        try {
            int input = Integer.valueOf(text);

            ChannelsCache cache = ChannelsCache.getInstance();
            ChannelModel channel = cache.getChannelByNumberOrNearest(input);

            if (channel != null) {
                // The intent stays null on the direct-play path, so the check below starts nothing
                // in that case.
                GLIntent intent = null;

                if (channel.number != input) {
                    intent = GLListener.getScreenFactory().
                            createZappingScreenIntent(getGlListener(), channel.id);
                } else {
                    // Play the channel directly if subscribed
                    if (channel.isSubscribed()) {
                        getGlListener().getWatchingController().playChannel(channel, true);
                    } else {
                        intent = GLListener.getScreenFactory().
                                createChannelSubscriptionScreenIntent(channel);
                    }
                }

                if (intent != null) {
                    // Start selected screen intent
                    startScreen(intent);
                }
            } else {
                Log.w(Log.GL, "Channels not found");
            }
        } catch (NumberFormatException e) {
            Log.trace(Log.GL, "Bad channel number input");
        }
    }

    @Override
    public boolean canBePushedOnStack() {
        return false;
    }

    /**
     * Casts the base configuration to this class's configurator; a configuration of any other type
     * throws ClassCastException here.
     */
    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    /**
     * The edit field gets each key first, so digits reach the input before the base screen handles
     * them.
     */
    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        return (mChannelNumber.keyDown(keycode, repeatCount) ||
                super.keyDown(keycode, repeatCount));
    }

    @Override
    public boolean keyUp(int keycode) {
        return (mChannelNumber.keyUp(keycode) ||
                super.keyUp(keycode));
    }

    @Override
    public void onCreate(GLIntent startIntent) {
        super.onCreate(startIntent);
        setHubButton(true);
        // The quick-channel button on this screen closes it instead of using the button's usual
        // action.
        setQuickChannelButton(true, new a_2() {
            @Override
            public void click(b_2 actor) {
                // Close the input screen
                QuickChannelInputScreen.this.close();
            }
        });

        // Screen title
        mTitle = new TextActor(null);
        mTitle.setDesiredSize(-2, -2);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle.setMargin(0, 0, MiscHelper.getPixelDimen(R.dimen.default_double_components_margin), 0);
        mTitle.setResourceFontSize(R.dimen.quick_input_screen_title_font_size);
        mTitle.setFontStyle(TextActor.FontStyle.ExLt);
        mTitle.setText(R.string.quick_input_screen_title);

        addActor(mTitle);

        // The field's submit event is the only path into handleInput.
        mChannelNumber = EditTextFactory.getChannelNumberEditText(new EditTextActor.EditorSubmitListener() {
            @Override
            public void onEditorSubmit(EditTextActor editText) {
                handleInput(editText.getText());
            }
        });

        mChannelNumber.setGravity(Gravity.CENTER);
        // Text set through the configurator is placed in the field before the user types anything.
        String preInputtedText = getScreenConfiguration().getChannel();

        if (preInputtedText != null) {
            // If there is some default input, it should be used first
            mChannelNumber.setInputtedText(preInputtedText);
            mChannelNumber.setHasDirectPreInputtedText();
        }

        addActor(mChannelNumber);
    }

    @Override
    public void onLayout(int width, int height) {
        // Title goes above the channel number
        b_2.getLayouter(mTitle).a(mChannelNumber);
    }

    /**
     * Passes the pre-filled channel text to this screen. setChannel returns the configurator so
     * calls can be chained, and the default null means the field starts empty.
     */
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        private String mChannel = null;

        public String getChannel() {
            return mChannel;
        }

        public ScreenConfigurator setChannel(String channel) {
            mChannel = channel;
            return this;
        }
    }
}

/*
 * Builds a square icon button for a program whose kind allows playback or recording, choosing the
 * icon, tint and click behaviour from program.getType() and PvrChecker. makeButton creates a
 * button and keeps it only when updateButton configures it; updateButton can also re-dress an
 * existing button. Types 0 and 1 start playback through the watching controller. Type 2 toggles a
 * recording via RecordHelper and swaps the icon and tint when the result comes back.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.PvrChecker;
import tv.privara.frontstagesdk.util.RecordHelper;

public class PvrButton extends ImageButton {
    /**
     * Used for both the desired width and height, so the button is square.
     */
    public static final int PVR_ICON_SIZE = MiscHelper.getPixelDimen(R.dimen.program_pvr_icon_size);
    
    public PvrButton(String id) {
        super(id);
        setDesiredSize(PVR_ICON_SIZE, PVR_ICON_SIZE);
    }
    
    public static PvrButton makeButton(final GLListener glListener, final ChannelModel channel, final ProgramModel program) {
        final PvrButton button = new PvrButton(null);
        // Returns null when the program is null, when its type is not 0, 1 or 2, or when
        // PvrChecker disallows it, so callers must check.
        return updateButton(button, glListener, channel, program) ? button : null;
    }

    private static PvrButton setupButton(PvrButton button, int imageResId, int colorResId, b_2.b_3 clickListener) {
        button.setImageResource(imageResId);
        // Tints the button by writing into its own color object rather than replacing it.
        MiscHelper.setColorFrom(button.color, colorResId);
        button.setActorClickListener(clickListener);
        return button;
    }
    
    private static PvrButton setupLXDTVButton(final PvrButton button, final GLListener glListener, final ProgramModel program) {
        return setupButton(button, R.drawable.prev_play_btn, R.color.pvr_buttons_tint_color, new b_2.b_3() {
            @Override
            public void onActorClicked(final b_2 actor) {
                // Same call as the SO button; the two buttons differ only in their icon.
                glListener.getWatchingController().playProgram(program, true);
            }
        });
    }
    
    private static PvrButton setupRecButton(final PvrButton button, final GLListener glListener, final ProgramModel program) {
        // An existing order starts the button in the recording icon and tint; with no order it
        // shows the plain record icon.
        final PvrOrderModel order = PvrCache.getInstance().getPvrOrder(program);
        return setupButton(button, order == null ? R.drawable.rec_btn : R.drawable.ady_res_btn,
                order == null ? R.color.pvr_buttons_tint_color : R.color.pvr_recording_button_tint_color, new b_2.b_3() {
            @Override
            public void onActorClicked(final b_2 actor) {
                RecordHelper.switchRecording(glListener, program, new RecordHelper.RecordingListener() {
                    @Override
                    public void onResult(RecordHelper.RecordResult result) {
                        // Casts the clicked actor, so this listener relies on being attached to a
                        // PvrButton, as setupButton does.
                        final PvrButton button = (PvrButton) actor;
                        if (result == RecordHelper.RecordResult.RECORDING) {
                            button.setImageResource(R.drawable.ady_res_btn);
                            MiscHelper.setColorFrom(button.color, R.color.pvr_recording_button_tint_color);
                        } else if (result == RecordHelper.RecordResult.CANCELED) {
                            button.setImageResource(R.drawable.rec_btn);
                            MiscHelper.setColorFrom(button.color, R.color.pvr_buttons_tint_color);
                        }
                    }
                });
            }
        });
    }

    private static PvrButton setupSoButton(PvrButton button, final GLListener glListener, final ProgramModel program) {
        return setupButton(button, R.drawable.so_btn, R.color.pvr_buttons_tint_color, new b_2.b_3() {
            @Override
            public void onActorClicked(final b_2 actor) {
                glListener.getWatchingController().playProgram(program, true);
            }
        });
    }

    /**
     * Returns true only when a setup method ran; on false the button is left untouched and keeps
     * whatever it showed before.
     */
    public static boolean updateButton(PvrButton button, GLListener glListener, ChannelModel channel, ProgramModel program) {
        if (program != null) {
            switch (program.getType()) {
            case 0: // LXDTV
                if (PvrChecker.isPvrEnabled(channel, program, PvrChecker.PvrType.LXDTV)) {
                    setupLXDTVButton(button, glListener, program);
                    return true;
                }
                break;
            case 1: // SO
                if (PvrChecker.isPvrEnabled(channel, program, PvrChecker.PvrType.SO)) {
                    setupSoButton(button, glListener, program);
                    return true;
                }
                break;
            // When disallowed, this case falls out of the switch and reaches the final false, like
            // the other cases.
            case 2: // regular program, recordable
                if (PvrChecker.isPvrEnabled(channel, program, PvrChecker.PvrType.PVR)) {
                    setupRecButton(button, glListener, program);
                    return true;
                }
            }
        }
        return false;
    }

}

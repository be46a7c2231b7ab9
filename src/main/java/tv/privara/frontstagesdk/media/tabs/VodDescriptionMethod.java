/*
 * Shows a VOD item's description in a tab whose show and hide hooks do nothing. The constructor
 * adds a DescriptionView filled with the item's description. keyDown first offers keys that pass
 * the check to that view, and passes all other keys to the base handler.
 */
package tv.privara.frontstagesdk.media.tabs;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.widget.DescriptionView;

public class VodDescriptionMethod extends a_2 implements Tab {

    private DescriptionView mDescriptionView;

    public VodDescriptionMethod(VODItemModel vodItem) {
        super(null);
        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);
        mDescriptionView = new DescriptionView(null);
        addActor(mDescriptionView);
        mDescriptionView.setText(vodItem.description);
    }

    @Override
    public void onTabShown() {}

    @Override
    public void onTabHide() {}

    @Override
    public boolean keyDown(int keyCode, int keyRepeatCount) {
        // Keys that pass this check go to the description view through GdxHelper first; if the
        // view does not handle them, they fall through to the base handler like any other key.
        if (p.v(keyCode)) {
            if (GdxHelper.keyDown(mDescriptionView, keyCode, keyRepeatCount)) {
                return true;
            }
        }
        return super.keyDown(keyCode, keyRepeatCount);
    }
}

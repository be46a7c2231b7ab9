/*
 * Wraps a ContinueOnTvMethodConfigurator built from the listener, the VOD item and the episode in
 * a popup tab; the class adds nothing beyond this constructor.
 */
package tv.privara.frontstagesdk.media.tabs;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.ContinueOnTvMethodConfigurator;
import tv.privara.frontstagesdk.tabs.PopupTab;

public class VodContinueOnTvMethod extends PopupTab {

    public VodContinueOnTvMethod(GLListener glListener, VODItemModel vodItem, Series episodeItem) {
        super(new ContinueOnTvMethodConfigurator(glListener, vodItem, episodeItem));
    }
}

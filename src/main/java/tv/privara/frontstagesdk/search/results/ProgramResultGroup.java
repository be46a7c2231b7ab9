/*
 * Result row for TV programs. It fills a program poster adapter at the factory's program sizes and
 * adds a line of two text actors next to the list. When the active item changes, the left text
 * shows the channel number and name found through ChannelsCache, and the right text shows the
 * program's start date and time. A click on the centered program goes to
 * ProgramModel.handleProgramClick and is then passed on to the base group as well. The base group
 * must call getAdditionalActor before onActiveItemChanged, because that is where the two text
 * fields are created.
 */
package tv.privara.frontstagesdk.search.results;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.search.tabs.AbstractSearchResultExpandedGroup;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Виджет с результатами телепередач
 */
public class ProgramResultGroup extends AbstractSearchResultExpandedGroup<ProgramModel> {

    /**
     * Created in getAdditionalActor and rewritten on every active-item change.
     */
    private TextActor mLeftDetailText;
    private TextActor mRightDetailText;

    public ProgramResultGroup(GLListener glListener) {
        super(glListener);
    }

    @Override
    protected AbstractPosterAdapter<ProgramModel> getItemsAdapter(List<ProgramModel> items) {
        return PosterAdapterFactory.getProgramPosterAdapter(items);
    }

    @Override
    protected b_2 getAdditionalActor() {
        // -2 sizes wrap content.
        LinearGroup group = new LinearGroup(null);
        group.setDesiredSize(-2, -2);
        // The two texts sit centered together as one wrapped line.
        group.setGravity(Gravity.CENTER);

        group.setBaseLineAligned(true); // центрируем по базовой линии

        mLeftDetailText = new TextActor(null);
        mLeftDetailText.setDesiredSize(-2, -2);
        mLeftDetailText.setResourceFontSize(R.dimen.program_search_detailed_info_font_size);
        // The channel part is bold; the date and time part keeps the regular style.
        mLeftDetailText.setFontStyle(TextActor.FontStyle.BOLD);

        group.addActor(mLeftDetailText);

        mRightDetailText = new TextActor(null);
        mRightDetailText.setDesiredSize(-2, -2);
        mRightDetailText.setResourceFontSize(R.dimen.program_search_detailed_info_font_size);

        group.addActor(mRightDetailText);

        return group;
    }

    @Override
    protected String getItemName(ProgramModel item) {
        return TextHelper.upperCaseString(item.getName());
    }

    @Override
    public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int oldIndex,
            b_2 oldActor, int activeIndex, b_2 actor) {
        super.onActiveItemChanged(list, adapter, oldIndex, oldActor, activeIndex, actor);

        ProgramModel programModel = getItem(activeIndex);
        // The program's channel may not be found in the cache; getLeftDetailed then yields an
        // empty left text.
        ChannelModel channel = ChannelsCache.getInstance().getChannel(programModel);
        // Both texts follow the active program, so moving along the list updates the channel and
        // the time together.
        mLeftDetailText.setText(getLeftDetailed(channel));
        mRightDetailText.setText(getRightDetailed(programModel));
    }

    @Override
    public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean centered,
            int index, b_2 actor) {
        if (centered) {
            ProgramModel program = getItem(index);
            // Program clicks are handled by the shared ProgramModel helper, and then fall through
            // to super.
            ProgramModel.handleProgramClick(mGLListener, program);
        }

        // Unlike channel clicks, a centered program click is not consumed here and also reaches
        // the base group.
        return super.onItemClickListener(list, adapter, centered, index, actor);
    }

    @Override
    public void setItems(List<ProgramModel> items) {
        // устанавливаем размер из настроенного в фабрике
        setItems(items, PosterAdapterFactory.PROGRAM_POSTER_WIDTH, PosterAdapterFactory.PROGRAM_POSTER_HEIGHT);
    }

    /**
     * Channel number and name go into the search_result_program_left format; a null channel gives
     * an empty string, which upper-casing leaves empty.
     */
    private String getLeftDetailed(ChannelModel channel) {
        return TextHelper.upperCaseString(
                channel != null ?
                        TextHelper.getFmtString(R.string.search_result_program_left, channel.number, channel.getName()) :
                        ""
        );
    }

    private String getRightDetailed(ProgramModel program) {
        // Date and time are both formatted from the same start date, with ddMM and HHmm patterns;
        // the leading " / " separates this text from the channel text on its left.
        return " / " + TextHelper.getFmtString(R.string.search_result_program_right,
                TimeHelper.getDateFormatter_ddMM().format(program.getStartTimeDate()),
                TimeHelper.getDateFormatter_HHmm().format(program.getStartTimeDate())
        );
    }
}

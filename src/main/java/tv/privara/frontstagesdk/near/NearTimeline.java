/*
 * A read-only progress line that copies, every frame, the duration and elapsed time of the program
 * active in an attached HorizontalList; until setProgramsList is called it only runs the base
 * TimeLine.
 */
package tv.privara.frontstagesdk.near;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.widget.TimeLine;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Time line under the program posters. It follows the list's active program and shows how much
 * of it has run by now: empty for a future program, full for a past one.
 */
public class NearTimeline extends TimeLine {
    private HorizontalList mProgramsList;

    public NearTimeline(String name) {
        super(name);
        setSeekable(false);
        setThumbVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Read every frame, so the line follows both the active program and the clock.
        final ListAdapter<?> adapter = mProgramsList != null ? mProgramsList.getAdapter() : null;
        final int index = mProgramsList != null ? mProgramsList.getActiveIndex() : -1;
        // Guards against an empty list, whose active index is -1, and against an index left over
        // from a larger adapter.
        if (adapter != null && index >= 0 && index < adapter.getItemCount()) {
            final ProgramModel program = (ProgramModel) adapter.getItem(index);
            setDuration(program.getDuration());
            // Elapsed milliseconds: a program that started 10 minutes ago gives 600000, and a
            // program still to come gives a negative value.
            setProgress(System.currentTimeMillis() - program.startTime);
        }
    }

    public void setProgramsList(HorizontalList programs) {
        mProgramsList = programs;
    }
}

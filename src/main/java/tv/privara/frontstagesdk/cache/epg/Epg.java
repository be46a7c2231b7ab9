/*
 * Holds one channel's program list with its start and end blocked flags, and answers time queries
 * against it. The first and last programs are fixed once in the constructor, while the current
 * program is cached in mLastNowProgram and rescanned only once the clock has moved past it. Scans
 * assume the list is in ascending start time, since findNowProgram stops at the first program that
 * starts in the future. The volatile fields let other threads read the cached programs without
 * locking.
 */
package tv.privara.frontstagesdk.cache.epg;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;

public class Epg {
    private final long mChannelId;
    private final List<ProgramModel> mPrograms;
    private final boolean mStartBlocked;
    private final boolean mEndBlocked;

    private volatile ProgramModel mFirstProgram;
    private volatile ProgramModel mLastProgram;
    private volatile ProgramModel mLastNowProgram; // Last found now program, reused while it is still current

    public Epg(final long channelId, final List<ProgramModel> programs, final boolean startBlocked, final boolean endBlocked) {
        mChannelId = channelId;
        mPrograms = programs;
        mStartBlocked = startBlocked;
        mEndBlocked = endBlocked;
        updateInternalData();
    }

    /**
     * Linear scan for the program whose closed interval from startTime to endTime contains now. It
     * stops early at the first future program, so a gap between programs at the current time
     * yields null.
     */
    private ProgramModel findNowProgram() {
        final List<ProgramModel> programs = mPrograms;
        if (size() > 0) {
            final long currentTime = System.currentTimeMillis();
            for (ProgramModel model : programs) {
                final long startTime = model.startTime;
                if (startTime > currentTime) {
                    // No now program
                    break;
                } else if (startTime <= currentTime && currentTime <= model.endTime) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Called only from the constructor; an empty or null list leaves both ends null, and the time
     * getters below then report 0.
     */
    private void updateInternalData() {
        ProgramModel first;
        ProgramModel last;
        if (size() > 0) {
            first = mPrograms.get(0);
            last = mPrograms.get(mPrograms.size() - 1);
        } else {
            first = null;
            last = null;
        }
        mFirstProgram = first;
        mLastProgram = last;
    }

    public final long getChannelId() {
        return mChannelId;
    }

    public ProgramModel getFirstProgram() {
        return mFirstProgram;
    }

    /**
     * Package-private so that EpgCache can size its request windows from it; returns 0 when there
     * are no programs.
     */
    long getFirstProgramStartTime() {
        final ProgramModel firstProgram = mFirstProgram;
        return firstProgram != null ? firstProgram.startTime : 0;
    }

    public ProgramModel getLastProgram() {
        return mLastProgram;
    }

    long getLastProgramEndTime() {
        final ProgramModel lastProgram = mLastProgram;
        return lastProgram != null ? lastProgram.endTime : 0;
    }

    /**
     * Finds the program by equals through indexOf and returns the one after it. Returns null when
     * the program is absent, is the last one, or the list is empty.
     */
    public ProgramModel getNextProgram(final ProgramModel program) {
        final List<ProgramModel> programs = mPrograms;
        if (size() > 0) {
            final int index = programs.indexOf(program);
            if (index != -1) {
                if (index + 1 < size()) {
                    return programs.get(index + 1);
                }
            }
        }
        return null;
    }

    /**
     * Reuses the cached program while now lies within its bounds, both ends inclusive; otherwise
     * it rescans and caches the result, which may be null. For example, a cached program running
     * from 10:00 to 11:00 is still returned at exactly 11:00, and the scan runs again one
     * millisecond later.
     */
    public ProgramModel getNowProgram() {
        final ProgramModel lastNowProgram = mLastNowProgram;
        if (lastNowProgram != null) {
            final long currentTime = System.currentTimeMillis();
            if (lastNowProgram.startTime <= currentTime && currentTime <= lastNowProgram.endTime) {
                return lastNowProgram;
            }
        }
        mLastNowProgram = findNowProgram();
        return mLastNowProgram;
    }

    public ProgramModel getProgramById(final long programId) {
        for (ProgramModel model : mPrograms) {
            if (model.id == programId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the first program in list order that starts at or after the given time, which is the
     * earliest such program when start times ascend.
     */
    public ProgramModel getProgramStartAfter(final long time){
        for(ProgramModel program: mPrograms){
            if(program.startTime >= time){
                return program;
            }
        }
        return null;
    }

    /**
     * Walks the list backwards, so with ascending start times it returns the latest program that
     * starts at or before the given time.
     */
    public ProgramModel getProgramStartBefore(final long time) {
        for (ProgramModel program : Reversed.reversed(mPrograms)) {
            if (program.startTime <= time) {
                return program;
            }
        }
        return null;
    }

    public final List<ProgramModel> getPrograms() {
        return mPrograms;
    }

    /**
     * True only while some program covers the current time; a non-empty list whose programs are
     * all past or all future counts as having no EPG.
     */
    public boolean hasEpg() {
        return getNowProgram() != null;
    }

    public final boolean isEndBlocked() {
        return mEndBlocked;
    }

    public final boolean isStartBlocked() {
        return mStartBlocked;
    }

    final int size() {
        List<ProgramModel> programs = getPrograms();
        return programs != null ? programs.size() : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder(Log.printRef(this))
                .append('(')
                .append("channelId:").append(mChannelId)
                .append("programCount:").append(mPrograms != null ? mPrograms.size() : 0)
                .append("mStartBlocked:").append(mStartBlocked)
                .append("mEndBlocked:").append(mEndBlocked)
                .append(')')
                .toString();
    }

    /**
     * Iterates a list from its last element to its first without copying it; remove deletes from
     * the underlying list.
     */
    private static class Reversed<T> implements Iterable<T> {

        private final List<T> original;

        public Reversed(List<T> original) {
            this.original = original;
        }

        public static <T> Reversed<T> reversed(List<T> original) {
            return new Reversed<T>(original);
        }

        public Iterator<T> iterator() {
            final ListIterator<T> i = original.listIterator(original.size());

            return new Iterator<T>() {
                public boolean hasNext() {
                    return i.hasPrevious();
                }

                public T next() {
                    return i.previous();
                }

                public void remove() {
                    i.remove();
                }
            };
        }

    }
}

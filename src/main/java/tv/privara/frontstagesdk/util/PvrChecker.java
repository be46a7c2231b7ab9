/*
 * Combines three checks into a yes or no for each recording kind: the channel's PVR flag, the
 * program's service list and, for the archive, the household's LXDTV availability from PvrCache.
 */
package tv.privara.frontstagesdk.util;

import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;

/**
 * Whether a recording service may be used for a program of a channel.
 */
public class PvrChecker {

    /**
     * Named as the PVR service signs: recording (future programs), start over (now), archive
     * (past).
     */
    public enum PvrType { PVR, SO, LXDTV }

    private PvrChecker() {}

    /**
     * The channel allows PVR and the program has the service; the archive also needs an LXDTV
     * service of the household.
     */
    public static boolean isPvrEnabled(ChannelModel channel, ProgramModel program, PvrType type) {
        // The constant's name is the sign looked up, so renaming a constant changes which service
        // is checked; a null channel or program gives false.
        return channel != null && program != null && channel.isPvrEnabled()
                && program.isServiceAvailable(type.name())
                && (type != PvrType.LXDTV || PvrCache.getInstance().isLxdtvAvailable());
    }

    /**
     * Start over of a program on air now.
     */
    public static boolean isPvrEnabledInRealTime(ChannelModel channel, ProgramModel program) {
        // A program that is not on air now is rejected before any service lookup.
        return program != null && program.getType() == ProgramModel.TYPE_NOW && isPvrEnabled(channel, program, PvrType.SO);
    }
}

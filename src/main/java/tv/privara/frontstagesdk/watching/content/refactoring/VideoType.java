/*
 * Enumerates the kinds of playable video and maps each kind to the categories other code needs: a
 * localized PVR label, live versus VOD grouping, BS_TYPE_* integer codes and short PVR type
 * strings.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.TextHelper;

public enum VideoType {
    
    Channel,
    ProgramNow,
    ProgramSO,
    ProgramLxdtv,
    RecorderProgram,
    VodMovie,
    VodSeries,
    VodTrailer;
    
    public static final int BS_TYPE_NOT_VIDEO = 0;
    public static final int BS_TYPE_VIDEO_CHANNEL = 1;
    public static final int BS_TYPE_VIDEO_PVR = 2;
    public static final int BS_TYPE_VIDEO_MOVIE = 3;
    public static final int BS_TYPE_VIDEO_TRAILER = 4;
    public static final int BS_TYPE_VIDEO_SERIES = 5;
    
    public String getPvrDescriptionName() {
        int resId;
        switch (this) {
        case ProgramNow:
            resId = R.string.tv_now;
            break;
        case ProgramSO:
            resId = R.string.name_startover_type;
            break;
        case ProgramLxdtv:
            resId = R.string.name_lxdtv_type;
            break;
        case RecorderProgram:
            resId = R.string.name_pvr_type;
            break;
        // Channel and all VOD kinds have no PVR label and yield an empty string rather than null.
        default:
            return "";
        }
        return TextHelper.getString(resId);
    }
    
    public boolean isLiveType() {
        switch (this) {
        case Channel:
        case ProgramNow:
            return true;
        default:
            // do nothing
        }
        return false;
    }
    
    /**
     * Defined as the complement of isVodType, so Channel, ProgramNow, ProgramSO, ProgramLxdtv and
     * RecorderProgram all count as TV. A newly added constant counts as TV unless it is also added
     * to isVodType.
     */
    public boolean isTvType() {
        return !isVodType();
    }
    
    public boolean isVodType() {
        switch (this) {
        case VodMovie:
        case VodSeries:
        case VodTrailer:
            return true;
        default:
            // do nothing
        }
        return false;
    }
    
    public String toBSPvrType() {
        String pvrType = null;
    
        switch (this) {
        case ProgramSO:
            pvrType = "SO";
            break;
        case ProgramLxdtv:
            pvrType = "LXDTV";
            break;
        case RecorderProgram:
            pvrType = "PVR";
            break;
        // Only the three recorded kinds have a code; every other constant, ProgramNow included,
        // returns null, so callers must handle null.
        default:
            // do nothing 
        }
        return pvrType;
    }

    /**
     * Maps to the BS_TYPE_* codes.
     */
    public int toBSVideoType() {
        // Every current constant has a case, so BS_TYPE_NOT_VIDEO is returned only if a constant
        // is added without one. Channel and ProgramNow share the channel code, and the three
        // recorded kinds share the PVR code.
        int bsVideoType = BS_TYPE_NOT_VIDEO;
    
        switch (this) {
        case ProgramNow:
        case Channel: 
            bsVideoType = BS_TYPE_VIDEO_CHANNEL;
            break;
        case ProgramSO:
        case ProgramLxdtv:
        case RecorderProgram: 
            bsVideoType = BS_TYPE_VIDEO_PVR;
            break;
        case VodMovie:
            bsVideoType = BS_TYPE_VIDEO_MOVIE;
            break;
        case VodSeries:
            bsVideoType = BS_TYPE_VIDEO_SERIES;
            break;
        case VodTrailer:
            bsVideoType = BS_TYPE_VIDEO_TRAILER;
            break;
        default: 
            // do nothing
        }
        return bsVideoType;
    }

}

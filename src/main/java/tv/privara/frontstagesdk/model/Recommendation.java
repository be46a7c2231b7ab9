/*
 * Holds one recommended item, which is either a broadcast program or a catalog asset, as plain
 * fields with getters and setters and no parsing of its own. The is* checks classify the item by
 * comparing contentType and assetType with fixed strings, case-sensitively. name comes from
 * MediaItemModel, and the overridden accessors only read and write it. The nested program or vod
 * model carries the detail; nothing here links its choice to contentType.
 */
package tv.privara.frontstagesdk.model;

public class Recommendation extends MediaItemModel {
    /**
     * Matched by exact String.equals in isAssetType, isProgramType and isMovie, so a value in a
     * different case does not match.
     */
    private static final String CONTENT_TYPE_PROGRAM = "PROGRAM";
    private static final String CONTENT_TYPE_ASSET = "ASSET";
    private static final String ASSET_TYPE_FILM = "FILM";
    private static final String ASSET_TYPE_SERIES = "SERIES";
    private static final String ASSET_TYPE_EXTERNAL_VIDEO = "EXTERNAL_VIDEO";
    private static final String ASSET_TYPE_EXTERNAL_SERIES = "EXTERNAL_SERIES";
    private static final String ASSET_TYPE_EXTERNAL_AUDIO = "AUDIO";

    long id;
    String contentType;
    String mediaQuality;
    long duration;
    String assetType;
    String channelName;

    long channelId;

    /**
     * program and vod are independent fields; nothing here enforces that only one is set or that
     * either one matches contentType.
     */
    ProgramModel program;

    VODShortItemModel vod;

    public String getAssetType() {
        return assetType;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getContentType() {
        return contentType;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getMediaQuality() {
        return mediaQuality;
    }

    @Override
    public String getName() {
        return name;
    }

    public ProgramModel getProgram() {
        return program;
    }

    public VODShortItemModel getVod() {
        return vod;
    }

    /**
     * Requires contentType to be set: a null value makes getContentType().equals throw a
     * NullPointerException.
     */
    public boolean isAssetType() {
        return getContentType().equals(CONTENT_TYPE_ASSET);
    }

    /**
     * Counts FILM and EXTERNAL_VIDEO as movies, but not SERIES, EXTERNAL_SERIES or AUDIO.
     * Short-circuiting means assetType is read only for ASSET items, and it must be non-null for
     * them.
     */
    public boolean isMovie() {
        return isAssetType() && (getAssetType().equals(ASSET_TYPE_FILM) || getAssetType().equals(ASSET_TYPE_EXTERNAL_VIDEO));
    }

    /**
     * Like isAssetType, this needs a non-null contentType.
     */
    public boolean isProgramType() {
        return getContentType().equals(CONTENT_TYPE_PROGRAM);
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMediaQuality(String mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setProgram(ProgramModel program) {
        this.program = program;
    }

    public void setVod(VODShortItemModel vod) {
        this.vod = vod;
    }

    @Override
    public String toString() {
        // Leaves out name, program and vod, so two recommendations can print the same while their
        // nested content differs.
        final StringBuilder sb = new StringBuilder("Recommendation{");
        sb.append("id=").append(id);
        sb.append(", contentType='").append(contentType).append('\'');
        sb.append(", mediaQuality='").append(mediaQuality).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", assetType='").append(assetType).append('\'');
        sb.append(", channelId=").append(channelId);
        sb.append(", channelName='").append(channelName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

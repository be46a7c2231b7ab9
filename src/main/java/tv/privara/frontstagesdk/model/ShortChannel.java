/*
 * Immutable snapshot of a channel's display fields, copied from a ChannelModel at construction.
 * The package-private constructor limits creation to this package, and later changes to the
 * channel do not reach these final fields.
 */
package tv.privara.frontstagesdk.model;

public class ShortChannel
{
    public final long id;
    public final String name;
    public final String description;
    public final String srcImgFile;
    public final Long categoryId;

    ShortChannel(ChannelModel channel) {
        this.id = channel.id;
        this.name = channel.getName();
        this.description = channel.description;
        this.srcImgFile = channel.srcImgFile;
        this.categoryId = channel.categoryId;
    }
}

/*
 * Abstract base holding the name and image-file fields shared by media items, with plain getters
 * and setters. Subclasses such as ChannelModel fill the public fields directly.
 */
package tv.privara.frontstagesdk.model;

public abstract class MediaItemModel {

    public String name;
    public String srcImgFile;

    public String getName() {
        return name;
    }

    public String getSrcImgFile() {
        return srcImgFile;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSrcImgFile(final String srcImgFile) {
        this.srcImgFile = srcImgFile;
    }
}

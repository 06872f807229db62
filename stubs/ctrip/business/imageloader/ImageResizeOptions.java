// Stand-in for the host's image decode size limit: the loader decodes no larger than this width and height.
package ctrip.business.imageloader;

public class ImageResizeOptions {
    final int width;
    final int height;

    public ImageResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

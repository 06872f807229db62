// Stand-in for the host's image corner settings: the loader rounds the corners by the radius (stroke is kept, not drawn).
package ctrip.business.imageloader;

public class RoundParams {
    final int radius;
    final int strokeWidth;
    final int strokeColor;

    public RoundParams(int radius, int strokeWidth, int strokeColor) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }
}

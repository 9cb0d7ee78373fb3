package android.support.v8.renderscript;

/**
 * Stand-in for the support-library RenderScript type (see RenderScript): a 2-D size.
 */
public class Type {
    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

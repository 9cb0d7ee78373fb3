package android.support.v8.renderscript;

/**
 * Stand-in for the support-library RenderScript element type (see RenderScript): the one
 * element the app uses, four unsigned bytes per pixel.
 */
public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    /** U8_4 */
    public static Element F(RenderScript rs) {
        return U8_4;
    }
}

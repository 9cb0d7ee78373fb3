package android.support.v8.renderscript;

/**
 * Stand-in for the support-library RenderScript element type (see RenderScript): the one
 * element the app uses, four unsigned bytes per pixel.
 */
public class Element {
    private static final Element INSTANCE = new Element();

    private Element() {
    }

    /**
     * Gives one shared element whatever the context, where the library keeps one element per
     * RenderScript context.
     */
    public static Element U8_4(RenderScript rs) {
        return INSTANCE;
    }
}

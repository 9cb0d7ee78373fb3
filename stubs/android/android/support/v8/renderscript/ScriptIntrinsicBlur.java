package android.support.v8.renderscript;

/**
 * Stand-in for the support-library ScriptIntrinsicBlur. It blurs in plain Java: a box blur of
 * the given radius run twice in each direction, which comes close to the gaussian of the real
 * script.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * No range check here, unlike the library, which throws for a radius outside 0 to 25.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Writes the blurred input into the output. */
    public void forEach(Allocation output) {
        int w = input.type.width;
        int h = input.type.height;
        // The box half-width is half the radius, at least 1: radius 5 gives round(2.5) = 3, a box
        // of 7 pixels.
        int r = Math.max(1, Math.round(radius / 2));
        int[] tmp = new int[w * h];
        System.arraycopy(input.pixels, 0, output.pixels, 0, w * h);
        for (int pass = 0; pass < 2; pass++) {
            blur(output.pixels, tmp, w, h, r, 1, w);
            blur(tmp, output.pixels, h, w, r, w, 1);
        }
    }

    // Box blur of each line of src into dst: `lines` lines of `len` pixels, pixel step `step`
    // within a line and `lineStep` between lines.
    private static void blur(int[] src, int[] dst, int len, int lines, int r, int step,
                             int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support-library RenderScript context, under the obfuscated member names the
 * app calls. The stand-in runs its one script (the blur, see am) in plain Java.
 */
public class RenderScript {
    private RenderScript() {
    }

    /** create */
    public static RenderScript a(Context context) {
        return new RenderScript();
    }
}

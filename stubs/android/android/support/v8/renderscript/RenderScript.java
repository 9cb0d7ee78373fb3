package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support-library RenderScript context. The stand-in runs its one script (the
 * blur, see ScriptIntrinsicBlur) in plain Java.
 */
public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}

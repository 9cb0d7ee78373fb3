/*
 * Follows the app's start-up chain under Robolectric with native graphics: launch builds each
 * activity in turn, settle finds the next intent on the application's shadow, collect gathers
 * visible texts, and writePng draws the decor view to a file. The names set is shared by both
 * passes in start, so a screen met again gets a numbered file instead of overwriting the first
 * one.
 */
package com.garrebex.passerby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.StandInServer;

/**
 * The start (README: mvn -q test -Dtest=Launch): the host's part and no more. Starts the backend
 * stand-in, launches the manifest's launcher activity, starts each activity the app starts in
 * turn, lets the looper and the network run until each screen settles, then prints the screen's
 * visible texts and writes target/screens/NAME.png. Then it closes those activities and launches
 * the app a second time (a later start), as a host does next; its screens are written the same
 * way (a name seen before gets -2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Caps one pass, so a chain of screens that keep starting activities cannot go on forever.
     */
    private static final int MAX_SCREENS = 20;
    /**
     * Time budget per screen, spent in 100 ms looper steps: at most 80 of them, each followed by a
     * 25 ms real sleep.
     */
    private static final long SETTLE_MS = 8000;

    private StandInServer server;

    @After
    public void stop() {
        // Null if the server failed to start before it was assigned.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        server = TestServer.start();
        Set<String> names = new HashSet<>();
        // the first start (the guide waits for a tap), then, the user having left it, a later start
        List<ActivityController<? extends Activity>> first = launch(names);
        for (ActivityController<? extends Activity> controller : first) {
            // Activities that already finished themselves during the chain are skipped; only live
            // ones are taken down.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The second pass reuses names, so its screens get numbered suffixes where names repeat.
        launch(names);
    }

    /**
     * Launches the manifest's launcher activity and each activity it starts in turn, printing and
     * writing each screen; returns the activities' controllers.
     */
    private static List<ActivityController<? extends Activity>> launch(Set<String> names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the app has no launcher activity; the loop then never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            ComponentName component = intent.getComponent();
            // An implicit intent has no component, so the package manager resolves it; if nothing
            // answers, the chain ends here.
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("(no activity of this app answers " + intent + ")");
                    break;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            // asSubclass throws if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            Activity activity = controller.get();
            // Settling before printing lets the screen show replies that have arrived; the next
            // intent is kept and followed only after this screen is recorded.
            Intent next = settle();
            String name = type.getSimpleName();
            // For example, the first MainActivity is added as is; the second fails to add and
            // becomes MainActivity-2; a third fails on -2 as well and becomes MainActivity-3.
            for (int n = 2; !names.add(name); n++) {
                name = type.getSimpleName() + "-" + n;
            }
            System.out.println("== " + name);
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            writePng(activity.getWindow().getDecorView(), name);
            intent = next;
        }
        return started;
    }

    /** Runs looper and network until an activity is started or the time is up. */
    private static Intent settle() throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        for (long t = 0; t < SETTLE_MS; t += 100) {
            // Advances the looper's clock by 100 ms, while the real sleep below gives network
            // threads time to deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowApp.getNextStartedActivity();
            if (started != null) {
                // Let the screen that starts it finish its frame before moving on.
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            Thread.sleep(25);
        }
        // Null ends launch's loop, because nothing further was started within the budget.
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is blank after trimming is not listed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void writePng(View root, String name) throws IOException {
        // Clamped to at least 1, because createBitmap rejects a zero size; a root that was never
        // laid out yields a 1×1 image.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The relative path resolves against the working directory; the result of mkdirs is not
        // checked.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }
}

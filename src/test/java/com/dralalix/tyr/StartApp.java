/*
 * Robolectric harness that boots the app through its launcher intent, with the node service bound
 * in the same process. It captures the first screen as a PNG and, when a password property is set,
 * also walks through onboarding and starts the node. start drives the whole flow, launch follows
 * activities that finish at once to the one they started, and write renders the decor view into a
 * bitmap. Robolectric only records service starts, so start hands each started intent to the bound
 * service by hand before it polls the running flag.
 */
package com.dralalix.tyr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralalix.tyr.service.YggmailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app under Robolectric as its launcher icon would, with the node stand-in,
 * and writes the screen to target/screen.png (README "Start the app"). With -Dtyr.password=X it
 * also fills in onboarding with that password, starts the node from the toggle and writes
 * target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is bound as the system would bind it; started intents are handed to it below.
        ServiceController<YggmailService> service = Robolectric.buildService(YggmailService.class).create();
        // Binding the service returns this controller's binder, so the activities and this method
        // share one service instance rather than Robolectric making another.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class), service.get().onBind(null));
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        write(activity, "target/screen.png");
        String password = System.getProperty("tyr.password");
        // The onboarding steps run only when a password was given and the launched screen has the
        // onboarding field; otherwise the lookup is null and only the first screenshot is written.
        if (password != null && activity.findViewById(R.id.edit_onboarding_password) != null) {
            ((EditText) activity.findViewById(R.id.edit_onboarding_password)).setText(password);
            activity.findViewById(R.id.button_onboarding_done).performClick();
            // The click only records the next activity, so it is launched by hand.
            activity = launch(shadowOf(app).getNextStartedActivity());
            activity.findViewById(R.id.button_toggle_service).performClick();
            Intent started;
            // Each queued start intent is delivered to the shared service in turn, and the loop
            // ends when the queue is empty.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.get().onStartCommand(started, 0, 1);
            }
            // At most 100 rounds of a 50 ms real sleep plus 100 ms of looper time, so about 5 s of
            // wall time; if the node is still not running after that, the run goes on without
            // failing.
            for (int i = 0; i < 100 && !YggmailService.isRunning; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Six more seconds of looper time let posted and delayed main-thread work finish
            // before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            write(activity, "target/screen-main.png");
        }
        // Reached on every path, including when onboarding was skipped, so the node started by the
        // toggle is stopped before the run ends.
        service.get().stopInternal();
    }

    /** Creates the intent's activity; one that finishes in onCreate hands over to the one it started. */
    static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finished in onCreate is never started or resumed; the recursion follows
        // the chain of handovers until one activity stays open.
        if (controller.get().isFinishing()) {
            return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // The activity is only laid out once it has been made visible and the looper has idled,
        // which gives the decor view a non-zero size for write.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric lists a bindService intent among the started ones; only later starts count.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return controller.get();
    }

    static void write(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the output directory when it is missing, so the stream can open.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}

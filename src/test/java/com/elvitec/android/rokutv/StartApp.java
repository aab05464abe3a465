package com.elvitec.android.rokutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.activity.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start (README): the host's part only. It starts the device stand-in, runs the manifest's
 * application and launcher activity as Android would, lets the main looper run the splash and its
 * routing, and saves each screen reached (PNG and visible texts) under target/screens. Screen
 * qualifiers (e.g. a tablet: -Dstart.qualifiers=sw800dp-w1280dp-h800dp-land) and how long to stay
 * on each screen (-Dstart.seconds) are the host's settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.standIn();
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        long stay = Long.parseLong(System.getProperty("start.seconds", "8")) * 1000L;
        Host.startProviders();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActivitySplash.class.getName());
        Activity activity = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        for (int screen = 1; activity != null && screen <= 4; screen++) {
            String name = screen + "-" + activity.getClass().getSimpleName();
            Host.pump(screen == 1 ? 500 : stay);
            save(activity, name);
            Host.pump(screen == 1 ? 4000 : 0);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("[start] " + name + " routed to " + next.getComponent().getClassName() + " " + next.getExtras());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("[start] device stand-in received: " + Host.standIn().requests());
    }

    private static void save(Activity activity, String name) throws Exception {
        File png = Host.screenshot(activity, name);
        System.out.println("[start] " + name + ": " + png.getAbsolutePath() + " (texts: " + name + ".txt)\n"
                + Host.visibleTexts(activity.getWindow().getDecorView()).trim().replace('\n', '|'));
        // a dialog on top of the screen, if one is showing
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    dialog = ((DialogFragment) fragment).getDialog();
                }
            }
        }
        if (dialog != null && dialog.isShowing()) {
            Host.screenshot(dialog, name + "-dialog");
            System.out.println("[start] " + name + "-dialog: " + new File("target/screens", name + "-dialog.png").getAbsolutePath());
        }
    }
}

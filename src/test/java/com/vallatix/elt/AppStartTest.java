/*
 * Drives a first launch through the splash, the protocol dialog and the Weex main page, and
 * asserts what the agree tap starts and stores. For each screen, show prints the visible texts,
 * which texts collects by walking the view tree, then measures, lays out and draws the decor view
 * into a PNG.
 */
package com.vallatix.elt;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.*;
import com.vallatix.elt.activity.SplashActivity;
import java.io.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a user meets it: splash, the first-run protocol dialog, agree, the Weex main page.
 * Prints what each screen shows and saves a PNG of it under target/screens (README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends WeexTestBase {
    @Test
    public void firstLaunchShowsProtocolThenOpensMainPage() throws Exception {
        // setup() takes the splash through create, start and resume, and the protocol dialog is
        // expected to be showing right after, before any idle time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("1-splash", splash.getWindow().getDecorView(), true);
        Dialog protocol = dialog();
        assertTrue(protocol.isShowing());
        show("2-protocol", protocol.getWindow().getDecorView(), false);
        protocol.findViewById(R.id.tv_update).performClick();
        // Advances 1600 ms before the started page is checked; the same wait follows every splash
        // launch in these tests.
        idle(1600);
        Intent next = next();
        assertEquals(WeexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JS + "main.js", next.getDataString());
        assertTrue(next.getBooleanExtra("needFinishApp", false));
        // Agreeing also stores the page prefix, the same JS value the main page URL is built from.
        assertEquals(JS, SharedPreferenceUtil.get("prefix_weex_url", ""));
        assertTrue(splash.isFinishing());
        show("3-weex-main", open(next).getWindow().getDecorView(), true);
    }

    /** Prints the texts a screen shows and saves it as a PNG (a whole 1080x1920 screen, or a dialog's own height). */
    static void show(String name, View root, boolean screen) throws IOException {
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("[screen " + name + "]" + texts);
        // Width is fixed at 1080. A screen takes exactly 1920 high, while a dialog (screen false)
        // takes only the height it needs, up to 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, screen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        // A view that measures to zero height would ask for a zero-height bitmap, which
        // Bitmap.createBitmap rejects, so at least 1 px is kept.
        int h = Math.max(1, root.getMeasuredHeight());
        root.layout(0, 0, 1080, h);
        Bitmap bitmap = Bitmap.createBitmap(1080, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target/screens on first use and does nothing when it exists; the file
        // takes the screen name, e.g. target/screens/2-protocol.png.
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void texts(View v, StringBuilder out) {
        // Anything not VISIBLE is skipped together with its whole subtree, so hidden or gone texts
        // stay out of the printout.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        // The instanceof test in the loop condition gives leaf views zero passes; children are
        // visited depth-first in child order, and each text is put after ' | '.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}

/*
 * Tests that the icon view turns an icon key into a glyph drawn in the shared typeface, at 20
 * times display density, in #333333 and red while pressed. An unknown key shows its own text in
 * the title icon color, and string lookups fall back to the key.
 */
package com.renlevio.viewutils.iconview;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.ViewGroup;
import com.renlevio.viewutils.R;
import com.renlevio.weexutil.*;
import org.junit.Test;

public class IconFontViewTest extends WeexTestBase {
    final WeexActivity a = open(JS + "main.js");
    final IconFontView v = new IconFontView(a);

    @Test
    public void iconKeyShowsGlyphInIconFont() {
        v.setIconType("home");
        assertEquals("\ue61a", v.getText().toString());
        assertNotNull(v.getTypeface());
        assertSame(ParseResourceUtil.getInstance().typeface, v.getTypeface());
        assertEquals(20 * a.getResources().getDisplayMetrics().density, v.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#333333"), v.getCurrentTextColor());
        v.setPressed(true);
        v.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        // The pressed color is checked only after a draw, with 50x50 layout params, into a small
        // bitmap canvas.
        v.draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.RED, v.getCurrentTextColor());
    }

    @Test
    public void unknownKeyShowsItselfAndStringsFallBackToKey() {
        v.setIconType("nokey");
        assertEquals("nokey", v.getText().toString());
        assertEquals(a.getResources().getColor(R.color.titleIconColor), v.getCurrentTextColor());
        assertEquals("ELT", ParseResourceUtil.getInstance().getString("app_name"));
        assertEquals("nokey", ParseResourceUtil.getInstance().getString("nokey"));
    }
}

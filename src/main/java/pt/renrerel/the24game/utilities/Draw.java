/*
 * Measures text for drawing with an Android Paint: the width or height of a string's drawn bounds,
 * or a fixed line height taken from the paint's ascent.
 */
package pt.renrerel.the24game.utilities;

import android.graphics.Paint;
import android.graphics.Rect;

public final class Draw {

    private Draw() {}

    public static int getStrWidth(final Paint paint, final String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    public static int getStrHeight(final Paint paint, final String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }

    /**
     * The paint's text height above the baseline, the same whatever the text.
     */
    public static int getStrHeight(final Paint paint) {
        // The ascent is negative, so an ascent of -20.3 gives 21.
        return (int) Math.ceil(-paint.ascent());
    }
}

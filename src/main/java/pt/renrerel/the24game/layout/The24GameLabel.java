/*
 * Draws a single line of outlined, centred grey text as a menu item. Its size, padding, paints and
 * text height are all static, so every label looks the same and has the same height. initialize
 * scales the sizes, and changeMAX must run afterwards to build the paints and measure the height.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import pt.renrerel.the24game.utilities.Draw;

public class The24GameLabel extends The24GameLayout {

    private static int LABEL_SIZE = 15;
    private static int LABEL_PADDING = 10;
    private static int LABEL_STROKE_WIDTH = 3;

    private static final int COLOR_LABEL_BACK = MenuControl.COLOR_DARKGRAY;
    private static final int COLOR_LABEL = MenuControl.COLOR_GRAY;

    /**
     * Null until changeMAX runs; drawLayout uses them directly.
     */
    private static Paint labelBackPaint, labelPaint;
    /**
     * Measured from the paint alone, without the label's text, so it is one value for all labels.
     */
    private static int TEXT_HEIGHT;

    /**
     * The sizes are multiplied in place and truncated to int, so repeated calls compound.
     */
    public static synchronized void initialize(final double SCREEN_SUPPORT_MULTIPLIER) {
        LABEL_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        LABEL_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        LABEL_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
    }

    /**
     * The bounds arguments are unused; this only rebuilds the paints and the height from the
     * current sizes.
     */
    public static synchronized void changeMAX(final int MAXX, final int MAXY) {
        Typeface typeface = Typeface.SERIF;
        labelBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackPaint.setStyle(Paint.Style.STROKE);
        labelBackPaint.setStrokeWidth(LABEL_STROKE_WIDTH);
        labelBackPaint.setColor(COLOR_LABEL_BACK);
        labelBackPaint.setTextSize(LABEL_SIZE);
        labelBackPaint.setTextAlign(Paint.Align.CENTER);
        labelBackPaint.setTypeface(typeface);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(COLOR_LABEL);
        labelPaint.setTextSize(LABEL_SIZE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(typeface);
        TEXT_HEIGHT = Draw.getStrHeight(labelBackPaint);
    }

    public The24GameLabel(final String text) {
        // This form is disabled with a null click action, so setSelected on it would throw
        // NullPointerException. Clicks are ignored because enabled is false.
        super(text, false, null);
    }

    public The24GameLabel(final String text, final boolean enabled, final MyClickAction clickAction) {
        super(text, enabled, clickAction);
    }

    public The24GameLabel(final String text, final boolean enabled, final MyClickAction clickAction, final int flags) {
        super(text, enabled, clickAction, flags);
    }

    @Override
    protected int auxGetTopPadding() {
        return LABEL_PADDING;
    }

    @Override
    protected int auxGetBottomPadding() {
        return LABEL_PADDING;
    }

    @Override
    public int getHeight() {
        return TEXT_HEIGHT;
    }

    @Override
    public void drawLayout(Canvas canvas) {
        // The baseline is the bounds' bottom minus the flag-adjusted padding. The stroke is drawn
        // before the fill to outline the text.
        final int bottomPadding = getBottomPadding();
        canvas.drawText(text, rect.centerX(), rect.bottom - bottomPadding, labelBackPaint);
        canvas.drawText(text, rect.centerX(), rect.bottom - bottomPadding, labelPaint);
    }
}

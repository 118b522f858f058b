/*
 * Draws a text button whose look comes entirely from static state shared by every button.
 * initialize scales the font size, padding and stroke width once, and changeMAX then builds the
 * five shared paints and measures the text height. Both must run before any button is drawn or
 * measured, because drawLayout and getHeight read only these statics. Each button draws its label
 * centered in its rect as a dark outline with a fill on top, colored by whether it is enabled and
 * whether its click action reports it as selected.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import pt.renrerel.the24game.utilities.Draw;

public class The24GameButton extends The24GameLayout {
    private static final int COLOR_BUTTON_BACKGROUND = Color.BLACK;
    private static final int COLOR_SELECTED_BUTTON_TEXT = MenuControl.COLOR_RED;
    private static final int COLOR_DISABLED_BUTTON_TEXT = MenuControl.COLOR_GRAY;
    private static final int COLOR_DISABLED_BUTTON_BACK = MenuControl.COLOR_DARKGRAY;
    private static final int COLOR_BUTTON_TEXT = MenuControl.COLOR_YELLOW;

    public static Paint buttonTextPaint, buttonBackPaint, disabledButtonPaint, disabledButtonBackPaint, selectedButtonTextPaint;
    /**
     * These start unscaled; initialize truncates each product back to int, so 35 * 1.5 gives 52.
     */
    private static int TEXT_HEIGHT, BUTTON_SIZE = 35, BUTTON_PADDING = 25, BUTTON_STROKE_WIDTH = 5;

    public static synchronized void initialize(double SCREEN_SUPPORT_MULTIPLIER) {
        BUTTON_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        BUTTON_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        BUTTON_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
    }

    /**
     * The bounds are unused; the paints are rebuilt from the sizes as currently scaled, so this
     * comes after initialize.
     */
    public static synchronized void changeMAX(int MAXX, int MAXY) {
        Typeface typeface = Typeface.SERIF;

        buttonBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonBackPaint.setStyle(Paint.Style.STROKE);
        buttonBackPaint.setStrokeWidth(BUTTON_STROKE_WIDTH);
        buttonBackPaint.setColor(COLOR_BUTTON_BACKGROUND);
        buttonBackPaint.setTextSize(BUTTON_SIZE);
        buttonBackPaint.setTextAlign(Paint.Align.CENTER);
        buttonBackPaint.setTypeface(typeface);

        disabledButtonBackPaint = new Paint(buttonBackPaint);
        disabledButtonBackPaint.setColor(COLOR_DISABLED_BUTTON_BACK);

        buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setStyle(Paint.Style.FILL);
        buttonTextPaint.setColor(COLOR_BUTTON_TEXT);
        buttonTextPaint.setTextSize(BUTTON_SIZE);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonTextPaint.setTypeface(typeface);

        selectedButtonTextPaint = new Paint(buttonTextPaint);
        selectedButtonTextPaint.setColor(COLOR_SELECTED_BUTTON_TEXT);

        disabledButtonPaint = new Paint(buttonTextPaint);
        disabledButtonPaint.setColor(COLOR_DISABLED_BUTTON_TEXT);

        // Measured from the paint alone, with no label, so every button reports the same height
        // whatever its text.
        TEXT_HEIGHT = Draw.getStrHeight(buttonBackPaint);
    }

    public The24GameButton(String text, boolean enabled, MyClickAction clickAction) {
        this(text, enabled, clickAction, 0);
    }

    public The24GameButton(String text, boolean enabled, MyClickAction clickAction, int layoutFlag) {
        super(text, enabled, clickAction, layoutFlag);
    }

    @Override
    protected int auxGetTopPadding() {
        return BUTTON_PADDING;
    }

    @Override
    protected int auxGetBottomPadding() {
        return BUTTON_PADDING;
    }

    @Override
    public int getHeight() {
        return TEXT_HEIGHT;
    }

    @Override
    public void drawLayout(Canvas canvas) {
        Paint textPaint, backPaint;

        // A disabled button ignores the selection state and uses the gray pair.
        if (enabled) {
            if (clickAction.isSelected())
                textPaint = selectedButtonTextPaint;
            else
                textPaint = buttonTextPaint;
            backPaint = buttonBackPaint;
        } else {
            textPaint = disabledButtonPaint;
            backPaint = disabledButtonBackPaint;
        }

        // The baseline sits above the bottom padding; the stroke is drawn before the fill, so the
        // colored fill covers the inner part of the dark border.
        canvas.drawText(text, rect.centerX(), rect.bottom - getBottomPadding(), backPaint);
        canvas.drawText(text, rect.centerX(), rect.bottom - getBottomPadding(), textPaint);
    }
}

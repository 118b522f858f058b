/*
 * Draws a menu checkbox: a small square, crossed when checked, followed by outlined text, with the
 * whole group centred in the item's bounds. Sizes are static ints scaled once by
 * initializeMultiplier, and changeMAX then builds shared paints from them. Each instance either
 * reuses those shared paints or builds its own when its text size differs. update must run after
 * the bounds are set and before drawLayout, because it computes the square's rectangle that
 * drawing uses. Clicking flips the checked state before the click action runs.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.utilities.Draw;

public class The24GameCheckbox extends The24GameLayout {

    /**
     * These sizes are not final because initializeMultiplier rescales them in place.
     */
    private static int CHECKBOX_DEFAULT_TEXT_SIZE = 35;
    private static int CHECKBOX_SQUARE_SIZE = 30;
    private static int CHECKBOX_BETWEEN_TEXT_PADDING = 15;
    private static int CHECKBOX_PADDING = 25;
    private static int TEXT_STROKE_WIDTH = 5;
    private static int CHECKBOX_STROKE_WIDTH = 3;

    private static final int COLOR_SELECTED_CHECKBOX_TEXT = MenuControl.COLOR_RED;
    private static final int COLOR_DISABLED_CHECKBOX_TEXT = MenuControl.COLOR_GRAY;
    private static final int COLOR_DISABLED_CHECKBOX_BACK = MenuControl.COLOR_DARKGRAY;
    private static final int COLOR_CHECKBOX_TEXT = MenuControl.COLOR_YELLOW;
    private static final int COLOR_CHECKBOX_BACK = MenuControl.COLOR_BACKGROUND;
    private static final int COLOR_DISABLED_CHECKBOX = MenuControl.COLOR_DARKGRAY;
    private static final int COLOR_CHECKBOX_BACKGROUND = Color.BLACK;

    /**
     * Shared paints, null until changeMAX has run; instances copy these references when
     * constructed.
     */
    private static Paint BACK_PAINT, DISABLED_BACK_PAINT, TEXT_PAINT, SELECTED_TEXT_PAINT,
            DISABLED_PAINT, CHECKBOX_PAINT, DISABLED_CHECKBOX_PAINT, CHECKBOX_BACK_PAINT;

    /**
     * Per-instance paints: the shared ones for default-sized text, otherwise fresh copies with
     * this item's text size.
     */
    private Paint backPaint, disabledBackPaint, textPaint, selectedTextPaint, disabledPaint,
            checkboxPaint, disabledCheckboxPaint, checkboxBackPaint;

    /**
     * Height of this item's own text in textPaint, measured once in the constructor.
     */
    private final int TEXT_HEIGHT;

    private final float textSize;
    private boolean checked;
    private Rect checkboxRect;

    /**
     * Each call multiplies again, so a second call compounds the scaling. The compound assignment
     * truncates to int, e.g. 35 * 1.5 = 52.5 becomes 52. Call it before changeMAX so the paints
     * pick up the scaled sizes.
     */
    public static synchronized void initializeMultiplier(final double SCREEN_SUPPORT_MULTIPLIER) {
        CHECKBOX_DEFAULT_TEXT_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_SQUARE_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_BETWEEN_TEXT_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        TEXT_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
    }

    /**
     * The screen bounds are ignored; this only rebuilds the shared paints. Instances created
     * earlier keep the paint objects they already copied.
     */
    public static synchronized void changeMAX(final int MAXX, final int MAXY) {
        initializeStatic();
    }

    private static void initializeStatic() {
        Typeface typeface = Typeface.SERIF;
        BACK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        BACK_PAINT.setStyle(Paint.Style.STROKE);
        BACK_PAINT.setStrokeWidth(TEXT_STROKE_WIDTH);
        BACK_PAINT.setColor(COLOR_CHECKBOX_BACKGROUND);
        BACK_PAINT.setTextSize(CHECKBOX_DEFAULT_TEXT_SIZE);
        BACK_PAINT.setTextAlign(Paint.Align.CENTER);
        BACK_PAINT.setTypeface(typeface);
        // Copy constructors carry over style, stroke, size, alignment and typeface, so only the
        // colour changes.
        DISABLED_BACK_PAINT = new Paint(BACK_PAINT);
        DISABLED_BACK_PAINT.setColor(COLOR_DISABLED_CHECKBOX_BACK);
        TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        TEXT_PAINT.setStyle(Paint.Style.FILL);
        TEXT_PAINT.setColor(COLOR_CHECKBOX_TEXT);
        TEXT_PAINT.setTextSize(CHECKBOX_DEFAULT_TEXT_SIZE);
        TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
        TEXT_PAINT.setTypeface(typeface);
        SELECTED_TEXT_PAINT = new Paint(TEXT_PAINT);
        SELECTED_TEXT_PAINT.setColor(COLOR_SELECTED_CHECKBOX_TEXT);
        DISABLED_PAINT = new Paint(TEXT_PAINT);
        DISABLED_PAINT.setColor(COLOR_DISABLED_CHECKBOX_TEXT);
        CHECKBOX_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        CHECKBOX_PAINT.setStyle(Paint.Style.STROKE);
        CHECKBOX_PAINT.setStrokeWidth(CHECKBOX_STROKE_WIDTH);
        DISABLED_CHECKBOX_PAINT = new Paint(CHECKBOX_PAINT);
        DISABLED_CHECKBOX_PAINT.setColor(COLOR_DISABLED_CHECKBOX);
        CHECKBOX_BACK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        CHECKBOX_BACK_PAINT.setColor(COLOR_CHECKBOX_BACK);
    }

    public The24GameCheckbox(final String text, final boolean enabled, final boolean checked,
                             final MyClickAction clickAction) {
        // A size of -1 selects the default text size.
        this(text, enabled, checked, clickAction, -1, 0);
    }

    public The24GameCheckbox(final String text, final boolean enabled, final boolean checked,
                             final MyClickAction clickAction, final int size) {
        this(text, enabled, checked, clickAction, size, 0);
    }

    public The24GameCheckbox(final String text, final boolean enabled, final boolean checked,
                             final MyClickAction clickAction, final int size, final int flags) {
        super(text, enabled, clickAction, flags);
        this.checked = checked;
        // An explicit size is scaled here, while the default was already scaled by
        // initializeMultiplier. For example, size 20 with multiplier 2 gives 40.
        this.textSize = (size == -1) ? CHECKBOX_DEFAULT_TEXT_SIZE : size * Control.getScreenSupportMultiplier();
        // Stays null until update runs, so drawLayout needs update first.
        this.checkboxRect = null;
        // Must precede the height measurement below, which needs textPaint.
        initializeCheckboxPaints();
        TEXT_HEIGHT = Draw.getStrHeight(textPaint, text);
    }

    private void initializeCheckboxPaints() {
        // Default-sized checkboxes share the static paints
        if (textSize == CHECKBOX_DEFAULT_TEXT_SIZE) {
            backPaint = BACK_PAINT;
            disabledBackPaint = DISABLED_BACK_PAINT;
            textPaint = TEXT_PAINT;
            selectedTextPaint = SELECTED_TEXT_PAINT;
            disabledPaint = DISABLED_PAINT;
        } else {
            final Typeface typeface = Typeface.SERIF;

            backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setStrokeWidth(TEXT_STROKE_WIDTH);
            backPaint.setColor(COLOR_CHECKBOX_BACKGROUND);
            backPaint.setTextSize(textSize);
            backPaint.setTextAlign(Paint.Align.CENTER);
            backPaint.setTypeface(typeface);

            disabledBackPaint = new Paint(backPaint);
            disabledBackPaint.setColor(COLOR_DISABLED_CHECKBOX_BACK);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(COLOR_CHECKBOX_TEXT);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(typeface);

            selectedTextPaint = new Paint(textPaint);
            selectedTextPaint.setColor(COLOR_SELECTED_CHECKBOX_TEXT);
            disabledPaint = new Paint(textPaint);
            disabledPaint.setColor(COLOR_DISABLED_CHECKBOX_TEXT);
        }

        // The square's paints do not depend on text size, so every instance shares them.
        checkboxBackPaint = CHECKBOX_BACK_PAINT;
        checkboxPaint = CHECKBOX_PAINT;
        disabledCheckboxPaint = DISABLED_CHECKBOX_PAINT;
    }

    @Override
    public void update() {
        // The group width is square + gap + text. For example, with square 30, gap 15 and text
        // 100, width is 145. With a centre of 200, the square spans x 128 to 158, and vertically
        // it spans the centre plus or minus 15.
        final int textWidth = Draw.getStrWidth(textPaint, text);
        final int width = CHECKBOX_BETWEEN_TEXT_PADDING + textWidth + CHECKBOX_SQUARE_SIZE;
        final int centerX = rect.centerX();
        final int centerY = rect.centerY();
        checkboxRect = new Rect(centerX - width / 2, centerY - CHECKBOX_SQUARE_SIZE / 2,
                centerX - width / 2 + CHECKBOX_SQUARE_SIZE, CHECKBOX_SQUARE_SIZE / 2 + centerY);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void doClickAction() {
        // Disabled checkboxes ignore clicks and keep their state. The state flips before the
        // action runs, so the action sees the new value.
        if (enabled) {
            checked = !checked;
            clickAction.run();
        }
    }

    @Override
    protected int auxGetTopPadding() {
        return CHECKBOX_PADDING;
    }

    @Override
    protected int auxGetBottomPadding() {
        return CHECKBOX_PADDING;
    }

    @Override
    public int getHeight() {
        // Whichever is taller, the square or the text, sets the height. Padding is added
        // separately through the padding methods.
        return Math.max(CHECKBOX_SQUARE_SIZE, TEXT_HEIGHT);
    }

    @Override
    public void drawLayout(Canvas canvas) {
        Paint tPaint;
        Paint bPaint;
        Paint boxPaint;
        if (enabled) {
            // The selected colour applies only when enabled; disabled items always use the grey
            // paints.
            if (clickAction.isSelected()) {
                tPaint = selectedTextPaint;
            } else {
                tPaint = textPaint;
            }
            bPaint = backPaint;
            boxPaint = checkboxPaint;
        } else {
            tPaint = disabledPaint;
            bPaint = disabledBackPaint;
            boxPaint = disabledCheckboxPaint;
        }

        // The background fill is drawn first, and the outline is stroked over it.
        canvas.drawRect(checkboxRect, checkboxBackPaint);
        canvas.drawRect(checkboxRect, boxPaint);
        if (checked) {
            // The two diagonals form an X across the square.
            canvas.drawLine(checkboxRect.right, checkboxRect.top, checkboxRect.left, checkboxRect.bottom, boxPaint);
            canvas.drawLine(checkboxRect.left, checkboxRect.top, checkboxRect.right, checkboxRect.bottom, boxPaint);
        }
        // The group's left edge is centreX - (square+gap+text)/2, so the centred text's midpoint
        // is centreX + (gap+square)/2. With the numbers above, that is 200 + 7 + 15 = 222. Integer
        // halving can leave it a pixel off.
        final int centerX = rect.centerX() + CHECKBOX_BETWEEN_TEXT_PADDING / 2 + CHECKBOX_SQUARE_SIZE / 2;
        final int bottomPadding = getBottomPadding();
        // The text baseline sits on the bottom padding line, so the flags that change the padding
        // also move the text.
        final int y = rect.bottom - bottomPadding;
        // The black stroke is drawn first, and the fill is drawn over it to give outlined text.
        canvas.drawText(text, centerX, y, bPaint);
        canvas.drawText(text, centerX, y, tPaint);
    }

    /**
     * Wraps the checkbox's own click handling as a MyClickAction, which toggles it and runs its
     * action when enabled.
     */
    public static MyClickAction clickCheck(final The24GameCheckbox checkbox) {
        return new MyClickAction() {
            @Override
            public void run() {
                checkbox.doClickAction();
            }
        };
    }
}

/*
 * Draws a toggle as a small square box followed by one of two labels: the first while checked, the
 * second while unchecked. Sizes are static and shared by all instances. initializeMultiplier
 * scales them once, and changeMAX then builds the shared paints. Those paints must exist before a
 * default-size checkbox is constructed, because the constructor measures its labels with them.
 * update lays the box out to the left of the centered label and must run before drawLayout; a
 * click through doClickAction flips the state, repositions the box and then runs the supplied
 * action.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.utilities.Draw;

public class The24GameBinaryCheckbox extends The24GameLayout {
    private final String text1, text2;
    private final float textSize;
    private final int TEXT_HEIGHT;

    private boolean checked;
    private Rect checkboxRect;
    private Paint backPaint, textPaint, selectedTextPaint, disabledBackPaint, disabledPaint, checkboxBackPaint, checkboxPaint, disabledCheckboxPaint;
    /**
     * Shared paints built by initializeStatic; instances at the default text size point at these
     * rather than building their own.
     */
    private static Paint BACK_PAINT, TEXT_PAINT, SELECTED_TEXT_PAINT, DISABLED_BACK_PAINT, DISABLED_PAINT, CHECKBOX_BACK_PAINT, CHECKBOX_PAINT, DISABLED_CHECKBOX_PAINT;

    //SIZE
    private static int CHECKBOX_DEFAULT_TEXT_SIZE = 35;
    private static int CHECKBOX_SQUARE_SIZE = 30;
    private static int CHECKBOX_BETWEEN_TEXT_PADDING = 15;
    private static int CHECKBOX_PADDING = 25, TEXT_STROKE_WIDTH = 5, CHECKBOX_STROKE_WIDTH = 3;

    //COLORS
    private static final int COLOR_CHECKBOX_BACKGROUND = Color.BLACK;
    private static final int COLOR_SELECTED_CHECKBOX_TEXT = MenuControl.COLOR_RED;
    private static final int COLOR_DISABLED_CHECKBOX_TEXT = MenuControl.COLOR_GRAY;
    private static final int COLOR_DISABLED_CHECKBOX_BACK = MenuControl.COLOR_DARKGRAY;
    private static final int COLOR_CHECKBOX_TEXT = MenuControl.COLOR_YELLOW;
    private static final int COLOR_CHECKBOX_BACK = MenuControl.COLOR_BACKGROUND;

    private static final int COLOR_DISABLED_CHECKBOX = MenuControl.COLOR_DARKGRAY;

    public static synchronized void initializeMultiplier(double SCREEN_SUPPORT_MULTIPLIER) {
        // Each product is truncated back to int, and calling again compounds the scale on the
        // already scaled values.
        CHECKBOX_DEFAULT_TEXT_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_SQUARE_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_BETWEEN_TEXT_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_PADDING *= SCREEN_SUPPORT_MULTIPLIER;

        TEXT_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
        CHECKBOX_STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
    }

    /**
     * The bounds are ignored; this only rebuilds the shared paints from the current scaled sizes,
     * so it belongs after initializeMultiplier.
     */
    public static synchronized void changeMAX(int MAXX, int MAXY) {
        initializeStatic();
    }

    private static void initializeStatic() {
        Typeface typeface = Typeface.SERIF;

        // The back paint strokes glyph outlines in black; drawLayout paints the fill on top of it,
        // giving the label an outline.
        BACK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        BACK_PAINT.setStyle(Paint.Style.STROKE);
        BACK_PAINT.setStrokeWidth(TEXT_STROKE_WIDTH);
        BACK_PAINT.setColor(COLOR_CHECKBOX_BACKGROUND);
        BACK_PAINT.setTextSize(CHECKBOX_DEFAULT_TEXT_SIZE);
        BACK_PAINT.setTextAlign(Paint.Align.CENTER);
        BACK_PAINT.setTypeface(typeface);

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

    public The24GameBinaryCheckbox(String text_1, String text_2, boolean enabled, boolean checked, MyClickAction clickAction) {
        // A size of -1 selects the scaled default text size and with it the shared paints.
        this(text_1, text_2, enabled, checked, clickAction, -1, 0);
    }

    public The24GameBinaryCheckbox(String text_1, String text_2, boolean enabled, boolean checked, MyClickAction clickAction, int size) {
        this(text_1, text_2, enabled, checked, clickAction, size, 0);
    }

    public The24GameBinaryCheckbox(String text_1, String text_2, boolean enabled, boolean checked, MyClickAction clickAction, int size, int layoutFlag) {
        super(null, enabled, clickAction, layoutFlag);

        text1 = text_1;
        text2 = text_2;
        this.checked = checked;

        // An explicit size is scaled here by the screen multiplier, while the default was already
        // scaled by initializeMultiplier; size 20 with a multiplier of 1.5 gives 30.
        textSize = size == -1 ? CHECKBOX_DEFAULT_TEXT_SIZE : size * Control.getScreenSupportMultiplier();
        checkboxRect = null;

        initializeCheckboxPaints();
        // The height is taken from the taller of the two labels, so the layout height stays the
        // same whichever label is showing.
        TEXT_HEIGHT = Math.max(Draw.getStrHeight(textPaint, text1), Draw.getStrHeight(textPaint, text2));
    }

    private void initializeCheckboxPaints() {
        // textSize is compared with the scaled default, so an explicit size that scales to the
        // same value also reuses the shared paints, which carry identical settings.
        if (textSize == CHECKBOX_DEFAULT_TEXT_SIZE) {
            backPaint = BACK_PAINT;
            disabledBackPaint = DISABLED_BACK_PAINT;

            textPaint = TEXT_PAINT;
            selectedTextPaint = SELECTED_TEXT_PAINT;
            disabledPaint = DISABLED_PAINT;
        } else {
            Typeface typeface = Typeface.SERIF;

            // Custom-size paints repeat the shared setup with this instance's textSize; only the
            // label paints depend on size, so the box paints below always come from the shared
            // set.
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

        checkboxBackPaint = CHECKBOX_BACK_PAINT;
        checkboxPaint = CHECKBOX_PAINT;
        disabledCheckboxPaint = DISABLED_CHECKBOX_PAINT;
    }

    /** The first label shows while checked and the second while unchecked. */
    private String getText() {
        return checked ? text1 : text2;
    }

    @Override
    public void update() {
        // The width comes from the label now showing, so the box moves when the state flips.
        int txtWidth = Draw.getStrWidth(textPaint, getText());
        int totalWidth = txtWidth + CHECKBOX_BETWEEN_TEXT_PADDING + CHECKBOX_SQUARE_SIZE;

        int centerX = rect.centerX(), centerY = rect.centerY();
        // The box sits at the left end of a group made of box, gap and label, centered on rect
        // both ways. With center (500, 300), label width 100, gap 15 and box 30, the group is 145
        // wide and the box spans 428 to 458 across and 285 to 315 down.
        checkboxRect = new Rect(centerX - totalWidth / 2, centerY - CHECKBOX_SQUARE_SIZE / 2,
                centerX - totalWidth / 2 + CHECKBOX_SQUARE_SIZE, centerY + CHECKBOX_SQUARE_SIZE / 2);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void doClickAction() {
        // A disabled checkbox ignores clicks entirely. The state flips before the action runs, so
        // the action sees the new value, and the box moves to fit the new label.
        if (enabled) {
            checked = !checked;
            update();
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
        // The taller of the box and the labels, so the row fits both.
        return Math.max(CHECKBOX_SQUARE_SIZE, TEXT_HEIGHT);
    }

    @Override
    public void drawLayout(Canvas canvas) {
        Paint tPaint, bPaint, cPaint;

        // Selection only recolors the label of an enabled checkbox; a disabled one grays the
        // label, its outline and the box together.
        if (enabled) {
            if (clickAction.isSelected())
                tPaint = selectedTextPaint;
            else
                tPaint = textPaint;
            bPaint = backPaint;
            cPaint = checkboxPaint;
        } else {
            tPaint = disabledPaint;
            bPaint = disabledBackPaint;
            cPaint = disabledCheckboxPaint;
        }

        // The box is filled with the background color first and then outlined; a checked box also
        // gets an X drawn from its two diagonals.
        canvas.drawRect(checkboxRect, checkboxBackPaint);
        canvas.drawRect(checkboxRect, cPaint);
        if (checked) {
            canvas.drawLine(checkboxRect.right, checkboxRect.top, checkboxRect.left, checkboxRect.bottom, cPaint);
            canvas.drawLine(checkboxRect.left, checkboxRect.top, checkboxRect.right, checkboxRect.bottom, cPaint);
        }

        // Text is shifted right to make room for the box on its left
        int offSetX = CHECKBOX_BETWEEN_TEXT_PADDING / 2 + CHECKBOX_SQUARE_SIZE / 2;

        // The baseline sits above the bottom padding; the outline goes first so the fill paint
        // lands on top of it.
        canvas.drawText(getText(), rect.centerX() + offSetX, rect.bottom - getBottomPadding(), bPaint);

        canvas.drawText(getText(), rect.centerX() + offSetX, rect.bottom - getBottomPadding(), tPaint);
    }

    /**
     * The returned action forwards to doClickAction, so running it acts like a click on that
     * checkbox: it checks enabled and flips the state before its own action runs.
     */
    public static MyClickAction clickCheck(final The24GameBinaryCheckbox checkbox) {
        return new MyClickAction() {
            @Override
            public void run() {
                checkbox.doClickAction();
            }
        };
    }
}

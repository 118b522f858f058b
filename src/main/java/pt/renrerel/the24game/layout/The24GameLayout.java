/*
 * Serves as the base for menu items. It holds their text, bounds, enabled flag, click action and
 * padding flags. Subclasses supply the base paddings, height and drawing, and the padding getters
 * reduce those paddings according to the flags.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import pt.renrerel.the24game.objects.Control;

public abstract class The24GameLayout {

    /**
     * These are bit flags that may be combined. The NO flags take precedence over the HALF flags
     * on the same side.
     */
    public static final int NO_TOP_PADDING = 1 << 2;
    public static final int NO_BOTTOM_PADDING = 1 << 3;
    public static final int HALF_TOP_PADDING = 1 << 0;
    public static final int HALF_BOTTOM_PADDING = 1 << 1;

    protected static final int HORIZONTAL_PADDING = 20;

    public final String text;
    /**
     * The rectangle starts empty, and nothing here sets its bounds, so they must be set before
     * update or drawLayout use it.
     */
    public final Rect rect;
    protected MyClickAction clickAction;
    public boolean enabled;
    private final int flags;

    public The24GameLayout(final String text, final boolean enabled, final MyClickAction clickAction) {
        this(text, enabled, clickAction, 0);
    }

    public The24GameLayout(final String text, final boolean enabled,
                           final MyClickAction clickAction, final int flags) {
        this.text = text;
        this.enabled = enabled;
        this.clickAction = clickAction;
        this.flags = flags;
        rect = new Rect();
    }

    /**
     * Delegates to the click action, so this needs a non-null action.
     */
    public void setSelected(final boolean selected) {
        clickAction.setSelected(selected);
    }

    public void doClickAction() {
        if (enabled) {
            clickAction.run();
        }
    }

    public int getTopPadding() {
        // For example, NO_TOP_PADDING|HALF_TOP_PADDING gives 0, and HALF_TOP_PADDING alone with a
        // base of 25 gives 12 after integer division.
        return (flags & NO_TOP_PADDING) > 0 ? 0 : ((flags & HALF_TOP_PADDING) > 0) ? auxGetTopPadding() / 2 : auxGetTopPadding();
    }

    public int getBottomPadding() {
        return (flags & NO_BOTTOM_PADDING) > 0 ? 0 : ((flags & HALF_BOTTOM_PADDING) > 0) ? auxGetBottomPadding() / 2 : auxGetBottomPadding();
    }

    public int getMaxWidth() {
        // Takes Control.getMaxX() less HORIZONTAL_PADDING on each side. That padding is final, so
        // screen scaling does not change it.
        return Control.getMaxX() - HORIZONTAL_PADDING * 2;
    }

    /**
     * This is a hook for subclasses that derive geometry from rect. It is meant to be called after
     * rect is positioned.
     */
    public void update() {
    }

    protected abstract int auxGetTopPadding();

    protected abstract int auxGetBottomPadding();

    public abstract int getHeight();

    public abstract void drawLayout(Canvas canvas);

    public void setClickAction(MyClickAction clickAction) {
        this.clickAction = clickAction;
    }

}

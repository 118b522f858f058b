package pt.renrerel.the24game.layout;

/**
 * What a menu layout does when clicked; it also holds that layout's highlight.
 */
public abstract class MyClickAction {

    public static final MyClickAction EMPTY = new MyClickAction() {
        @Override
        public void run() {
        }
    };

    private boolean selected;

    public abstract void run();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A new action that runs the given one, with a selection of its own.
     */
    public static MyClickAction copy(final MyClickAction action) {
        return new MyClickAction() {
            @Override
            public void run() {
                action.run();
            }
        };
    }
}

/*
 * Drifts a fixed set of random integers down a canvas, fading each one out over the lower half of
 * the height. changeMAX must run first: it records the bounds, builds the shared paint and seeds
 * the queue with numbers spaced evenly up the screen. After that, update advances every number and
 * recycles the one that reaches the bottom back to the top with a fresh value, and draw paints the
 * queue as it stands. changeMAX, update and draw are synchronized on the instance, so drawing and
 * updating from different threads each see whole steps.
 */
package pt.renrerel.the24game.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.Queue;

public class NumbersAnimation {
    private static int NUMBERS_SIZE = 20;

    private static final int COLOR_NUMBERS = MenuControl.COLOR_BLUE;

    private int MAXX, MAXY;
    private final int maxNumbers, min, max;
    private final Queue<AnimationNumber> numbers;
    private Paint numbersPaint;
    private boolean initialized;

    public NumbersAnimation(int max_number_objects, int min_num, int max_num) {
        maxNumbers = max_number_objects;
        min = min_num;
        max = max_num;

        numbers = new LinkedList<NumbersAnimation.AnimationNumber>();
        initialized = false;
    }

    public static void initialize(double SCREEN_SUPPORT_MULTIPLIER) {
        // The compound assignment truncates back to int, so 20 * 1.5 gives 30 and 20 * 1.33 gives
        // 26; each further call scales the already scaled size again.
        NUMBERS_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
    }

    public synchronized void changeMAX(int MAXX, int MAXY) {
        this.MAXX = MAXX;
        this.MAXY = MAXY;

        numbersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numbersPaint.setStyle(Paint.Style.FILL);
        numbersPaint.setColor(COLOR_NUMBERS);
        numbersPaint.setTextSize(NUMBERS_SIZE);
        numbersPaint.setTextAlign(Paint.Align.CENTER);
        numbersPaint.setTypeface(Typeface.SERIF);


        // The bounds are stored above before seeding because each new AnimationNumber reads MAXX
        // and MAXY in reset. With MAXY 1000 and four numbers, yStep is -250 and the seeds sit at
        // 750, 500, 250 and 0, so the head of the queue is the lowest and leaves first. maxNumbers
        // is a divisor here and must be positive; on a later call the queue is already full, so no
        // numbers are added.
        int current_y = MAXY;
        int yStep = -MAXY / maxNumbers;
        while (numbers.size() < maxNumbers) {
            current_y += yStep;
            numbers.add(new AnimationNumber(this, current_y));
        }

        initialized = true;
    }

    public synchronized void draw(Canvas canvas) {
        for (AnimationNumber an : numbers) {
            // Alpha is set on the one shared paint before each draw, so every number gets its own
            // fade.
            numbersPaint.setAlpha(an.getAlpha());
            canvas.drawText(an.text, an.x, an.y, numbersPaint);
        }
    }

    public synchronized void update(double timeElapsed) {
        if (initialized) {
            for (AnimationNumber an : numbers)
                an.update(timeElapsed);

            // The oldest number leaves the screen first; recycle it at the top
            AnimationNumber top_number;
            // At most one number is recycled per call; the initialized check means the queue was
            // seeded before peek.
            if ((top_number = numbers.peek()).y >= MAXY) {
                numbers.remove();

                top_number.reset();
                numbers.add(top_number);
            }
        }
    }

    private static class AnimationNumber {
        private final NumbersAnimation animation;
        public String text;
        public float x, y, dx, dy;

        private static final double FadePerc = 0.5;

        public AnimationNumber(NumbersAnimation na, int start_y) {
            animation = na;
            reset();
            // start_y overrides the 0 that reset sets, so seeded numbers start spread out while
            // recycled ones start at the top.
            y = start_y;
        }

        public void reset() {
            // Random integer from min to max inclusive; the +1 lets the truncated product reach
            // max.
            int rand = animation.min + (int) (Math.random() * ((animation.max - animation.min) + 1));
            text = "" + rand;

            x = (float) (0 + Math.random() * (animation.MAXX + 0));

            y = 0;
            dx = 0;
            // y is 0 here, so dy is MAXY / 4.25 per unit of elapsed time and a number crosses the
            // full height in 4.25 units, about 235 per unit when MAXY is 1000.
            dy = (float) ((animation.MAXY - y) / 4.25);
        }

        public void update(double timeElapsed) {
            x += dx * timeElapsed;
            y += dy * timeElapsed;
        }

        public int getAlpha() {
            // Full opacity down to FadePerc of the height, then a linear fade to zero at MAXY;
            // with MAXY 1000, y 750 gives 255 * (1 - 250/500) = 127, and anything past MAXY clamps
            // to 0.
            if (y <= animation.MAXY * FadePerc)
                return 255;
            else return Math.max(0, (int) (255 * (1 - ((y - animation.MAXY * FadePerc) / (animation.MAXY * FadePerc)))));
        }
    }
}

package pt.renrerel.the24game.utilities;

public final class Utilities {
    /**
     * millis is a duration in milliseconds and must not be null. 3,725,000 gives 01:02:05, and 65,000 gives
     * 01:05 because hours appear only when nonzero.
     */
    public static String getTime(final Long millis) {
        Long seconds = millis / 1000;
        long h = seconds / 3600;
        long sec = seconds - 3600 * h;
        long min = sec / 60;
        sec = seconds % 60;

        String time = (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);

        if (h > 0) {
            time = (h < 10 ? "0" + h : h) + ":" + time;
        }

        return time;
    }

    public static double dist(final double x1, final double y1, final double x2, final double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }
}

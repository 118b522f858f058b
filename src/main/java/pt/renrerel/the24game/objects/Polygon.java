package pt.renrerel.the24game.objects;

import android.graphics.Point;

/**
 * A touch area of the board.
 */
public class Polygon {

    private final Point[] points;

    public Polygon(Point[] points) {
        this.points = points;
    }

    public void offset(int dx, int dy) {
        for (Point p : points) {
            p.offset(dx, dy);
        }
    }

    /**
     * Even-odd rule: a ray from (x, y) to the right crosses the edges an odd number of times.
     */
    public boolean isInsidePolygon(int x, int y) {
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            Point a = points[i];
            Point b = points[j];
            if ((a.y > y) != (b.y > y)
                    && x < (double) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}

package pt.renrerel.the24game.objects;

import java.util.ArrayList;

/**
 * The cards of one difficulty.
 */
public class GamesList extends ArrayList<Game> {

    private static final long serialVersionUID = 1L;

    /**
     * Number of cards per stars, indexed 0 to 4.
     */
    public int[] getCountPoints() {
        int[] count = new int[5];
        for (Game game : this) {
            count[game.getPoints()]++;
        }
        return count;
    }
}

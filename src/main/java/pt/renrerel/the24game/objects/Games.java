package pt.renrerel.the24game.objects;

import java.util.ArrayList;

/**
 * The deck: indices into the cards of the current GamesList.
 */
public class Games extends ArrayList<Integer> {

    private static final long serialVersionUID = 1L;

    private GamesList gameData;

    public void setGameData(GamesList gameData) {
        this.gameData = gameData;
    }

    public Game getGame(int i) {
        return gameData.get(get(i));
    }

    /**
     * Moves the card at i to the end of the deck.
     */
    public void skip(int i) {
        add(remove(i));
    }

    public String toIndexList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(get(i));
        }
        return sb.toString();
    }

    public void loadGamesIndex(String indexList) {
        clear();
        for (String index : indexList.split(",")) {
            if (!index.isEmpty()) {
                add(Integer.parseInt(index));
            }
        }
    }
}

/*
 * Immutable snapshot of one solved card, passed to StatListenerCard.reportProgress; the counters
 * in Statistics read only game.getPoints() to count all puzzles and puzzles per star rating.
 */
package pt.renrerel.the24game.statistics;

import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.objects.Game;

public class CardSolved {
    public final Game game;
    public final long totalTime;
    public final Control.GameType gameType;
    public final Control.Difficulty difficulty;

    public CardSolved(final Game game, final long totalTime, final Control.GameType gameType,
                      final Control.Difficulty difficulty) {
        this.game = game;
        this.totalTime = totalTime;
        this.gameType = gameType;
        this.difficulty = difficulty;
    }
}

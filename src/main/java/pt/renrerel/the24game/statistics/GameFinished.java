/*
 * Immutable result of a finished game, passed to StatListenerGame.reportProgress.
 */
package pt.renrerel.the24game.statistics;

import pt.renrerel.the24game.objects.Control;

public class GameFinished {
    public final long totalTime;
    /**
     * A time-attack score is recorded only if this exactly equals one of
     * MenuData.TIME_ATTACK_TIMES, since each time-attack table compares it with its own time.
     */
    public final long initialTimeAttack;
    public final int points;
    public final Control.GameType gameType;
    public final Control.Difficulty difficulty;

    public GameFinished(final long totalTime, final long initialTimeAttack,
                        final int points, final Control.GameType gameType,
                        final Control.Difficulty difficulty) {
        this.totalTime = totalTime;
        this.initialTimeAttack = initialTimeAttack;
        this.points = points;
        this.gameType = gameType;
        this.difficulty = difficulty;
    }
}

/*
 * Callback for a finished game; StatisticsRecord implements it and registers itself with Control.
 */
package pt.renrerel.the24game.statistics;

public interface StatListenerGame {
    void reportProgress(final GameFinished game);
}

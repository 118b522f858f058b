/*
 * Callback for a solved card; StatisticsIntCard implements it and registers itself with Control.
 */
package pt.renrerel.the24game.statistics;

public interface StatListenerCard {
    void reportProgress(final CardSolved cardSolved);
}

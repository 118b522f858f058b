/*
 * Keeps every statistic in static fields. initialize builds the list and the map, then registers a
 * total-puzzles counter, three per-star counters, one training high-score table and one
 * time-attack table for each entry of MenuData.TIME_ATTACK_TIMES. Each statistic reads its saved
 * value and subscribes to Control while it is constructed, so StatisticsObject.setContext must run
 * before initialize. After that, updates arrive through the listeners, and saveStatistics or
 * clearStatistics walk the list.
 */
package pt.renrerel.the24game.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.renrerel.the24game.activity.MenuData;
import pt.renrerel.the24game.objects.Control;

public final class Statistics {
    private static final int TIME_ATTACK_RECORD_SAVES = 5;
    private static final String TIME_ATTACK_CODE = "timeattack:";
    private static final int TRAINING_RECORD_SAVES = 5;
    private static final String TRAINING_CODE = "training:";
    /**
     * Every registered statistic in order of creation; it stays null until initialize runs, which
     * saveStatistics and clearStatistics check for.
     */
    private static List<StatisticsInterface<?>> statistics;
    private static StatisticsObject.StatisticsRecord trainingStatistics;
    /**
     * Time-attack tables keyed by their starting time, the same value that builds each table's
     * storage key.
     */
    private static Map<Long, StatisticsObject.StatisticsRecord> timeAttackStatistics;

    public static void initialize() {
        statistics = new ArrayList<>();
        timeAttackStatistics = new HashMap<>();
        loadStatistics();
    }

    private static void loadStatistics() {
        statistics.add(new StatisticsObject.StatisticsIntCard("PuzzlesSolved") {
            @Override
            public void reportProgress(final CardSolved cardSolved) {
                data++;
            }
        });
        for (int h = 1; h <= 3; h++) {
            // Copies the loop counter, because the anonymous class may capture only an effectively
            // final variable.
            final int n = h;
            statistics.add(new StatisticsObject.StatisticsIntCard("PuzzlesSolved_" + n + "star") {
                @Override
                public void reportProgress(final CardSolved cardSolved) {
                    // Counts a card only when its points equal this counter's star count, from 1
                    // to 3.
                    if (cardSolved.game.getPoints() == n) {
                        data += 1;
                    }
                }
            });
        }
        loadTrainingStatistics();
        loadTimeAttackStatistics();
    }

    private static void loadTrainingStatistics() {
        trainingStatistics = new StatisticsObject.StatisticsRecord(TRAINING_CODE, TRAINING_RECORD_SAVES) {
            @Override
            public void reportProgress(final GameFinished game) {
                if (game.gameType != Control.GameType.NormalGame) {
                    return;
                }
                // Insert the score into the descending high-score list
                for (int i = 0; i < records.length; i++) {
                    // The first slot the score strictly beats takes it, lower entries shift down
                    // one and the last entry drops off. With [50,30,10,0,0] and a score of 30, i=2
                    // is chosen and the table becomes [50,30,30,10,0]; ties go after equal scores,
                    // and a score not above the last entry is discarded.
                    if (game.points > records[i]) {
                        for (int k = records.length - 1; k > i; k--) {
                            records[k] = records[k - 1];
                        }
                        records[i] = game.points;
                        return;
                    }
                }
            }
        };
        statistics.add(trainingStatistics);
    }

    private static void loadTimeAttackStatistics() {
        for (final long time : MenuData.TIME_ATTACK_TIMES) {
            // The key prefix is the time plus a colon, so a time of 60 is stored under
            // timeattack:60:0 through timeattack:60:4.
            final StatisticsObject.StatisticsRecord record = new StatisticsObject.StatisticsRecord(TIME_ATTACK_CODE + time + ":", TIME_ATTACK_RECORD_SAVES) {
                @Override
                public void reportProgress(final GameFinished game) {
                    // Ignores training games and time-attack games started with any other time.
                    if (game.gameType != Control.GameType.TimeAttack ||
                            game.initialTimeAttack != time) {
                        return;
                    }
                    // Insert the score into the descending high-score list
                    for (int i = 0; i < records.length; i++) {
                        if (game.points > records[i]) {
                            for (int k = records.length - 1; k > i; k--) {
                                records[k] = records[k - 1];
                            }
                            records[i] = game.points;
                            return;
                        }
                    }
                }
            };
            statistics.add(record);
            timeAttackStatistics.put(time, record);
        }
    }

    public static int[] getPointsTraining() {
        return trainingStatistics.getData();
    }

    public static int[] getPointsTimeAttack(final long time) {
        // A time not in MenuData.TIME_ATTACK_TIMES has no map entry, so get returns null and
        // getData throws NullPointerException.
        return timeAttackStatistics.get(time).getData();
    }

    public static void saveStatistics() {
        if (statistics != null) {
            for (StatisticsInterface<?> obj : statistics) {
                obj.saveData();
            }
        }
    }

    public static void clearStatistics() {
        if (statistics != null) {
            for (StatisticsInterface<?> obj : statistics) {
                obj.clearData();
            }
        }
    }
}

/*
 * Contract shared by every statistic: load its value, read it, persist it, and reset and persist
 * it.
 */
package pt.renrerel.the24game.statistics;

public interface StatisticsInterface<T> {
    void loadData();
    T getData();
    void saveData();
    void clearData();
}

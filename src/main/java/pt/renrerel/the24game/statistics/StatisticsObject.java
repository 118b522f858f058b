/*
 * Statistics backed by SharedPreferences in the file named Statistics, through one static settings
 * object and editor set by setContext. StatisticsObject keeps a single value under its id and
 * reads it during construction; StatisticsObjInt stores an int, and StatisticsIntCard also
 * subscribes to card-solved events. StatisticsRecord stands apart: it keeps a fixed-length int
 * array with one key per index and subscribes to finished-game events.
 */
package pt.renrerel.the24game.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import pt.renrerel.the24game.objects.Control;

public abstract class StatisticsObject<T> implements StatisticsInterface<T> {

    private static final String STATISTICS_CODE = "Statistics";
    protected static SharedPreferences settings;
    protected static SharedPreferences.Editor editor;
    protected final String id;
    /**
     * In-memory value, changed by listeners and written to storage by saveData.
     */
    protected T data;

    /**
     * Private, so only the nested classes can extend it; loadData runs here, before any subclass
     * constructor body.
     */
    private StatisticsObject(final String id) {
        this.id = id;
        loadData();
    }

    @Override
    public T getData() {
        return this.data;
    }

    @Override
    public void clearData() {
        // Resets first so that the value written is the default.
        resetData();
        saveData();
    }

    /**
     * One shared editor serves every statistic, and apply writes asynchronously.
     */
    public static void setContext(final Context context) {
        settings = context.getSharedPreferences(STATISTICS_CODE, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    protected abstract void resetData();

    public static class StatisticsObjInt extends StatisticsObject<Integer> {
        private final int defaultValue;

        public StatisticsObjInt(final String id) {
            this(id, 0);
        }

        public StatisticsObjInt(final String id, final int defaultValue) {
            super(id);
            this.defaultValue = defaultValue;
        }

        @Override
        public void loadData() {
            this.data = settings.getInt(this.id, this.defaultValue);
        }

        @Override
        public void saveData() {
            editor.putInt(this.id, this.data);
            editor.apply();
        }

        @Override
        protected void resetData() {
            data = defaultValue;
        }
    }

    /**
     * Int counter that subscribes to Control when it is built; subclasses raise data in
     * reportProgress.
     */
    public abstract static class StatisticsIntCard extends StatisticsObjInt implements StatListenerCard {
        public StatisticsIntCard(final String id) {
            super(id);
            addListener();
        }

        public void addListener() {
            Control.addCardSolvedListener(this);
        }
    }

    public static abstract class StatisticsRecord implements StatisticsInterface<int[]>,
            StatListenerGame {
        protected final String id;
        protected final int[] records;
        private final int defaultValue;

        public StatisticsRecord(final String id, final int amountRecords) {
            this.id = id;
            // The length is fixed at construction, so the table keeps exactly amountRecords
            // scores.
            this.records = new int[amountRecords];
            this.defaultValue = 0;
            loadData();
            addListener();
        }

        public void addListener() {
            Control.addFinishedGameListener(this);
        }

        @Override
        public void loadData() {
            // Each record is stored under the id followed by its index
            for (int i = 0; i < records.length; i++) {
                // With the id training: the slots are training:0, training:1 and so on.
                this.records[i] = settings.getInt(this.id + i, this.defaultValue);
            }
        }

        @Override
        public int[] getData() {
            // Returns the live array, so later inserts show through and writes by callers change
            // the stored table.
            return this.records;
        }

        @Override
        public void saveData() {
            for (int i = 0; i < records.length; i++) {
                editor.putInt(this.id + i, this.records[i]);
            }
            editor.apply();
        }

        @Override
        public void clearData() {
            // Zeroes each slot and queues its write in one pass, then applies once.
            for (int i = 0; i < records.length; i++) {
                records[i] = defaultValue;
                editor.putInt(this.id + i, this.records[i]);
            }
            editor.apply();
        }
    }


}

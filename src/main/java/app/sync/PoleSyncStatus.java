package app.sync;

/**
 * Progress of the five pole-sync stages SyncController runs: base list (mode 1), update since the
 * last sync (mode 5), evaluations (mode 4), work poles (mode 2) and the transformer data set
 * (mode 3). Each stage keeps a total, a progress count, a reached flag (the count came to the
 * total), a finished flag and a failed flag; a stage is done when it finished without failing. The resumable cursors themselves are kept by
 * SyncController in tbControleSincPostes through PosteSyncControl.
 */
public class PoleSyncStatus {

    private static final int BASE = 0;
    private static final int UPDATE = 1;
    private static final int EVALUATION = 2;
    private static final int WORK = 3;
    private static final int DATA_SET = 4;
    private static final int STAGES = 5;

    private final int[] totals = new int[STAGES];
    private final boolean[] totalKnown = new boolean[STAGES];
    private final int[] progress = new int[STAGES];
    private final boolean[] reached = new boolean[STAGES];
    private final boolean[] finished = new boolean[STAGES];
    private final boolean[] failed = new boolean[STAGES];

    public PoleSyncStatus() {
    }

    /**
     * True once every stage has finished, failed or not.
     */
    public boolean isComplete() {
        for (boolean f : finished) {
            if (!f) {
                return false;
            }
        }
        return true;
    }

    // Stage updates ------------------------------------------------------------------------------

    private void setTotal(int stage, int value) {
        totals[stage] = value;
        totalKnown[stage] = true;
        followProgress(stage);
    }

    private void setProgress(int stage, int value) {
        progress[stage] = value;
        followProgress(stage);
    }

    // The reached flag follows the count once the total is known, as for the general SyncStatus;
    // only the stage's own finish call marks it finished.
    private void followProgress(int stage) {
        if (totalKnown[stage] && progress[stage] >= totals[stage]) {
            reached[stage] = true;
        }
    }

    public void setBaseSyncProgress(int value) {
        setProgress(BASE, value);
    }

    public void setBaseSyncTotal(int value) {
        setTotal(BASE, value);
    }

    public void finishPoleSync() {
        finished[BASE] = true;
    }

    public void markBaseSyncFailed() {
        failed[BASE] = true;
    }

    public void setUpdateSyncProgress(int value) {
        setProgress(UPDATE, value);
    }

    public void setUpdateSyncTotal(int value) {
        setTotal(UPDATE, value);
    }

    public void finishUpdateSync() {
        finished[UPDATE] = true;
    }

    public void markUpdateSyncFailed() {
        failed[UPDATE] = true;
    }

    public void setEvaluationProgress(int value) {
        setProgress(EVALUATION, value);
    }

    public void setEvaluationTotal(int value) {
        setTotal(EVALUATION, value);
    }

    public void finishEvaluationSync() {
        finished[EVALUATION] = true;
    }

    public void markEvaluationSyncFailed() {
        failed[EVALUATION] = true;
    }

    public void setWorkProgress(int value) {
        setProgress(WORK, value);
    }

    public void setWorkTotal(int value) {
        setTotal(WORK, value);
    }

    public void finishWorkSync() {
        finished[WORK] = true;
    }

    public void markWorkSyncFailed() {
        failed[WORK] = true;
    }

    public void setDataSetProgress(int value) {
        setProgress(DATA_SET, value);
    }

    public void setDataSetTotal(int value) {
        setTotal(DATA_SET, value);
    }

    public void finishDataSetSync() {
        finished[DATA_SET] = true;
    }

    public void markDataSetSyncFailed() {
        failed[DATA_SET] = true;
    }

    // Resets ------------------------------------------------------------------------------------

    public void resetProgress() {
        java.util.Arrays.fill(progress, 0);
    }

    public void resetTotals() {
        java.util.Arrays.fill(totals, 0);
        java.util.Arrays.fill(totalKnown, false);
    }

    /**
     * SyncController.resetState runs after every stage, so the finished and failed flags of the
     * stages already run are kept: the run's outcome is read from them at its end.
     */
    public void resetStatus() {
        java.util.Arrays.fill(reached, false);
    }

    // Reads by mode -----------------------------------------------------------------------------

    private boolean isDone(int stage) {
        return finished[stage] && !failed[stage];
    }

    /**
     * True when the stage's count reached its total or it has finished (also when it failed). Like
     * the general store, this ends the running state of SyncController.
     */
    private boolean consume(int stage) {
        boolean consume = reached[stage] || finished[stage];
        if (consume) {
            SyncController.setRunning(false);
        }
        return consume;
    }

    public int getThresholdMode1() {
        return totals[BASE];
    }

    public int getCountMode1() {
        return progress[BASE];
    }

    public boolean consumeMode1() {
        return consume(BASE);
    }

    public boolean isDoneMode1() {
        return isDone(BASE);
    }

    public int getThresholdMode5() {
        return totals[UPDATE];
    }

    public int getCountMode5() {
        return progress[UPDATE];
    }

    public boolean consumeMode5() {
        return consume(UPDATE);
    }

    public boolean isDoneMode5() {
        return isDone(UPDATE);
    }

    public int getThresholdMode4() {
        return totals[EVALUATION];
    }

    public int getCountMode4() {
        return progress[EVALUATION];
    }

    public boolean consumeMode4() {
        return consume(EVALUATION);
    }

    public boolean isDoneMode4() {
        return isDone(EVALUATION);
    }

    public int getThresholdMode2() {
        return totals[WORK];
    }

    public int getCountMode2() {
        return progress[WORK];
    }

    public boolean consumeMode2() {
        return consume(WORK);
    }

    public boolean isDoneMode2() {
        return isDone(WORK);
    }

    public int getThresholdMode3() {
        return totals[DATA_SET];
    }

    public int getCountMode3() {
        return progress[DATA_SET];
    }

    public boolean consumeMode3() {
        return consume(DATA_SET);
    }

    public boolean isDoneMode3() {
        return isDone(DATA_SET);
    }
}

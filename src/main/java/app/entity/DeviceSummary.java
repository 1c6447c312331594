package app.entity;

/**
 * Snapshot of the general sync progress shown on the sync screen, built from the 34 progress rows
 * of SyncManager.getProgress(). Nine list groups each carry the requests finished so far (total),
 * their number of requests (status) and, under a letter A..I, the finished requests that failed;
 * three single lists carry a done flag and an item count (negative before they start).
 */
public class DeviceSummary {

    private final boolean loaded;
    private final int totalOne;
    private final int statusOne;
    private final int totalTwo;
    private final int statusTwo;
    private final int totalThree;
    private final int statusThree;
    private final int totalFour;
    private final int statusFour;
    private final int totalFive;
    private final int statusFive;
    private final int totalSix;
    private final int statusSix;
    private final int totalSeven;
    private final int statusSeven;
    private final int totalEight;
    private final int statusEight;
    private final int totalNine;
    private final int statusNine;
    private final int countA;
    private final int countB;
    private final int countC;
    private final int countD;
    private final int countE;
    private final int countF;
    private final int countG;
    private final int countH;
    private final int countI;
    private final boolean flagOne;
    private final int flagCountOne;
    private final boolean flagTwo;
    private final int flagCountTwo;
    private final boolean flagThree;
    private final int flagCountThree;

    public DeviceSummary(boolean loaded,
            int totalOne,
            int statusOne,
            int totalTwo,
            int statusTwo,
            int totalThree,
            int statusThree,
            int totalFour,
            int statusFour,
            int totalFive,
            int statusFive,
            int totalSix,
            int statusSix,
            int totalSeven,
            int statusSeven,
            int totalEight,
            int statusEight,
            int totalNine,
            int statusNine,
            int countA,
            int countB,
            int countC,
            int countD,
            int countE,
            int countF,
            int countG,
            int countH,
            int countI,
            boolean flagOne,
            int flagCountOne,
            boolean flagTwo,
            int flagCountTwo,
            boolean flagThree,
            int flagCountThree) {
        this.loaded = loaded;
        this.totalOne = totalOne;
        this.statusOne = statusOne;
        this.totalTwo = totalTwo;
        this.statusTwo = statusTwo;
        this.totalThree = totalThree;
        this.statusThree = statusThree;
        this.totalFour = totalFour;
        this.statusFour = statusFour;
        this.totalFive = totalFive;
        this.statusFive = statusFive;
        this.totalSix = totalSix;
        this.statusSix = statusSix;
        this.totalSeven = totalSeven;
        this.statusSeven = statusSeven;
        this.totalEight = totalEight;
        this.statusEight = statusEight;
        this.totalNine = totalNine;
        this.statusNine = statusNine;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.countD = countD;
        this.countE = countE;
        this.countF = countF;
        this.countG = countG;
        this.countH = countH;
        this.countI = countI;
        this.flagOne = flagOne;
        this.flagCountOne = flagCountOne;
        this.flagTwo = flagTwo;
        this.flagCountTwo = flagCountTwo;
        this.flagThree = flagThree;
        this.flagCountThree = flagCountThree;
    }

    /**
     * True once the whole session is complete.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public int getTotalOne() {
        return totalOne;
    }

    public int getStatusOne() {
        return statusOne;
    }

    public int getTotalTwo() {
        return totalTwo;
    }

    public int getStatusTwo() {
        return statusTwo;
    }

    public int getTotalThree() {
        return totalThree;
    }

    public int getStatusThree() {
        return statusThree;
    }

    public int getTotalFour() {
        return totalFour;
    }

    public int getStatusFour() {
        return statusFour;
    }

    public int getTotalFive() {
        return totalFive;
    }

    public int getStatusFive() {
        return statusFive;
    }

    public int getTotalSix() {
        return totalSix;
    }

    public int getStatusSix() {
        return statusSix;
    }

    public int getTotalSeven() {
        return totalSeven;
    }

    public int getStatusSeven() {
        return statusSeven;
    }

    public int getTotalEight() {
        return totalEight;
    }

    public int getStatusEight() {
        return statusEight;
    }

    public int getTotalNine() {
        return totalNine;
    }

    public int getStatusNine() {
        return statusNine;
    }

    public int getCountA() {
        return countA;
    }

    public int getCountB() {
        return countB;
    }

    public int getCountC() {
        return countC;
    }

    public int getCountD() {
        return countD;
    }

    public int getCountE() {
        return countE;
    }

    public int getCountF() {
        return countF;
    }

    public int getCountG() {
        return countG;
    }

    public int getCountH() {
        return countH;
    }

    public int getCountI() {
        return countI;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public int getFlagCountOne() {
        return flagCountOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public int getFlagCountTwo() {
        return flagCountTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public int getFlagCountThree() {
        return flagCountThree;
    }
}

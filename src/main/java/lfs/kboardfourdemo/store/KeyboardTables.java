package lfs.kboardfourdemo.store;

/**
 * Holds PageLoader's packed page records: stateText is a run of 6-char records, stateLength the
 * number of records last unpacked, and stateCounts the database row count per group or letter
 * index (256 slots, the first dimension of the CharSetTables tables).
 */
public class KeyboardTables {
    public String stateText = "";
    public int stateLength = 0;
    public int[] stateCounts = new int[256];
}

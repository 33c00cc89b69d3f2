/*
 * Turns a stroke, given as a PointList of row and column points, into a short string of digits.
 * encode clears the shared buffers, finds where the row value turns (searchPrimary, into
 * candidatesA) and where the column value turns (searchSecondary, into candidatesB), counting a
 * turn only once the swing exceeds tolerance. mergeCandidates then interleaves both lists by point
 * index into workPath, and compressPath joins neighbouring entries into resultPath. buildKeyString
 * writes each resultPath entry as one or two kind codes, keeps that raw text and a four-count
 * signature in keyBuffer and codeBuffer, and returns one digit per entry through normalizeCodes.
 * The six Link arrays are allocated once and overwritten on every encode, with -1 fields marking
 * unused slots, so size, copyEntries and the snapshot methods read whatever the last encode left;
 * when resolveGap sets changed, encode runs itself again before building the key.
 */
package lfs.kboardfourdemo.input2;

import lfs.kboardfourdemo.SpanTextHelper;

public class SequenceEncoder {

    private static final int MAX_STEPS = 100;
    private static final int MAX_CANDIDATES = 100;
    /**
     * Same value as KIND_NONE; compressPath tests kinds against NONE while the searches write
     * KIND_NONE, so the two must stay equal.
     */
    private static final int NONE = 0;
    /**
     * Row kinds, written only into rowKind by searchPrimary; buildKeyString writes ROW_MIN as 4
     * and ROW_MAX as 5.
     */
    private static final int ROW_MIN = 1;
    private static final int ROW_MAX = 2;
    /**
     * COL_MAX and COL_MIN reuse the values of ROW_MIN and ROW_MAX. rowKind must only be compared with
     * ROW_MIN/ROW_MAX and colKind only with COL_MAX/COL_MIN, because a cross comparison would still
     * match.
     */
    private static final int COL_MAX = 1;
    private static final int COL_MIN = 2;
    private static final int KIND_NONE = 0;

    private static final int CAPACITY = 500;
    /**
     * Length of all six Link arrays; mergeCandidates stops at this many entries and the searches
     * stop just below it.
     */
    private static final int MAX_NODES = 100;

    /**
     * Last value passed to setMode; only 101 also changes tolerance.
     */
    private int mode;

    private String resultText;

    /**
     * Point list edited by resolveGap; while it is null, resolveGap returns without touching
     * changed.
     */
    private PointList sequence;

    private Path listener;

    private ContourAnalyzer callback;


    /**
     * Band, in the same units as Point2 row and col, that a row or column must move past before a
     * turning point is recorded, and the distance within which compressPath treats two entries as
     * neighbours. The searches receive it narrowed to short.
     */
    public int tolerance;

    /**
     * Number of entries in resultPath after the last encode, as returned by compressPath;
     * saveSnapshot and restoreSnapshot copy one slot beyond it.
     */
    public int length;


    /**
     * After encode, the largest of the row-entry count, the column-entry count and length.
     */
    public int peak;


    /**
     * Set by resolveGap when it has rewritten points; encode clears it and runs the whole pass
     * again when it is set.
     */
    private boolean changed;

    /**
     * Current scan direction shared by both searches; each search sets it in its opening step
     * before reading it, so nothing carries over from one search to the other.
     */
    private int direction;

    int minRun;
    int maxRun;

    private int[][] table = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {0, 0, 0}};


    public int offset = 0;

    private int lastIndex = 0;

    public int cursor = 0;

    public Point2[] entries;


    private float ratio = 0;

    private final int DIR_BACKWARD = 0x000000;
    private final int DIR_FORWARD = 0x000001;

    private final int[] buffer;


    /**
     * candidatesA holds row turning points, candidatesB column turning points and workPath their
     * merge. Every slot keeps its own Link object and only fields are copied in and out, so slots
     * are reused across calls.
     */
    private final Link[] candidatesA, candidatesB, workPath;

    /**
     * resultPath holds the compressed path that buildKeyString and copyEntries read, with an index
     * of -1 marking the first unused slot; snapshot backs saveSnapshot and restoreSnapshot.
     */
    public final Link[] resultPath, scratch, snapshot;


    /**
     * On each buildKeyString call keyBuffer receives the raw comma-separated kind codes and
     * codeBuffer the count signature.
     */
    private final StringBuffer keyBuffer, codeBuffer;

    /**
     * Fills every slot of the six arrays with its own Link so later code can write fields without
     * null checks.
     */
    SequenceEncoder() {
        entries = new Point2[10];

        buffer = new int[500];

        minRun = 3;
        maxRun = 3;

        candidatesA = new Link[MAX_NODES];
        candidatesB = new Link[MAX_NODES];

        workPath = new Link[MAX_NODES];
        resultPath = new Link[MAX_NODES];

        scratch = new Link[MAX_NODES];
        snapshot = new Link[MAX_NODES];

        keyBuffer = new StringBuffer();
        codeBuffer = new StringBuffer();

        for (int i = 0; i < MAX_NODES; i++) {
            candidatesA[i] = new Link();
            candidatesB[i] = new Link();

            workPath[i] = new Link();
            resultPath[i] = new Link();
            scratch[i] = new Link();
            snapshot[i] = new Link();

            // Runs on each pass, but the tolerance it derives from the SpanTextHelper values does
            // not depend on the loop, so the object ends in mode 101 with that tolerance.
            setMode(101);
        }
    }

    // Merges both candidate lists into workPath, ordered by point index.
    private int mergeCandidates(int scoreA, int scoreB) {
        // Entries beyond MAX_NODES, the size of workPath, are left out.
        int totalScore = scoreA + scoreB;

        // countA and countB walk the two lists and i is the next free workPath slot.
        int countA = 0;
        int countB = 0;
        int i = 0;

        // Both lists are empty, which the searches return for strokes of fewer than two points.
        if (totalScore <= 0) {
            return 0;
        }

        // Two-way merge by index. On equal indices candidatesB goes first, so the column entry
        // precedes the row entry of the same point. Example: A indices 0, 5, 9 and B indices 0, 3,
        // 9 give B0, A0, B3, A5, B9, A9.
        while (countA < scoreA && countB < scoreB && i < MAX_NODES) {
            if (candidatesA[countA].index < candidatesB[countB].index) {
                // Fields are copied one by one because each workPath slot keeps its own Link.
                workPath[i].index = candidatesA[countA].index;
                workPath[i].rowKind = candidatesA[countA].rowKind;
                workPath[i].colKind = candidatesA[countA].colKind;
                workPath[i].point.row = candidatesA[countA].point.row;
                workPath[i].point.col = candidatesA[countA].point.col;

                countA++;
            } else {
                workPath[i].index = candidatesB[countB].index;
                workPath[i].rowKind = candidatesB[countB].rowKind;
                workPath[i].colKind = candidatesB[countB].colKind;
                workPath[i].point.row = candidatesB[countB].point.row;
                workPath[i].point.col = candidatesB[countB].point.col;

                countB++;
            }

            i++;
        }

        // Copies whichever list still has entries; in the example above B runs out first and A9 is
        // copied here.
        if (countA >= scoreA) {
            while (countB < scoreB && i < MAX_NODES) {
                workPath[i].index = candidatesB[countB].index;
                workPath[i].rowKind = candidatesB[countB].rowKind;
                workPath[i].colKind = candidatesB[countB].colKind;
                workPath[i].point.row = candidatesB[countB].point.row;
                workPath[i].point.col = candidatesB[countB].point.col;

                i++;
                countB++;
            }
        } else {
            while (countA < scoreA && i < MAX_NODES) {
                workPath[i].index = candidatesA[countA].index;
                workPath[i].rowKind = candidatesA[countA].rowKind;
                workPath[i].colKind = candidatesA[countA].colKind;
                workPath[i].point.row = candidatesA[countA].point.row;
                workPath[i].point.col = candidatesA[countA].point.col;

                i++;
                countA++;
            }
        }

        // Number of workPath slots filled, at most MAX_NODES.
        return i;
    }

    // Collects the turning points of the stroke along the row axis into candidatesA.
    private int searchPrimary(PointList pts, int tolerance) {
        int maxIdx = 0;
        int minIdx = 0;

        Point2 drop;

        short curRow;
        short prevRow;
        short lowRow;
        short highRow;
        short firstRow;

        int lastPoint;
        int lowIdx = 0;
        int highIdx = 0;
        int entryCount;

        // points[0] is read before size is checked, so points must hold at least one element.
        int count = pts.size;
        short pointIndex = 1;

        firstRow = pts.points[0].row;
        highRow = pts.points[0].row;
        lowRow = pts.points[0].row;

        drop = new Point2(-1, -1);

        lastPoint = count - 1;

        // With fewer than two points no entry is written and 0 is returned.
        if (lastPoint > 0) {
            curRow = pts.points[pointIndex].row;

            // Opening run: advance while the current row stays within tolerance of both the
            // highest and the lowest row seen so far, noting the index of each new extreme. The
            // loop ends at the first row that leaves that band or at the last point, whose row is
            // loaded into curRow but never folded into the extremes.
            while (highRow - curRow <= tolerance && curRow - lowRow <= tolerance && pointIndex < lastPoint) {
                if (highRow < curRow) {
                    highRow = curRow;
                    maxIdx = pointIndex;
                }

                if (lowRow > curRow) {
                    lowRow = curRow;
                    minIdx = pointIndex;
                }

                pointIndex++;
                curRow = pts.points[pointIndex].row;
            }

            // The first point outside the opening run sets the start direction. ROW_MIN marks a row
            // minimum and ROW_MAX a row maximum. Example: rows 10, 8, 20 with tolerance 3 end the
            // run at 20, above the start, after a dip to 8. Entry 0 is the start as ROW_MAX and
            // entry 1 is index 1 as ROW_MIN.
            if (curRow > firstRow) {
                if (firstRow != lowRow) {
                    direction = DIR_FORWARD;

                    candidatesA[0].rowKind = ROW_MAX;
                    candidatesA[0].index = 0;
                    candidatesA[0].colKind = KIND_NONE;

                    candidatesA[0].point.row = pts.points[0].row;
                    candidatesA[0].point.col = pts.points[0].col;

                    candidatesA[1].rowKind = ROW_MIN;
                    candidatesA[1].index = (short) minIdx;
                    candidatesA[1].colKind = KIND_NONE;

                    candidatesA[1].point.row = pts.points[minIdx].row;
                    candidatesA[1].point.col = pts.points[minIdx].col;

                    highRow = curRow;
                    entryCount = 2;
                } else {
                    // No dip below the start: the start is the only opening entry, as a minimum,
                    // and the scan continues upward from it.
                    direction = DIR_FORWARD;

                    candidatesA[0].rowKind = ROW_MIN;
                    candidatesA[0].index = 0;
                    candidatesA[0].colKind = KIND_NONE;

                    candidatesA[0].point.row = pts.points[0].row;
                    candidatesA[0].point.col = pts.points[0].col;

                    lowRow = firstRow;
                    highRow = curRow;

                    entryCount = 1;
                }
            } else {
                // Run ended at or below its start. If it rose above the start first, the start
                // becomes ROW_MIN and the top ROW_MAX. With tolerance 3, rows 10, 12, 3, 4 give
                // MIN at 0 and MAX at 1 here, then MIN at 2 and MAX at 3 from the tail.
                if (firstRow != highRow) {
                    direction = DIR_BACKWARD;

                    candidatesA[0].rowKind = ROW_MIN;
                    candidatesA[0].index = 0;
                    candidatesA[0].colKind = KIND_NONE;

                    candidatesA[0].point.row = pts.points[0].row;
                    candidatesA[0].point.col = pts.points[0].col;

                    candidatesA[1].rowKind = ROW_MAX;
                    candidatesA[1].index = (short) maxIdx;
                    candidatesA[1].colKind = KIND_NONE;

                    candidatesA[1].point.row = pts.points[maxIdx].row;
                    candidatesA[1].point.col = pts.points[maxIdx].col;

                    entryCount = 2;
                    lowRow = curRow;
                } else {
                    // Run never rose above the start: the start is the single opening entry, as a
                    // maximum, and the scan continues downward.
                    direction = DIR_BACKWARD;

                    candidatesA[0].rowKind = ROW_MAX;
                    candidatesA[0].index = 0;
                    candidatesA[0].colKind = KIND_NONE;

                    candidatesA[0].point.row = pts.points[0].row;
                    candidatesA[0].point.col = pts.points[0].col;

                    entryCount = 1;
                    highRow = firstRow;
                    lowRow = curRow;
                }
            }

            // pointIndex is at least 1 here, so prevRow is the point just before the one that
            // ended the run.
            prevRow = (pointIndex > 0) ? pts.points[pointIndex - 1].row : pts.points[0].row;

            // Main scan: track the running extreme in the current direction and, once the row has
            // moved back from it by more than tolerance, record that extreme and reverse. Ties
            // move the extreme to the later index because the tests use <= and >=.
            while (pointIndex < lastPoint && entryCount < MAX_NODES) {
                if (direction == DIR_FORWARD) {
                    if (curRow >= prevRow) {
                        if (highRow <= curRow) {
                            highRow = curRow;
                            highIdx = pointIndex;
                        }
                    } else {
                        if (highRow <= prevRow) {
                            highIdx = (pointIndex - 1);
                            highRow = prevRow;
                        }

                        // With tolerance 3, a high of 20 followed by rows 19 and 16 records
                        // ROW_MAX at the 20 when 16 arrives, since 20 - 16 = 4 > 3.
                        if (highRow - curRow > tolerance) {
                            direction = DIR_BACKWARD;

                            candidatesA[entryCount].rowKind = ROW_MAX;
                            candidatesA[entryCount].index = (short) highIdx;
                            candidatesA[entryCount].colKind = KIND_NONE;

                            candidatesA[entryCount].point.row = pts.points[highIdx].row;
                            candidatesA[entryCount].point.col = pts.points[highIdx].col;

                            entryCount++;
                            // The point that triggered the reversal starts the new running low.
                            lowRow = curRow;
                            lowIdx = pointIndex;
                        }
                    }
                } else {
                    if (curRow > prevRow) {
                        if (lowRow >= prevRow) {
                            lowIdx = (pointIndex - 1);
                            lowRow = prevRow;
                        }

                        // Mirror of the forward case: a rise of more than tolerance above the
                        // running low records that low as ROW_MIN.
                        if (curRow - lowRow > tolerance) {
                            direction = DIR_FORWARD;

                            candidatesA[entryCount].rowKind = ROW_MIN;
                            candidatesA[entryCount].index = (short) lowIdx;
                            candidatesA[entryCount].colKind = KIND_NONE;

                            candidatesA[entryCount].point.row = pts.points[lowIdx].row;
                            candidatesA[entryCount].point.col = pts.points[lowIdx].col;

                            entryCount++;
                            highRow = curRow;
                            highIdx = pointIndex;
                        }
                    } else {
                        if (lowRow >= curRow) {
                            lowRow = curRow;
                            lowIdx = pointIndex;
                        }
                    }
                }

                // Stops the scan once 98 entries are written; the end of the list adds up to two.
                if (entryCount > 97) {
                    break;
                }

                // Moves to the next point; the loop test then stops once the last point is loaded,
                // so that point is handled only by the tail below.
                if (pointIndex <= count - 2 && entryCount < MAX_NODES - 1) {
                    pointIndex++;
                    prevRow = curRow;
                    curRow = pts.points[pointIndex].row;
                }
            }

            // Tail: the last point always becomes the final entry. If the row has fallen back from
            // the pending extreme, that extreme is written first and the last point takes the
            // opposite kind; otherwise the last point alone takes the extreme's kind.
            if (direction == DIR_FORWARD) {
                if (curRow < highRow) {
                    candidatesA[entryCount].rowKind = ROW_MAX;
                    candidatesA[entryCount].index = (short) highIdx;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[highIdx].row;
                    candidatesA[entryCount].point.col = pts.points[highIdx].col;

                    entryCount++;

                    candidatesA[entryCount].rowKind = ROW_MIN;
                    candidatesA[entryCount].index = (short) lastPoint;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesA[entryCount].point.col = pts.points[lastPoint].col;
                } else {
                    candidatesA[entryCount].rowKind = ROW_MAX;
                    candidatesA[entryCount].index = (short) lastPoint;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesA[entryCount].point.col = pts.points[lastPoint].col;
                }
            } else {
                if (curRow > lowRow) {
                    candidatesA[entryCount].rowKind = ROW_MIN;
                    candidatesA[entryCount].index = (short) lowIdx;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[lowIdx].row;
                    candidatesA[entryCount].point.col = pts.points[lowIdx].col;

                    entryCount++;

                    candidatesA[entryCount].rowKind = ROW_MAX;
                    candidatesA[entryCount].index = (short) lastPoint;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesA[entryCount].point.col = pts.points[lastPoint].col;
                } else {
                    candidatesA[entryCount].rowKind = ROW_MIN;
                    candidatesA[entryCount].index = (short) lastPoint;
                    candidatesA[entryCount].colKind = KIND_NONE;

                    candidatesA[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesA[entryCount].point.col = pts.points[lastPoint].col;
                }
            }

            // Counts the last-point entry, so a stroke of two or more points yields at least two
            // entries.
            entryCount++;
        } else {
            entryCount = 0;
        }

        return entryCount;
    }

    // Collects the turning points of the stroke along the column axis into candidatesB.
    private int searchSecondary(PointList pts, short tolerance) {
        int maxIdx = 0;
        int minIdx = 0;

        Point2 drop;

        short curCol;
        short prevCol, openLowCol, highCol, lowCol;

        int lastPoint, entryCount;
        int lowIdx = 0;
        int highIdx = 0;

        int count = pts.size;
        short pointIndex = 1;

        // lowCol and openLowCol both start at the first column; the opening run moves only
        // openLowCol, so lowCol still equals the start column when the direction is chosen below.
        lowCol = pts.points[0].col;
        highCol = pts.points[0].col;
        openLowCol = pts.points[0].col;

        drop = new Point2(-1, -1);

        lastPoint = count - 1;

        if (lastPoint > 0) {
            curCol = pts.points[pointIndex].col;

            // Same scan as searchPrimary on the column axis. COL_MAX marks a column maximum and
            // COL_MIN a column minimum, and rowKind stays KIND_NONE.
            while (highCol - curCol <= tolerance && curCol - openLowCol <= tolerance && pointIndex < lastPoint) {
                if (highCol < curCol) {
                    highCol = curCol;
                    maxIdx = pointIndex;
                }

                if (openLowCol > curCol) {
                    openLowCol = curCol;
                    minIdx = pointIndex;
                }

                pointIndex++;
                curCol = pts.points[pointIndex].col;
            }

            // Like searchPrimary's opening choice: if the run ended above the start column, a dip
            // during the run (openLowCol below the start) gives COL_MAX at 0 and COL_MIN at the
            // dip, otherwise the start alone is COL_MIN.
            if (curCol > lowCol) {
                direction = DIR_FORWARD;

                if (lowCol != openLowCol) {
                    candidatesB[0].rowKind = KIND_NONE;
                    candidatesB[0].index = 0;
                    candidatesB[0].colKind = COL_MAX;

                    candidatesB[0].point.row = pts.points[0].row;
                    candidatesB[0].point.col = pts.points[0].col;

                    candidatesB[1].rowKind = KIND_NONE;
                    candidatesB[1].index = (short) minIdx;
                    candidatesB[1].colKind = COL_MIN;

                    candidatesB[1].point.row = pts.points[minIdx].row;
                    candidatesB[1].point.col = pts.points[minIdx].col;

                    entryCount = 2;
                    highCol = curCol;
                } else {
                    candidatesB[0].rowKind = KIND_NONE;
                    candidatesB[0].index = 0;
                    candidatesB[0].colKind = COL_MIN;

                    candidatesB[0].point.row = pts.points[0].row;
                    candidatesB[0].point.col = pts.points[0].col;

                    entryCount = 1;
                    highCol = curCol;
                }
            } else {
                // lowCol still equals the first column, so this tests whether the run rose above
                // the start before ending at or below it.
                if (lowCol != highCol) {
                    direction = DIR_BACKWARD;

                    candidatesB[0].rowKind = KIND_NONE;
                    candidatesB[0].index = 0;
                    candidatesB[0].colKind = COL_MIN;

                    candidatesB[0].point.row = pts.points[0].row;
                    candidatesB[0].point.col = pts.points[0].col;

                    candidatesB[1].rowKind = KIND_NONE;
                    candidatesB[1].index = (short) maxIdx;
                    candidatesB[1].colKind = COL_MAX;
                    candidatesB[1].point.row = pts.points[maxIdx].row;
                    candidatesB[1].point.col = pts.points[maxIdx].col;
                    entryCount = 2;
                    lowCol = curCol;
                } else {
                    direction = DIR_BACKWARD;

                    candidatesB[0].rowKind = KIND_NONE;
                    candidatesB[0].index = 0;
                    candidatesB[0].colKind = COL_MAX;
                    candidatesB[0].point.row = pts.points[0].row;
                    candidatesB[0].point.col = pts.points[0].col;
                    entryCount = 1;
                    // highCol takes the start column and lowCol the point that ended the run,
                    // matching searchPrimary's no-rise case.
                    highCol = lowCol;
                    lowCol = curCol;
                }
            }

            prevCol = (pointIndex > 0) ? pts.points[pointIndex - 1].col : pts.points[0].col;

            // Same main scan as searchPrimary, writing COL_MAX for a recorded high and COL_MIN for
            // a recorded low.
            while (pointIndex < lastPoint && entryCount < MAX_NODES) {
                if (direction == DIR_FORWARD) {
                    if (curCol >= prevCol) {
                        if (highCol <= curCol) {
                            highCol = curCol;
                            highIdx = pointIndex;
                        }
                    } else {
                        if (highCol <= prevCol) {
                            highIdx = (pointIndex - 1);
                            highCol = prevCol;
                        }

                        if (highCol - curCol > tolerance) {
                            direction = DIR_BACKWARD;

                            candidatesB[entryCount].rowKind = KIND_NONE;
                            candidatesB[entryCount].index = (short) highIdx;
                            candidatesB[entryCount].colKind = COL_MAX;
                            candidatesB[entryCount].point.row = pts.points[highIdx].row;
                            candidatesB[entryCount].point.col = pts.points[highIdx].col;

                            entryCount++;
                            lowCol = curCol;
                            lowIdx = pointIndex;
                        }
                    }
                } else {
                    // In this scan lowCol, not openLowCol, holds the running column minimum.
                    if (curCol > prevCol) {
                        if (lowCol >= prevCol) {
                            lowIdx = (pointIndex - 1);
                            lowCol = prevCol;
                        }

                        if (curCol - lowCol > tolerance) {
                            direction = DIR_FORWARD;

                            candidatesB[entryCount].rowKind = KIND_NONE;
                            candidatesB[entryCount].index = (short) lowIdx;
                            candidatesB[entryCount].colKind = COL_MIN;
                            candidatesB[entryCount].point.row = pts.points[lowIdx].row;
                            candidatesB[entryCount].point.col = pts.points[lowIdx].col;
                            entryCount++;
                            highCol = curCol;
                            highIdx = pointIndex;
                        }
                    } else {
                        if (lowCol >= curCol) {
                            lowCol = curCol;
                            lowIdx = pointIndex;
                        }
                    }
                }
                // Stops the scan once 98 entries are written; the end of the list adds up to two.
                if (entryCount > 97) {
                    break;
                }

                if (pointIndex <= count - 2 && entryCount < MAX_NODES - 1) {
                    pointIndex++;
                    prevCol = curCol;
                    curCol = pts.points[pointIndex].col;
                }
            }

            // Same tail as searchPrimary, so this list also always ends with the stroke's last
            // point.
            if (direction == DIR_FORWARD) {
                if (curCol < highCol) {
                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) highIdx;
                    candidatesB[entryCount].colKind = COL_MAX;

                    candidatesB[entryCount].point.row = pts.points[highIdx].row;
                    candidatesB[entryCount].point.col = pts.points[highIdx].col;

                    entryCount++;

                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) lastPoint;
                    candidatesB[entryCount].colKind = COL_MIN;

                    candidatesB[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesB[entryCount].point.col = pts.points[lastPoint].col;
                } else {
                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) lastPoint;
                    candidatesB[entryCount].colKind = COL_MAX;

                    candidatesB[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesB[entryCount].point.col = pts.points[lastPoint].col;
                }
            } else {
                if (curCol > lowCol) {
                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) lowIdx;
                    candidatesB[entryCount].colKind = COL_MIN;

                    candidatesB[entryCount].point.row = pts.points[lowIdx].row;
                    candidatesB[entryCount].point.col = pts.points[lowIdx].col;

                    entryCount++;

                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) lastPoint;
                    candidatesB[entryCount].colKind = COL_MAX;

                    candidatesB[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesB[entryCount].point.col = pts.points[lastPoint].col;
                } else {
                    candidatesB[entryCount].rowKind = KIND_NONE;
                    candidatesB[entryCount].index = (short) lastPoint;
                    candidatesB[entryCount].colKind = COL_MIN;

                    candidatesB[entryCount].point.row = pts.points[lastPoint].row;
                    candidatesB[entryCount].point.col = pts.points[lastPoint].col;
                }
            }

            // Like the row list, the column list has 0 entries or at least 2.
            entryCount++;
        } else {
            entryCount = 0;
        }

        return entryCount;
    }

    // Maps each comma-terminated group of codes to a single digit.
    private String normalizeCodes(String input) {
        // gSize counts the characters since the last comma.
        String result = "";
        int gSize = 0;

        // Only surrounding whitespace is removed; text after the last comma is never emitted
        // because output happens only at a comma.
        input = input.trim();

        char[] pair = new char[2];

        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ',') {
                // One-character group: the code itself (2, 7, 4 or 5) is the output digit.
                if (gSize == 1) {
                    result += input.charAt(i - 1);
                } else {
                    // Groups of two or more characters use only their last two. An empty group
                    // also lands here and reads the characters before the comma, throwing when
                    // that comma is at position 0 or 1.
                    pair[0] = input.charAt(i - 2);
                    pair[1] = input.charAt(i - 1);
                    String pairString = new String(pair);

                    // Pairs map 74 to 6, 75 to 8 and 24 to 1; any other pair, such as 25, gives 3.
                    // Example: "2,74,25," gives "263".
                    if (pairString.equals("74")) {
                        result += "6";
                    } else if (pairString.equals("75")) {
                        result += "8";
                    } else if (pairString.equals("24")) {
                        result += "1";
                    } else {
                        result += "3";
                    }
                }
                gSize = 0;
            } else {
                gSize++;
            }
        }

        // One digit per comma, so the output length equals the number of groups.
        return result;
    }

    /**
     * Counts kinds over the first size entries of resultPath into counts, which needs at least
     * four slots, in this order: column COL_MIN, column COL_MAX, row ROW_MAX, row ROW_MIN. The
     * signature joins the four numbers; 1, 2, 0, 3 gives "1203". A count of 10 or more takes two
     * digits.
     */
    private String countSignature(int[] counts, int size) {
        String signature = new String();

        int countAl = 0;
        int countAr = 0;
        int countBl = 0;
        int countBr = 0;

        // Kinds of -1 or KIND_NONE fall into neither tally; each axis is checked once per entry.
        for (int i = 0; i < size; i++) {
            if (resultPath[i].colKind == COL_MAX) {
                countAl++;
            } else if (resultPath[i].colKind == COL_MIN) {
                countAr++;
            }

            if (resultPath[i].rowKind == ROW_MIN) {
                countBl++;
            } else if (resultPath[i].rowKind == ROW_MAX) {
                countBr++;
            }
        }

        counts[0] = countAr;
        counts[1] = countAl;
        counts[2] = countBr;
        counts[3] = countBl;

        signature = Integer.toString(counts[0]);
        signature += Integer.toString(counts[1]);
        signature += Integer.toString(counts[2]);
        signature += Integer.toString(counts[3]);

        return signature;
    }


    // Replaces the points between two turning points with a single corner point.
    private void resolveGap(int rowIndex, int colIndex, String firstDimensionCode,
                            String firstDimensionEndCode, Point2 anchorPoint) {
        // With no point list set, nothing is edited and changed keeps its previous value.
        if (sequence == null) {
            return;
        }

        // gapWidth is how many positions the second turning point lies after the first; the points
        // strictly between them are the ones replaced.
        int gapWidth = colIndex - rowIndex;
        int midIndex = rowIndex + 1;

        if (gapWidth > 1) {
            // A single point between them that already equals the anchor leaves nothing to do, so
            // changed is cleared and the list stays as it is.
            if (gapWidth == 2) {
                if (sequence.size >= midIndex && anchorPoint.row == sequence.points[midIndex].row
                        && anchorPoint.col == sequence.points[midIndex].col) {
                    changed = false;
                    return;
                }
            }

            // Removing at midIndex each time shifts the next point down, so gapWidth - 1 removals
            // clear the gap. Example: rowIndex 4 and colIndex 7 remove the points at 5 and 6, and
            // the old point 7 moves to 5.
            for (int idx = midIndex; idx <= colIndex - 1; idx++) {
                if (sequence.size >= midIndex) {
                    sequence.removeAt(midIndex);
                }
            }

            // The anchor goes in at midIndex only if it differs in both row and column from the
            // point now at rowIndex + 2; in the example that is the old point 8, and the insert
            // pushes the old point 7 to 6.
            if (sequence.size >= rowIndex + 2) {
                if (anchorPoint.row != sequence.points[rowIndex + 2].row
                        && anchorPoint.col != sequence.points[rowIndex + 2].col) {

                    sequence.insertAt(midIndex, anchorPoint);
                }
            }
        }

        // Reaching this line makes encode repeat the whole pass, even when gapWidth was 1 or less
        // and nothing was edited.
        changed = true;
    }

    /**
     * The first character is the column kind (2 for COL_MAX, 7 for COL_MIN, - for none) and the
     * second is the row kind (4 for ROW_MIN, 5 for ROW_MAX, - for none). An entry with both kinds at
     * -1 gives an empty string.
     */
    private String symbolAt(int idx) {
        String symbol = "";

        // The codes match those buildKeyString writes, with - standing for KIND_NONE, so
        // compressPath can tell a row-only entry (-4, -5) from a column-only one (2-, 7-).
        if (workPath[idx].colKind == COL_MAX) {
            symbol += "2";
        } else if (workPath[idx].colKind == COL_MIN) {
            symbol += "7";
        } else if (workPath[idx].colKind == KIND_NONE) {
            symbol += "-";
        }

        if (workPath[idx].rowKind == ROW_MIN) {
            symbol += "4";
        } else if (workPath[idx].rowKind == ROW_MAX) {
            symbol += "5";
        } else if (workPath[idx].rowKind == KIND_NONE) {
            symbol += "-";
        }

        return symbol;
    }

    // Joins neighbouring turning points that lie within the tolerance into resultPath.
    private int compressPath(int size) {
        // No merged entries: resultPath stays as cleared and length becomes 0.
        if (size <= 0) {
            return 0;
        }

        // Uses the int field, not the short value the searches received.
        int tolerance = this.tolerance;
        int idx = 0;

        int compact = 0;
        // size is 0 or at least 4, because each search gives 0 or at least 2 entries for the same
        // stroke, so limit is at least 1 and size - 2 below stays in range. The loop looks at
        // pairs whose first entry lies below size - 3, and the last entries are handled after it.
        int limit = size - 3;

        while (idx < limit) {
            // Two neighbours within tolerance on both axes may be one corner reported by both
            // searches.
            if (Math.abs(workPath[idx].point.row - workPath[idx + 1].point.row) <= tolerance
                    && Math.abs(workPath[idx].point.col - workPath[idx + 1].point.col) <= tolerance) {
                String sym1 = symbolAt(idx);
                String sym2 = symbolAt(idx + 1);

                // Candidate corner for resolveGap: the row of the first entry combined with the
                // column of the second.
                Point2 corner = new Point2(-1, -1);
                corner.row = workPath[idx].point.row;

                corner.col = workPath[idx + 1].point.col;

                // Row-only entry followed by a column-only entry.
                if ((sym1.equals("-4") && sym2.equals("2-")) || (sym1.equals("-4") && sym2.equals("7-"))
                        || (sym1.equals("-5") && sym2.equals("2-")) || (sym1.equals("-5") && sym2.equals("7-"))) {
                    // Same column: emit one entry with the first entry's point, index and row kind
                    // plus the second's column kind, and consume both.
                    if (workPath[idx].point.col == workPath[idx + 1].point.col) {
                        resultPath[compact].index = workPath[idx].index;
                        resultPath[compact].rowKind = workPath[idx].rowKind;
                        resultPath[compact].colKind = workPath[idx].colKind;
                        resultPath[compact].point.row = workPath[idx].point.row;
                        resultPath[compact].point.col = workPath[idx].point.col;
                        resultPath[compact].colKind = workPath[idx + 1].colKind;

                        idx += 2;
                        compact++;
                        continue;
                    } else if (Math.abs(workPath[idx].index - workPath[idx + 1].index) > 1) {
                        // The two points lie apart in the stroke; resolveGap may replace the
                        // points between them with the corner.
                        resolveGap(workPath[idx].index, workPath[idx + 1].index, sym1, sym2, corner);
                        if (changed) {
                            // Points at where the corner was put, two after the first. Neither
                            // entry is emitted, and because changed is set, encode discards this
                            // pass and runs again.
                            workPath[idx + 1].index = (short) (workPath[idx].index + 2);
                            idx += 2;
                            continue;
                        }
                    }
                } else if ((sym1.equals("2-") && sym2.equals("-4")) || (sym1.equals("7-") && sym2.equals("-4"))
                        || (sym1.equals("2-") && sym2.equals("-5")) || (sym1.equals("7-") && sym2.equals("-5"))) {
                    // Column-only entry followed by a row-only entry, the mirror of the case
                    // above, joined when both share a row.
                    if (workPath[idx].point.row == workPath[idx + 1].point.row) {
                        resultPath[compact].index = workPath[idx].index;
                        resultPath[compact].rowKind = workPath[idx].rowKind;
                        resultPath[compact].colKind = workPath[idx].colKind;
                        resultPath[compact].point.row = workPath[idx].point.row;
                        resultPath[compact].point.col = workPath[idx].point.col;
                        resultPath[compact].rowKind = workPath[idx + 1].rowKind;

                        idx += 2;
                        compact++;
                        continue;
                    } else if (Math.abs(workPath[idx].index - workPath[idx + 1].index) > 1) {
                        resolveGap(workPath[idx].index, workPath[idx + 1].index, sym1, sym2, corner);
                        if (changed) {
                            workPath[idx + 1].index = (short) (workPath[idx].index + 2);
                            idx += 2;
                            continue;
                        }
                    }
                }
            }

            // Same point index: join the pair into one entry, each kind taken from the first entry
            // unless it is NONE, otherwise from the second. idx then moves past both.
            if (workPath[idx].index == workPath[idx + 1].index) {
                resultPath[compact].index = workPath[idx].index;

                resultPath[compact].point.row = workPath[idx].point.row;
                resultPath[compact].point.col = workPath[idx].point.col;

                if (workPath[idx].rowKind != NONE) {
                    resultPath[compact].rowKind = workPath[idx].rowKind;
                } else {
                    if (workPath[idx + 1].rowKind == NONE) {
                        resultPath[compact].rowKind = NONE;
                    } else {
                        resultPath[compact].rowKind = workPath[idx + 1].rowKind;
                    }
                }

                if (workPath[idx].colKind != NONE) {
                    resultPath[compact].colKind = workPath[idx].colKind;
                } else {
                    if (workPath[idx + 1].colKind != NONE) {
                        resultPath[compact].colKind = workPath[idx + 1].colKind;
                    } else {
                        resultPath[compact].colKind = NONE;
                    }
                }

                compact++;
                idx++;
            } else {
                // Otherwise the entry is copied unchanged and its neighbour is examined on the
                // next pass.
                resultPath[compact].index = workPath[idx].index;
                resultPath[compact].rowKind = workPath[idx].rowKind;
                resultPath[compact].colKind = workPath[idx].colKind;

                resultPath[compact].point.row = workPath[idx].point.row;
                resultPath[compact].point.col = workPath[idx].point.col;

                compact++;
            }

            idx++;
        }

        // idx equals limit only if the loop did not consume entry size - 3 as the second of a
        // pair, so it is copied here on its own.
        if (idx == limit) {
            resultPath[compact].index = workPath[size - 3].index;
            resultPath[compact].rowKind = workPath[size - 3].rowKind;
            resultPath[compact].colKind = workPath[size - 3].colKind;

            resultPath[compact].point.row = workPath[size - 3].point.row;
            resultPath[compact].point.col = workPath[size - 3].point.col;

            compact++;
        }

        // The last two merged entries are folded into one here. Both searches always end with the
        // stroke's final point at index lastPoint, and on an equal index the merge puts the column entry
        // first, so size - 2 holds the column kind and size - 1 the row kind of that same point.
        resultPath[compact].index = workPath[size - 2].index;
        resultPath[compact].point.row = workPath[size - 2].point.row;
        resultPath[compact].point.col = workPath[size - 2].point.col;

        if (workPath[size - 2].rowKind == NONE) {
            resultPath[compact].rowKind = workPath[size - 1].rowKind;
        } else {
            resultPath[compact].rowKind = workPath[size - 2].rowKind;
        }

        if (workPath[size - 2].colKind == NONE) {
            resultPath[compact].colKind = workPath[size - 1].colKind;
        } else {
            resultPath[compact].colKind = workPath[size - 2].colKind;
        }

        compact++;

        // Example: size 4 with a column entry at 0, a row entry at 0, a column entry at 9 and a
        // row entry at 9 gives limit 1. The first two form 2- then -5 with the same row and join,
        // idx becomes 2, the tail joins the last two, and 2 is returned.
        return compact;
    }

    /**
     * Sets every field of every slot in all six arrays to -1, the marker that size and symbolAt
     * rely on. scratch and snapshot also get new Link objects, so a saved snapshot does not
     * survive the next encode.
     */
    private void clearBuffers() {
        for (int i = 0; i < MAX_NODES; i++) {
            this.scratch[i] = new Link();
            this.snapshot[i] = new Link();

            candidatesA[i].point.row = -1;
            candidatesA[i].point.col = -1;
            candidatesA[i].index = candidatesA[i].rowKind = candidatesA[i].colKind = -1;
            candidatesB[i].point.row = -1;
            candidatesB[i].point.col = -1;
            candidatesB[i].index = candidatesB[i].rowKind = candidatesB[i].colKind = -1;
            workPath[i].point.row = -1;
            workPath[i].point.col = -1;
            workPath[i].index = workPath[i].rowKind = workPath[i].colKind = -1;
            this.resultPath[i].point.row = -1;
            this.resultPath[i].point.col = -1;
            this.resultPath[i].index = this.resultPath[i].rowKind = this.resultPath[i].colKind = -1;
            this.scratch[i].point.row = -1;
            this.scratch[i].point.col = -1;
            this.scratch[i].index = this.scratch[i].rowKind = this.scratch[i].colKind = -1;
            this.snapshot[i].point.row = -1;
            this.snapshot[i].point.col = -1;
            this.snapshot[i].index = this.snapshot[i].rowKind = this.snapshot[i].colKind = -1;
            this.snapshot[i].point.row = -1;
            this.snapshot[i].point.col = -1;
            this.snapshot[i].index = this.snapshot[i].rowKind = this.snapshot[i].colKind = -1;

        }
    }

    /**
     * Counts resultPath entries from the start up to the first index of -1, which clearBuffers
     * writes into every unused slot; after encode this equals length.
     */
    public int size() {
        int idx = 0;

        while (this.resultPath[idx].index > -1) {
            idx++;
        }

        return idx;
    }

    /**
     * Stores m; for 101 it also resets tolerance to SpanTextHelper.toleranceBase times
     * toleranceScale, cast to int. Other values leave tolerance alone. Returns the stored mode.
     */
    public int setMode(int m) {
        this.mode = m;

        if (m == 101) {
            this.mode = 101;
            this.tolerance = (int) (SpanTextHelper.toleranceBase * SpanTextHelper.toleranceScale);
        }

        return this.mode;

    }

    /**
     * Full pipeline for one stroke; the returned text and all arrays are overwritten by the next
     * call.
     */
    public String encode(PointList listPoint) {
        int rowCount;
        int colCount, size;

        resultText = "";
        this.length = 0;
        // Must run first: marks every slot -1 so that size and copyEntries stop after this pass's
        // entries.
        clearBuffers();

        peak = 0;

        peak = (peak < this.length) ? this.length : peak;
        resultText = "";

        // Both searches read the same points and get tolerance narrowed to short.
        rowCount = searchPrimary(listPoint, (short) this.tolerance);
        colCount = searchSecondary(listPoint, (short) this.tolerance);

        size = mergeCandidates(rowCount, colCount);

        // length becomes the compressed entry count.
        this.length = compressPath(size);

        // An edit by resolveGap means the entries are stale. changed is cleared first so the
        // nested call starts clean, and that call leaves its own resultPath and length; the key
        // below is then built from those, while peak uses this call's counts.
        if (changed) {
            changed = false;
            encode(listPoint);
        }

        resultText = buildKeyString(this.length);
        peak = rowCount >= colCount ? rowCount : colCount;
        peak = (peak < this.length) ? this.length : peak;

        return (resultText);
    }

    public void setCallback(ContourAnalyzer analyzer) {
        callback = analyzer;
    }

    public void setListener(Path listener) {
        this.listener = listener;
    }

    /**
     * Encodes the first size entries of resultPath. Example: entries with COL_MAX and ROW_MAX,
     * with ROW_MIN only, and with COL_MIN and ROW_MIN give "25,4,74,", the signature "1112" and
     * the result "346".
     */
    public String buildKeyString(int size) {
        int[] counters = new int[4];
        String signatureField = new String();
        String sequenceField = new String();

        // An empty path, or one of 99 or more entries, gives a single space instead of digits.
        if (size <= 0 || size >= 99) {
            return " ";
        }

        String codeSequence = "";
        int idx = 0;

        // The column code comes before the row code, the order that normalizeCodes expects in its
        // pairs.
        while (idx < size) {
            if (resultPath[idx].colKind == COL_MAX) {
                codeSequence += "2";
            } else if (resultPath[idx].colKind == COL_MIN) {
                codeSequence += "7";
            }

            if (resultPath[idx].rowKind == ROW_MIN) {
                codeSequence += "4";
            } else if (resultPath[idx].rowKind == ROW_MAX) {
                codeSequence += "5";
            }

            // Every entry ends with a comma, so normalizeCodes emits exactly one digit per entry.
            codeSequence += ",";
            idx++;
        }

        codeSequence.trim();
        // Cleared and then refilled, so keyBuffer holds only this call's raw code text.
        keyBuffer.setLength(0);
        keyBuffer.append(codeSequence);

        // counters is filled, but only the joined signature is kept, in codeBuffer.
        signatureField = countSignature(counters, size);
        codeBuffer.setLength(0);
        codeBuffer.append(signatureField);

        sequenceField = normalizeCodes(codeSequence);
        return sequenceField;
    }

    /**
     * Returns new Link objects holding the current resultPath entries, sized by size(), so later
     * encodes do not change them.
     */
    Link[] copyEntries() {
        int size = size();
        Link[] copy = new Link[size];

        for (int i = 0; i < size; i++) {
            copy[i] = new Link();
            copy[i].index = this.resultPath[i].index;
            copy[i].rowKind = this.resultPath[i].rowKind;
            copy[i].colKind = this.resultPath[i].colKind;

            copy[i].point.row = this.resultPath[i].point.row;
            copy[i].point.col = this.resultPath[i].point.col;
        }

        return copy;
    }

    /**
     * Copies slots 0 through length, one beyond the last entry, so after encode the -1 marker that
     * size stops at is saved too; length must be below MAX_NODES.
     */
    void saveSnapshot() {
        for (int i = 0; i <= this.length; i++) {

            snapshot[i].index = this.resultPath[i].index;
            snapshot[i].colKind = this.resultPath[i].colKind;
            snapshot[i].rowKind = this.resultPath[i].rowKind;

            snapshot[i].point.row = this.resultPath[i].point.row;
            snapshot[i].point.col = this.resultPath[i].point.col;
        }
    }

    /**
     * Writes the saved slots back over the same range, using the current length, so the restored
     * path matches what was saved only while length is unchanged.
     */
    void restoreSnapshot() {
        for (int i = 0; i <= this.length; i++) {
            this.resultPath[i].index = snapshot[i].index;
            this.resultPath[i].colKind = snapshot[i].colKind;
            this.resultPath[i].rowKind = snapshot[i].rowKind;

            this.resultPath[i].point.row = snapshot[i].point.row;
            this.resultPath[i].point.col = snapshot[i].point.col;
        }
    }
}

/*
 * Keeps in-memory copies of word data read from a SQLite database reached through
 * SpanTextHelper.database, and writes changed word rows back to it. The main store is a grid of
 * weighted words indexed by a row from 0 to 10 and a word-length column from 0 to 3. Its page
 * records have id row*10 + column + 1 and hold space-separated entries, each a word followed by
 * its weight; loadAllPages and loadRow parse that text, and flushRow rebuilds it after addWord
 * inserts a word. Beside the grid sit many small tables, each with its own count field, filled by
 * load methods that blank the previous rows, read a cursor and, in most cases, return the record
 * ids in row order. Several get and find methods scan those tables after loading them, and the
 * describe methods join a table into one marker-separated string. All of this runs through shared
 * public fields, so a table must be loaded before a lookup or describe call reads it.
 */
package lfs.kboardfourdemo.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.keyboard.layout.tables.data.lookup.LookupData;
import lfs.kboardfourdemo.keyboard.layout.tables.data.resource.PageLoader;

import static lfs.kboardfourdemo.input.Config.convertMeanings;
import static lfs.kboardfourdemo.input.Config.defaultPageIndex;
import static lfs.kboardfourdemo.input.Config.languageIndex;
import static lfs.kboardfourdemo.input.Config.pageMode;

/**
 * Capacities are fixed at construction: 11 by 4 by 1000 for the word grid, 250 rows for
 * recentWords and 13 rows for every other table. The loaders write by row index without checking
 * these limits, so a cursor with more rows than a table holds ends in
 * ArrayIndexOutOfBoundsException.
 */
public class WordStore {
    /**
     * Set to 1 by addWord when the word is already stored with the same weight; it starts at -1
     * and nothing in this class sets it back.
     */
    public static int lastStatus = -1;
    private HangulConverter hangul;
    private TextEditor listener;
    private final int shortLimit = 100;
    private final int mediumLimit = 200;
    private final int longLimit = 500;
    private final int rowLimit = 1000;
    /**
     * Counts the entries parsed by parseEntryLine. loadAllPages sets it to 0 but loadRow does not,
     * so each loadRow adds that row's entries on top.
     */
    public int loadedCount;
    /**
     * Indexed [row][column][entry]. Rows 0 to 9 come from a leading digit and row 10 from a
     * leading "#" (see digitPrefix), column is the word-length bucket 0 to 3, and each cell holds
     * up to 1000 entries, of which rowCounts gives how many are valid.
     */
    public String[][][] wordRows;
    /**
     * weights, subCodes and groupCodes are indexed exactly like wordRows; parseEntryLine,
     * insertSorted and removeEntry write all four together so one index describes one entry.
     */
    public int[][][] weights;
    public int[][][] subCodes;
    public int[][][] groupCodes;
    /**
     * Valid-entry count per [row][column] cell; entries at or past it are stale or null.
     */
    public int[][] rowCounts;
    /**
     * Filled by loadEntries, one row per word record with five columns; entryCount gives the
     * number of valid rows and removeAt shifts them.
     */
    public String[][] recentWords;
    /**
     * Page word pairs from loadPageWords; pageCount rows are valid, and decrementPage lowers that
     * count without touching the rows.
     */
    public String[][] pageWords;
    public int pageCount;
    public String[][] queryWords;
    public int queryCount;
    public String[][] labelList;
    public int labelCount;

    /**
     * Shared by loadContexts, loadSuffixMatches and loadMatchingRows, so each call replaces what
     * the previous one left and contextCount reflects the latest of them.
     */
    public String[][] contextItems;
    public int contextCount;
    /**
     * Three columns: key in 0, value in 1 and the record id in 2.
     */
    public String[][] titles;
    public int titleCount;
    public String[][] menuItems;
    public int menuCount;
    /**
     * starterWords, hintsA and shortcuts share one layout as loaded: key in column 0, value in
     * column 1, record id in column 2.
     */
    public String[][] starterWords;
    public int starterCount;
    /**
     * Filled by loadAliases and by loadPrefixed; both store every cursor row, but loadPrefixed
     * returns ids for only some of them.
     */
    public String[][] aliases;
    public int aliasCount;
    /**
     * Three columns: column 0 from cursor column 1, column 1 the trimmed non-empty suggestion
     * text, column 2 the record id.
     */
    public String[][] suggestions;
    public int suggestionCount;
    public String[][] shortcuts;
    public int shortcutCount;
    public String[][] hintsA;
    public int hintCount;
    public String[][] symbolRows;
    public int symbolCount;
    public String[][] wordPairsA;
    public int wordPairsACount;
    public String[][] wordPairsB;
    public int wordPairsBCount;
    /**
     * Twelve two-column category tables, each filled through fillRows by its own loadCategory
     * method with its count field beside it, and copied out by loadTable.
     */
    public String[][] categoryOneWords;
    public int categoryOneCount;
    public String[][] categoryTwoWords;
    public int categoryTwoCount;
    public String[][] categoryThreeWords;
    public int categoryThreeCount;
    public String[][] categoryFourWords;
    public int categoryFourCount;
    public String[][] categoryFiveWords;
    public int categoryFiveCount;
    public String[][] categorySixWords;
    public int categorySixCount;
    public String[][] categorySevenWords;
    public int categorySevenCount;
    public String[][] categoryEightWords;
    public int categoryEightCount;
    public String[][] categoryNineWords;
    public int categoryNineCount;
    public String[][] categoryTenWords;
    public int categoryTenCount;
    public String[][] categoryElevenWords;
    public int categoryElevenCount;
    public String[][] categoryTwelveWords;
    public int categoryTwelveCount;
    /**
     * Number of valid rows in recentWords.
     */
    public int entryCount;
    public int slotCountW;
    public int slotCountX;
    public int slotCountY;
    public int slotCountZ;
    public int slotCountAa;
    public int slotCountAb;

    /**
     * Allocates every table and zeroes every count but reads no database; attach, or the
     * constructor that takes a TextEditor, does the loading.
     */
    public WordStore() {
        wordRows = new String[11][4][1000];
        weights = new int[11][4][1000];
        subCodes = new int[11][4][1000];
        groupCodes = new int[11][4][1000];

        recentWords = new String[250][5];
        starterWords = new String[13][3];
        wordPairsA = new String[13][2];
        wordPairsB = new String[13][2];
        hintsA = new String[13][3];
        shortcuts = new String[13][3];
        suggestions = new String[13][3];
        titles = new String[13][3];
        aliases = new String[13][2];
        menuItems = new String[13][2];
        contextItems = new String[13][2];
        pageWords = new String[13][2];
        queryWords = new String[13][2];
        labelList = new String[13][2];
        symbolRows = new String[13][2];
        categoryOneWords = new String[13][2];
        categoryTwoWords = new String[13][2];
        categoryThreeWords = new String[13][2];
        categoryFourWords = new String[13][2];
        categoryFiveWords = new String[13][2];
        categorySixWords = new String[13][2];
        categorySevenWords = new String[13][2];
        categoryEightWords = new String[13][2];
        categoryNineWords = new String[13][2];
        categoryTenWords = new String[13][2];
        categoryElevenWords = new String[13][2];
        categoryTwelveWords = new String[13][2];
        rowCounts = new int[11][4];
        pageCount = 0;
        queryCount = 0;
        labelCount = 0;
        symbolCount = 0;
        categoryOneCount = 0;
        categoryTwoCount = 0;
        categoryThreeCount = 0;
        categoryFourCount = 0;
        categoryFiveCount = 0;
        categorySixCount = 0;
        categorySevenCount = 0;
        categoryEightCount = 0;
        categoryNineCount = 0;
        categoryTenCount = 0;
        categoryElevenCount = 0;
        categoryTwelveCount = 0;
        slotCountW = 0;
        slotCountX = 0;
        slotCountY = 0;
        slotCountZ = 0;
        slotCountAa = 0;
        slotCountAb = 0;
        wordPairsACount = 0;
        wordPairsBCount = 0;
        starterCount = 0;
        hintCount = 0;
        shortcutCount = 0;
        titleCount = 0;
        suggestionCount = 0;
        aliasCount = 0;
        menuCount = 0;
        contextCount = 0;
        entryCount = 0;
        hangul = new HangulConverter();
        loadedCount = 0;
        listener = null;
    }

    /**
     * Builds the store and loads every table at once, in the same order as attach.
     */
    public WordStore(TextEditor textEditor) {
        this();
        listener = textEditor;
        // loadAllPages runs first because it alone calls createTablesIfNotExist when the page
        // table cannot be queried; the later loaders have no such fallback.
        loadAllPages();
        loadEntries();
        loadTitles();
        loadAliases();
        loadMenuItems();
        loadContexts();
        loadSuggestions();
        loadShortcuts();
        loadStarters();
        loadHints();
        loadWordPairsA();
        loadWordPairsB();
        // The page word table is chosen here by languageIndex, used as the page id.
        loadPageWords(languageIndex);
        loadQuery();
        loadLabels();
        loadSymbols();
    }

    /**
     * Shared loader for the two-column tables. It blanks the rows counted in rowCountArr[0],
     * queries the table chosen from array by languageIndex, copies cursor columns 1 and 2 into
     * each row, and returns the column-0 ids in row order. The new count is written back through
     * rowCountArr[0]; the one-element array lets the caller's count field be both read and
     * updated.
     */
    private ArrayList<String> fillRows(int[] rowCountArr, String[][] rowTable, ArrayList<String> array) {
        // Clearing uses the old count, so rows left over from a longer earlier result become ""
        // instead of keeping their text.
        clearRows(rowCountArr[0], rowTable);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, array.get(languageIndex));
        ArrayList<String> ids = null;
        // With no cursor the method returns null before touching the count, so the caller's count
        // still covers rows that were just blanked.
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        // An empty result also returns null, but with the count set to 0.
        if (count == 0) {
            rowCountArr[0] = 0;
        } else {
            // A fresh cursor sits at position -1, so it is moved onto the first row before
            // reading.
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            ids = new ArrayList<>();
            int row = 0;
            // moveToNext past the last row leaves the position equal to the row count, which ends
            // the loop; a count of 3 reads rows 0, 1 and 2.
            while (queryTable.getPosition() != count) {
                String string = queryTable.getString(1);
                rowTable[row][0] = string;

                String stringRef0 = queryTable.getString(2);
                rowTable[row][1] = stringRef0;

                String id = queryTable.getString(0);
                row++;
                ids.add(id);
                queryTable.moveToNext();
            }
            rowCountArr[0] = row;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    // A line holds entries separated by spaces; each entry is a word directly followed by its numeric weight.
    private void parseEntryLine(int row, int column, String line) {
        // A negative row comes from digitPrefix on empty text; nothing is parsed or cleared then.
        if (row < 0) {
            return;
        }
        // The first space ends the first entry; -1 means the line has no separator at all.
        int indexOf = line.indexOf(" ");

        String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int digitPos = -1;
        // Finds the earliest digit at or before the first space, ignoring digits found only later.
        // For "ab12 cd3" the space is at 4, "1" at 2 and "2" at 3, while "3" at 7 is skipped, so
        // digitPos ends as 2, the start of the first weight.
        for (int i = 0; i < digits.length; i++) {
            int pos = line.indexOf(digits[i]);
            if (indexOf == -1 || pos <= indexOf) {

                if (pos != -1 && pos < digitPos) {
                    digitPos = pos;
                }
                if (pos != -1 && pos < digitPos) {
                    digitPos = pos;
                }
                if (digitPos == -1) {
                    digitPos = pos;
                }
            }
        }
        // The cell is rebuilt from fresh arrays with its count reset, so earlier entries are
        // dropped even when this line yields nothing.
        wordRows[row][column] = null;
        if (wordRows[row][column] == null) {
            wordRows[row][column] = new String[1000];
        }
        weights[row][column] = null;
        if (weights[row][column] == null) {
            weights[row][column] = new int[1000];
        }
        subCodes[row][column] = null;
        if (subCodes[row][column] == null) {
            subCodes[row][column] = new int[1000];
        }
        groupCodes[row][column] = null;
        if (groupCodes[row][column] == null) {
            groupCodes[row][column] = new int[1000];
        }
        rowCounts[row][column] = 0;
        // Without a digit no entry has a weight, and the cell stays empty.
        if (digitPos == -1) {
            return;
        }
        // A line with no space gives at most one entry here; with no space and a digit at position
        // 0, neither this branch nor the loop below stores anything.
        if (indexOf == -1 && line.length() > 0 && digitPos > 0) {
            line.substring(0, digitPos - 1).trim();
            String weightText = line.substring(digitPos, line.length() - 1).trim();
            wordRows[row][column][rowCounts[row][column]] = line;
            weights[row][column][rowCounts[row][column]] = Integer.parseInt(weightText);
            int[] codes = new int[2];
            // locateChunk fills codes from the weight; slot 0 is stored as the group code and slot
            // 1 as the sub code.
            PageLoader.locateChunk(weights[row][column][rowCounts[row][column]], codes);
            subCodes[row][column][rowCounts[row][column]] = codes[1];
            groupCodes[row][column][rowCounts[row][column]] = codes[0];
            rowCounts[row][column] = rowCounts[row][column] + 1;
            loadedCount++;
            return;
        }
        int index = 0;
        // Each pass stores the entry before the current space: the word runs from index to
        // digitPos and the weight from digitPos to the space. For "ab12 cd3" the first pass stores
        // "ab" with weight 12.
        while (indexOf != -1) {
            String word = line.substring(index, digitPos).trim();
            String weightText = line.substring(digitPos, indexOf).trim();
            // An empty word, as when an entry starts with its digits like "12 ab3", is skipped
            // without parsing its weight; weight text with a non-digit in it, such as "1b2" from
            // "a1b2 ", makes Integer.parseInt throw NumberFormatException.
            if (word.length() > 0) {
                wordRows[row][column][rowCounts[row][column]] = word;
                weights[row][column][rowCounts[row][column]] = Integer.parseInt(weightText);
                int[] codes = new int[2];
                PageLoader.locateChunk(weights[row][column][rowCounts[row][column]], codes);
                subCodes[row][column][rowCounts[row][column]] = codes[1];
                groupCodes[row][column][rowCounts[row][column]] = codes[0];
                rowCounts[row][column] = rowCounts[row][column] + 1;
                loadedCount++;
            }
            // Moves past the space and finds the next space and the earliest digit from there;
            // unlike the first search, this one is not limited to digits before the next space.
            index = indexOf + 1;
            indexOf = line.indexOf(" ", index);
            digitPos = line.indexOf("0", index);
            for (int digit = 1; digit < digits.length; digit++) {
                if (digitPos == -1) {
                    digitPos = line.indexOf(digits[digit], index);
                } else {
                    int pos = line.indexOf(digits[digit], index);
                    if (pos >= 0) {
                        digitPos = Math.min(digitPos, pos);
                    }
                }
            }
            // After the last space the remainder is the final entry: in "ab12 cd3" index is 5 and
            // digitPos 7, so "cd" gets weight 3 and the method returns. Text saved by flushRow
            // ends with a space, so there the remainder has no digit, digitPos is -1 and the loop
            // ends on its own condition.
            if (indexOf == -1 && digitPos >= 0) {
                String lastWord = line.substring(index, digitPos).trim();
                String lastWeightText = line.substring(digitPos).trim();
                if (lastWord.length() > 0) {
                    wordRows[row][column][rowCounts[row][column]] = lastWord;
                    weights[row][column][rowCounts[row][column]] = Integer.parseInt(lastWeightText);
                    int[] lastCodes = new int[2];
                    PageLoader.locateChunk(weights[row][column][rowCounts[row][column]], lastCodes);
                    subCodes[row][column][rowCounts[row][column]] = lastCodes[1];
                    groupCodes[row][column][rowCounts[row][column]] = lastCodes[0];
                    rowCounts[row][column] = rowCounts[row][column] + 1;
                    loadedCount++;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Copies the first count rows of category 1 to 12 into table, which must have at least that
     * many rows; any other category returns without copying.
     */
    private void copyCategory(int category, String[][] table) {
        String[][] categoryTable;
        int count = 0;
        switch (category) {
            case 1:
                categoryTable = categoryOneWords;
                count = categoryOneCount;
                break;
            case 2:
                categoryTable = categoryTwoWords;
                count = categoryTwoCount;
                break;
            case 3:
                categoryTable = categoryThreeWords;
                count = categoryThreeCount;
                break;
            case 4:
                categoryTable = categoryFourWords;
                count = categoryFourCount;
                break;
            case 5:
                categoryTable = categoryFiveWords;
                count = categoryFiveCount;
                break;
            case 6:
                categoryTable = categorySixWords;
                count = categorySixCount;
                break;
            case 7:
                categoryTable = categorySevenWords;
                count = categorySevenCount;
                break;
            case 8:
                categoryTable = categoryEightWords;
                count = categoryEightCount;
                break;
            case 9:
                categoryTable = categoryNineWords;
                count = categoryNineCount;
                break;
            case 10:
                categoryTable = categoryTenWords;
                count = categoryTenCount;
                break;
            case 11:
                categoryTable = categoryElevenWords;
                count = categoryElevenCount;
                break;
            case 12:
                categoryTable = categoryTwelveWords;
                count = categoryTwelveCount;
                break;
            default:
                return;
        }
        copyRows(table, categoryTable, count);
    }

    /**
     * Adds one entry to the length-bucket cell of row, keeping the four parallel arrays aligned.
     * The cell must hold fewer than 1000 entries, since both the shift and the append write at
     * index rowCounts; addWord makes room first.
     */
    private void insertSorted(String word, int row, int weight, int subCode, int groupCode) {
        // The bucket is the length minus one, capped at 3: "a" gives 0, "go" 1, "cat" 2 and
        // "house" 3, while an empty word gives -1.
        int length = word.length() < 4 ? word.length() - 1 : 3;
        int insertAt = -1;
        int index = 0;
        while (true) {
            // Compares the word against each adjacent pair of stored entries, and insertAt becomes
            // the last index whose pair meets the comparison; a cell with fewer than two entries
            // never enters the loop and the word is appended.
            int last = rowCounts[row][length] - 1;
            if (index >= last) {
                break;
            }
            if (word.compareTo(wordRows[row][length][index]) < word.compareTo(wordRows[row][length][index + 1])) {
                insertAt = index;
            }
            index++;
        }
        // Shifting runs from the end down so no entry is overwritten before it moves: with 3
        // entries and insertAt 1, entries 2 and 1 move to 3 and 2, the word lands at 1 and the
        // count becomes 4.
        if (insertAt >= 0) {
            for (int from = rowCounts[row][length] - 1; from >= insertAt; from--) {
                wordRows[row][length][from + 1] = wordRows[row][length][from];
                weights[row][length][from + 1] = weights[row][length][from];
                subCodes[row][length][from + 1] = subCodes[row][length][from];
                groupCodes[row][length][from + 1] = groupCodes[row][length][from];
            }
            wordRows[row][length][insertAt] = word;
            weights[row][length][insertAt] = weight;
            subCodes[row][length][insertAt] = subCode;
            groupCodes[row][length][insertAt] = groupCode;
            rowCounts[row][length] = rowCounts[row][length] + 1;
            return;
        }
        // With no insertion point the entry goes at index rowCounts, after every existing entry.
        wordRows[row][length][rowCounts[row][length]] = word;
        weights[row][length][rowCounts[row][length]] = weight;
        subCodes[row][length][rowCounts[row][length]] = subCode;
        groupCodes[row][length][rowCounts[row][length]] = groupCode;
        rowCounts[row][length] = rowCounts[row][length] + 1;
    }

    /**
     * Copies only columns 0 and 1 of each row, so a third column such as an id is not carried
     * over.
     */
    private void copyRows(String[][] destination, String[][] source, int count) {
        for (int idx = 0; idx < count; idx++) {
            destination[idx][0] = source[idx][0];
            destination[idx][1] = source[idx][1];
        }
    }

    /**
     * Sets columns 0 and 1 of the first count rows to "" rather than null; rows at or past count
     * are left as they are, which for rows never filled means null.
     */
    private void clearRows(int count, String[][] table) {
        for (int idx = 0; idx < count; idx++) {
            table[idx][0] = "";
            table[idx][1] = "";
        }
    }

    /**
     * Same loading pattern as fillRows, but the query is picked from pageWordQueries by pageId
     * rather than languageIndex, and the results go to pageWords and pageCount.
     */
    private ArrayList<String> loadPageWords(int pageId) {
        clearRows(pageCount, pageWords);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.pageWordQueries.get(pageId));
        ArrayList<String> ids = null;
        // With no cursor, pageCount keeps its old value over rows already blanked.
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            pageCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            pageCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                pageWords[row][0] = queryTable.getString(1);
                pageWords[row][1] = queryTable.getString(2);
                row++;
                ids.add(queryTable.getString(0));
                queryTable.moveToNext();
            }
            pageCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Always reads titleQueries.get(0), whatever languageIndex is, and keeps each id in column 2
     * as well as returning it.
     */
    public ArrayList<String> loadTitles() {
        clearRows(titleCount, titles);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.titleQueries.get(0));
        ArrayList<String> ids = null;
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            titleCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            titleCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                titles[row][0] = queryTable.getString(1);
                titles[row][1] = queryTable.getString(2);
                String id = queryTable.getString(0);
                ids.add(id);
                titles[row][2] = id;
                row++;
                queryTable.moveToNext();
            }
            titleCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Starts with "#1 ", adds each suggestion text followed by " ** #1 ", then trims: texts x and
     * y give "#1 x ** #1 y ** #1". No suggestions give "".
     */
    public String describeSuggestions() {
        String str = "";
        if (suggestionCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < suggestionCount; i++) {
                str2 = str2 + suggestions[i][1] + " ** #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * Each row adds its value, "** #2 ", its key and " #1 "; after trimming, the closing "#1" is
     * cut, which leaves the space before it. One row with key k and value v gives "#1 v** #2 k ".
     */
    public String describeShortcuts() {
        String str = "";
        if (shortcutCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < shortcutCount; i++) {
                str2 = str2 + shortcuts[i][1] + "** #2 " + shortcuts[i][0] + " #1 ";
            }
            str = str2.trim();
            if (str.endsWith("#1")) {
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    /**
     * Joins column 1 of each label with "#1" and cuts the final marker: labels a and b give
     * "a#1b". The trim runs before the cut, so only the two outer ends are trimmed.
     */
    public String describeLabels() {
        String str = "";
        if (labelCount > 0) {
            String str2 = str;
            for (int i = 0; i < labelCount; i++) {
                str2 = str2 + labelList[i][1] + "#1";
            }
            str = str2.trim();
            if (str.endsWith("#1")) {
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    /**
     * Same joining as describeLabels over symbolRows: symbols a, b and c give "a#1b#1c".
     */
    public String describeSymbols() {
        String str = "";
        if (symbolCount > 0) {
            String str2 = str;
            for (int i = 0; i < symbolCount; i++) {
                str2 = str2 + symbolRows[i][1] + "#1";
            }
            str = str2.trim();
            if (str.endsWith("#1")) {
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    /**
     * Same row layout as describeShortcuts, but the closing "#1" is kept: one row with key k and
     * value v gives "#1 v** #2 k #1".
     */
    public String describeCategoryOne() {
        String str = "";
        if (categoryOneCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryOneCount; i++) {
                str2 = str2 + categoryOneWords[i][1] + "** #2 " + categoryOneWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryTwoWords; rows {k, v} and {j, w} give "#1 v** #2 k #1
     * w** #2 j #1".
     */
    public String describeCategoryTwo() {
        String str = "";
        if (categoryTwoCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryTwoCount; i++) {
                str2 = str2 + categoryTwoWords[i][1] + "** #2 " + categoryTwoWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryThreeWords; a count of 0 gives "", not "#1".
     */
    public String describeCategoryThree() {
        String str = "";
        if (categoryThreeCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryThreeCount; i++) {
                str2 = str2 + categoryThreeWords[i][1] + "** #2 " + categoryThreeWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * Reads categoryFourWords as it stands without loading it, so loadCategoryFour or loadTable
     * with category 4 must run first for current data.
     */
    public String describeCategoryFour() {
        String str = "";
        if (categoryFourCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryFourCount; i++) {
                str2 = str2 + categoryFourWords[i][1] + "** #2 " + categoryFourWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryFiveWords, in table order with each value before its
     * key.
     */
    public String describeCategoryFive() {
        String str = "";
        if (categoryFiveCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryFiveCount; i++) {
                str2 = str2 + categoryFiveWords[i][1] + "** #2 " + categoryFiveWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categorySixWords; a null cell shows up as the text "null"
     * through string concatenation.
     */
    public String describeCategorySix() {
        String str = "";
        if (categorySixCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categorySixCount; i++) {
                str2 = str2 + categorySixWords[i][1] + "** #2 " + categorySixWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categorySevenWords and categorySevenCount.
     */
    public String describeCategorySeven() {
        String str = "";
        if (categorySevenCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categorySevenCount; i++) {
                str2 = str2 + categorySevenWords[i][1] + "** #2 " + categorySevenWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryEightWords and categoryEightCount.
     */
    public String describeCategoryEight() {
        String str = "";
        if (categoryEightCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryEightCount; i++) {
                str2 = str2 + categoryEightWords[i][1] + "** #2 " + categoryEightWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryNineWords and categoryNineCount.
     */
    public String describeCategoryNine() {
        String str = "";
        if (categoryNineCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryNineCount; i++) {
                str2 = str2 + categoryNineWords[i][1] + "** #2 " + categoryNineWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryTenWords and categoryTenCount.
     */
    public String describeCategoryTen() {
        String str = "";
        if (categoryTenCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryTenCount; i++) {
                str2 = str2 + categoryTenWords[i][1] + "** #2 " + categoryTenWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryElevenWords and categoryElevenCount.
     */
    public String describeCategoryEleven() {
        String str = "";
        if (categoryElevenCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryElevenCount; i++) {
                str2 = str2 + categoryElevenWords[i][1] + "** #2 " + categoryElevenWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * As describeCategoryOne over categoryTwelveWords and categoryTwelveCount.
     */
    public String describeCategoryTwelve() {
        String str = "";
        if (categoryTwelveCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < categoryTwelveCount; i++) {
                str2 = str2 + categoryTwelveWords[i][1] + "** #2 " + categoryTwelveWords[i][0] + " #1 ";
            }
            str = str2.trim();
        }
        return str;
    }

    /**
     * Same as describeShortcuts over starterWords, including the cut final marker: one row with
     * key k and value v gives "#1 v** #2 k ".
     */
    public String describeStarters() {
        String str = "";
        if (starterCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < starterCount; i++) {
                str2 = str2 + starterWords[i][1] + "** #2 " + starterWords[i][0] + " #1 ";
            }
            str = str2.trim();
            if (str.endsWith("#1")) {
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    /**
     * Same as describeStarters over hintsA, with the final "#1" cut as well.
     */
    public String describeHints() {
        String str = "";
        if (hintCount > 0) {
            String str2 = str + "#1 ";
            for (int i = 0; i < hintCount; i++) {
                str2 = str2 + hintsA[i][1] + "** #2 " + hintsA[i][0] + " #1 ";
            }
            str = str2.trim();
            if (str.endsWith("#1")) {
                str = str.substring(0, str.length() - 2);
            }
        }
        return str;
    }

    /**
     * Counts the records matched by countQueries for languageIndex, passing -1 as the record
     * argument, and retries up to 10 times while no cursor comes back or the count is zero.
     * Because the loop stops at the first positive count, the result is that count or 0: attempts
     * giving no cursor, then 0, then 3 return 3.
     */
    public int countMatches() {
        // Opens the readable database once and closes it before the attempts begin.
        SpanTextHelper.database.getReadableDatabase().close();
        SQLiteDatabase readableDatabase;
        Cursor queryRecord;
        int i = 0;
        for (int attempt = 0; attempt <= 9; attempt++) {
            readableDatabase = SpanTextHelper.database.getReadableDatabase();
            queryRecord = SpanTextHelper.database.queryRecord(readableDatabase, SpanTextHelper.countQueries.get(languageIndex), -1);
            // A missing cursor closes the database and moves on to the next attempt.
            if (queryRecord == null) {
                readableDatabase.close();
                continue;
            }
            i += queryRecord.getCount();
            if (i > 0) {
                queryRecord.close();
                readableDatabase.close();
                break;
            }
            queryRecord.close();
            readableDatabase.close();
        }
        return i;
    }

    /**
     * Reloads the query table, then builds "#1 " followed by value, " #2 ", key and " #1 " for
     * each row: one row {"Ab", "Cd"} gives "#1 cd #2 ab #1", and an empty table gives "#1".
     */
    public String lowerCaseQuery() {
        loadQuery();
        String str = "#1 ";
        for (int i = 0; i < queryCount; i++) {
            // The lowercasing changes queryWords itself, so later reads see lowercase text until
            // the next loadQuery.
            queryWords[i][0] = queryWords[i][0].toLowerCase();
            queryWords[i][1] = queryWords[i][1].toLowerCase();
            str = str + queryWords[i][1];
            str = str + " #2 " + queryWords[i][0];
            str = str + " #1 ";
        }
        return str.trim();
    }

    /**
     * Closes the gap at index by moving each later entry of the cell down one, in all four
     * parallel arrays, then lowers the count. Returns how many entries moved: with 5 entries and
     * index 1 it moves 3 and leaves 4. The last old slot keeps a copy of the entry moved down.
     * index must be below the count; on an empty cell the count would drop to -1.
     */
    public int removeEntry(int row, int column, int index) {
        int moved = 0;
        while (index < rowCounts[row][column] - 1) {
            int next = index + 1;
            wordRows[row][column][index] = wordRows[row][column][next];
            weights[row][column][index] = weights[row][column][next];
            subCodes[row][column][index] = subCodes[row][column][next];
            groupCodes[row][column][index] = groupCodes[row][column][next];
            moved++;
            index = next;
        }
        rowCounts[row][column] = rowCounts[row][column] - 1;
        return moved;
    }

    /**
     * Returns the first index in the cell whose word equals str and, unless weight is -1, whose
     * weight equals weight; -1 when none matches, so the same word with another weight counts as
     * absent.
     */
    public int indexOfEntry(int row, int column, String str, int weight) {
        for (int i = 0; i < rowCounts[row][column]; i++) {
            if (wordRows[row][column][i].equals(str) && (weight == -1 || weights[row][column][i] == weight)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps the first character to a grid row: "#" gives 10 and a digit gives its value, so "7ab"
     * gives 7 and "#x" gives 10. Empty text gives -1, which callers treat as no row; any other
     * first character makes Integer.parseInt throw NumberFormatException.
     */
    public int digitPrefix(String str) {
        if (str.length() == 0) {
            return -1;
        }
        String substring = str.substring(0, 1);
        if (substring.equals("#")) {
            return 10;
        }
        return Integer.parseInt(substring);
    }

    /**
     * Reloads the table for page, then searches the first rowCount rows of table, which must be the
     * table just reloaded. Page 1 compares column 2 ignoring case, page 5 compares trimmed column
     * 1 ignoring case, and every other page compares column 0 exactly. Returns -1 when nothing
     * matches.
     */
    public int findIndex(String word, int page, int rowCount, String[][] table) {
        int idx, len;

        if (page == 1) {
            // loadEntries refills recentWords, whose column 2 holds the normalized record text
            // that page 1 compares.
            loadEntries();
            len = 0;
            while (len < rowCount) {
                String lowerWord = table[len][2].toLowerCase();
                if (lowerWord.equals(word.toLowerCase())) {
                    return len;
                }
                len++;
            }
            return -1;
        }

        if (page == 2) {
            loadMenuItems();

        } else if (page == 3) {
            loadTitles();

        } else if (page == 4) {
            loadAliases();

        } else if (page == 5) {
            loadSuggestions();
            idx = 0;
            while (idx < rowCount) {
                String lowerWord = table[idx][1].trim().toLowerCase();
                String lowerQuery = word.toLowerCase();
                if (lowerWord.equals(lowerQuery.trim())) {
                    return idx;
                }
                idx++;
            }
            return -1;
        } else if (page == 6) {
            loadShortcuts();

        } else if (page == 7) {
            loadStarters();

        } else if (page == 8) {
            loadHints();

        }

        // Pages 2, 3, 4, 6, 7 and 8 reach here after their reload; any other page searches without
        // reloading anything.
        for (int i = 0; i < rowCount; i++) {
            if (table[i][0].equals(word)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the given column of record recordId. It also resets entryCount to 0, on success as well.
     */
    public String getFieldAt(int column, int recordId) {
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryRecord = SpanTextHelper.database.queryRecord(readableDatabase, SpanTextHelper.wordQueries.get(languageIndex), recordId);
        // A missing cursor returns null and leaves entryCount unchanged.
        if (queryRecord == null) {
            return null;
        }
        if (queryRecord.getCount() == 0) {
            entryCount = 0;
            queryRecord.close();
            readableDatabase.close();
            return null;
        }
        entryCount = 0;
        if (queryRecord.getPosition() == -1) {
            queryRecord.moveToNext();
        }
        // Only the first row of the cursor is read.
        return queryRecord.getString(column);
    }

    /**
     * Wraps fillRows for queryWords: the old queryCount goes in so its rows are blanked, and the
     * new count comes back. Returns null when there is no cursor or no row.
     */
    public ArrayList<String> loadQuery() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {queryCount};
        ids = fillRows(rowCountArr, queryWords, SpanTextHelper.queryWordQueries);

        queryCount = rowCountArr[0];
        return ids;
    }

    /**
     * Loads the context table but keeps only rows whose trimmed column-1 text starts with prefix
     * and ends with suffix, packing them into contextItems from row 0. The returned ids cover only
     * kept rows, so their positions match contextItems. With prefix "0" and suffix "1", " 0ab1 "
     * is kept and "0ab2" is skipped. A missing or empty result sets contextCount to 0 and returns
     * null.
     */
    public ArrayList<String> loadSuffixMatches(String suffix, String prefix) {
        clearRows(contextCount, contextItems);

        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.contextQueries.get(languageIndex));
        if (queryTable == null) {
            contextCount = 0;
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            queryTable.close();
            readableDatabase.close();
            contextCount = 0;
            return null;
        }
        if (queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        contextCount = 0;
        ArrayList<String> ids = new ArrayList<>();
        int row = 0;
        while (queryTable.getPosition() != count) {
            String string = queryTable.getString(1);
            if (string.trim().endsWith(suffix) && string.trim().startsWith(prefix)) {
                contextItems[row][0] = string;
                String id = queryTable.getString(0);
                ids.add(id);
                String string2 = queryTable.getString(2);
                contextItems[row][1] = string2;
                row++;
            }
            queryTable.moveToNext();
        }
        contextCount = row;
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Rebuilds one row of the word grid from the database: the four counts are reset and fresh
     * arrays allocated, then the record for each column is read and parsed. This is how a row
     * becomes usable again after flushRow releases it.
     */
    public void loadRow(int row) {
        rowCounts[row][0] = 0;
        rowCounts[row][1] = 0;
        rowCounts[row][2] = 0;
        rowCounts[row][3] = 0;
        wordRows[row] = new String[4][1000];
        weights[row] = new int[4][1000];
        subCodes[row] = new int[4][1000];
        groupCodes[row] = new int[4][1000];
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        int column = 0;
        while (column < 4) {
            // The record id is row*10 + column + 1, so row 4 reads records 41 to 44.
            Cursor queryRecord = SpanTextHelper.database.queryRecord(readableDatabase, SpanTextHelper.pageQueries.get(languageIndex), (row * 10) + column + 1);
            if (queryRecord.getCount() != 0) {
                if (queryRecord.getPosition() == -1) {
                    queryRecord.moveToNext();
                }
                String string = queryRecord.getString(1);
                // Empty text leaves the column with its fresh, empty arrays.
                if (queryRecord.getPosition() >= 0 && string.length() > 0) {
                    parseEntryLine(row, column, string);
                }
            }
            queryRecord.close();
            column++;
        }
        readableDatabase.close();
    }

    /**
     * Rewrites record i with str: columns 1 and 2 are read first, then the record is deleted and
     * inserted again under the same id with those two values, "1" and str. Each getFieldAt runs
     * its own query; if the record is absent both values come back null and are passed on as null.
     */
    public void replaceEntry(int i, String str) {
        String fieldAt = getFieldAt(1, i);
        String fieldAt2 = getFieldAt(2, i);
        SpanTextHelper.database.deleteRecord(SpanTextHelper.wordQueries.get(languageIndex), String.valueOf(i));
        SpanTextHelper.database.insertAutocompleteRecord(SpanTextHelper.wordQueries.get(languageIndex), String.valueOf(i), fieldAt, fieldAt2, "1", str);
    }

    public void addWord(String word, int page, int segment) {
        int len;

        // Same length bucket as insertSorted: "go" gives 1, and any word of 4 or more characters
        // gives 3.
        if (word.length() >= 4) {
            len = 3;
        } else {
            len = word.length() - 1;
        }

        // The weight combines page with the width at segment; page 2 and width 5 give 7. page and
        // segment are also stored as the entry's sub code and group code.
        int weight = page + LookupData.widths[segment];
        String normalized = HangulConverter.convertPlain(word);
        // The row comes from the first character of the converted word; empty text gives -1 and
        // the word is not stored.
        int row = digitPrefix(normalized);
        if (row < 0) {
            return;
        }
        // The row is reloaded from the database first, because flushRow leaves its arrays null
        // after each write.
        loadRow(row);
        // A word already stored with the same weight is not added again; only lastStatus changes.
        if (indexOfEntry(row, len, word, weight) == -1) {
            if (rowCounts[row][len] >= 1000) {
                // a full cell drops its first entry, with its weight and codes, to make room
                removeEntry(row, len, 0);
            }
            insertSorted(word, row, weight, page, segment);
            // Writes all four columns of the row back to their records and releases the row's
            // arrays.
            flushRow(row);
        } else {
            lastStatus = 1;
        }
    }

    /**
     * Loads every table for an existing store, in the same order as the TextEditor constructor;
     * this is the loading step after the no-argument constructor.
     */
    public void attach(TextEditor textEditor) {
        listener = textEditor;
        loadAllPages();
        loadEntries();
        loadTitles();
        loadAliases();
        loadMenuItems();
        loadContexts();
        loadSuggestions();
        loadShortcuts();
        loadStarters();
        loadHints();
        loadWordPairsA();
        loadWordPairsB();
        loadPageWords(languageIndex);
        loadQuery();
        loadLabels();
        loadSymbols();
    }

    /**
     * Loads category (1 to 12), appends its ids to ids, writes its row count to rowCount[0] and
     * returns a fresh copy sized to that count. Any other category gives a count of 0 and an empty array.
     */
    public String[][] loadTable(int category, int[] rowCount, ArrayList<String> ids) {
        ArrayList<String> categoryIds = new ArrayList<>();
        int length = 0;
        switch (category) {
            // Each case calls the loader that fills the category's table.
            case 1:
                categoryIds = loadCategoryOne();
                length = categoryOneCount;
                break;
            case 2:
                categoryIds = loadCategoryTwo();
                length = categoryTwoCount;
                break;
            case 3:
                categoryIds = loadCategoryThree();
                length = categoryThreeCount;
                break;
            case 4:
                categoryIds = loadCategoryFour();
                length = categoryFourCount;
                break;
            case 5:
                categoryIds = loadCategoryFive();
                length = categoryFiveCount;
                break;
            case 6:
                categoryIds = loadCategorySix();
                length = categorySixCount;
                break;
            case 7:
                categoryIds = loadCategorySeven();
                length = categorySevenCount;
                break;
            case 8:
                categoryIds = loadCategoryEight();
                length = categoryEightCount;
                break;
            case 9:
                categoryIds = loadCategoryNine();
                length = categoryNineCount;
                break;
            case 10:
                categoryIds = loadCategoryTen();
                length = categoryTenCount;
                break;
            case 11:
                categoryIds = loadCategoryEleven();
                length = categoryElevenCount;
                break;
            case 12:
                categoryIds = loadCategoryTwelve();
                length = categoryTwelveCount;
                break;
        }
        // Category loaders return null when the query gives no cursor or no row, so only a real
        // list is appended.
        if (categoryIds != null) {
            ids.addAll(categoryIds);
        }
        rowCount[0] = length;
        // For category 3 holding 5 rows, rowCount[0] becomes 5 and a new 5-by-2 array with those
        // rows is returned.
        String[][] rows = new String[length][2];
        if (length > 0) {
            copyCategory(category, rows);
        }
        return rows;
    }

    /**
     * Loads suggestions if none are held, then looks for a row whose column-1 text equals str.
     * Since that same text is returned, the result is either str itself or "".
     */
    public String findSuggestion(String str) {
        if (suggestionCount == 0) {
            loadSuggestions();
        }
        String match = "";
        for (int i = 0; i < suggestionCount; i++) {
            if (suggestions[i][1].equals(str)) {
                match = suggestions[i][1];
                break;
            }
        }
        return match;
    }

    /**
     * Reloads the table chosen by mode, finds the first row matching key, and returns the id at
     * that row's position in the list the reload returned, or "" when nothing matches. valueCount
     * and items come from the caller and bound the scans over items, so they must describe the
     * table the mode reloads.
     */
    public String lookupValue(String key, int mode, int valueCount, String[][] items) {
        ArrayList<String> queryList;

        // Mode 0 reloads recentWords and matches column 2 of items, ignoring case.
        if (mode == 0) {
            queryList = loadEntries();
            for (int i = 0; i < valueCount; i++) {
                if (items[i][2].toLowerCase().equals(key.toLowerCase())) {
                    return queryList.get(i);
                }
            }
            return "";
        }
        // Modes 5, 9, 10, 3, 2, 4, 12, 11, 15 and 16 only reload here, then use the exact column-0
        // scan at the end.
        if (mode == 5) {
            queryList = loadMenuItems();
        } else if (mode == 9) {
            queryList = loadTitles();
        } else if (mode == 10) {
            queryList = loadAliases();
        } else if (mode == 1) {
            // Mode 1 matches column 1 of items, trimmed and ignoring case, and returns from this
            // branch whether or not it finds a match.
            queryList = loadSuggestions();
            for (int i = 0; i < valueCount; i++) {
                if (items[i][1].trim().toLowerCase().equals(key.toLowerCase().trim())) {
                    return queryList.get(i);
                }
            }
            return "";
        } else if (mode == 3) {
            queryList = loadShortcuts();
        } else if (mode == 2) {
            queryList = loadStarters();
        } else if (mode == 4) {
            queryList = loadHints();
        } else if (mode == 12) {
            queryList = loadSuffixMatches("1", "1");
        } else if (mode == 11) {
            queryList = loadSuffixMatches("1", "0");
        } else if (mode == 15) {
            queryList = loadMatchingRows("0");
        } else if (mode == 16) {
            queryList = loadMatchingRows("1");
        } else if (mode == 14) {
            // Modes 14, 13 and 17 search their own field table by column 1, trimmed and ignoring
            // case; without a match they fall through to the column-0 scan of items.
            queryList = loadWordPairsB();
            for (int i = 0; i < wordPairsBCount; i++) {
                if (wordPairsB[i][1].trim().toLowerCase().equals(key.toLowerCase().trim())) {
                    return queryList.get(i);
                }
            }
        } else if (mode == 13) {
            queryList = loadWordPairsA();
            for (int i = 0; i < wordPairsACount; i++) {
                if (wordPairsA[i][1].trim().toLowerCase().equals(key.toLowerCase().trim())) {
                    return queryList.get(i);
                }
            }
        } else if (mode >= 101 && mode <= 112) {
            ArrayList<String> ids = new ArrayList<>();

            // Modes 101 to 112 load category mode - 100, so 103 loads category three; items is
            // replaced by the fresh copy, while valueCount still comes from the caller.
            items = loadTable(mode - 100, new int[1], ids);
            queryList = ids;
        } else if (mode == 17) {
            queryList = loadQuery();
            for (int i = 0; i < queryCount; i++) {
                if (queryWords[i][1].trim().toLowerCase().equals(key.toLowerCase().trim())) {
                    return queryList.get(i);
                }
            }
        } else {
            queryList = null;
        }
        // The closing scan compares column 0 of items exactly, case included.
        for (int i = 0; i < valueCount; i++) {
            if (items[i][0].equals(key)) {
                return queryList.get(i);
            }
        }
        return "";
    }

    /**
     * Loads shortcuts if none are held and returns column 1 of the first row whose column 0 equals
     * key, or "".
     */
    public String findShortcut(String key, String suffix) {
        if (shortcutCount == 0) {
            loadShortcuts();
        }
        String str = "";
        int i = 0;
        while (true) {
            if (i >= shortcutCount) {
                break;
            }
            if (shortcuts[i][0].equals(key)) {
                str = shortcuts[i][1];
                break;
            }
            i++;
        }
        return str;
    }

    /**
     * Wraps fillRows for labelList and labelCount; returns null when there is no cursor or no row.
     */
    public ArrayList<String> loadLabels() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {labelCount};
        ids = fillRows(rowCountArr, labelList, SpanTextHelper.labelQueries);

        labelCount = rowCountArr[0];

        return ids;
    }

    /**
     * Wraps fillRows for symbolRows and symbolCount; returns null when there is no cursor or no
     * row.
     */
    public ArrayList<String> loadSymbols() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {symbolCount};
        ids = fillRows(rowCountArr, symbolRows, SpanTextHelper.symbolQueries);

        symbolCount = rowCountArr[0];

        return ids;
    }

    /**
     * Writes each of the row's four columns back to its page record, then releases it. Entries are
     * placed by their own word length, so the text for column c gathers the entries of bucket c
     * found in columns 0 to c; when every entry sits in its own length column, that is just column
     * c. Each entry is written as word, weight and a space, the form parseEntryLine reads.
     */
    public void flushRow(int row) {
        int column = 0;
        String[] strArr = new String[4];
        for (int i2 = 0; i2 < strArr.length; i2++) {
            strArr[i2] = "";
        }
        while (column < 4) {
            String str = "";
            for (int i2 = 0; i2 < rowCounts[row][column]; i2++) {
                str = str + wordRows[row][column][i2] + String.valueOf(weights[row][column][i2]) + " ";
                if (wordRows[row][column][i2].length() >= 4) {
                    strArr[3] = strArr[3] + wordRows[row][column][i2] + String.valueOf(weights[row][column][i2]) + " ";
                } else {
                    int length = wordRows[row][column][i2].length() - 1;
                    strArr[length] = strArr[length] + wordRows[row][column][i2] + String.valueOf(weights[row][column][i2]) + " ";
                }
            }
            // Record id is row*10 + column + 1: row 2, column 1 is record 22, and "go" with weight
            // 7 there is saved as "go7 ".
            SpanTextHelper.database.updateRecord(SpanTextHelper.pageQueries.get(languageIndex), String.valueOf((row * 10) + column + 1), strArr[column], "");

            // After this the cell is null with a count of 0, so the row must go through loadRow
            // before any method reads it again.
            wordRows[row][column] = null;
            weights[row][column] = null;
            subCodes[row][column] = null;
            groupCodes[row][column] = null;
            rowCounts[row][column] = 0;
            column++;
        }

    }

    /**
     * Deletes the word record with that id from the table chosen by languageIndex; no in-memory
     * table changes.
     */
    public void deleteEntry(int recordId) {
        SpanTextHelper.database.deleteRecord(SpanTextHelper.wordQueries.get(languageIndex), String.valueOf(recordId));
    }

    /**
     * Deletes the page word record keyed by word; when pageMode is 0, page is replaced by
     * defaultPageIndex. pageCount drops by one whenever any record is deleted, even if several
     * were, and pageWords is left as it was.
     */
    public void decrementPage(int page, String word) {
        if (pageMode == 0) {
            page = defaultPageIndex;
        }
        int rowsAffected = SpanTextHelper.database.deleteRecord(SpanTextHelper.pageWordQueries.get(page), String.valueOf(word));
        if (rowsAffected > 0) {
            pageCount--;
        }
    }

    /**
     * Loads titles if none are held and returns column 1 of the first row whose column 0 equals
     * titleKey, or "". A truly empty table is queried again on every call.
     */
    public String getTitle(String titleKey) {
        if (titleCount == 0) {
            loadTitles();
        }
        String titleVal = "";
        for (int idx = 0; idx < titleCount; idx++) {
            if (titles[idx][0].equals(titleKey)) {
                titleVal = titles[idx][1];
                break;
            }
        }

        return titleVal;
    }

    /**
     * Looks up starterWords, which loadStarters fills.
     */
    public String getStarterValue(String primary, String secondary) {
        // The load runs only while starterCount is 0, so an empty table is queried on every call;
        // column 0 must equal primary exactly.
        if (starterCount == 0) {
            loadStarters();
        }

        String matched = "";
        for (int idx = 0; idx < starterCount; idx++) {
            if (starterWords[idx][0].equals(primary)) {
                matched = starterWords[idx][1];
                break;
            }
        }

        return matched;
    }

    /**
     * Fills categoryTwelveWords.
     */
    public ArrayList<String> loadCategoryTwelve() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryTwelveCount};
        ids = fillRows(rowCountArr, categoryTwelveWords, SpanTextHelper.categoryTwelveQueries);

        categoryTwelveCount = rowCountArr[0];

        return ids;
    }

    /**
     * Returns column 1 of the row indexOfWord finds, or "" when no alias key equals key.
     */
    public String getAliasValue(String key) {
        if (aliasCount == 0) {
            loadAliases();
        }
        int idx = indexOfWord(key);

        if (idx < 0) {
            return "";
        }
        return aliases[idx][1];
    }

    /**
     * Looks up hintsA, which loadHints fills.
     */
    public String getHintValue(String key, String suffix) {
        if (hintCount == 0) {
            loadHints();
        }
        String hint = "";
        for (int i = 0; i < hintCount; i++) {
            if (hintsA[i][0].equals(key)) {
                hint = hintsA[i][1];
                break;
            }
        }
        return hint;
    }

    /**
     * Moves the words of column 0 in rowA down one position, dropping the first; weights,
     * subCodes, groupCodes and rowCounts are not changed.
     */
    public void shiftRow(int rowA) {
        for (int i2 = 0; i2 < rowCounts[rowA][0] - 1; i2++) {
            int next = i2 + 1;
            wordRows[rowA][0][i2] = wordRows[rowA][0][next];
        }
    }

    /**
     * Fills categoryElevenWords and categoryElevenCount through fillRows; loadTable calls it for
     * category 11.
     */
    public ArrayList<String> loadCategoryEleven() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryElevenCount};
        ids = fillRows(rowCountArr, categoryElevenWords, SpanTextHelper.categoryElevenQueries);

        categoryElevenCount = rowCountArr[0];

        return ids;
    }

    /**
     * Returns the first alias row whose column 0 equals word exactly, or -1; loads aliases first
     * when aliasCount is 0.
     */
    public int indexOfWord(String word) {
        if (aliasCount == 0) {
            loadAliases();
        }
        int idx = -1;
        for (int i = 0; i < aliasCount; i++) {
            if (aliases[i][0].equals(word)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Removes row idx of recentWords by copying every later row down one, all five columns, then
     * lowers entryCount. With 4 rows and idx 1, rows 2 and 3 move to 1 and 2 and the count becomes
     * 3, while row 3 keeps its old values.
     */
    public void removeAt(int idx) {
        for (int i = idx; i < entryCount - 1; i++) {
            for (int j = 0; j < recentWords[i].length; j++) {
                recentWords[i][j] = recentWords[i + 1][j];
            }
        }
        entryCount--;
    }

    /**
     * Reloads the words of pageId and lists column 0 from the last row to the first: rows a and b
     * give "#1 b #1 a #1", and no rows give "#1". Strings.recentPageWords is cleared and refilled
     * in the same reversed order, each word trimmed.
     */
    public String buildPageHint(int pageId) {
        loadPageWords(pageId);
        String hintText = "#1 ";
        Strings.recentPageWords.clear();
        for (int i = pageCount - 1; i >= 0; i--) {
            hintText = hintText + pageWords[i][0];
            hintText = hintText + " #1 ";
            Strings.recentPageWords.add(pageWords[i][0].trim());
        }
        return hintText.trim();
    }

    /**
     * Looks up menuItems, which loadMenuItems fills.
     */
    public String getMenuValue(String key) {
        // The table is loaded only while menuCount is 0; column 0 must equal key exactly.
        if (menuCount == 0) {
            loadMenuItems();
        }
        for (int idx = 0; idx < menuCount; idx++) {
            if (menuItems[idx][0].equals(key)) {
                return menuItems[idx][1];
            }
        }
        return "";
    }

    /**
     * Fills categoryTenWords and categoryTenCount through fillRows; loadTable calls it for
     * category 10.
     */
    public ArrayList<String> loadCategoryTen() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryTenCount};
        ids = fillRows(rowCountArr, categoryTenWords, SpanTextHelper.categoryTenQueries);

        categoryTenCount = rowCountArr[0];

        return ids;
    }

    /**
     * Looks up contextItems, which loadContexts fills.
     */
    public String getContextValue(String key) {
        // Searches whatever last filled contextItems, which may be the filtered set from
        // loadSuffixMatches; the table is reloaded only when contextCount is 0.
        if (contextCount == 0) {
            loadContexts();
        }
        String aliasValue = "";
        for (int idx = 0; idx < contextCount; idx++) {
            if (contextItems[idx][0].equals(key)) {
                aliasValue = contextItems[idx][1];
                break;
            }
        }
        return aliasValue;
    }

    /**
     * Fills categoryNineWords and categoryNineCount through fillRows; loadTable calls it for
     * category 9.
     */
    public ArrayList<String> loadCategoryNine() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryNineCount};
        ids = fillRows(rowCountArr, categoryNineWords, SpanTextHelper.categoryNineQueries);

        categoryNineCount = rowCountArr[0];

        return ids;
    }

    /**
     * Looks up wordPairsB, which loadWordPairsB fills.
     */
    public String getAltValue(String key) {
        // Loads wordPairsB only while its count is 0, then matches column 0 exactly and returns
        // column 1, or "".
        if (wordPairsBCount == 0) {
            loadWordPairsB();
        }
        String value = "";
        for (int idx = 0; idx < wordPairsBCount; idx++) {
            if (wordPairsB[idx][0].equals(key)) {
                value = wordPairsB[idx][1];
                break;
            }
        }
        return value;
    }

    /**
     * Fills categoryEightWords and categoryEightCount through fillRows; loadTable calls it for
     * category 8.
     */
    public ArrayList<String> loadCategoryEight() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryEightCount};
        ids = fillRows(rowCountArr, categoryEightWords, SpanTextHelper.categoryEightQueries);

        categoryEightCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills categorySevenWords and categorySevenCount through fillRows; loadTable calls it for
     * category 7.
     */
    public ArrayList<String> loadCategorySeven() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categorySevenCount};
        ids = fillRows(rowCountArr, categorySevenWords, SpanTextHelper.categorySevenQueries);

        categorySevenCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills contextItems with every row of the context table for languageIndex and returns the ids
     * in row order. A missing or empty result sets contextCount to 0 and returns null.
     */
    public ArrayList<String> loadMatchingRows(String filter) {
        clearRows(contextCount, contextItems);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.contextQueries.get(languageIndex));
        if (queryTable == null) {
            contextCount = 0;
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            queryTable.close();
            readableDatabase.close();
            contextCount = 0;
            return null;
        }
        if (queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        contextCount = 0;
        ArrayList<String> ids = new ArrayList<>();
        int row = 0;
        while (queryTable.getPosition() != count) {
            contextItems[row][0] = queryTable.getString(1);
            String id = queryTable.getString(0);
            ids.add(id);
            contextItems[row][1] = queryTable.getString(2);
            row++;
            queryTable.moveToNext();
        }
        contextCount = row;
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Fills categorySixWords and categorySixCount through fillRows; loadTable calls it for
     * category 6.
     */
    public ArrayList<String> loadCategorySix() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categorySixCount};
        ids = fillRows(rowCountArr, categorySixWords, SpanTextHelper.categorySixQueries);

        categorySixCount = rowCountArr[0];

        return ids;
    }

    /**
     * Loads every alias row into aliases but returns ids only for rows whose trimmed column-1 text
     * starts with prefix, so list positions do not match table rows. With rows "ab", "cd" and "ae"
     * and prefix "a", aliasCount becomes 3 and the list holds two ids.
     */
    public ArrayList<String> loadPrefixed(String prefix) {
        clearRows(aliasCount, aliases);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.aliasQueries.get(0));
        ArrayList<String> ids = null;
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            aliasCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            aliasCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String stringRef1 = queryTable.getString(1);
                aliases[row][0] = stringRef1;
                if (stringRef1.trim().startsWith(prefix)) {
                    ids.add(queryTable.getString(0));
                }
                aliases[row][1] = queryTable.getString(2);
                row++;
                queryTable.moveToNext();
            }
            aliasCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Fills categoryOneWords and categoryOneCount through fillRows; loadTable calls it for
     * category 1.
     */
    public ArrayList<String> loadCategoryOne() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryOneCount};
        ids = fillRows(rowCountArr, categoryOneWords, SpanTextHelper.categoryOneQueries);

        categoryOneCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills categoryTwoWords and categoryTwoCount through fillRows; loadTable calls it for
     * category 2.
     */
    public ArrayList<String> loadCategoryTwo() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryTwoCount};
        ids = fillRows(rowCountArr, categoryTwoWords, SpanTextHelper.categoryTwoQueries);

        categoryTwoCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills categoryThreeWords and categoryThreeCount through fillRows; loadTable calls it for
     * category 3.
     */
    public ArrayList<String> loadCategoryThree() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryThreeCount};
        ids = fillRows(rowCountArr, categoryThreeWords, SpanTextHelper.categoryThreeQueries);

        categoryThreeCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills categoryFourWords and categoryFourCount through fillRows; loadTable calls it for
     * category 4.
     */
    public ArrayList<String> loadCategoryFour() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryFourCount};
        ids = fillRows(rowCountArr, categoryFourWords, SpanTextHelper.categoryFourQueries);

        categoryFourCount = rowCountArr[0];

        return ids;
    }

    /**
     * Fills categoryFiveWords and categoryFiveCount through fillRows; loadTable calls it for
     * category 5.
     */
    public ArrayList<String> loadCategoryFive() {
        ArrayList<String> ids = new ArrayList<>();

        int[] rowCountArr = {categoryFiveCount};
        ids = fillRows(rowCountArr, categoryFiveWords, SpanTextHelper.categoryFiveQueries);

        categoryFiveCount = rowCountArr[0];

        return ids;
    }

    /**
     * Loads the whole word grid for languageIndex: each page record is read, its column taken from
     * the id and its row from its text, and its line parsed into that cell. Returns the ids in
     * cursor order, or null when the table has no rows.
     */
    public ArrayList<String> loadAllPages() {
        loadedCount = 0;
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.pageQueries.get(languageIndex));
        if (queryTable == null) {
            // If the page table cannot be queried, the tables for languageIndex are created and
            // the query runs once more.
            SpanTextHelper.database.createTablesIfNotExist(readableDatabase, languageIndex);
            readableDatabase = SpanTextHelper.database.getReadableDatabase();
            queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.pageQueries.get(languageIndex));
        }
        if (queryTable != null && queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        if (queryTable != null && queryTable.getCount() != 0) {
            loadedCount = 0;
            // Counts of rows 0 to 9 are cleared here; parseEntryLine resets each cell it touches,
            // row 10 included.
            for (int row = 0; row < 10; row++) {
                rowCounts[row][0] = 0;
                rowCounts[row][1] = 0;
                rowCounts[row][2] = 0;
                rowCounts[row][3] = 0;
            }
            int cnt = queryTable.getCount();
            ArrayList<String> ids = new ArrayList<>();
            int rowIndex = 0;
            while (queryTable.getPosition() != -1 && rowIndex != cnt) {
                // Record 33 maps to column 2; only ids ending in 1 to 4 give a column that exists.
                String recordId = queryTable.getString(0);
                ids.add(recordId);
                // the last digit of the record id selects the word-length column
                int column = (Integer.parseInt(recordId) % 10) - 1;
                String line = queryTable.getString(1);
                if (!line.equals("")) {
                    // The row comes from the first character of the converted text, not from the
                    // id, so the line's own content decides where its entries go.
                    int row = digitPrefix(HangulConverter.convertPlain(line));
                    parseEntryLine(row, column, line);
                }
                rowIndex++;
                queryTable.moveToNext();
            }
            queryTable.close();
            readableDatabase.close();
            return ids;
        }
        queryTable.close();
        readableDatabase.close();
        return null;
    }

    /**
     * Fills recentWords from the word table for languageIndex, one row per record: column 0 the
     * convertPlain form of column 2, column 1 the record's column 2, column 2 the record's column
     * 1 after normalizeInput, column 3 the id and column 4 the record's column 3. Returns the ids,
     * or null when there is no cursor or no row. At most 250 records fit.
     */
    public ArrayList<String> loadEntries() {
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.wordQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            entryCount = 0;
            queryTable.close();
            readableDatabase.close();
            return null;
        }
        entryCount = 0;
        if (queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        ArrayList<String> ids = new ArrayList<>();
        int pairIndex = 0;
        int slotHalf = 0;
        int idx = 0;
        while (queryTable.getPosition() != count) {
            if (!"".equals("")) {
                recentWords[pairIndex][slotHalf] = "";
            }
            if (slotHalf == 0) {
                slotHalf = 1;
            } else {
                pairIndex++;
                slotHalf = 0;
            }
            String id = queryTable.getString(0);
            ids.add(id);
            recentWords[idx][3] = id;
            String mrk = HangulConverter.normalizeInput(queryTable.getString(1));
            String plain = HangulConverter.convertPlain(mrk);
            recentWords[idx][0] = plain;
            recentWords[idx][2] = mrk;
            String dt = queryTable.getString(2);
            // Only the second text column is normalized conditionally; the first is always
            // normalized.
            if (convertMeanings != 0) {
                dt = HangulConverter.normalizeInput(dt);
            }
            recentWords[idx][1] = dt;
            recentWords[idx][4] = queryTable.getString(3);
            idx++;
            queryTable.moveToNext();
        }
        entryCount = count;
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Like loadTitles, always reads aliasQueries.get(0); a missing cursor leaves aliasCount as it
     * was over rows already blanked.
     */
    public ArrayList<String> loadAliases() {
        ArrayList<String> ids = null;
        clearRows(aliasCount, aliases);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.aliasQueries.get(0));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            aliasCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            aliasCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String stringRef1 = queryTable.getString(1);
                aliases[row][0] = stringRef1;
                String string2 = queryTable.getString(2);
                aliases[row][1] = string2;
                row++;
                ids.add(queryTable.getString(0));
                queryTable.moveToNext();
            }
            aliasCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the menu table for languageIndex; unlike most loaders here, a missing cursor sets
     * menuCount to 0 rather than keeping the old count.
     */
    public ArrayList<String> loadMenuItems() {
        clearRows(menuCount, menuItems);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.menuQueries.get(languageIndex));
        if (queryTable == null) {
            menuCount = 0;
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            queryTable.close();
            readableDatabase.close();
            menuCount = 0;
            return null;
        }
        if (queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        menuCount = 0;
        ArrayList<String> ids = new ArrayList<>();
        int row = 0;
        while (queryTable.getPosition() != count) {
            String stringRef1 = queryTable.getString(1);
            menuItems[row][0] = stringRef1;
            String string2 = queryTable.getString(2);
            ids.add(queryTable.getString(0));
            menuItems[row][1] = string2;
            row++;
            queryTable.moveToNext();
        }
        menuCount = count;
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Same as loadMatchingRows but returns no ids; a missing or empty result sets contextCount to
     * 0.
     */
    public void loadContexts() {
        clearRows(contextCount, contextItems);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.contextQueries.get(languageIndex));
        if (queryTable == null) {
            contextCount = 0;
            return;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            queryTable.close();
            readableDatabase.close();
            contextCount = 0;
            return;
        }
        if (queryTable.getPosition() == -1) {
            queryTable.moveToNext();
        }
        contextCount = 0;
        int row = 0;
        while (queryTable.getPosition() != count) {
            String stringRef1 = queryTable.getString(1);
            contextItems[row][0] = stringRef1;
            String string2 = queryTable.getString(2);
            contextItems[row][1] = string2;
            row++;
            queryTable.moveToNext();
        }
        contextCount = count;
        queryTable.close();
        readableDatabase.close();
    }

    /**
     * Reads the suggestion table for languageIndex. ids gets one id per cursor row, including rows
     * dropped for lacking text, so its positions match suggestion rows only when none was dropped:
     * cursor texts "", "x" and "y" give suggestionCount 2 but three ids.
     */
    public ArrayList<String> loadSuggestions() {
        ArrayList<String> ids = null;
        clearRows(suggestionCount, suggestions);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.suggestQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            suggestionCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            suggestionCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String id = queryTable.getString(0);
                ids.add(id);
                suggestions[row][2] = id;
                String string2 = queryTable.getString(1);
                suggestions[row][0] = string2;
                String text = queryTable.getString(2);
                // rows without a suggestion text are overwritten by the next row
                if (text != null && text.trim().length() > 0) {
                    suggestions[row][1] = text.trim();
                    row++;
                }
                queryTable.moveToNext();
            }
            suggestionCount = row;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the starter table for languageIndex into starterWords; a missing cursor returns null
     * and leaves starterCount as it was.
     */
    public ArrayList<String> loadStarters() {
        ArrayList<String> ids = null;
        clearRows(starterCount, starterWords);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.starterQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            starterCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            starterCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String id = queryTable.getString(0);
                ids.add(id);
                starterWords[row][2] = id;
                String string2 = queryTable.getString(1);
                starterWords[row][0] = string2;
                String string22 = queryTable.getString(2);
                starterWords[row][1] = string22;
                row++;
                queryTable.moveToNext();
            }
            starterCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the wordPairsB table for languageIndex; ids follow row order, so list position i
     * matches wordPairsB row i.
     */
    public ArrayList<String> loadWordPairsB() {
        ArrayList<String> ids = null;
        clearRows(wordPairsBCount, wordPairsB);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.wordPairsBQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            wordPairsBCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            wordPairsBCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String stringRef1 = queryTable.getString(1);
                wordPairsB[row][0] = stringRef1;
                String string2 = queryTable.getString(2);
                wordPairsB[row][1] = string2;
                row++;
                ids.add(queryTable.getString(0));
                queryTable.moveToNext();
            }
            wordPairsBCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the wordPairsA table for languageIndex; ids follow row order, so list position i
     * matches wordPairsA row i.
     */
    public ArrayList<String> loadWordPairsA() {
        ArrayList<String> ids = null;
        clearRows(wordPairsACount, wordPairsA);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.wordPairsAQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            wordPairsACount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            wordPairsACount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String stringRef1 = queryTable.getString(1);
                wordPairsA[row][0] = stringRef1;
                String string2 = queryTable.getString(2);
                wordPairsA[row][1] = string2;
                row++;
                ids.add(queryTable.getString(0));
                queryTable.moveToNext();
            }
            wordPairsACount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the hint table for languageIndex into hintsA; a missing cursor returns null and leaves
     * hintCount as it was.
     */
    public ArrayList<String> loadHints() {
        ArrayList<String> ids = null;
        clearRows(hintCount, hintsA);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.hintQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            hintCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            hintCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String id = queryTable.getString(0);
                ids.add(id);
                hintsA[row][2] = id;
                String string2 = queryTable.getString(1);
                hintsA[row][0] = string2;
                String string22 = queryTable.getString(2);
                hintsA[row][1] = string22;
                row++;
                queryTable.moveToNext();
            }
            hintCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }

    /**
     * Reads the shortcut table for languageIndex into shortcuts; a missing cursor returns null and
     * leaves shortcutCount as it was.
     */
    public ArrayList<String> loadShortcuts() {
        ArrayList<String> ids = null;
        clearRows(shortcutCount, shortcuts);
        SQLiteDatabase readableDatabase = SpanTextHelper.database.getReadableDatabase();
        Cursor queryTable = SpanTextHelper.database.queryTable(readableDatabase, SpanTextHelper.shortcutQueries.get(languageIndex));
        if (queryTable == null) {
            return null;
        }
        int count = queryTable.getCount();
        if (count == 0) {
            shortcutCount = 0;
        } else {
            if (queryTable.getPosition() == -1) {
                queryTable.moveToNext();
            }
            shortcutCount = 0;
            ids = new ArrayList<>();
            int row = 0;
            while (queryTable.getPosition() != count) {
                String stringRef1 = queryTable.getString(1);
                shortcuts[row][0] = stringRef1;
                String string2 = queryTable.getString(2);
                shortcuts[row][1] = string2;
                String id = queryTable.getString(0);
                ids.add(id);
                shortcuts[row][2] = id;
                row++;
                queryTable.moveToNext();
            }
            shortcutCount = count;
        }
        queryTable.close();
        readableDatabase.close();
        return ids;
    }
}

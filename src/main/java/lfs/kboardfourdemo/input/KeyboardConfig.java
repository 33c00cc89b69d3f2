package lfs.kboardfourdemo.input;

import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import lfs.kboardfourdemo.DownloadTask;
import lfs.kboardfourdemo.FileBrowserDialog;
import lfs.kboardfourdemo.FindReplaceActivity;
import lfs.kboardfourdemo.KeyItem;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.TextFinder;
import lfs.kboardfourdemo.WholeWordFinder;
import lfs.kboardfourdemo.input2.Path;
import lfs.kboardfourdemo.store.WordStore;

public class KeyboardConfig {
    public static int maxCount;
    public static int offsets[];
    public static int tableRowsCount;
    public static String[][] tableRows = null;
    public static int minCount;
    public static int modeW = 1;
    public static int modeX = 1;
    public static int modeY = 1;
    public static int modeZ = 1;
    public static int modeFour = 1;
    public static int modeB = 1;
    public static int modeC = 1;
    public static int modeD = 1;
    public static int modeE = 1;
    public static int counterF;
    public static int counterG;
    public static String defaultLocaleCode;
    public static String localeCodes[];
    public static String localeNames[];
    public static int startValue;
    public static int defaultFlag;

    public static ArrayList<ArrayList<Integer>> cells = new ArrayList();

    public static ArrayList<Integer> currentRowCells = new ArrayList<Integer>();
    public static ArrayList<Integer> currentRowStates = new ArrayList<Integer>();


    public static int getCell(int rowIndex, int column) {

        ArrayList<Integer> row = cells.get(rowIndex);
        return row.get(column);
    }



    public static void setCell(int rowIndex, int column, int value) {

        ArrayList<Integer> row = displayCells.get(rowIndex);
        row.get(column);
        row.set(column, value);
        displayCells.set(rowIndex, row);

    }

    public static int currentRow = 0;
    public static int currentStep = 0;

    public static int displayCount=0;
    public static int statCount=0;

    // Moves to the next step; every 9 steps a new row starts. Returns -1 once past the last step.
    public static int advanceStep() {
        currentStep++;
        if (currentStep == 9) {
            currentStep = 0;
            currentRow++;
            currentRowCells = cells.get(currentRow);
            currentRowStates = displayCells.get(currentRow);
        }

        if (currentRow == 11) {
            if (currentStep < 1) {
                return 1;
            } else {
                return -1;
            }
        } else if (currentRow > 11) {
            return -1;
        } else {
            return 1;
        }
    }


    public static int[] countKeyStats() {
        int nonNegativeCount = 0;
        int oneCount = 0;
        for (int rowIndex = 0; rowIndex < displayCells.size()-1; ++rowIndex) {
            ArrayList row = displayCells.get(rowIndex);
            for (int column = 0; column < row.size(); ++column) {
                Integer value = (Integer)row.get(column);
                if (value==1)
                    ++oneCount;
                if (value>=0)
                    ++nonNegativeCount;
            }
        }

        // only the first cell of the last row is counted
        if (displayCells.size()>0){
            for (int rowIndex = displayCells.size()-1; rowIndex < displayCells.size(); ++rowIndex) {
                ArrayList row = displayCells.get(rowIndex);
                for (int column = 0; column < 1; ++column) {
                    Integer value = (Integer) row.get(column);
                    if (value == 1)
                        ++oneCount;
                    if (value >= 0)
                        ++nonNegativeCount;
                }
            }
        }
        int[] return_ = new int[2];
        return_[0]=nonNegativeCount;
        return_[1]=oneCount;
        return return_;
    }



    public static void resetCells(){
        displayCells.clear();
        displayCount=0;
    }

    public static ArrayList<ArrayList<Integer>> displayCells = new ArrayList();



    public static int defaultLanguage;
    public static String displayLanguage;
    public static int defaultMonth;
    public static int defaultDay;
    public static int defaultYear;
    public static int startLevel;
    public static int levelOne;
    public static int initialLevel;
    public static int stepSizeOne;
    public static String lastWord;
    public static String lastSuffix;
    static String upperCasePattern;
    static String punctuationPattern;
    static String emojiPattern;
    static Pattern upperPattern;
    static Pattern letterPattern;
    static Pattern digitPattern;
    static Pattern spacePattern;
    static Pattern emojiPatternCompiled;
    protected static Pattern wordPattern;
    protected static String wordPrefix;
    static String fileNamePrefix;
    public static String codeA;

    public static String codeB;

    public static int selectedIndex;

    public static String currencySymbol;


    static {

        defaultLocaleCode = "1:US";
        localeCodes = new String[]{"1:US", "2:UK"};
        localeNames = new String[]{"English US", "English UK"};


        maxCount = 3;
        minCount = 3;
        offsets = new int[]{15, -15, 18};
        startValue = 1;
        defaultFlag = 0;
        defaultLanguage = 0;
        displayLanguage = "English";

        defaultMonth = 11;
        defaultDay = 31;
        defaultYear = 2019;
        startLevel = 0;
        levelOne = 1;
        initialLevel = startLevel;
        stepSizeOne = 1;

        lastWord = "";

        lastSuffix = "";
        upperCasePattern = "[A-Z]|[\\u0061-z]";

        punctuationPattern = "[\u0001-@]|[\\u005B-`]|[{-~]";
        emojiPattern = "[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26ff]|[\u2700-\u27bf]";
        upperPattern = null;
        letterPattern = null;
        digitPattern = null;
        spacePattern = null;
        emojiPatternCompiled = null;
        wordPattern = null;
        wordPrefix = "";
        fileNamePrefix = "lfslfs-";


        codeA = "1111";
        codeB = "2222";

        selectedIndex = 0;
        currencySymbol = "$";

    }

    public static int spokenCount;
    public static int repeatCount;
    public static int pauseCount;

    public static int errorCount;

    public static int lineCount;
    public static int wordCount;
    public static int charCount;
    public static int tokenCount;
    public static int indexEx;
    public static int eventEx;
    public static int timeEx;
    public static int levelEx;
    public static int markEx;
    public static String[] suffixes;

    public static String[] monthNames;

    public KeyboardConfig()
    {


    }

    static {
        spokenCount = 0;
        repeatCount = 0;
        pauseCount = 0;

        errorCount = 0;

        lineCount = 0;
        wordCount = 0;
        charCount = 0;

        tokenCount = 0;
        indexEx = 0;
        eventEx = 0;
        timeEx = 0;
        levelEx = 0;
        markEx = 0;
        suffixes = new String[]{"_5", "_1", "_3", "_4", "_6", "_7", "_8"};
        monthNames = new String[12];

    }

    public static int leftIndex;
    public static int rightIndex;
    public static int upIndex;
    public static int downIndex;
    public static int markIndex;
    public static int endIndex;
    public static int layoutIndex;
    public int multiplier = 1;

    public int startLine = 1;

    public int endLine = 0;

    public int startColumn = 0;

    public int endColumn = 0;
    public int lastWidth = 1;
    public String lastKey = "";
    public int lastKeyCode = 1;

    public int keyTally = lastKeyCode;

    public int keyIndex = KeyboardConfig.modeC;

    public int eventCount = 1;
    public int baseLevel = 0;
    public int currentLevel = 0;
    public int defaultLevel = 0;

    public int eventIndex = 0;

    public boolean eventPending = false;

    public int eventTotal = 0;

    public int scaleFactor;
    public static int screenWidth = 1200;
    private int activeSlot = 0;
    protected String letterGroupF = "bdfhk";
    StringBuffer strokeBuffer = null;
    FileBrowserDialog fileBrowser = null;
    FileBrowserDialog.OnFileSelectedListener fileSelectedListener = null;
    TextFinder textFinder = new TextFinder();
    WholeWordFinder textFinder2 = new WholeWordFinder();
    FindReplaceActivity findActivity = null;
    protected String speechLanguage = "English";
    public int speechMode = 0;
    int speechIndex = 0;
    public String inputText = "";
    public String inputLabel = "";
    public String inputHint = "";
    public String inputValue = "";
    private int pendingSlot = 0;
    public int sizeStep = 0;
    public int stepCount = 0;
    public int offset = 0;
    public int cursorRow = 0;
    public int cursorCol = 0;
    public int cursorIndex = 0;

    static {

        leftIndex = 0;
        rightIndex = 0;
        upIndex = 0;
        downIndex = 0;
        markIndex = 0;
        endIndex = 0;
    }
    public static int editorMode;
    public static String composingText;
    public static boolean isRecording;
    public static String currentSpeech;
    public static int lastAction;
    public static int lastEvent;
    public static String lastTyped;
    public static String pendingText;
    public static String selectedText;
    public static String prefixText;
    public static int storedLevel;
    public static int storedMode;
    public static int fallbackIndex;
    public static int fallbackCount;
    public static String fileList[];

    public static String nameList[];

    public static int touchCount;
    public static int pressCount;
    public static int hitCount;
    public static String languageName;
    public static String languageCode;
    public static String defaultLanguageName;
    public static int lastChoice;
    public static int lastFilter;
    public static String labelText;
    public static String titleText;
    public static String helpText;
    public static String statusText;
    public static int statusIndex;

    public static WordStore wordStore;
    public static int tapCount;
    public static int focusIndex;
    public static int focusRow;
    protected static String[][] keyLabels;
    protected static String[][] keyHints;
    public static int[][] keyCodes;

    public static String[] keyNames;

    public static String[] keyAliases;

    public static String[] keyValues;
    public static KeyItem[][] keyItems;
    public static int[] keyTimes;
    public static KeyItem[] keyItemList;

    public static int keyRowIndex;

    public static int keyColIndex;

    static {
        editorMode = 1;
        composingText = "";
        isRecording = false;
        currentSpeech = "";
        lastAction = 0;
        lastEvent = 0;
        lastTyped = "";
        pendingText = "";
        selectedText = "";
        prefixText = "";
        storedLevel = 0;
        storedMode = 1;
        fallbackIndex = 0;
        fallbackCount = 0;
        fileList = null;

        nameList = null;

        touchCount = 0;
        pressCount = 0;
        hitCount = 0;
        languageName = "English";
        languageCode = "en";
        defaultLanguageName = languageName;
        lastChoice = -1;
        lastFilter = -1;
        labelText = "";
        titleText = "";
        helpText = "";
        statusText = "";
        statusIndex = -1;


        wordStore = null;
        tapCount = 0;
        focusIndex = -1;
        focusRow = -1;
        keyLabels = null;
        keyHints = null;
        keyCodes = null;


        keyNames = null;

        keyAliases = null;

        keyValues = null;
        keyItems = null;
        keyTimes = new int[10];

        keyItemList = null;

        keyRowIndex = -1;
        keyColIndex = -1;


    }

    public static ArrayList<String> fastWordList;
    public static ArrayList<Integer[]> fastWordRanges;
    public static int fastWordIndex;
    public static int fastWordSelected;
    public static String fastWordText;
    public static String fastWordLabel;
    public static String fastWordHint;
    public static int fastWordCount;

    public static String dictionaryName;
    public static String dictionaryPath;
    public static int dictionarySize;
    public static int dictionaryIndex;
    public static String dictionaryTitle;
    public static int dictionaryMode;
    public static int dictionaryLevel;
    public static int dictionaryStart;
    public static int dictionaryEnd;
    public static String[][] dictionaryRows;
    public static String[] dictionaryNames;
    public static String[] dictionaryEntries;


    public static int dictionaryCursor;
    public static String[] recentItems;
    public static String[] recentLabels;


    static {
        fastWordList = new ArrayList();
        fastWordRanges = new ArrayList();


        fastWordIndex = 0;
        fastWordSelected = -1;
        fastWordText = "";
        fastWordLabel = "";
        fastWordHint = "";
        fastWordCount = 0;

        dictionaryName = "";
        dictionaryPath = "";
        dictionarySize = 0;
        dictionaryIndex = 0;
        dictionaryTitle = "";
        dictionaryMode = 0;
        dictionaryLevel = 1;
        dictionaryStart = 0;
        dictionaryEnd = 0;


        dictionaryRows = null;
        dictionaryNames = null;

        dictionaryEntries = null;

        dictionaryCursor = 0;

        recentItems = new String[10];
        recentLabels = new String[10];

    }

    public static ArrayList<Integer> selectedPositions;
    public static ArrayList<Integer> recentPositions;
    public static ArrayList<Integer> pendingPositions;
    public static ArrayList<Integer> savedPositions;
    public static ArrayList<String> pendingNames;
    public static ArrayList<String> savedNames;
    public static ArrayList<String> historyNames;


    static {
        selectedPositions = new ArrayList();
        recentPositions = new ArrayList();
        pendingPositions = new ArrayList();
        savedPositions = new ArrayList();
        pendingNames = new ArrayList();
        savedNames = new ArrayList();
        historyNames = new ArrayList();

    }

    public static int maxWidthDelta;
    protected static String letterGroupA = "ABCDEGHIQ";
    protected static String letterGroupB = "RJFKLMNPSTUVW";
    protected static String letterGroupC = "acegij";
    public static boolean wrapEnabled = false;
    protected static String letterGroupD = "abefgjkl";
    protected static String letterGroupE = "cdi";
    protected static int[] keyScanCodes;
    protected static int[] keyScanCodesB;
    public static String downloadFolder;
    static String downloadedDetailsPath;
    static String downloadedDetailsPath2;
    // Read by the static block below, so they are declared before it.
    public static int maxWidth;
    public static int baseWidth;


    static {

        maxWidthDelta = SpanTextHelper.maxWidth - SpanTextHelper.baseWidth;
        keyScanCodes = new int[]{31, 31, 32, 32, 33, 34, 34, 41, 42};
        keyScanCodesB = new int[]{36, 43, 44, 45, 46, 35, 47, 48, 49, 37, 50, 51, 52, 53};

        downloadFolder = "/LearnFunSystems/K4KeyBoard/Downloads/";
        downloadedDetailsPath = downloadFolder + "downloadedDetails.txt";
        downloadedDetailsPath2 = downloadFolder + "downloadedDetails2.txt";
    }

    static ArrayList<String> downloadList;
    public static ArrayList<String> downloadUrls;
    public static ArrayList<String> downloadSizes;
    public static ArrayList<String> downloadStatus;
    public static ArrayList<String> downloadErrors;
    public static ArrayList<String> downloadPaths;
    public static ArrayList<String> downloadTitles;
    public static int downloadIndex;
    static ArrayList<String> downloadQueue;
    public static ArrayList<String> fileNames;
    public static ArrayList<String> filePaths;


    public static ArrayList<String> fileLabels;
    public static ArrayList<String> fileHints;
    public static ArrayList<String> fileOrder;
    public static ArrayList<String> fileBuffer;
    public static Path[] paths;
    public static DownloadTask downloadTask;
    public static AccessibilityManager accessibilityManager;



    public static int accessibilityState;

    public static int defaultStoredLevel;
    protected static String activeFolder;

    public static int activeIndex;
    public static File currentFolder;

    static {
        downloadList = new ArrayList();
        downloadUrls = new ArrayList();
        downloadSizes = new ArrayList();
        downloadStatus = new ArrayList();
        downloadErrors = new ArrayList();
        downloadPaths = new ArrayList();
        downloadTitles = new ArrayList();
        downloadIndex = 0;
        downloadQueue = new ArrayList();


        fileNames = new ArrayList();
        filePaths = new ArrayList();

        fileLabels = new ArrayList();
        fileHints = new ArrayList();
        fileOrder = new ArrayList();
        fileBuffer = new ArrayList();

        paths = null;
        downloadTask = null;
        accessibilityManager = null;



        accessibilityState = 0;
        defaultStoredLevel = storedLevel;
        activeFolder = null;
        activeIndex = 0;
        currentFolder = null;

    }

    public static int layoutMode;
    static Locale currentLocale;

    static {

        layoutMode = 0;
        currentLocale = null;

    }

    public static ArrayList<String> segmentsA;
    public static ArrayList<String> segmentsB;
    public static ArrayList<String> segmentsC;
    public static ArrayList<String> segmentsD;
    public static ArrayList<String> segmentsE;
    public static ArrayList<String> segmentsF;
    public static ArrayList<String> segmentsG;
    public static ArrayList<String> segmentsH;
    public static ArrayList<String> segmentsI;


    static {
        segmentsA = new ArrayList();
        segmentsB = new ArrayList();
        segmentsC = new ArrayList();
        segmentsD = new ArrayList();
        segmentsE = new ArrayList();
        segmentsF = new ArrayList();
        segmentsG = new ArrayList();
        segmentsH = new ArrayList();
        segmentsI = new ArrayList();

    }

    public static String loadedText;
    public static String loadedName;

    public static String loadedPath;

    public static String loadedLabel;
    protected static String[] loadedValues;
    public static int loadedIndex;
    public static int loadedCount;
    public static String[] languageFiles;


    public static String[] onOffLabels;
    static String pendingTitle;
    public static String[] pendingItems;
    public static String pendingLabel;
    public static int pendingState;
    protected static int pendingLevel;
    public static int readyState;
    public static int readyIndex;

    static {
        loadedText = "";
        loadedName = "";
        loadedPath = "";
        loadedLabel = "";
        loadedValues = new String[3];
        loadedIndex = 0;
        loadedCount = 0;
        languageFiles = new String[]{"langfontconversions", "langdictdata", "langhelp", "langseqdata", "langdictenddata", "langdictfastdata", "langdictautocompdata"};


        onOffLabels = new String[]{"Off", "On"};
        pendingTitle = "";
        pendingItems = null;
        pendingLabel = "";
        pendingState = 1;
        pendingLevel = 1;
        readyState = 1;
        readyIndex = 0;

    }

    // The UI language: index of the string tables (Strings.stringTables.get(labelKey)[n]).
    public static int labelKey = 0;
    // The typing language: index into languageNames; 0 is English, which is built in.
    public static int currentIndex = 0;
    public static int previousLanguageIndex = 0;
    public static String currentLanguageName = "English";
    public static int secondLanguageIndex;
    public static int thirdLanguageIndex;
    public static int defaultLangIndex = 0;
    // UI index picked in the language menu; labelKey takes it on a click.
    public static int pendingUiIndex;
    public static int previousUiIndex;
    public static int languageCount = 1;
    public static ArrayList<String> languageNames = new ArrayList<String>();
    // The per-language lists below hold language i at index i+1; index 0 is never read.
    public static ArrayList<Integer> languageSlots = new ArrayList<Integer>();
    public static ArrayList<Integer> languageFlags = new ArrayList<Integer>();
    public static ArrayList<String> languageSpecs = new ArrayList<String>();
    public static ArrayList<String> languageTags = new ArrayList<String>();
    public static ArrayList<Integer> indexValues = new ArrayList<Integer>();
    public static ArrayList<Integer> codeValues = new ArrayList<Integer>();
    public static ArrayList<Integer> codeLengths = new ArrayList<Integer>();
    public static ArrayList<String> codeSuffixes = new ArrayList<String>();
    // By language index (0-based): the UI index and the mode of each language.
    public static ArrayList<Integer> languageIds = new ArrayList<Integer>();
    public static ArrayList<Integer> langModes = new ArrayList<Integer>();
    public static int currentMode;
    public static int modeType;
    public static int modeFlag;
    // Number of table sets in each SpanTextHelper.*Tables list.
    public static int tableCount = 0;
    public static int tableKey;
    public static int listDataKey;
    // Help tables: the key in use and the key used when the table has no entry for it.
    public static int currentLanguage = 0;
    public static int currentKeypad;
    public static int defaultKeypad;
    public static int topicKey;
    public static int defaultTopicKey;
    public static int helpLevel;
    public static int helpIndex;
    // Speech on (1) or off; every list screen speaks only while it is 1.
    public static int speechEnabled = 1;
    // Settings switches (0 off, 1 on); speech while typing starts on.
    public static int speakWords = 1;
    public static int speakLetters = 1;
    public static int speakSentences = 1;
    public static int speakPunctuation = 1;
    public static int speakSymbols = 1;
    public static int hapticFeedback;
    public static int showHints;
    public static int tenthOption;
    public static int lowerCaseFlag;
    public static int caseMode;
    public static int wordCharFlag;
    public static String wordSeparator = "\\s";
    public static int dirMode;
    public static int selectedLanguageId;
    public static String selectedLanguage = "";
    public static String currWord = "";
    public static String currRunningWord = "";
    public static int pendingLength = 0;
    public static int deleteFlag = 0;
    public static String lastCommit = "";
    public static int lastCommitIndex = -1;
    public static int lastSelection = -1;
    public static int defaultKeyCode;
    // The texts of the twelve numbered entries.
    public static String[] entryTexts = new String[12];
    public static String[] dictTypeNames = new String[0];
    public static int dictTypeMenuOpen = 0;
    public static int dictTypeSelected = 0;
    public static ContentStore contentStore = new ContentStore();
    public static GroupStore currencyRanges = new GroupStore();
    public static GroupStore optionStore = new GroupStore();
    public static GroupStore accelerators = new GroupStore();
    public static WordBuilder wordBuilder = new WordBuilder();

    /**
     * The content entries of groups 1 to 9, four sections each: entries[group][section][k] for k
     * below counts[group][section]. Group g is the user data of language g-1; its sections are
     * that language's phrases, fast words, shortcuts and user words. refresh() reads them from
     * the database and sums the counts into count.
     */
    public static class ContentStore {
        public int count = 0;
        public int[][] counts = new int[10][4];
        public String[][][] entries = new String[10][4][0];
        private static final String[] keyColumns = {"keyWord", "root", "keyWord", "userWord"};
        private static final String[] textColumns = {"word", "root", "word", "userWord"};

        private static String sectionTable(int group, int section) {
            ArrayList[] tables = {SpanTextHelper.phrasesTables, SpanTextHelper.fastWordsTables,
                    SpanTextHelper.outerBoundaryTables, SpanTextHelper.userWordTables};
            return (String) tables[section].get(group - 1);
        }

        public void refresh() {
            count = 0;
            for (int group = 1; group <= 9; group++)
                for (int section = 0; section < 4; section++) {
                    entries[group][section] = group <= tableCount ? SpanTextHelper.database.readLines(sectionTable(group, section),
                            keyColumns[section], textColumns[section], new ArrayList<String>()) : new String[0];
                    counts[group][section] = entries[group][section].length;
                    count += counts[group][section];
                }
        }

        // 1 when entry k of that group and section exists, otherwise 0.
        public int countAt(int group, int section, int k) {
            return (k < counts[group][section]) ? 1 : 0;
        }

        // Deletes the group's entries from the database as well.
        public void clearIndex(int group) {
            for (int section = 0; section < 4; section++) {
                if (group <= tableCount)
                    SpanTextHelper.database.deleteAllRows(sectionTable(group, section));
                counts[group][section] = 0;
                entries[group][section] = new String[0];
            }
        }
    }

    /**
     * Triples (group, key, value) that are first stored and then applied group by group. The
     * currency ranges, the command options and the accelerators each keep one.
     */
    public static class GroupStore {
        public ArrayList<int[]> pending = new ArrayList<int[]>();
        public ArrayList<int[]> applied = new ArrayList<int[]>();

        // Returns 1, the number of triples stored.
        public int add(int group, int key, int value) {
            pending.add(new int[]{group, key, value});
            return 1;
        }

        public void apply(int group) {
            for (int i = 0; i < pending.size(); ) {
                if (pending.get(i)[0] == group) applied.add(pending.remove(i));
                else i++;
            }
        }

        public int register(int primary, int start, int end) { return add(primary, start, end); }
        public void update(int primary) { apply(primary); }
        public int setOption(int group, int feature, int value) { return add(group, feature, value); }
        public void applyGroup(int group) { apply(group); }
        public int addAccelerator(int id, int keyCode, int metaState) { return add(id, keyCode, metaState); }
        public void refreshAccelerator(int id) { apply(id); }
    }

    // The word being formed.
    public static class WordBuilder {
        public String word = "";

        public String current() {
            return word;
        }
    }

    static {
        languageNames.add("English");
    }
}

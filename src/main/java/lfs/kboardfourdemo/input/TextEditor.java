package lfs.kboardfourdemo.input;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lfs.kboardfourdemo.AppLauncher;
import lfs.kboardfourdemo.AutoCompleteListMenu;
import lfs.kboardfourdemo.CommandCursorListMenu;
import lfs.kboardfourdemo.ConversionListMenu;
import lfs.kboardfourdemo.CurrencyListMenu;
import lfs.kboardfourdemo.DummyActivity;
import lfs.kboardfourdemo.FastWordsListMenu;
import lfs.kboardfourdemo.FindReplaceActivity;
import lfs.kboardfourdemo.KBoardBackupSettings;
import lfs.kboardfourdemo.KBoardGeneralSettings;
import lfs.kboardfourdemo.KBoardHelp;
import lfs.kboardfourdemo.KBoardHelp_Level2;
import lfs.kboardfourdemo.KBoardHelpMain;
import lfs.kboardfourdemo.KBoardLangDeleteMenu;
import lfs.kboardfourdemo.KBoardLangDictType;
import lfs.kboardfourdemo.KBoardLangFastWordsListMenu;
import lfs.kboardfourdemo.KBoardLangMenu;
import lfs.kboardfourdemo.KBoardNumberSettings;
import lfs.kboardfourdemo.KBoardSettings;
import lfs.kboardfourdemo.KBoardUserDataSettings;
import lfs.kboardfourdemo.KBoardWelcome;
import lfs.kboardfourdemo.KeyboardView;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.TextFinder;
import lfs.kboardfourdemo.UserListMenu;
import lfs.kboardfourdemo.database.KeyboardDatabase;
import lfs.kboardfourdemo.hangul.CharSetTables;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.hangul.KeyboardLayout;
import lfs.kboardfourdemo.input2.Controller;
import lfs.kboardfourdemo.input2.Path;
import lfs.kboardfourdemo.input2.Point2;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.input2.TextController;
import lfs.kboardfourdemo.keyboard.layout.tables.data.lookup.LookupData;
import lfs.kboardfourdemo.keyboard.layout.tables.data.resource.CompressedRootData1;
import lfs.kboardfourdemo.keyboard.layout.tables.data.resource.CompressedRootTable;
import lfs.kboardfourdemo.keyboard.layout.tables.data.resource.PageLoader;
import lfs.kboardfourdemo.store.KeyboardTables;
import lfs.kboardfourdemo.store.WordStore;
import lfs.kboardfourdemo.view.EditTextController;
import lfs.kboardfourdemo.view.EditorController;
import lfs.kboardfourdemo.view.MyActivity;

/**
 * The keyboard engine. AppLauncher creates it with the text field, the layout and the host
 * services; it builds the keyboard view, the database, the word store, the page loader and the
 * stroke controller, speaks through the shared engine tts and its queue speechQueue, keeps the
 * settings in the app's SharedPreferences and opens the menus and settings screens.
 */
public class TextEditor extends KeyboardConfig implements TextToSpeech.OnUtteranceCompletedListener {

    /**
     * The app-wide queue of phrases, one utterance each. An entry that is SpanTextHelper.pauseTag
     * followed by a decimal index is a silence of SpanTextHelper.delayValues[index] ms.
     */
    public static ArrayList<String> speechQueue = new ArrayList<String>();
    /**
     * The queue state: 0 idle or stopped, 11 a list or topic read-out, 22 the queue ends its screen
     * when it runs empty, 23 an entry read-out. While it is above 0 each finished utterance speaks
     * the next entry.
     */
    public static int speechQueueMode = 0;
    /**
     * The shared speech engine. AppLauncher creates it and hands its completions to the editor.
     */
    public static TextToSpeech tts = null;
    /**
     * The fast-word table, grouped as SpanTextHelper.buildTableIndex makes it: [i][j][0][0] is a
     * group label and [i][j][k][m] are lines joined with "; ".
     */
    public static String[][][][] segmentTable = new String[0][][][];
    /**
     * The prefix letters of each character-class row.
     */
    public static ArrayList<String[]> wordLists = new ArrayList<String[]>();
    /**
     * The character classes of the built-in English, rows 0-9 of wordLists: the digits, then the
     * letters of keyboard cells 1 to 9.
     */
    public static final String[] englishClasses = {"0 1 2 3 4 5 6 7 8 9", "a b c A B C", "d e f D E F",
            "g h i G H I", "j k l J K L", "m n o M N O", "p q r P Q R", "s t u S T U", "v w x V W X", "y z Y Z"};
    /**
     * The folder of the word files (the app's own) and the folder of the data files (the download
     * app's, fast words among them).
     */
    public static String dataPath = "";
    public static String dataDir = "";
    /**
     * Non-zero while data is being collected; PageLoader then leaves page slot 1 alone.
     */
    public static int collecting = 0;

    public Context context = null;
    public KeyboardView keyboardView = null;
    public InputState state = new InputState();
    public WordConfig config = new WordConfig();
    public RenderState renderState = new RenderState();
    public ActionHandler actionHandler = new ActionHandler();
    public OptionStrings strings = new OptionStrings();
    public MenuState menuState = new MenuState();
    public LookupResult lookupResult = new LookupResult();
    public CurrentState currentState = new CurrentState();
    public StatusPanel statusPanel = new StatusPanel();

    /**
     * Names of the fast-word files loaded (mode 2 of the fast-words menu); the word files are in
     * KeyboardConfig.fileNames.
     */
    public ArrayList<String> allWords = new ArrayList<String>();
    /**
     * 1 when the text field hands its selection to the edit and cursor menus.
     */
    public int mode = 0;
    public int dictType = 0;
    public int currentCode = 0;
    public int secondCode = 0;
    public int thirdCode = 0;
    public int optionOne = 0;
    public int optionTwo = 0;
    public int optionThree = 0;
    public int soundEnabled = 0;
    public int vibrateEnabled = 0;
    public int selectedVariant = 0;
    public int variantCount = 0;

    private Activity activity = null;
    private AppLauncher launcher = null;
    private EditText inputField = null;
    private DisplayMetrics metrics = null;
    private AssetManager assets = null;
    private AudioManager audioManager = null;
    private Vibrator vibrator = null;
    private File filesDir = null;
    private TextUndoManager undoManager = null;
    private LinearLayout mainLayout = null;
    private EditText leftField = null;
    private EditText rightField = null;
    private EditText centerField = null;
    private LinearLayout topRow = null;
    private LinearLayout bottomRow = null;
    private int fieldMode = 0;
    private EditTextController editController = null;
    private TextController textController = null;
    private Controller strokeController = null;
    private PageLoader pageLoader = null;
    /**
     * How many options (SpanTextHelper.wordList) the word being typed has; 0 when none are offered.
     */
    private int optionCount = 0;
    private int loadedCount = 0;
    /**
     * The fields of each language's line in the language list, by language index.
     */
    private ArrayList<String[]> languageLines = new ArrayList<String[]>();
    /**
     * English is built in: no files, script mode 0, one dictionary type.
     */
    private static final String englishLanguage = "English\t0\tEnglish\ten\t0\t0\t";
    /**
     * Find and replace: 0 closed, 1 open with the gestures of Strings.searchKeys, 2 stepping
     * through the matches with those of Strings.actionKeys.
     */
    private int findMode = 0;
    /**
     * The view to go back to after the next entry, set by a view macro (a negative view code).
     */
    private int macroReturnMode = 0;
    /**
     * The find or the replace field while one of them is being edited; typed text goes there.
     */
    private EditText editField = null;
    /**
     * A number that ends the text before the cursor.
     */
    private static final Pattern numberAtEnd = Pattern.compile("-?\\d+(\\.\\d+)?\\s*$");

    public TextEditor(Activity activity, EditText inputField, DisplayMetrics metrics, AssetManager assets,
                      String filesPath, AudioManager audioManager, Vibrator vibrator, String dataDirPath,
                      File filesDir, TextUndoManager undoManager, Context appContext, LinearLayout mainLayout) {
        this.activity = activity;
        this.inputField = inputField;
        this.metrics = metrics;
        this.assets = assets;
        this.audioManager = audioManager;
        this.vibrator = vibrator;
        this.filesDir = filesDir;
        this.undoManager = undoManager;
        this.context = appContext;
        this.mainLayout = mainLayout;
        // Downloaded data files come from the download app's folder; the user's word files live in
        // the app's own files folder.
        dataDir = dataDirPath;
        dataPath = filesPath + "/wordfiles";
        setCharClasses(englishClasses);
        installWordFiles();

        keyboardView = new KeyboardView(activity);
        SpanTextHelper.controller = this;
        SpanTextHelper.appContext = appContext;
        KeyboardLayout.current.attach(this);
        SpanTextHelper.database = new KeyboardDatabase(appContext);
        editController = new EditTextController(inputField, appContext);
        textFinder.setEditor(this);
        textFinder2.setHost(this);
        textController = new TextController(this);
        textController.initHelpTables();
        strokeController = new Controller();
        strokeController.startWith(this, 0, keyboardView, 0);
        currentState.backupHandler.keepDefaults();
    }

    // -------------------------------------------------------------------------------------------
    // Binding (AppLauncher)
    // -------------------------------------------------------------------------------------------

    /**
     * The two half-width fields and the full-width field of the rows below the keyboard.
     */
    public void bindThreeFields(EditText left, EditText right, EditText center, int mode) {
        leftField = left;
        rightField = right;
        centerField = center;
        fieldMode = mode;
    }

    public void setLauncher(AppLauncher launcher) {
        this.launcher = launcher;
    }

    public void bindBottomFields(LinearLayout row, EditText left, EditText right) {
        topRow = row;
        leftField = left;
        rightField = right;
    }

    public void bindTextLayout(LinearLayout row, EditText center) {
        bottomRow = row;
        centerField = center;
    }

    /**
     * Runs on every resume of the launcher. A menu that borrowed the shared engine may have put its
     * own listener on it, so the editor takes the completions back.
     */
    public void onIdle() {
        state.speaker = tts;
        if (tts != null) {
            tts.setOnUtteranceCompletedListener(this);
        }
        refreshView();
    }

    /**
     * Merges the languages that the download app lists in its downloadedDetails.txt into the app's
     * download folder: each language's files (KeyboardConfig.languageFiles kinds, named after the
     * language) are copied and its line replaces or joins the app's own list. Only a list newer
     * than the app's own is merged, so a deleted language stays deleted until the download app
     * writes its list anew. Then the language lists are read.
     */
    public void mergeExternalData() {
        File source = new File(dataDir, "downloadedDetails.txt");
        if (source.lastModified() > new File(filesDir, KeyboardConfig.downloadedDetailsPath).lastModified()) {
            ArrayList<String> merged = readLanguageLines();
            for (String line : readLines(source)) {
                if (line.startsWith("#") || line.length() == 0) {
                    continue;
                }
                String name = line.split("\t")[0];
                for (String kind : KeyboardConfig.languageFiles) {
                    File file = new File(dataDir, kind + "/" + name + ".txt");
                    if (file.exists()) {
                        downloadFile(kind).mkdirs();
                        copyFile(file, downloadFile(kind + "/" + name + ".txt"));
                    }
                }
                for (int i = merged.size() - 1; i >= 0; i--) {
                    if (merged.get(i).split("\t")[0].equals(name)) {
                        merged.remove(i);
                    }
                }
                merged.add(line);
            }
            writeLanguageLines(merged);
        }
        loadLanguageLists();
    }

    /**
     * A file or folder of the app's download folder.
     */
    private File downloadFile(String path) {
        return new File(filesDir, KeyboardConfig.downloadFolder + path);
    }

    private static boolean copyFile(File from, File to) {
        try {
            return copyStream(new FileInputStream(from), to);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a stream into a file and closes it; false when that fails.
     */
    private static boolean copyStream(InputStream in, File to) {
        try {
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The lines of the app's language list (downloadedDetails.txt of its download folder).
     */
    private ArrayList<String> readLanguageLines() {
        ArrayList<String> lines = new ArrayList<String>();
        File list = new File(filesDir, KeyboardConfig.downloadedDetailsPath);
        if (list.exists()) {
            lines = readLines(list);
        }
        return lines;
    }

    private void writeLanguageLines(ArrayList<String> lines) {
        File list = new File(filesDir, KeyboardConfig.downloadedDetailsPath);
        list.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(list);
            for (String line : lines) {
                out.write((line + "\n").getBytes("UTF-8"));
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The language lists: English, built in, then the languages of the app's list. Per language
     * (fields of its line): name, spec "code[:script]", display name, language code, UI strings
     * index, script mode, dictionary types separated by "|"; the word count is the number of words
     * in its dictionary file. The 1-based lists get a placeholder at index 0.
     */
    private void loadLanguageLists() {
        languageLines.clear();
        languageLines.add(englishLanguage.split("\t", -1));
        for (String line : readLanguageLines()) {
            languageLines.add(line.split("\t", -1));
        }
        KeyboardConfig.languageNames.clear();
        KeyboardConfig.languageSlots.clear();
        KeyboardConfig.languageFlags.clear();
        KeyboardConfig.languageSpecs.clear();
        KeyboardConfig.languageTags.clear();
        KeyboardConfig.languageIds.clear();
        KeyboardConfig.langModes.clear();
        KeyboardConfig.languageSlots.add(0);
        KeyboardConfig.languageFlags.add(-1);
        KeyboardConfig.languageSpecs.add("");
        KeyboardConfig.languageTags.add("");
        for (int i = 0; i < languageLines.size(); i++) {
            String[] fields = languageLines.get(i);
            int words = 0;
            File dictionary = downloadFile("langdictdata/" + fields[0] + ".txt");
            if (dictionary.exists()) {
                for (String line : readLines(dictionary)) {
                    if (!line.startsWith("#") && line.length() > 0) {
                        words++;
                    }
                }
            }
            KeyboardConfig.languageNames.add(fields[0]);
            KeyboardConfig.languageSlots.add(words);
            KeyboardConfig.languageFlags.add(i);
            KeyboardConfig.languageSpecs.add(fields[1]);
            KeyboardConfig.languageTags.add(fields[2]);
            KeyboardConfig.languageIds.add(Integer.parseInt(fields[4]));
            KeyboardConfig.langModes.add(Integer.parseInt(fields[5]));
        }
        KeyboardConfig.languageCount = languageLines.size();
    }

    // -------------------------------------------------------------------------------------------
    // Strokes (KeyboardView, Navigator)
    // -------------------------------------------------------------------------------------------

    /**
     * A stroke released on the keyboard goes to the stroke controller, whose handler hands each
     * path back through applyStroke.
     */
    public void processStroke(Path path) {
        if (strings.modeState == Strings.modeOn) {
            recordStrokeDetails(path);
        }
        strokeController.loadNodes(new Path[]{path}, 0, 0, 0);
    }

    /**
     * A tap on a cell speaks what the cell shows.
     */
    public void processTap(int cell) {
        speakUtterance(keyboardView.labels[cell - 1]);
    }

    /**
     * Keeps the stroke as the latest of the current input.
     */
    public void applyStroke(Path path) {
        if (state.pathArray == null || state.lineCount >= state.pathArray.length) {
            Path[] grown = new Path[state.lineCount + 10];
            for (int i = 0; i < state.lineCount; i++) {
                grown[i] = state.pathArray[i];
            }
            state.pathArray = grown;
        }
        state.pathArray[state.lineCount++] = path;
        state.lastStroke = path;
        state.lastPath = path;
    }

    /**
     * Learning mode (the general settings' switch of that name, strings.modeState): on, the
     * strokes drawn from now on are recorded in state.pathArray, each also with a details file;
     * off, the recorded strokes are saved as a stroke report. The files go into the saved-stroke
     * folder of the current language, which the file browser lists (modes 0 and 1). Returns what
     * is said; the report's outcome follows it.
     */
    private String toggleLearningMode() {
        if (strings.modeState == Strings.modeOn) {
            strings.modeState = Strings.modeOff;
            textController.saveStrokeReport("StrokeReport_");
            state.lineCount = 0;
            saveSettings();
            appendMessage("learning mode off");
            return SpanTextHelper.wordList[0].originalLabel;
        }
        strings.modeState = Strings.modeOn;
        state.lineCount = 0;
        saveSettings();
        return "learning mode on";
    }

    /**
     * The details of a stroke drawn in learning mode: for each point, how many touch events fell
     * on it, the cell it lies in and when it was taken, as the keyboard view kept them.
     */
    private void recordStrokeDetails(Path path) {
        ArrayList<Integer> cells = new ArrayList<Integer>();
        for (int i = 0; i < path.points.size; i++) {
            cells.add(keyboardView.cellAt(path.points.points[i].row, path.points.points[i].col));
        }
        textController.writeStrokeDetails("StrokeDetails_" + System.currentTimeMillis(), path,
                keyboardView.pointCounts, cells, keyboardView.pointTimes);
    }

    /**
     * A stroke named gesture that began in cell (1 to 9): the help tables' command for that cell
     * and gesture, else the letter of the current language there (a number in number mode). A
     * stroke with no meaning on its cell changes nothing.
     */
    public void applyGesture(int cell, String gesture) {
        if (searchGesture(cell, gesture)) {
            return;
        }
        String command = findCommand(cell, gesture);
        String letter = findLetter(cell, gesture);
        if (command.length() > 0) {
            giveFeedback();
            runCommand(command);
        } else if (letter.length() > 0) {
            giveFeedback();
            typeLetter(letter);
        }
    }

    /**
     * The description of the help tables' entry for the cell and gesture, or "".
     */
    private String findCommand(int cell, String gesture) {
        if (gesture.length() == 0 || cell >= Strings.helpKeys.length) {
            return "";
        }
        for (int side = 0; side < Strings.helpKeys[cell].length; side++) {
            for (int slot = 0; slot < Strings.helpKeys[cell][side].length; slot++) {
                if (Strings.helpKeys[cell][side][slot].equals(gesture)) {
                    return Strings.helpDescriptions[cell][side][slot];
                }
            }
        }
        return "";
    }

    /**
     * The cell texts of the current language, or of number mode; a language without letters of
     * its own types the English ones.
     */
    private String[] cellLetters() {
        if (lfs.kboardfourdemo.KeyboardConfig.currentMode == lfs.kboardfourdemo.KeyboardConfig.modeNumeric) {
            return Strings.numberCells;
        }
        if (KeyboardConfig.currentIndex < Strings.letterCells.size()) {
            return Strings.letterCells.get(KeyboardConfig.currentIndex);
        }
        return Strings.letterCells.get(0);
    }

    /**
     * The letter that gesture types on the cell, or "".
     */
    private String findLetter(int cell, String gesture) {
        String[] letters = cellLetters()[cell].split(" ");
        for (int slot = 0; slot < letters.length && slot < Strings.letterGestures.length; slot++) {
            if (Strings.letterGestures[slot].equals(gesture)) {
                return letters[slot];
            }
        }
        return "";
    }

    /**
     * Each cell shows its letters; a cell without letters shows its number.
     */
    private void showCellLabels() {
        String[] cells = cellLetters();
        for (int cell = 1; cell <= 9; cell++) {
            keyboardView.labels[cell - 1] = cells[cell].length() > 0 ? cells[cell] : String.valueOf(cell);
        }
        refreshView();
    }

    /**
     * A key click and a short vibration, as the general settings switch them.
     */
    private void giveFeedback() {
        if (soundEnabled == 1) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (vibrateEnabled == 1) {
            vibrator.vibrate(30);
        }
    }

    /**
     * The letter goes into the text at the cursor and into the word being formed; it is spoken when
     * letters (a symbol: symbols) are spoken. In number mode it also extends the number.
     */
    private void typeLetter(String letter) {
        commitInput(letter);
        if (lfs.kboardfourdemo.KeyboardConfig.currentMode == lfs.kboardfourdemo.KeyboardConfig.modeNumeric) {
            state.numberText = state.numberText + letter;
        }
        int speak = Character.isLetterOrDigit(letter.charAt(0)) ? KeyboardConfig.speakLetters : KeyboardConfig.speakSymbols;
        textController.appendWord(letter, speak);
        offerOptions();
        if (macroReturnMode != 0) {
            setViewState(macroReturnMode);
        }
    }

    /**
     * Offers the options for the word before the cursor (none in number mode): the user's
     * autocomplete words (WordStore.recentWords, their completion) and the current language's
     * dictionary words that start with it, in SpanTextHelper.wordList through loadWordEntries, the
     * user's first and the dictionary's by rank. English words come from the dictionary decoder:
     * PageLoader loads the pages of the classes of the word's first four letters (group, page,
     * tone, pitch) and each entry of its page slots is read back with setGroup. Another language's
     * words come from its dictionary file in the download folder (langdictdata), those of the
     * chosen dictionary type and below. The keyboard shows the word and its first three options;
     * with Show hints on they are said.
     */
    private void offerOptions() {
        String typed = wordBeforeCursor();
        optionCount = 0;
        state.selectedOption = -1;
        state.matchText = typed;
        if (typed.length() == 0 || lfs.kboardfourdemo.KeyboardConfig.currentMode == lfs.kboardfourdemo.KeyboardConfig.modeNumeric) {
            return;
        }
        ArrayList<String> items = new ArrayList<String>();
        KeyboardConfig.wordStore.loadEntries();
        for (int i = 0; i < KeyboardConfig.wordStore.entryCount; i++) {
            items.add(KeyboardConfig.wordStore.recentWords[i][1]);
        }
        String plain = HangulConverter.convertPlain(typed);
        if (pageLoader != null && KeyboardConfig.currentIndex == 0 && plain.matches("[1-9].*")) {
            int[] classes = new int[4];
            for (int i = 0; i < classes.length && i < plain.length(); i++) {
                classes[i] = plain.charAt(i) - '0';
            }
            pageLoader.setStateAlt(classes[0], classes[1], classes[2], classes[3]);
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ArrayList<String> words = new ArrayList<String>();
            for (int slot = 0; slot < pageLoader.pageTexts.length; slot++) {
                for (int entry = 1; entry <= pageLoader.lastIndexOfRow(slot); entry++) {
                    pageLoader.setGroup(entry, slot);
                    if (pageLoader.currentText.length() > 0) {
                        int at = 0;
                        while (at < ids.size() && ids.get(at) <= pageLoader.endOffset) {
                            at++;
                        }
                        ids.add(at, pageLoader.endOffset);
                        words.add(at, pageLoader.currentText);
                    }
                }
            }
            items.addAll(words);
        } else if (KeyboardConfig.currentIndex > 0) {
            for (String line : readLines(downloadFile("langdictdata/" + languageLines.get(KeyboardConfig.currentIndex)[0] + ".txt"))) {
                String[] fields = line.split("\t");
                if (!line.startsWith("#") && fields.length > 1 && Integer.parseInt(fields[1]) <= Math.max(dictType, 1)) {
                    items.add(fields[0]);
                }
            }
        }
        String[] words = items.toArray(new String[0]);
        int[] order = new int[words.length];
        int[] offered = new int[words.length];
        for (int i = 0; i < words.length; i++) {
            order[i] = i;
            offered[i] = words[i].equalsIgnoreCase(typed) ? 0 : 1;
        }
        Strings.currentInput = typed;
        SpanTextHelper.mode = 1;
        SpanTextHelper.loadWordEntries(typed, "", words, order, offered, new int[words.length], words.length, words.length);
        SpanTextHelper.removeDuplicateWords();
        optionCount = SpanTextHelper.wordCount;
        String shown = typed;
        for (int i = 0; i < optionCount && i < 3; i++) {
            shown += (i == 0 ? ": " : ", ") + SpanTextHelper.wordList[i].label;
            if (KeyboardConfig.showHints == 1) {
                appendMessage(SpanTextHelper.wordList[i].label);
            }
        }
        keyboardView.showWord(shown);
    }

    /**
     * The next (step 1) or previous (step -1) option is sent: it takes the place of the typed part,
     * or of the option sent before it, and ends the word being formed. Returns it, to be said.
     */
    private String stepOption(int step) {
        if (state.selectedOption < 0 && step < 0) {
            state.selectedOption = optionCount - 1;
        } else {
            state.selectedOption = (state.selectedOption + step + optionCount) % optionCount;
        }
        String option = SpanTextHelper.wordList[state.selectedOption].label;
        replaceBeforeCursor(state.matchText, option);
        state.matchText = option;
        state.wordText = "";
        keyboardView.showWord(option);
        return option;
    }

    /**
     * Runs a help-table entry and says what it did. Entries that open a screen leave the speaking
     * to it. Entries without code here ("go", "editing mode", "spellcheck") do nothing. Every
     * entry but the two that step through the options ends the offer of options.
     */
    private void runCommand(String command) {
        String said = command;
        if (!command.equals("letter mode or send output or next option") && !command.equals("previous option")) {
            optionCount = 0;
        }
        if (command.equals("undo")) {
            applyEdit(6, 0, -1, -1);
        } else if (command.equals("redo")) {
            applyEdit(7, 0, -1, -1);
        } else if (command.equals("help in current language")) {
            said = "";
            openHelp(0, KeyboardConfig.helpIndex);
        } else if (command.equals("help in english")) {
            said = "";
            openHelp(0, 0);
        } else if (command.equals("letter mode or send output or next option") && optionCount > 0
                && lfs.kboardfourdemo.KeyboardConfig.currentMode != lfs.kboardfourdemo.KeyboardConfig.modeNumeric) {
            said = stepOption(1);
        } else if (command.equals("previous option")) {
            said = optionCount > 0 ? stepOption(-1) : "";
        } else if (command.equals("toggle learning mode")) {
            said = toggleLearningMode();
        } else if (command.equals("letter mode or send output or next option")) {
            said = "letter mode";
            state.numberText = "";
            setViewState(lfs.kboardfourdemo.KeyboardConfig.modeAlpha);
        } else if (command.equals("number mode")) {
            state.numberText = "";
            setViewState(lfs.kboardfourdemo.KeyboardConfig.modeNumeric);
        } else if (command.equals("exit application")) {
            said = "";
            activity.finish();
        } else if (command.equals("change ime")) {
            said = "";
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
        } else if (command.equals("send letter as superscript")) {
            replaceBeforeCursor(state.appendedText, SpanTextHelper.superscriptText(state.appendedText));
        } else if (command.equals("send letter as subscript")) {
            replaceBeforeCursor(state.appendedText, SpanTextHelper.subscriptText(state.appendedText));
        } else if (command.equals("send first letter capital")) {
            String word = wordBeforeCursor();
            replaceBeforeCursor(word, SpanTextHelper.capitalize(word));
        } else if (command.equals("send all letter capital")) {
            String word = wordBeforeCursor();
            replaceBeforeCursor(word, SpanTextHelper.toUpper(word));
        } else if (command.equals("send number in words")) {
            state.interactive = 1;
            replaceBeforeCursor(state.numberText, textController.mapDigitsToSymbols(state.numberText));
            state.interactive = 0;
            state.numberText = "";
        } else if (command.equals("send number in unicode")) {
            replaceBeforeCursor(state.numberText, textController.parseUnicodeChar(state.numberText));
            state.numberText = "";
        } else if (command.equals("send number in subscript")) {
            replaceBeforeCursor(state.numberText, SpanTextHelper.subscriptText(state.numberText));
            state.numberText = "";
        } else if (command.equals("send number in superscript")) {
            replaceBeforeCursor(state.numberText, SpanTextHelper.superscriptText(state.numberText));
            state.numberText = "";
        } else if (command.equals("calculate")) {
            said = "";
            calculate(false);
        } else if (command.equals("compute")) {
            said = "";
            calculate(true);
        } else if (command.equals("conversion mode")) {
            said = "";
            openConversion();
        } else if (command.equals("clear all text")) {
            applyEdit(8, 0, -1, -1);
        } else if (command.equals("find and replace")) {
            said = "";
            openFindReplace();
        } else if (command.equals("settings")) {
            said = "";
            openSettings();
        } else if (command.equals("language menu")) {
            said = "";
            openLangMenu(0);
        } else if (command.startsWith("symbol menu")) {
            said = "";
            openSymbolMenu(command.endsWith("signs") ? 1 : 0);
        } else if (command.equals("move cursor menu")) {
            said = "";
            openCursorMenu(0);
        } else if (command.equals("edit text menu") || command.equals("format text menu")) {
            said = "";
            openEditMenu(command.startsWith("format") ? 1 : 0);
        } else if (command.equals("keyboard view menu")) {
            said = "";
            openViewMenu(0);
        } else if (command.equals("send currency symbol")) {
            said = "";
            typeCurrencySymbol();
        } else if (command.equals("currency menu")) {
            said = "";
            openCurrencyMenu();
        } else if (command.equals("full stop swap with previous space") || command.equals("full stop")) {
            said = typePunctuation(".", command.endsWith("swap with previous space"));
        } else if (command.equals("comma swap with previous space") || command.equals("comma")) {
            said = typePunctuation(",", command.endsWith("swap with previous space"));
        } else if (command.equals("move left")) {
            moveCursorAndRefresh(1, 0, -1, -1);
        } else if (command.equals("move right")) {
            moveCursorAndRefresh(2, 0, -1, -1);
        } else if (command.equals("new line")) {
            commitInput("\n");
        } else if (command.equals("tab")) {
            commitInput("\t");
        } else if (command.equals("braille mode")) {
            // The next of the tabs (Strings.tabMap); tabs whose value is 1 are braille tabs.
            state.tabIndex = (state.tabIndex + 1) % Strings.tabMap.length;
            textController.applyBrailleMode();
            said = (state.tabValue == 1 ? "braille mode tab " : "tab ") + state.tabIndex;
        } else if (command.equals("delete")) {
            applyEdit(5, 0, -1, -1);
        } else if (command.equals("space")) {
            String word = wordBeforeCursor();
            commitInput(" ");
            state.wordText = "";
            keyboardView.showWord("");
            if (KeyboardConfig.speakWords == 1 && word.length() > 0) {
                said = word;
            }
        } else if (command.equals("back space")) {
            int cursor = getCursorPosition();
            if (editField != null) {
                // the find or the replace field that typed text goes to
                if (editField.length() > 0) {
                    editField.getText().delete(editField.length() - 1, editField.length());
                }
            } else if (HangulConverter.syllableMode == 1 && state.wordText.length() > 0) {
                // the composed word loses its last letter and the rest is composed again
                String shown = HangulConverter.convertString(state.wordText);
                String rest = HangulConverter.convertString(state.wordText.substring(0, state.wordText.length() - 1));
                if (getTypedText().substring(0, cursor).endsWith(shown)) {
                    inputField.getText().replace(cursor - shown.length(), cursor, rest);
                }
            } else if (cursor > 0 && cursor == getSelectionEnd()) {
                inputField.getText().delete(cursor - 1, cursor);
            } else {
                insertText("");
            }
            if (state.wordText.length() > 0) {
                state.wordText = state.wordText.substring(0, state.wordText.length() - 1);
                keyboardView.showWord(state.wordText);
            }
        } else {
            said = "";
        }
        if (said.length() > 0) {
            appendMessage(said);
        }
    }

    /**
     * The letters and digits just before the cursor.
     */
    private String wordBeforeCursor() {
        String text = getTypedText();
        int cursor = getCursorPosition();
        int start = cursor;
        while (start > 0 && findCharClass(text.charAt(start - 1)) >= 0) {
            start--;
        }
        return text.substring(start, cursor);
    }

    /**
     * Replaces typed, when the text before the cursor ends with it, by its new form.
     */
    private void replaceBeforeCursor(String typed, CharSequence replacement) {
        int cursor = getCursorPosition();
        if (typed.length() > 0 && getTypedText().substring(0, cursor).endsWith(typed)) {
            inputField.getText().replace(cursor - typed.length(), cursor, replacement);
        }
    }

    /**
     * Types a full stop or comma; swapped, it goes before a space just typed ("word |" becomes
     * "word. |"). Returns what is said: the sentence a full stop ends when sentences are spoken,
     * else the mark's name when punctuation is spoken.
     */
    private String typePunctuation(String mark, boolean swapped) {
        int cursor = getCursorPosition();
        if (swapped && cursor > 0 && cursor == getSelectionEnd() && getTypedText().charAt(cursor - 1) == ' ') {
            inputField.getText().replace(cursor - 1, cursor, mark + " ");
        } else {
            commitInput(mark);
        }
        state.wordText = "";
        keyboardView.showWord("");
        if (mark.equals(".") && KeyboardConfig.speakSentences == 1) {
            String text = getTypedText().substring(0, getCursorPosition()).trim();
            int start = text.length() - 1;
            while (start > 0 && ".!?\n".indexOf(text.charAt(start - 1)) < 0) {
                start--;
            }
            return text.substring(Math.max(start, 0)).trim();
        }
        if (KeyboardConfig.speakPunctuation == 1) {
            return mark.equals(".") ? "full stop" : "comma";
        }
        return "";
    }

    // -------------------------------------------------------------------------------------------
    // Speech
    // -------------------------------------------------------------------------------------------

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // The engine calls back on its own thread, so the shared queue is taken on the UI thread,
        // where the screens change it too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (speechQueueMode > 0 && speechQueue.size() > 0) {
                    speakNextQueued();
                }
            }
        });
    }

    /**
     * Speaks the head of the queue and removes it. A silence entry plays its silence and then an
     * empty utterance, whose completion carries the chain on. In state 22 the emptied queue ends
     * the read-out; the editor has no screen of its own to close.
     */
    public void speakNextQueued() {
        if (speechQueue.size() == 0) {
            return;
        }
        String next = speechQueue.get(0);
        if (next.startsWith(SpanTextHelper.pauseTag)) {
            int index = Integer.parseInt(next.substring(SpanTextHelper.pauseTag.length()));
            tts.playSilence(SpanTextHelper.delayValues[index], TextToSpeech.QUEUE_ADD, null);
            speakUtterance("");
        } else if (KeyboardConfig.speechEnabled == 1 && next.length() > 0) {
            speakUtterance(next);
        }
        speechQueue.remove(0);
        if (speechQueueMode == 22 && speechQueue.size() == 0) {
            speechQueue.clear();
        }
    }

    /**
     * Adds a phrase to the queue. When nothing else is waiting it is spoken at once; an idle queue
     * (state 0) becomes state 22, so a screen that drains it closes once it has been heard.
     */
    public void appendMessage(String text) {
        speechQueue.add(text);
        if (speechQueue.size() == 1) {
            if (speechQueueMode == 0) {
                speechQueueMode = 22;
            }
            speakNextQueued();
        }
    }

    /**
     * Speaks one phrase now, after what the engine already has; the phrase is its utterance id.
     */
    public void speakUtterance(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        tts.setSpeechRate(1.0f);
        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
    }

    /**
     * Speaks a phrase followed by a silence of pauseMillis.
     */
    public void speakAndWait(String text, long pauseMillis) {
        speakUtterance(text);
        tts.playSilence(pauseMillis, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * With 1, the queued phrases are spoken.
     */
    public void speakIfActive(int active) {
        if (active == 1) {
            speakNextQueued();
        }
    }

    public void stopSpeaking() {
        stopAllSpeech();
    }

    public static void stopAllSpeech() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Reads out count items in state mode. A queue is kept and added to only while it is idle
     * (state 0); otherwise it starts afresh.
     */
    public void setItems(CharSequence[] items, int count, int mode) {
        if (speechQueue.size() <= 0 || speechQueueMode != 0) {
            speechQueue.clear();
        }
        speechQueueMode = mode;
        for (int i = 0; i < count; i++) {
            speechQueue.add(items[i].toString());
        }
        if (speechQueue.size() > 0) {
            speakNextQueued();
        }
    }

    /**
     * Queues a phrase for a read-out that the caller starts; a mode above 0 becomes the queue
     * state.
     */
    public void queueText(String text, int mode) {
        speechQueue.add(text);
        if (mode > 0) {
            speechQueueMode = mode;
        }
    }

    /**
     * Message msgIndex of the UI strings of language uiIndex, with the language name where the
     * message has its %s.
     */
    public static String formatEntry(int msgIndex, int uiIndex, String languageName) {
        return String.format(Strings.stringTables.get(uiIndex)[msgIndex], languageName);
    }

    /**
     * Entry table id (1-based) was renamed to name (the caller has put it in entryTexts): the name
     * is saved with the settings and the new label announced.
     */
    public void speakTable(int id, String name) {
        saveSettings();
        appendMessage(id + ". " + name);
    }

    /**
     * The twelve numbered entries: action 101 to 112 speaks entry 1 to 12.
     */
    public void speakWordAt(int action) {
        appendMessage(KeyboardConfig.entryTexts[action - 101]);
    }

    public static String randomNumberString(int n) {
        Random random = new Random();
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < n; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    // -------------------------------------------------------------------------------------------
    // Calculation (the "calculate" and "compute" strokes)
    // -------------------------------------------------------------------------------------------

    /**
     * The expression being read by calculate and the index of its next character.
     */
    private String expressionText = "";
    private int expressionIndex = 0;

    /**
     * Evaluates the expression before the cursor, from the start of its line or from the last "="
     * on it: numbers, + - * / ^, parentheses and MathUtil's functions by name (sin(30),
     * logBase(8, 3)), angles in the unit of Strings.calcMode. The result is rounded to
     * Strings.decimalPlaces unless the exact-results option (optionOne) is on, and is written in
     * scientific notation when optionTwo is on. calculate (compute false) writes " = result" after
     * the expression; compute (true) puts the result in place of the expression. The result is
     * spoken; an expression that cannot be read leaves the text alone and says so.
     */
    public void calculate(boolean compute) {
        String text = inputField.getText().toString();
        int end = inputField.getSelectionStart();
        int start = Math.max(text.lastIndexOf('\n', end - 1), text.lastIndexOf('=', end - 1)) + 1;
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        if (start >= end) {
            appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[6]);
            return;
        }
        double value;
        try {
            expressionText = text.substring(start, end);
            expressionIndex = 0;
            value = readSum();
            if (nextSymbol() != 0) {
                throw new NumberFormatException(expressionText);
            }
        } catch (RuntimeException e) {
            value = Double.NaN;
        }
        if (Double.isNaN(value)) {
            appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[132]);
            return;
        }
        String result;
        if (Double.isInfinite(value)) {
            result = value > 0 ? MathUtil.POSITIVE_INFINITY_TEXT : MathUtil.NEGATIVE_INFINITY_TEXT;
        } else {
            if (optionOne == 0) {
                value = MathUtil.roundSignificant(value);
            }
            if (optionTwo == 1) {
                result = MathUtil.formatScientific(String.valueOf(value));
            } else {
                result = MathUtil.toPlainString(value);
                if (result.endsWith(".0")) {
                    result = result.substring(0, result.length() - 2);
                }
            }
        }
        if (compute) {
            inputField.getText().replace(start, end, result);
            inputField.setSelection(start + result.length());
        } else {
            inputField.getText().insert(end, " = " + result);
            inputField.setSelection(end + result.length() + 3);
        }
        appendMessage(result);
        refreshView();
    }

    /**
     * Skips spaces and gives the next character of the expression without taking it; 0 at its end.
     */
    private char nextSymbol() {
        while (expressionIndex < expressionText.length() && expressionText.charAt(expressionIndex) == ' ') {
            expressionIndex++;
        }
        return expressionIndex < expressionText.length() ? expressionText.charAt(expressionIndex) : 0;
    }

    private double readSum() {
        double value = readProduct();
        while (nextSymbol() == '+' || nextSymbol() == '-') {
            char operator = expressionText.charAt(expressionIndex++);
            double right = readProduct();
            value = (operator == '+') ? value + right : value - right;
        }
        return value;
    }

    private double readProduct() {
        double value = readSigned();
        while (nextSymbol() == '*' || nextSymbol() == '/') {
            char operator = expressionText.charAt(expressionIndex++);
            double right = readSigned();
            value = (operator == '*') ? value * right : value / right;
        }
        return value;
    }

    /**
     * A signed power; the sign applies after the power, so -2^2 is -4.
     */
    private double readSigned() {
        if (nextSymbol() == '-') {
            expressionIndex++;
            return -readSigned();
        }
        if (nextSymbol() == '+') {
            expressionIndex++;
            return readSigned();
        }
        double value = readOperand();
        if (nextSymbol() == '^') {
            expressionIndex++;
            value = Math.pow(value, readSigned());
        }
        return value;
    }

    /**
     * A number, a bracketed expression or a MathUtil function with its bracketed arguments.
     */
    private double readOperand() {
        char c = nextSymbol();
        int first = expressionIndex;
        if (c == '(') {
            expressionIndex++;
            double value = readSum();
            closeBracket();
            return value;
        }
        if (Character.isDigit(c) || c == '.') {
            while (expressionIndex < expressionText.length()
                    && (Character.isDigit(expressionText.charAt(expressionIndex)) || expressionText.charAt(expressionIndex) == '.')) {
                expressionIndex++;
            }
            return MathUtil.parseNumber(expressionText.substring(first, expressionIndex));
        }
        while (expressionIndex < expressionText.length() && Character.isLetterOrDigit(expressionText.charAt(expressionIndex))) {
            expressionIndex++;
        }
        String name = expressionText.substring(first, expressionIndex);
        if (name.length() == 0 || nextSymbol() != '(') {
            throw new NumberFormatException(name);
        }
        expressionIndex++;
        ArrayList<Double> args = new ArrayList<Double>();
        args.add(readSum());
        while (nextSymbol() == ',') {
            expressionIndex++;
            args.add(readSum());
        }
        closeBracket();
        return applyFunction(name, args);
    }

    private void closeBracket() {
        if (nextSymbol() != ')') {
            throw new NumberFormatException(expressionText);
        }
        expressionIndex++;
    }

    /**
     * MathUtil's function of that name (any case): logBase takes two arguments, the others one.
     */
    private double applyFunction(String name, ArrayList<Double> args) {
        double a = args.get(0);
        if (args.size() == 2 && name.equalsIgnoreCase("logBase")) {
            return MathUtil.logBase(a, args.get(1));
        }
        if (args.size() != 1) {
            throw new NumberFormatException(name);
        }
        switch (name.toLowerCase()) {
            case "sin": return MathUtil.sin(a);
            case "cos": return MathUtil.cos(a);
            case "tan": return MathUtil.tan(a);
            case "asin": return MathUtil.asin(a);
            case "acos": return MathUtil.acos(a);
            case "atan": return MathUtil.atan(a);
            case "sinh": return MathUtil.sinh(a);
            case "cosh": return MathUtil.cosh(a);
            case "tanh": return MathUtil.tanh(a);
            case "asinh": return MathUtil.asinh(a);
            case "acosh": return MathUtil.acosh(a);
            case "atanh": return MathUtil.atanh(a);
            case "factorial": return MathUtil.factorial(a);
            case "gammaofnext": return MathUtil.gammaOfNext(a);
            case "lanczosgamma": return MathUtil.lanczosGamma(a);
        }
        throw new NumberFormatException(name);
    }

    // -------------------------------------------------------------------------------------------
    // Settings
    // -------------------------------------------------------------------------------------------

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writes every setting that a screen changes. apply() hands the write to a background
     * thread, so this may also run from a background task.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = preferences().edit();
        writeSettings(editor);
        editor.apply();
    }

    private void writeSettings(SharedPreferences.Editor editor) {
        editor.putInt("speakWords", KeyboardConfig.speakWords);
        editor.putInt("speakLetters", KeyboardConfig.speakLetters);
        editor.putInt("speakSentences", KeyboardConfig.speakSentences);
        editor.putInt("speakPunctuation", KeyboardConfig.speakPunctuation);
        editor.putInt("speakSymbols", KeyboardConfig.speakSymbols);
        editor.putInt("hapticFeedback", KeyboardConfig.hapticFeedback);
        editor.putInt("showHints", KeyboardConfig.showHints);
        editor.putInt("tenthOption", KeyboardConfig.tenthOption);
        editor.putInt("soundEnabled", soundEnabled);
        editor.putInt("modeState", strings.modeState);
        editor.putInt("vibrateEnabled", vibrateEnabled);
        editor.putInt("optionOne", optionOne);
        editor.putInt("optionTwo", optionTwo);
        editor.putInt("optionThree", optionThree);
        editor.putInt("calcMode", Strings.calcMode);
        editor.putInt("decimalPlaces", Strings.decimalPlaces);
        editor.putInt("selectedStyle", Strings.selectedStyle);
        editor.putInt("selectedSize", Strings.selectedSize);
        editor.putInt("selectedCount", Strings.selectedCount);
        editor.putString("currencySymbol", KeyboardConfig.currencySymbol);
        editor.putInt("dictType", dictType);
        editor.putInt("dictTypeSelected", KeyboardConfig.dictTypeSelected);
        editor.putString("selectedLanguage", KeyboardConfig.selectedLanguage);
        editor.putInt("labelKey", KeyboardConfig.labelKey);
        editor.putInt("pendingUiIndex", KeyboardConfig.pendingUiIndex);
        editor.putInt("previousUiIndex", KeyboardConfig.previousUiIndex);
        editor.putInt("currentIndex", KeyboardConfig.currentIndex);
        editor.putInt("previousLanguageIndex", KeyboardConfig.previousLanguageIndex);
        editor.putString("currentLanguageName", KeyboardConfig.currentLanguageName);
        editor.putInt("currentMode", KeyboardConfig.currentMode);
        editor.putInt("secondLanguageIndex", KeyboardConfig.secondLanguageIndex);
        editor.putInt("thirdLanguageIndex", KeyboardConfig.thirdLanguageIndex);
        editor.putInt("currentCode", currentCode);
        editor.putInt("secondCode", secondCode);
        editor.putInt("thirdCode", thirdCode);
        editor.putString("allWords", joinNames(allWords));
        editor.putString("fileNames", joinNames(KeyboardConfig.fileNames));
        editor.putInt("storageState", SpanTextHelper.storageState);
        editor.putInt("helpLevel", KeyboardConfig.helpLevel);
        for (int i = 0; i < KeyboardConfig.entryTexts.length; i++) {
            editor.putString("entryText" + i, KeyboardConfig.entryTexts[i]);
        }
    }

    /**
     * Reads the settings back (a missing one keeps its present value) and starts the session of
     * the current language.
     */
    public void loadSettings() {
        SharedPreferences prefs = preferences();
        KeyboardConfig.speakWords = prefs.getInt("speakWords", KeyboardConfig.speakWords);
        KeyboardConfig.speakLetters = prefs.getInt("speakLetters", KeyboardConfig.speakLetters);
        KeyboardConfig.speakSentences = prefs.getInt("speakSentences", KeyboardConfig.speakSentences);
        KeyboardConfig.speakPunctuation = prefs.getInt("speakPunctuation", KeyboardConfig.speakPunctuation);
        KeyboardConfig.speakSymbols = prefs.getInt("speakSymbols", KeyboardConfig.speakSymbols);
        KeyboardConfig.hapticFeedback = prefs.getInt("hapticFeedback", KeyboardConfig.hapticFeedback);
        KeyboardConfig.showHints = prefs.getInt("showHints", KeyboardConfig.showHints);
        KeyboardConfig.tenthOption = prefs.getInt("tenthOption", KeyboardConfig.tenthOption);
        soundEnabled = prefs.getInt("soundEnabled", soundEnabled);
        strings.modeState = prefs.getInt("modeState", strings.modeState);
        vibrateEnabled = prefs.getInt("vibrateEnabled", vibrateEnabled);
        optionOne = prefs.getInt("optionOne", optionOne);
        optionTwo = prefs.getInt("optionTwo", optionTwo);
        optionThree = prefs.getInt("optionThree", optionThree);
        Strings.calcMode = prefs.getInt("calcMode", Strings.calcMode);
        Strings.decimalPlaces = prefs.getInt("decimalPlaces", Strings.decimalPlaces);
        Strings.selectedStyle = prefs.getInt("selectedStyle", Strings.selectedStyle);
        Strings.selectedSize = prefs.getInt("selectedSize", Strings.selectedSize);
        Strings.selectedCount = prefs.getInt("selectedCount", Strings.selectedCount);
        KeyboardConfig.currencySymbol = prefs.getString("currencySymbol", KeyboardConfig.currencySymbol);
        dictType = prefs.getInt("dictType", dictType);
        KeyboardConfig.dictTypeSelected = prefs.getInt("dictTypeSelected", KeyboardConfig.dictTypeSelected);
        KeyboardConfig.selectedLanguage = prefs.getString("selectedLanguage", KeyboardConfig.selectedLanguage);
        KeyboardConfig.labelKey = prefs.getInt("labelKey", KeyboardConfig.labelKey);
        KeyboardConfig.pendingUiIndex = prefs.getInt("pendingUiIndex", KeyboardConfig.pendingUiIndex);
        KeyboardConfig.previousUiIndex = prefs.getInt("previousUiIndex", KeyboardConfig.previousUiIndex);
        KeyboardConfig.currentIndex = prefs.getInt("currentIndex", KeyboardConfig.currentIndex);
        KeyboardConfig.previousLanguageIndex = prefs.getInt("previousLanguageIndex", KeyboardConfig.previousLanguageIndex);
        KeyboardConfig.currentLanguageName = prefs.getString("currentLanguageName", KeyboardConfig.currentLanguageName);
        KeyboardConfig.currentMode = prefs.getInt("currentMode", KeyboardConfig.currentMode);
        KeyboardConfig.secondLanguageIndex = prefs.getInt("secondLanguageIndex", KeyboardConfig.secondLanguageIndex);
        KeyboardConfig.thirdLanguageIndex = prefs.getInt("thirdLanguageIndex", KeyboardConfig.thirdLanguageIndex);
        currentCode = prefs.getInt("currentCode", currentCode);
        secondCode = prefs.getInt("secondCode", secondCode);
        thirdCode = prefs.getInt("thirdCode", thirdCode);
        splitNames(prefs.getString("allWords", joinNames(allWords)), allWords);
        splitNames(prefs.getString("fileNames", joinNames(KeyboardConfig.fileNames)), KeyboardConfig.fileNames);
        loadFastWords();
        SpanTextHelper.storageState = prefs.getInt("storageState", SpanTextHelper.storageState);
        for (int i = 0; i < KeyboardConfig.entryTexts.length; i++) {
            KeyboardConfig.entryTexts[i] = prefs.getString("entryText" + i, KeyboardConfig.entryTexts[i]);
        }
        // 1 until the help has been opened once: the first start shows the welcome, which opens it.
        KeyboardConfig.helpLevel = prefs.getInt("helpLevel", 1);
        if (KeyboardConfig.helpLevel == 1) {
            KBoardWelcome.setController(this);
            startScreen(KBoardWelcome.class);
        }
        startSession();
    }

    private static String joinNames(ArrayList<String> names) {
        String joined = "";
        for (int i = 0; i < names.size(); i++) {
            joined += names.get(i) + ";";
        }
        return joined;
    }

    private static void splitNames(String joined, ArrayList<String> names) {
        names.clear();
        String[] parts = joined.split(";");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                names.add(parts[i]);
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // Session
    // -------------------------------------------------------------------------------------------

    /**
     * Clears the input state and loads the word store and the pages of the current language.
     */
    /**
     * The built-in English dictionary (assets/langdictdata/English.txt, whose top says its form)
     * goes into the decoder's data classes CompressedRootData1..9 as it is written, their other
     * records empty, and LookupData gets its id space: segment 0 holds the dictionary's ids, 1 to
     * the highest, and segment 1, empty, the user's words after them. The dictionary has no key
     * texts or links (two empty starts), and each class's letter grid is one row of 26 capitals and
     * one of small letters. Loaded once.
     */
    private void loadDictionary() {
        if (LookupData.starts != null) {
            return;
        }
        int highest = 0;
        try {
            String classes = CompressedRootData1.class.getName().replace("1", "");
            for (int n = 1; n <= 9; n++) {
                Class<?> data = Class.forName(classes + n);
                data.getField("rootData").set(null, "");
                Arrays.fill((String[]) data.getField("entries").get(null), "");
                Arrays.fill((String[]) data.getField("labels").get(null), "");
                for (String table : new String[]{"slices", "textEntries", "subLabels"}) {
                    for (String[] row : (String[][]) data.getField(table).get(null)) {
                        Arrays.fill(row, "");
                    }
                }
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("langdictdata/English.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 3) {
                    continue;
                }
                Class<?> data = Class.forName(classes + fields[0]);
                if (fields[1].equals("0")) {
                    data.getField("rootData").set(null, fields[2]);
                } else {
                    ((String[]) data.getField("entries").get(null))[Integer.parseInt(fields[1])] = fields[2];
                }
                String[] pairs = fields[2].substring(0, fields[2].indexOf('#')).split(CompressedRootTable.fieldSeparator);
                for (int i = 1; i < pairs.length; i += 2) {
                    highest = Math.max(highest, Integer.parseInt(pairs[i]));
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        CompressedRootTable.levelSizes = new int[11];
        CompressedRootTable.levelCounts = new int[11];
        Arrays.fill(CompressedRootTable.levelSizes, 26);
        Arrays.fill(CompressedRootTable.levelCounts, 1);
        LookupData.widths = new int[]{0, highest + 1};
        LookupData.heights = new int[]{highest + 1, 0};
        LookupData.ends = new long[]{0, 0};
        LookupData.starts = new long[]{0, 0};
    }

    private void startSession() {
        loadHelp();
        buildTableLists();
        textController.resetInput();
        Config.languageIndex = KeyboardConfig.currentIndex;
        PageLoader.tableIndex = KeyboardConfig.currentIndex;
        loadLanguage();
        if (KeyboardConfig.wordStore == null) {
            KeyboardConfig.wordStore = new WordStore(this);
        } else {
            KeyboardConfig.wordStore.attach(this);
        }
        // The page loader decodes the dictionary's lookup data, so it is built once that data is
        // loaded.
        loadDictionary();
        if (LookupData.starts != null) {
            pageLoader = new PageLoader(new KeyboardTables(), KeyboardConfig.wordStore, this);
        }
        if (KeyboardConfig.dictTypeNames.length > 1 && dictType == 0) {
            KBoardLangDictType.setController(this);
            startScreen(KBoardLangDictType.class);
        }
        showCellLabels();
    }

    /**
     * Names one database table set per language of KeyboardConfig.languageNames (language i is
     * table set i; a table name is its kind's prefix and the language name in lower case, as in
     * "autocompleteenglish"), sets tableCount and creates the tables that are missing, so a
     * language added to the list gets its tables at the next session start. The prefixes are the
     * ones KeyboardDatabase.insertRecord and updateRecord choose columns by. The word store and
     * page loader read the same tables: wordQueries and countQueries the autocomplete words,
     * pageQueries and queryNames the page rows, shortcutQueries the shortcuts, suggestQueries the
     * phrases, labelQueries the notes and the twelve category queries the special lists.
     */
    public void buildTableLists() {
        String[] prefixes = {"recentlist", "preferredlist", "fastwordslist", "userlist", "autocomplete",
                "autocompletemaths", "autocompleteouterboundary", "autocompleteprefix", "autocompletesuffix",
                "autocompletephrases", "autocompleteemoji", "autocompletemathssymbol", "autocompletemusic",
                "autocompletelistssplmid", "autocompletelistssplend", "specialphrasesfiles", "fastwordsfiles",
                "localsymbols", "speciallists"};
        ArrayList[] tables = {SpanTextHelper.rowNoTables, SpanTextHelper.rootTypeTables, SpanTextHelper.fastWordsTables,
                SpanTextHelper.userWordTables, SpanTextHelper.autocompleteTables, SpanTextHelper.mathsTables,
                SpanTextHelper.outerBoundaryTables, SpanTextHelper.prefixTables, SpanTextHelper.suffixTables,
                SpanTextHelper.phrasesTables, SpanTextHelper.emojiTables, SpanTextHelper.mathsSymbolTables,
                SpanTextHelper.musicTables, SpanTextHelper.listSplitMidTables, SpanTextHelper.listSplitEndTables,
                SpanTextHelper.specialPhrasesTables, SpanTextHelper.fastWordsFilesTables,
                SpanTextHelper.localSymbolsTables, SpanTextHelper.specialListsTables};
        // Query list q reads table kind queryKinds[q] (a position in prefixes and tables).
        ArrayList[] queries = {SpanTextHelper.pageQueries, SpanTextHelper.queryNames, SpanTextHelper.pageWordQueries,
                SpanTextHelper.queryNamesB, SpanTextHelper.starterQueries, SpanTextHelper.queryWordQueries,
                SpanTextHelper.wordQueries, SpanTextHelper.countQueries, SpanTextHelper.titleQueries,
                SpanTextHelper.shortcutQueries, SpanTextHelper.aliasQueries, SpanTextHelper.contextQueries,
                SpanTextHelper.suggestQueries, SpanTextHelper.menuQueries, SpanTextHelper.symbolQueries,
                SpanTextHelper.hintQueries, SpanTextHelper.wordPairsAQueries, SpanTextHelper.wordPairsBQueries,
                SpanTextHelper.labelQueries, SpanTextHelper.queryNamesC, SpanTextHelper.categoryOneQueries,
                SpanTextHelper.categoryTwoQueries, SpanTextHelper.categoryThreeQueries, SpanTextHelper.categoryFourQueries,
                SpanTextHelper.categoryFiveQueries, SpanTextHelper.categorySixQueries, SpanTextHelper.categorySevenQueries,
                SpanTextHelper.categoryEightQueries, SpanTextHelper.categoryNineQueries, SpanTextHelper.categoryTenQueries,
                SpanTextHelper.categoryElevenQueries, SpanTextHelper.categoryTwelveQueries};
        int[] queryKinds = {0, 0, 1, 1, 2, 17, 4, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18};
        for (int k = 0; k < tables.length; k++) {
            tables[k].clear();
        }
        for (int q = 0; q < queries.length; q++) {
            queries[q].clear();
        }
        for (int i = 0; i < KeyboardConfig.languageNames.size(); i++) {
            String language = KeyboardConfig.languageNames.get(i).toLowerCase().replaceAll("[^a-z0-9]", "");
            for (int k = 0; k < tables.length; k++) {
                tables[k].add(prefixes[k] + language);
            }
            for (int q = 0; q < queries.length; q++) {
                queries[q].add(prefixes[queryKinds[q]] + language);
            }
        }
        KeyboardConfig.tableCount = KeyboardConfig.languageNames.size();
        SpanTextHelper.database.createMissingTables();
    }

    /**
     * The current language's data: its script mode, language code and dictionary types, the
     * HangulConverter tables and the letters of its files in the download folder. Each cell shows
     * its letters; a cell without letters shows its number.
     */
    private void loadLanguage() {
        String[] fields = languageLines.get(KeyboardConfig.currentIndex);
        KeyboardConfig.currentMode = KeyboardConfig.langModes.get(KeyboardConfig.currentIndex);
        KeyboardConfig.languageCode = fields[3];
        KeyboardConfig.dictTypeNames = fields[6].length() > 0 ? fields[6].split("\\|") : new String[0];
        HangulConverter.loadTables(downloadFile("langfontconversions/" + fields[0] + ".txt"));
        CharSetTables.loadLetters(downloadFile("langseqdata/" + fields[0] + ".txt"));
        if (CharSetTables.letterRows.size() > 0) {
            String[] cells = new String[10];
            for (int cell = 0; cell < 10; cell++) {
                cells[cell] = CharSetTables.cellLetters(cell);
            }
            while (Strings.letterCells.size() <= KeyboardConfig.currentIndex) {
                Strings.letterCells.add(Strings.letterCells.get(0));
            }
            Strings.letterCells.set(KeyboardConfig.currentIndex, cells);
        }
    }

    /**
     * Where the typing language composes its letters (HangulConverter.syllableMode 1): the word
     * being formed (state.wordText, its letters as typed) is composed through
     * HangulConverter.convertString, and the composed word takes the place, just before the
     * cursor, of the word as it was shown with the new letter (state.appendedText) after it.
     * Returns the composed word.
     */
    public String composeWord() {
        String typed = state.wordText.substring(0, state.wordText.length() - state.appendedText.length());
        String shown = HangulConverter.convertString(typed) + state.appendedText;
        String composed = HangulConverter.convertString(state.wordText);
        int cursor = getCursorPosition();
        if (getTypedText().substring(0, cursor).endsWith(shown)) {
            inputField.getText().replace(cursor - shown.length(), cursor, composed);
        }
        return composed;
    }

    /**
     * The current language changed: its dictionary type is chosen anew, the settings are saved
     * and the session is built again for it.
     */
    public void reloadSession() {
        dictType = 0;
        KeyboardConfig.dictTypeSelected = 0;
        saveSettings();
        startSession();
    }

    /**
     * The UI-strings index of a language.
     */
    public int findPreviousLevel(int languageIndex) {
        return KeyboardConfig.languageIds.get(languageIndex);
    }

    /**
     * The dictionary type was chosen and saved; the keyboard goes back to typing.
     */
    public void handleBack() {
        refreshView();
    }

    /**
     * Deletes language fileIndex (dictionary code wordCount): its files in the download folder,
     * its line of the app's language list and the rows of its database tables. The languages
     * after it move down by one; a deleted current language gives way to the default language.
     */
    public void removeEntry(int fileIndex, int wordCount) {
        String name = KeyboardConfig.languageNames.get(fileIndex);
        for (String kind : KeyboardConfig.languageFiles) {
            downloadFile(kind + "/" + name + ".txt").delete();
        }
        ArrayList<String> kept = readLanguageLines();
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (kept.get(i).split("\t")[0].equals(name)) {
                kept.remove(i);
            }
        }
        writeLanguageLines(kept);
        SpanTextHelper.database.dropTableSet(fileIndex);
        loadLanguageLists();
        boolean wasCurrent = KeyboardConfig.currentIndex == fileIndex;
        KeyboardConfig.currentIndex = movedIndex(KeyboardConfig.currentIndex, fileIndex);
        KeyboardConfig.previousLanguageIndex = movedIndex(KeyboardConfig.previousLanguageIndex, fileIndex);
        KeyboardConfig.secondLanguageIndex = movedIndex(KeyboardConfig.secondLanguageIndex, fileIndex);
        KeyboardConfig.thirdLanguageIndex = movedIndex(KeyboardConfig.thirdLanguageIndex, fileIndex);
        KeyboardConfig.currentLanguageName = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex);
        currentCode = dictionaryCode(KeyboardConfig.currentIndex);
        secondCode = dictionaryCode(KeyboardConfig.secondLanguageIndex);
        thirdCode = dictionaryCode(KeyboardConfig.thirdLanguageIndex);
        if (wasCurrent) {
            KeyboardConfig.pendingUiIndex = findPreviousLevel(KeyboardConfig.currentIndex);
            KeyboardConfig.labelKey = KeyboardConfig.pendingUiIndex;
            reloadSession();
        } else {
            saveSettings();
            startSession();
        }
    }

    /**
     * A language index after language removed was deleted: the deleted one becomes the default
     * language, the ones after it move down by one.
     */
    private static int movedIndex(int index, int removed) {
        if (index == removed) {
            return KeyboardConfig.defaultLangIndex;
        }
        return index > removed ? index - 1 : index;
    }

    /**
     * The dictionary code of a language: the first part of its spec "code[:script]".
     */
    private static int dictionaryCode(int index) {
        return Integer.parseInt(KeyboardConfig.languageSpecs.get(index + 1).split(":")[0]);
    }

    // -------------------------------------------------------------------------------------------
    // Screens
    // -------------------------------------------------------------------------------------------

    private void startScreen(Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAutoComplete(int kind) {
        AutoCompleteListMenu.setEditor(this, kind, "");
        startScreen(AutoCompleteListMenu.class);
    }

    public void openFastWordFiles(int resultIndex) {
        KBoardLangFastWordsListMenu.configure(this, 2, resultIndex);
        startScreen(KBoardLangFastWordsListMenu.class);
    }

    public void openWordFiles(int resultIndex) {
        KBoardLangFastWordsListMenu.configure(this, 3, resultIndex);
        startScreen(KBoardLangFastWordsListMenu.class);
    }

    public void openWordList(int index) {
        UserListMenu.init(this, index, "");
        startScreen(UserListMenu.class);
    }

    /**
     * Fast-word type index (0 for "Fast 1") of the read, add and delete menu target.
     */
    public void selectFastType(int target, int index) {
        FastWordsListMenu.setWordData(this, index, "");
        startScreen(FastWordsListMenu.class);
    }

    /**
     * The file browser: mode 2 on the data files, mode 3 on the word files.
     */
    public void openFileBrowser(int mode) {
        DummyActivity.configure(this, null, mode);
        startScreen(DummyActivity.class);
    }

    public void openLangMenu(int mode) {
        KBoardLangMenu.setLaunchState(this, 0, mode);
        startScreen(KBoardLangMenu.class);
    }

    public void openDeleteMenu() {
        KBoardLangDeleteMenu.setController(this, KeyboardConfig.currentIndex);
        startScreen(KBoardLangDeleteMenu.class);
    }

    /**
     * The settings list (the "settings" stroke); its rows open the pages through
     * openSettingsPage.
     */
    public void openSettings() {
        KBoardSettings.configure(this, 0);
        startScreen(KBoardSettings.class);
    }

    /**
     * Rows of the settings list: general, number, user data, backup, language, currency.
     */
    public void openSettingsPage(int position, String label, KBoardSettings settings) {
        if (position == 0) {
            KBoardGeneralSettings.configure(this, 0, label);
            startScreen(KBoardGeneralSettings.class);
        } else if (position == 1) {
            KBoardNumberSettings.setup(this, 0, label);
            startScreen(KBoardNumberSettings.class);
        } else if (position == 2) {
            KBoardUserDataSettings.configure(this, 0, label);
            startScreen(KBoardUserDataSettings.class);
        } else if (position == 3) {
            KBoardBackupSettings.configure(this, 0, label);
            startScreen(KBoardBackupSettings.class);
        } else if (position == 4) {
            openLangMenu(0);
        } else if (position == 5) {
            openCurrencyMenu();
        }
    }

    /**
     * The settings list closed.
     */
    public void onStop() {
        refreshView();
    }

    /**
     * The help menu in the help of language position: KeyboardConfig.helpIndex for the current
     * language's, 0 for English. The first help of the app comes with the spoken guidance (mode 2).
     */
    public void openHelp(int mode, int position) {
        if (KeyboardConfig.helpLevel == 1) {
            mode = 2;
            KeyboardConfig.helpLevel = 0;
            saveSettings();
        }
        // The help screens key their choice and topic lists by the language of the help.
        KeyboardConfig.currentLanguage = position;
        KBoardHelpMain.configure(this, mode, position);
        startScreen(KBoardHelpMain.class);
    }

    /**
     * The help texts (langhelp) of English, built in, and of the current language when the
     * download app has them (dataDir/langhelp/NAME.txt); helpIndex is the language whose help
     * "top" in cell one opens: the current one, or English (0) when it has none.
     */
    private void loadHelp() {
        int count = KeyboardConfig.languageNames.size();
        KBoardHelpMain.menuItems = new String[count][];
        KBoardHelp.extraData = new String[count][][];
        KBoardHelp.helpData = new String[count][][][];
        KBoardHelp.spokenData = new String[count][][][];
        KeyboardConfig.helpIndex = 0;
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("langhelp/English.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        readHelp(0, lines);
        if (KeyboardConfig.currentIndex > 0 && KeyboardConfig.currentIndex < count) {
            File file = new File(dataDir, "langhelp/" + KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex) + ".txt");
            if (file.exists()) {
                readHelp(KeyboardConfig.currentIndex, readLines(file));
                KeyboardConfig.helpIndex = KeyboardConfig.currentIndex;
            }
        }
    }

    /**
     * Fills the help screens' tables of one language from its langhelp lines (the form is
     * described at the top of assets/langhelp/English.txt): the welcome rows, the menu rows with
     * their second and third levels, and the choice and topic lists.
     */
    private void readHelp(int language, ArrayList<String> lines) {
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> messages = new ArrayList<String>();
        ArrayList<String> menu = new ArrayList<String>();
        ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<ArrayList<String[]>>> entries = new ArrayList<ArrayList<ArrayList<String[]>>>();
        ArrayList<String> choiceLabels = new ArrayList<String>();
        ArrayList<String> choiceTopics = new ArrayList<String>();
        ArrayList<String> topicList = new ArrayList<String>();
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = lines.get(i).split("\t");
            if (fields[0].equals("welcome")) {
                titles.add(fields[1]);
                messages.add(fields[2]);
            } else if (fields[0].equals("menu")) {
                menu.add(fields[1]);
                lists.add(new ArrayList<String>());
                entries.add(new ArrayList<ArrayList<String[]>>());
            } else if (fields[0].equals("list")) {
                lists.get(lists.size() - 1).add(fields[1]);
                entries.get(entries.size() - 1).add(new ArrayList<String[]>());
            } else if (fields[0].equals("entry") || fields[0].equals("choices") || fields[0].equals("topics")) {
                ArrayList<ArrayList<String[]>> menuEntries = entries.get(entries.size() - 1);
                ArrayList<String[]> rows = menuEntries.get(menuEntries.size() - 1);
                if (fields[0].equals("choices")) {
                    KBoardHelp_Level2.backIndex = menuEntries.size() - 1;
                    KBoardHelp.choicePosition = rows.size();
                } else if (fields[0].equals("topics")) {
                    KBoardHelp_Level2.backIndex = menuEntries.size() - 1;
                    KBoardHelp.topicPosition = rows.size();
                }
                rows.add(new String[]{fields[1], fields.length > 2 ? fields[2] : fields[1]});
            } else if (fields[0].equals("choice")) {
                choiceLabels.add(fields[1]);
                choiceTopics.add(fields[2]);
            } else if (fields[0].equals("topiclist")) {
                topicList.add(fields[1]);
            }
        }
        if (titles.size() > 0) {
            KBoardWelcome.titles = titles.toArray(new String[0]);
            KBoardWelcome.messages = messages.toArray(new String[0]);
        }
        KBoardHelpMain.menuItems[language] = menu.toArray(new String[0]);
        KBoardHelp.extraData[language] = new String[menu.size()][];
        KBoardHelp.helpData[language] = new String[menu.size()][][];
        KBoardHelp.spokenData[language] = new String[menu.size()][][];
        for (int m = 0; m < menu.size(); m++) {
            KBoardHelp.extraData[language][m] = lists.get(m).toArray(new String[0]);
            KBoardHelp.helpData[language][m] = new String[lists.get(m).size()][];
            KBoardHelp.spokenData[language][m] = new String[lists.get(m).size()][];
            for (int l = 0; l < lists.get(m).size(); l++) {
                ArrayList<String[]> rows = entries.get(m).get(l);
                KBoardHelp.helpData[language][m][l] = new String[rows.size()];
                KBoardHelp.spokenData[language][m][l] = new String[rows.size()];
                for (int e = 0; e < rows.size(); e++) {
                    KBoardHelp.helpData[language][m][l][e] = rows.get(e)[0];
                    KBoardHelp.spokenData[language][m][l][e] = rows.get(e)[1];
                }
            }
        }
        if (choiceLabels.size() > 0) {
            putHelpTable(Strings.choiceItems, language, choiceLabels.toArray(new String[0]));
            putHelpTable(Strings.choiceDetails, language, choiceTopics.toArray(new String[0]));
        }
        if (topicList.size() > 0) {
            putHelpTable(Strings.topicLists, language, topicList.toArray(new String[0]));
        }
    }

    /**
     * Sets the rows of one language in a per-language help table; the languages before it that
     * have none read null, so the help screens use the default language's.
     */
    private static void putHelpTable(List<String[]> table, int language, String[] rows) {
        while (table.size() <= language) {
            table.add(null);
        }
        table.set(language, rows);
    }

    /**
     * The "Entries" row of the read (0) and delete (2) lists: the list of the numbered entries.
     */
    public void openEntryMode(int mode) {
        MyActivity.setHelpData(AutoCompleteListMenu.entryLabels, Strings.stringTables.get(KeyboardConfig.labelKey)[352], this);
        startScreen(MyActivity.class);
    }

    /**
     * CommandCursorListMenu in menuMode (13 symbols, 14 view), or the cursor or edit menu that
     * menuState selects; group is the row of the menu's table.
     */
    private void openCommandMenu(int menuMode, int cursorMenu, int editMenu, int group) {
        menuState.cursorMenu = cursorMenu;
        menuState.editMenu = editMenu;
        CommandCursorListMenu.init(this, menuMode, String.valueOf(group));
        startScreen(CommandCursorListMenu.class);
    }

    /**
     * The symbols of symbol group group (Strings.symbolGroupRows); the one picked is typed.
     */
    public void openSymbolMenu(int group) {
        openCommandMenu(13, 0, 0, group);
    }

    public void openCursorMenu(int group) {
        openCommandMenu(0, 1, 0, group);
    }

    /**
     * Group 0 edits the text or the selection, group 1 formats the selection.
     */
    public void openEditMenu(int group) {
        openCommandMenu(0, 0, 1, group);
    }

    public void openViewMenu(int group) {
        openCommandMenu(14, 0, 0, group);
    }

    public void openCurrencyMenu() {
        CurrencyListMenu.setSession(this);
        startScreen(CurrencyListMenu.class);
    }

    /**
     * The keyboard's currency entry: types the symbol chosen in the currency menu.
     */
    public void typeCurrencySymbol() {
        commitInput(KeyboardConfig.currencySymbol);
    }

    /**
     * Conversion mode: the number before the cursor is converted with the group, the unit and the
     * unit to convert to that the conversion menu asks for. Without a number there is nothing to
     * convert.
     */
    public void openConversion() {
        Matcher number = numberBeforeCursor();
        if (number == null) {
            appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[6]);
            return;
        }
        Strings.conversionState = 1;
        ConversionListMenu.startWithValue(this, -1, Double.parseDouble(number.group().trim()), 0);
        startScreen(ConversionListMenu.class);
    }

    /**
     * Find and replace: FindReplaceActivity shows a find field and a replace field, which
     * getFindText and getReplaceText read; while it is open the search gestures act
     * (searchGesture). The fields start with the texts of the last search.
     */
    public void openFindReplace() {
        EditText find = new EditText(activity);
        EditText replace = new EditText(activity);
        find.setSingleLine(true);
        replace.setSingleLine(true);
        find.setText(leftField.getText());
        replace.setText(rightField.getText());
        leftField = find;
        rightField = replace;
        editField = null;
        textController.initReplaceTables();
        textController.initSearchTables();
        TextFinder.searchPos = -1;
        findMode = 1;
        FindReplaceActivity.active = null;
        FindReplaceActivity.setViews(find, replace);
        startScreen(FindReplaceActivity.class);
    }

    /**
     * A gesture while find and replace is open: its words are looked up for its cell in
     * Strings.searchNotes (Strings.actionNotes while stepping through the matches), and the label
     * of that slot in Strings.searchKeys (actionKeys) runs. False when find and replace is closed
     * or the gesture means nothing there, so that it keeps its usual meaning.
     */
    public boolean searchGesture(int cell, String words) {
        if (FindReplaceActivity.active != null && FindReplaceActivity.active.isFinishing()) {
            findMode = 0;
            editField = null;
        }
        if (findMode == 0 || cell > 4) {
            return false;
        }
        String[][][] keys = (findMode == 1) ? Strings.searchKeys : Strings.actionKeys;
        String[][][][] notes = (findMode == 1) ? Strings.searchNotes : Strings.actionNotes;
        for (int side = 0; side < 4; side++) {
            for (int slot = 0; slot < keys[cell][side].length; slot++) {
                if (keys[cell][side][slot].length() > 0 && notes[cell][0][side][slot].equals(words)) {
                    runSearchCommand(keys[cell][side][slot]);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs a label of Strings.searchKeys or Strings.actionKeys with TextFinder on the text field.
     * An option or a switch is announced by its label; a search announces what it finds, replace
     * all the count replaced, count the count found, and a search that fails [273].
     */
    public void runSearchCommand(String command) {
        switch (command) {
            case "whole word on":
                TextFinder.wholeWord = 1;
                break;
            case "whole word off":
                TextFinder.wholeWord = 0;
                break;
            case "match case on":
                TextFinder.ignoreCase = 1;
                break;
            case "match case off":
                TextFinder.ignoreCase = 0;
                break;
            case "wrap on":
                TextFinder.wrapAround = 1;
                break;
            case "wrap off":
                TextFinder.wrapAround = 0;
                break;
            case "selection on":
                TextFinder.useSelection = 1;
                TextFinder.offsetAdjust = getCursorPosition();
                break;
            case "selection off":
                TextFinder.useSelection = 0;
                break;
            case "search down":
                TextFinder.mode = TextFinder.forwardMode;
                textFinder.find(editController);
                return;
            case "search up":
                TextFinder.mode = TextFinder.backwardMode;
                textFinder.find(editController);
                return;
            case "start from start":
                TextFinder.searchPos = -1;
                TextFinder.mode = TextFinder.forwardMode;
                textFinder.find(editController);
                return;
            case "start from cursor":
                TextFinder.searchPos = getCursorPosition() - 1;
                TextFinder.mode = TextFinder.forwardMode;
                textFinder.find(editController);
                return;
            case "find next":
            case "continue":
            case "ignore once":
                textFinder.find(editController);
                return;
            case "count given word":
                appendMessage(textFinder.countMatches(editController)
                        + Strings.stringTables.get(KeyboardConfig.labelKey)[277]);
                return;
            case "replace":
                textFinder.replaceNext(editController);
                return;
            case "replace all":
                textFinder.replaceAll(editController);
                return;
            case "edit search text":
            case "edit text":
                editField = leftField;
                break;
            case "edit replace text":
            case "enter new text":
                editField = rightField;
                break;
            case "edit close":
                editField = null;
                break;
            case "step through matches":
                findMode = 2;
                break;
            case "ignore all":
                findMode = 1;
                break;
            case "close":
                findMode = 0;
                editField = null;
                if (FindReplaceActivity.active != null) {
                    FindReplaceActivity.active.finish();
                }
                break;
        }
        appendMessage(command);
        if (editField != null && editField.length() > 0) {
            appendMessage(editField.getText().toString());
        }
    }

    // -------------------------------------------------------------------------------------------
    // Text
    // -------------------------------------------------------------------------------------------

    /**
     * The find text (left field).
     */
    public String getFindText() {
        return leftField.getText().toString();
    }

    /**
     * The replacement text (right field).
     */
    public String getReplaceText() {
        return rightField.getText().toString();
    }

    /**
     * The text being typed.
     */
    public String getTypedText() {
        return inputField.getText().toString();
    }

    public String getSelectedText() {
        return editController.getSelectedText().toString();
    }

    public int getCursorPosition() {
        return inputField.getSelectionStart();
    }

    public int getSelectionEnd() {
        return inputField.getSelectionEnd();
    }

    /**
     * Replaces the selection (or inserts at the cursor) by text.
     */
    public void insertText(String text) {
        int start = Math.min(inputField.getSelectionStart(), inputField.getSelectionEnd());
        int end = Math.max(inputField.getSelectionStart(), inputField.getSelectionEnd());
        inputField.getText().replace(start, end, text);
    }

    /**
     * Types text at the cursor, or at the end of the find or replace field while it is edited.
     */
    public void commitInput(String text) {
        if (editField != null) {
            editField.append(text);
            return;
        }
        insertText(text);
    }

    public void refreshView() {
        keyboardView.needsRedraw = true;
        keyboardView.postInvalidate();
        inputField.postInvalidate();
    }

    public float getTextScale() {
        return inputField.getTextSize() / metrics.scaledDensity;
    }

    /**
     * 0 for a letter or digit, -1 for a separator.
     */
    public int findCharClass(char c) {
        if (Character.isLetterOrDigit(c)) {
            return 0;
        }
        return -1;
    }

    /**
     * Edit command id of Strings.editCommandIds on the selection selStart..selEnd, or at the
     * cursor when they are -1: select all, copy, cut, paste, delete, undo, redo, clear all text.
     */
    public void applyEdit(int item, int group, int selStart, int selEnd) {
        if (selStart < 0) {
            selStart = inputField.getSelectionStart();
            selEnd = inputField.getSelectionEnd();
        }
        Editable text = inputField.getText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (item == 1) {
            editController.selectAll();
        } else if (item == 2) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text.subSequence(selStart, selEnd)));
        } else if (item == 3) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text.subSequence(selStart, selEnd)));
            text.delete(selStart, selEnd);
        } else if (item == 4) {
            if (clipboard.hasPrimaryClip()) {
                text.replace(selStart, selEnd, clipboard.getPrimaryClip().getItemAt(0).coerceToText(context));
            }
        } else if (item == 5) {
            if (selStart == selEnd && selEnd < text.length()) {
                selEnd++;
            }
            text.delete(selStart, selEnd);
        } else if (item == 6) {
            editController.undo();
        } else if (item == 7) {
            editController.redo();
        } else if (item == 8) {
            text.clear();
        } else if (item >= 9) {
            formatRange(item, selStart, selEnd, text.subSequence(selStart, selEnd));
        }
        refreshView();
    }

    /**
     * Edit command ids 9 to 20 (group 1 of Strings.editCommandIds): the SpanTextHelper formatting
     * of start..end: bold, italic, underline, strikethrough, capital letters, small letters, red,
     * blue, then the removal of bold, italic, underline and strikethrough.
     */
    private void formatRange(int item, int start, int end, CharSequence range) {
        // the controller edits the field's present buffer, which setText may have replaced
        editController.getEditable();
        if (item == 9) {
            SpanTextHelper.replaceWithBold(editController, start, end, range);
        } else if (item == 10) {
            SpanTextHelper.replaceWithItalic(editController, start, end, range);
        } else if (item == 11) {
            SpanTextHelper.replaceWithUnderline(editController, start, end, range);
        } else if (item == 12) {
            SpanTextHelper.replaceWithStrikethrough(editController, start, end, range);
        } else if (item == 13) {
            SpanTextHelper.replaceWithUpperBold(editController, editController, start, end, range);
        } else if (item == 14) {
            SpanTextHelper.replaceWithLowerBold(editController, editController, start, end, range);
        } else if (item == 15) {
            SpanTextHelper.replaceWithColor(editController, editController, start, end, range, Color.RED);
        } else if (item == 16) {
            SpanTextHelper.replaceWithColor(editController, editController, start, end, range, Color.BLUE);
        } else {
            SpanTextHelper.replaceWithStyle(editController, start, end, range, item - 16);
        }
    }

    /**
     * Cursor command id of Strings.cursorCommandIds: one character left or right, previous or next
     * word, start or end of the line, start or end of the text.
     */
    public void moveCursorAndRefresh(int item, int group, int selStart, int selEnd) {
        String text = inputField.getText().toString();
        int cursor = inputField.getSelectionStart();
        if (selStart >= 0) {
            cursor = (item % 2 == 1) ? selStart : selEnd;
        }
        if (item == 1) {
            cursor = Math.max(0, cursor - 1);
        } else if (item == 2) {
            cursor = Math.min(text.length(), cursor + 1);
        } else if (item == 3) {
            while (cursor > 0 && findCharClass(text.charAt(cursor - 1)) < 0) cursor--;
            while (cursor > 0 && findCharClass(text.charAt(cursor - 1)) >= 0) cursor--;
        } else if (item == 4) {
            while (cursor < text.length() && findCharClass(text.charAt(cursor)) >= 0) cursor++;
            while (cursor < text.length() && findCharClass(text.charAt(cursor)) < 0) cursor++;
        } else if (item == 5) {
            cursor = text.lastIndexOf('\n', cursor - 1) + 1;
        } else if (item == 6) {
            int end = text.indexOf('\n', cursor);
            cursor = (end < 0) ? text.length() : end;
        } else if (item == 7) {
            cursor = 0;
        } else if (item == 8) {
            cursor = text.length();
        }
        inputField.setSelection(cursor);
        refreshView();
    }

    /**
     * View code of Strings.viewCommandCodes: the keyboard mode (1 letters, 2 numbers, 3 symbols,
     * 4 emoji); a macro sends the code negated.
     */
    public void setViewState(int code) {
        macroReturnMode = code < 0 ? lfs.kboardfourdemo.KeyboardConfig.currentMode : 0;
        lfs.kboardfourdemo.KeyboardConfig.currentMode = Math.abs(code);
        showCellLabels();
    }

    /**
     * Moves the cursor to the start of the line it is on.
     */
    public void moveCursorToLine(EditorController controller) {
        String text = controller.getSpannableText().toString();
        int cursor = controller.getSelectionStart();
        controller.selectPosition(text.lastIndexOf('\n', cursor - 1) + 1);
    }

    /**
     * Selects from the start of the count-th sentence before the cursor up to the cursor.
     */
    public void selectPreviousSentence(EditorController controller, int count) {
        String text = controller.getSpannableText().toString();
        int end = controller.getSelectionStart();
        int start = end;
        for (int i = 0; i < count && start > 0; i++) {
            start--;
            while (start > 0 && ".!?\n".indexOf(text.charAt(start - 1)) < 0) start--;
        }
        controller.selectRange(start, end);
    }

    /**
     * Speaks the selected text (a found match or the text before it).
     */
    public void commitCandidate(int index) {
        appendMessage(getSelectedText());
    }

    public void replaceWord(int index) {
        commitCandidate(index);
    }

    // -------------------------------------------------------------------------------------------
    // Data
    // -------------------------------------------------------------------------------------------

    /**
     * Trims the parts of text between separators and drops empty ones.
     */
    public String processSplit(String text, String separator) {
        String[] parts = text.split(separator);
        String result = "";
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0) {
                if (result.length() > 0) {
                    result += separator;
                }
                result += part;
            }
        }
        return result;
    }

    /**
     * original[0] gets text as it came; the returned text has no trailing separator, which the
     * caller adds.
     */
    public String buildIndex(String text, String separator, String[] original) {
        original[0] = text;
        String result = text.trim();
        while (result.endsWith(separator)) {
            result = result.substring(0, result.length() - separator.length()).trim();
        }
        return result;
    }

    /**
     * Rows of character classes: row i lists the prefixes (letters) of class i. wordLists gets the
     * rows and HangulConverter.encodeWithTable maps the first character of each prefix to its row.
     */
    public static void setCharClasses(String[] rows) {
        String characters = "";
        String classes = "";
        wordLists.clear();
        for (int i = 0; i < rows.length; i++) {
            String[] prefixes = rows[i].split(" ");
            wordLists.add(prefixes);
            for (int j = 0; j < prefixes.length; j++) {
                characters += prefixes[j].charAt(0);
                classes += i;
            }
        }
        HangulConverter.shiftTables[0] = characters;
        HangulConverter.shiftTables[1] = classes;
    }

    /**
     * Copies the built-in word files (assets/wordfiles) into the word-files folder, keeping any
     * that are already there.
     */
    private void installWordFiles() {
        new File(dataPath).mkdirs();
        try {
            String[] names = assets.list("wordfiles");
            for (int i = 0; i < names.length; i++) {
                File target = new File(dataPath, names[i]);
                if (!target.exists()) {
                    copyStream(assets.open("wordfiles/" + names[i]), target);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The data file picked in the file browser (mode 2) joins the loaded fast-word files.
     */
    public void setDataFile(File file) {
        if (!allWords.contains(file.getName())) {
            allWords.add(file.getName());
        }
        saveSettings();
        loadFastWords();
    }

    /**
     * The word file picked in the file browser (mode 3) joins the loaded word files.
     */
    public void loadFile(File file) {
        if (!KeyboardConfig.fileNames.contains(file.getName())) {
            KeyboardConfig.fileNames.add(file.getName());
        }
        saveSettings();
        loadFastWords();
    }

    /**
     * Reads the loaded fast-word files (allWords, in dataDir) and word files (fileNames, in
     * dataPath) into the fast-word table; a file no longer named there is no longer in it.
     */
    private void loadFastWords() {
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < allWords.size(); i++) {
            lines.addAll(readPhrases(new File(dataDir, allWords.get(i))));
        }
        for (int i = 0; i < KeyboardConfig.fileNames.size(); i++) {
            lines.addAll(readPhrases(new File(dataPath, KeyboardConfig.fileNames.get(i))));
        }
        segmentTable = SpanTextHelper.buildTableIndex(lines);
    }

    /**
     * The phrases of a fast-word or word file: one a line, "#" starts a note. A phrase counts when
     * its first and last characters have a character class (1-9) of the current language.
     */
    private static ArrayList<String> readPhrases(File file) {
        ArrayList<String> phrases = new ArrayList<String>();
        for (String line : readLines(file)) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("#") && hasCharClass(line.charAt(0))
                    && hasCharClass(line.charAt(line.length() - 1))) {
                phrases.add(line);
            }
        }
        return phrases;
    }

    private static ArrayList<String> readLines(File file) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static boolean hasCharClass(char c) {
        return HangulConverter.encodeWithTable("" + c).matches("[1-9]");
    }

    /**
     * selected is "a.txt;b.txt;": the fast-word files chosen in the fast-words menu.
     */
    public void setWordIndex(String selected, int resultIndex) {
        splitNames(selected, allWords);
        saveSettings();
    }

    /**
     * selected is "a.txt;b.txt;": the word files chosen in the words menu.
     */
    public void markEntry(String selected, int resultIndex) {
        splitNames(selected, KeyboardConfig.fileNames);
        saveSettings();
    }

    /**
     * Loads the fast-word files that setWordIndex recorded (files); the ones no longer chosen are
     * dropped.
     */
    public void loadIndexedDataFiles(ArrayList<String> files, ArrayList<Integer> wasLoaded, int keptCount,
                                     int first, int second) {
        loadFastWords();
    }

    /**
     * Loads the word files that markEntry recorded (files); the ones no longer chosen are dropped.
     */
    public void loadWordFiles(ArrayList<String> files, ArrayList<Integer> wasLoaded, int keptCount,
                              int first, int second) {
        loadFastWords();
    }

    /**
     * Loads the items of a key: a currency code of Strings.listData (its entry), or a symbol
     * group index (the symbols of its rows). -1 when the key names neither, else the count, which
     * getCount() gives too.
     */
    public int loadText(String key) {
        loadedCount = 0;
        String[] currencies = Strings.listData.get(KeyboardConfig.listDataKey)[0].split("#1");
        for (int i = 0; i < currencies.length; i++) {
            if (currencies[i].split("#2")[0].trim().equals(key)) {
                loadedCount++;
            }
        }
        if (loadedCount == 0 && key.matches("\\d+") && Integer.parseInt(key) < Strings.symbolGroupRows.length) {
            int[] rows = Strings.symbolGroupRows[Integer.parseInt(key)];
            for (int i = 0; i < rows.length; i++) {
                loadedCount += Strings.symbolCodes[KeyboardConfig.layoutIndex][rows[i]].length
                        + Strings.extraSymbolCodes[KeyboardConfig.layoutIndex][rows[i]].length;
            }
        }
        return loadedCount > 0 ? loadedCount : -1;
    }

    public int getCount() {
        return loadedCount;
    }

    /**
     * The number that ends the text before the cursor, or null.
     */
    private Matcher numberBeforeCursor() {
        Matcher number = numberAtEnd.matcher(inputField.getText().toString().substring(0, Math.max(0, getCursorPosition())));
        return number.find() ? number : null;
    }

    /**
     * Converts value from unit fromIndex to unit toIndex of group (Strings.conversionFactors and
     * conversionOffsets of listType), rounded to Strings.decimalPlaces places. With flag 1 the
     * result takes the place of the number before the cursor. The conversion is spoken.
     */
    public void convertValue(int listType, double value, int group, String fromUnit, String toUnit,
                             int fromIndex, int toIndex, int flag) {
        double[][] factors = Strings.conversionFactors.get(listType);
        double[][] offsets = Strings.conversionOffsets.get(listType);
        double base = value * factors[group][fromIndex] + offsets[group][fromIndex];
        double result = MathUtil.roundToPlaces((base - offsets[group][toIndex]) / factors[group][toIndex], Strings.decimalPlaces);
        String resultText = MathUtil.toPlainString(result).replaceAll("\\.0$", "");
        Matcher number = numberBeforeCursor();
        if (flag == 1 && number != null) {
            inputField.getText().replace(number.start(), number.start() + number.group().trim().length(), resultText);
        }
        appendMessage(MathUtil.toPlainString(value).replaceAll("\\.0$", "") + " " + fromUnit + " = " + resultText + " " + toUnit);
    }

    // -------------------------------------------------------------------------------------------
    // Auto-complete and user data (AutoCompleteListMenu, MyActivity)
    // -------------------------------------------------------------------------------------------

    // The user data of the current language, one table each: the autocomplete words
    // (tapSequence is the word typed, cvWord and origWord the text it completes to, lfs its flag),
    // the phrases, fast words, shortcuts (the outer-boundary tables), user words, notes (the
    // special-phrase tables) and special lists (keyWord names the list). A typed segment's first
    // word is its key: an autocomplete word or phrase completes to the whole segment, a shortcut
    // or special list entry to the rest of it. Every list shows an entry as the segment it was
    // typed as, and hands its record ids to the caller's selectedItems.

    private static final String[] autocompleteColumns = {"tapSequence", "cvWord", "lfs", "origWord"};
    private static final String[] keyWordColumns = {"keyWord", "word"};

    /**
     * The entry that a lookup prepared and its confirm commits: its table, columns and values.
     */
    private String pendingTable = "";
    private String[] pendingColumns = null;
    private String[] pendingValues = null;
    private int pendingId = -1;

    private String table(ArrayList<String> tables) {
        return tables.get(KeyboardConfig.currentIndex);
    }

    private static String firstWord(String text) {
        int space = text.indexOf(' ');
        return space < 0 ? text : text.substring(0, space);
    }

    private static String afterFirstWord(String text) {
        int space = text.indexOf(' ');
        return space < 0 ? text : text.substring(space + 1).trim();
    }

    /**
     * The entry lines of a table (null when it is empty); the record ids go to selectedItems.
     */
    private String[] lines(String table, String keyColumn, String textColumn, ArrayList<String> selectedItems) {
        String[] lines = SpanTextHelper.database.readLines(table, keyColumn, textColumn, selectedItems);
        return lines.length > 0 ? lines : null;
    }

    /**
     * Prepares the typed segment for table: "-" when the table already holds it, otherwise the
     * segment, which the confirm dialog shows.
     */
    private String prepare(String table, String[] columns, String[] values) {
        String[] present = SpanTextHelper.database.readLines(table, columns[0], columns[1], new ArrayList<String>());
        for (int i = 0; i < present.length; i++) {
            if (present[i].equals(composingText)) {
                return "-";
            }
        }
        pendingTable = table;
        pendingColumns = columns;
        pendingValues = values;
        return composingText;
    }

    /**
     * Stores the prepared entry and announces the result.
     */
    private void commitPending() {
        announce(SpanTextHelper.database.insertRow(pendingTable, pendingColumns, pendingValues) ? 0 : 1, 132);
    }

    /**
     * Message 134 for result 0, otherwise failMessage.
     */
    private void announce(int result, int failMessage) {
        appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[result == 0 ? 134 : failMessage]);
    }

    /**
     * 0 when the row with this record id was deleted, otherwise 1.
     */
    private int deleteRow(String table, int id) {
        return SpanTextHelper.database.deleteRecord(table, String.valueOf(id)) > 0 ? 0 : 1;
    }

    private void deleteAll(String table) {
        announce(SpanTextHelper.database.deleteAllRows(table) == 1 ? 0 : 1, 133);
    }

    private int setFlag(int id, String flag) {
        return SpanTextHelper.database.updateRow(table(SpanTextHelper.autocompleteTables), String.valueOf(id), "lfs", flag) > 0 ? 0 : 1;
    }

    /**
     * The table a list kind of getTitles and applyIndexed names: 0 to 3 and 5 to 8 are the four
     * word lists (phrases, fast words, shortcuts, user words, in the sub-menu's order and in the
     * order the type dialog gives them), the others the special lists.
     */
    private String kindTable(int kind) {
        if (kind == 0 || kind == 5) {
            return table(SpanTextHelper.phrasesTables);
        } else if (kind == 1 || kind == 7) {
            return table(SpanTextHelper.fastWordsTables);
        } else if (kind == 2 || kind == 8) {
            return table(SpanTextHelper.outerBoundaryTables);
        } else if (kind == 3 || kind == 6) {
            return table(SpanTextHelper.userWordTables);
        }
        return table(SpanTextHelper.specialListsTables);
    }

    private String kindColumn(int kind) {
        if (kind == 1 || kind == 7) {
            return "root";
        } else if (kind == 3 || kind == 6) {
            return "userWord";
        }
        return "keyWord";
    }

    private String kindTextColumn(int kind) {
        if (kind == 1 || kind == 7) {
            return "root";
        } else if (kind == 3 || kind == 6) {
            return "userWord";
        }
        return "word";
    }

    /**
     * The name of numbered entry slot (1 to 12): its renamed text, or its label without "N. ".
     */
    private String slotName(int slot) {
        if (KeyboardConfig.entryTexts[slot - 1] != null && KeyboardConfig.entryTexts[slot - 1].length() > 0) {
            return KeyboardConfig.entryTexts[slot - 1];
        }
        return Strings.stringTables.get(KeyboardConfig.labelKey)[323 + slot];
    }

    /**
     * The special list rows of entry slot (1 to 12), whose keyWord is the slot's name; ids gets
     * their record ids.
     */
    private ArrayList<String> slotRows(int slot, ArrayList<String> ids) {
        ArrayList<String> allIds = new ArrayList<String>();
        ArrayList<String[]> rows = SpanTextHelper.database.readRows(table(SpanTextHelper.specialListsTables), keyWordColumns, allIds);
        ArrayList<String> texts = new ArrayList<String>();
        for (int i = 0; slot >= 1 && slot <= 12 && i < rows.size(); i++) {
            if (slotName(slot).equalsIgnoreCase(rows.get(i)[0])) {
                texts.add(rows.get(i)[1]);
                ids.add(allIds.get(i));
            }
        }
        return texts;
    }

    public String addNewWord() {
        return prepare(table(SpanTextHelper.autocompleteTables), autocompleteColumns,
                new String[]{firstWord(composingText), composingText, "0", composingText});
    }

    /**
     * Stores the segment as a phrase at once; there is no confirm for phrases.
     */
    public void addPhrase() {
        if (prepare(table(SpanTextHelper.phrasesTables), keyWordColumns,
                new String[]{firstWord(composingText), composingText}).equals("-")) {
            announce(1, 132);
        } else {
            commitPending();
        }
    }

    public String runFirstLookup() {
        return prepare(table(SpanTextHelper.fastWordsTables), new String[]{"root", "type"}, new String[]{composingText, "0"});
    }

    public String runSecondLookup() {
        return prepare(table(SpanTextHelper.userWordTables), new String[]{"userWord", "userWord"}, new String[]{composingText, composingText});
    }

    public String runThirdLookup() {
        return prepare(table(SpanTextHelper.outerBoundaryTables), keyWordColumns,
                new String[]{firstWord(composingText), afterFirstWord(composingText)});
    }

    /**
     * A special list entry: the segment's first word names the list.
     */
    public String buildCodeText(int actionId) {
        return prepare(table(SpanTextHelper.specialListsTables), keyWordColumns,
                new String[]{firstWord(composingText), afterFirstWord(composingText)});
    }

    public String resolveEntry(int mode) {
        return buildCodeText(14);
    }

    /**
     * A note.
     */
    public String replaceEntry() {
        return prepare(table(SpanTextHelper.specialPhrasesTables), new String[]{"word", "word"}, new String[]{composingText, composingText});
    }

    /**
     * Finds the autocomplete word typed as the segment, for its flag; when there is none, message
     * 136 goes to messages.
     */
    public String addEntry(ArrayList<String> messages) {
        ArrayList<String> ids = new ArrayList<String>();
        String[] present = SpanTextHelper.database.readLines(table(SpanTextHelper.autocompleteTables), "tapSequence", "cvWord", ids);
        for (int i = 0; i < present.length; i++) {
            if (present[i].equals(composingText)) {
                pendingId = Integer.parseInt(ids.get(i));
                return composingText;
            }
        }
        messages.add(Strings.stringTables.get(KeyboardConfig.labelKey)[136]);
        return "-";
    }

    /**
     * The text the typed word completes to, or "-" when it is not an autocomplete word.
     */
    public String confirmWord() {
        ArrayList<String[]> rows = SpanTextHelper.database.readRows(table(SpanTextHelper.autocompleteTables),
                autocompleteColumns, new ArrayList<String>());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].equals(composingText)) {
                return rows.get(i)[1];
            }
        }
        return "-";
    }

    public void saveNewEntry() {
        commitPending();
    }

    public void saveNewEntryAlt() {
        commitPending();
    }

    public void storeLineEntry() {
        commitPending();
    }

    public void storePageEntry() {
        commitPending();
    }

    public void storeTagEntry() {
        announce(applyFlag(pendingId), 133);
    }

    public void saveItem() {
        commitPending();
    }

    /**
     * Deletes the autocomplete words typed as the segment.
     */
    public void deleteItem() {
        ArrayList<String> ids = new ArrayList<String>();
        String[] present = SpanTextHelper.database.readLines(table(SpanTextHelper.autocompleteTables), "tapSequence", "cvWord", ids);
        int result = 1;
        for (int i = 0; i < present.length; i++) {
            if (present[i].equals(composingText)) {
                result = removeSpelling(Integer.parseInt(ids.get(i)));
            }
        }
        announce(result, 133);
    }

    public void updateSetting(int actionId) {
        commitPending();
    }

    public void updateEntry(int actionId) {
        commitPending();
    }

    /**
     * The autocomplete words: kind 0 as "word\ttext" for reading aloud, otherwise as lines.
     */
    public String[] getCodeEntries(ArrayList<String> selectedItems, int kind) {
        if (kind != 0) {
            return lines(table(SpanTextHelper.autocompleteTables), "tapSequence", "cvWord", selectedItems);
        }
        ArrayList<String[]> rows = SpanTextHelper.database.readRows(table(SpanTextHelper.autocompleteTables),
                autocompleteColumns, selectedItems);
        String[] entries = new String[rows.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = rows.get(i)[0] + "\t" + rows.get(i)[1];
        }
        return entries.length > 0 ? entries : null;
    }

    /**
     * The list of kind orderId (see kindTable); itemIndices gets the record ids as numbers.
     */
    public CharSequence[] getTitles(int orderId, ArrayList<Integer> itemIndices, ArrayList<String> selectedItems) {
        ArrayList<String> ids = new ArrayList<String>();
        String[] titles = lines(kindTable(orderId), kindColumn(orderId), kindTextColumn(orderId), ids);
        itemIndices.clear();
        for (int i = 0; i < ids.size(); i++) {
            itemIndices.add(Integer.valueOf(ids.get(i)));
        }
        selectedItems.addAll(ids);
        return titles;
    }

    public String[] getNoteEntries(ArrayList<String> selectedItems) {
        return lines(table(SpanTextHelper.specialPhrasesTables), "word", "word", selectedItems);
    }

    public String[] buildChoiceList(ArrayList<String> selectedItems) {
        return lines(table(SpanTextHelper.phrasesTables), "keyWord", "word", selectedItems);
    }

    public String[] getFastWordEntries(ArrayList<String> selectedItems) {
        return lines(table(SpanTextHelper.fastWordsTables), "root", "root", selectedItems);
    }

    public String[] getItemNames(ArrayList<String> selectedItems) {
        return lines(table(SpanTextHelper.outerBoundaryTables), "keyWord", "word", selectedItems);
    }

    public String[] getAltEntries(ArrayList<String> selectedItems) {
        return lines(table(SpanTextHelper.userWordTables), "userWord", "userWord", selectedItems);
    }

    /**
     * Index 7 to 18: the special list of numbered entry 1 to 12.
     */
    public CharSequence[] getSuggestionItems(int index) {
        ArrayList<String> texts = slotRows(index - 6, new ArrayList<String>());
        return texts.size() > 0 ? texts.toArray(new CharSequence[0]) : null;
    }

    /**
     * The names of the special lists.
     */
    public String[] getLabels() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String[]> rows = SpanTextHelper.database.readRows(table(SpanTextHelper.specialListsTables), keyWordColumns, new ArrayList<String>());
        for (int i = 0; i < rows.size(); i++) {
            if (!names.contains(rows.get(i)[0])) {
                names.add(rows.get(i)[0]);
            }
        }
        return names.size() > 0 ? names.toArray(new String[0]) : null;
    }

    /**
     * Every entry of the four word lists.
     */
    public CharSequence[] getAllLabels() {
        ArrayList<String> all = new ArrayList<String>();
        for (int kind = 0; kind < 4; kind++) {
            String[] entries = lines(kindTable(kind), kindColumn(kind), kindTextColumn(kind), new ArrayList<String>());
            for (int i = 0; entries != null && i < entries.length; i++) {
                all.add(entries[i]);
            }
        }
        return all.size() > 0 ? all.toArray(new CharSequence[0]) : null;
    }

    /**
     * The titles of the word lists that hold entries.
     */
    public CharSequence[] getSpeakTitles() {
        int[] titles = {340, 341, 339, 342};
        ArrayList<String> found = new ArrayList<String>();
        for (int kind = 0; kind < 4; kind++) {
            if (lines(kindTable(kind), kindColumn(kind), kindTextColumn(kind), new ArrayList<String>()) != null) {
                found.add(Strings.stringTables.get(KeyboardConfig.labelKey)[titles[kind]]);
            }
        }
        return found.size() > 0 ? found.toArray(new CharSequence[0]) : null;
    }

    /**
     * The names of the twelve numbered entries.
     */
    public CharSequence[] getSpeakLabels() {
        CharSequence[] names = new CharSequence[12];
        for (int slot = 1; slot <= 12; slot++) {
            names[slot - 1] = slotName(slot);
        }
        return names;
    }

    /**
     * The autocomplete words from the start-th (1-based), at most length of them, and a last row
     * "all"; itemIndices gets their record ids.
     */
    public String[] buildFilteredItems(int start, int length, ArrayList<Integer> itemIndices,
                                       ArrayList<String> selectedItems) {
        ArrayList<String> ids = new ArrayList<String>();
        String[] entries = SpanTextHelper.database.readLines(table(SpanTextHelper.autocompleteTables), "tapSequence", "cvWord", ids);
        ArrayList<String> items = new ArrayList<String>();
        itemIndices.clear();
        for (int i = start - 1; i >= 0 && i < entries.length && items.size() < length; i++) {
            items.add(entries[i]);
            itemIndices.add(Integer.valueOf(ids.get(i)));
            selectedItems.add(ids.get(i));
        }
        if (items.size() == 0) {
            return null;
        }
        items.add("all");
        return items.toArray(new String[0]);
    }

    /**
     * KeyboardConfig.countKeyStats of the display cells: the count of cells set to 1, or -1 when
     * the cells cannot be counted.
     */
    public int hasKeyEntrySafe() {
        try {
            return KeyboardConfig.countKeyStats()[1];
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The count of cells in use (not negative), or -1 when the cells cannot be counted.
     */
    public int countKeyStatsSafe() {
        try {
            return KeyboardConfig.countKeyStats()[0];
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int removeSpelling(int id) {
        return deleteRow(table(SpanTextHelper.autocompleteTables), id);
    }

    public void removeAllSpellings() {
        deleteAll(table(SpanTextHelper.autocompleteTables));
    }

    public int removeAt(int id) {
        return deleteRow(table(SpanTextHelper.phrasesTables), id);
    }

    public void deleteFromPrimary() {
        deleteAll(table(SpanTextHelper.phrasesTables));
    }

    public int deleteHistory(int id) {
        return deleteRow(table(SpanTextHelper.fastWordsTables), id);
    }

    public void deleteAllHistory() {
        deleteAll(table(SpanTextHelper.fastWordsTables));
    }

    public int deleteShortcut(int id) {
        return deleteRow(table(SpanTextHelper.outerBoundaryTables), id);
    }

    public void deleteAllShortcuts() {
        deleteAll(table(SpanTextHelper.outerBoundaryTables));
    }

    public int deleteUserWord(int id) {
        return deleteRow(table(SpanTextHelper.userWordTables), id);
    }

    public void deleteAllUserWords() {
        deleteAll(table(SpanTextHelper.userWordTables));
    }

    public int deleteNote(int id) {
        return deleteRow(table(SpanTextHelper.specialPhrasesTables), id);
    }

    public void deleteAllNotes() {
        deleteAll(table(SpanTextHelper.specialPhrasesTables));
    }

    /**
     * Sets the flag (lfs "1") of autocomplete word id.
     */
    public int applyFlag(int id) {
        return setFlag(id, "1");
    }

    public void applyFlagToAll(ArrayList<String> selectedItems) {
        int result = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            result |= applyFlag(Integer.parseInt(selectedItems.get(i)));
        }
        announce(result, 133);
    }

    /**
     * Clears the flag (lfs "0") of autocomplete word id.
     */
    public int removeFlagged(int id) {
        return setFlag(id, "0");
    }

    public void applyCandidate(int pendingType, ArrayList<String> selectedItems) {
        int result = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            result |= removeFlagged(Integer.parseInt(selectedItems.get(i)));
        }
        announce(result, 133);
    }

    /**
     * Deletes the checked row position of the list of kind type (see kindTable).
     */
    public int applyIndexed(int position, ArrayList<String> selectedItems, int type) {
        return deleteRow(kindTable(type), Integer.parseInt(selectedItems.get(position)));
    }

    /**
     * Deletes the checked row position of the list that getSuggestionItems(flag) gave.
     */
    public int setFlagI(int flag, int position) {
        ArrayList<String> ids = new ArrayList<String>();
        slotRows(flag - 6, ids);
        if (position >= ids.size()) {
            return 1;
        }
        return deleteRow(table(SpanTextHelper.specialListsTables), Integer.parseInt(ids.get(position)));
    }

    // -------------------------------------------------------------------------------------------
    // Objects reached through the editor
    // -------------------------------------------------------------------------------------------

    /**
     * The input and gesture state that TextController reads and resets.
     */
    public static class InputState {
        public String packedText = "";
        public int tabIndex = 0;
        public int tabValue = 0;
        public int tab4Opened = 0;
        public int tab5Opened = 0;
        public int tab6Opened = 0;
        public int tab7Opened = 0;
        public String nextPrefix = "";
        public TextToSpeech speaker = null;
        public int setCount = 0;
        public String[] layoutRows = null;
        public Path[] pathArray = null;
        public int lineCount = 0;
        public int interactive = 0;
        public String typedText = "";
        public String appendedText = "";
        public String wordText = "";
        public String wordPrefix = "";
        public int gestureStage = 0;
        public int bufferedCount = 0;
        public Path[] bufferedItems = new Path[50];
        public int tapCount = 0;
        public int commitCount = 0;
        public int strokeIndex = 0;
        public int selectedRow = -1;
        public int selectedColumn = -1;
        public int selectedOption = -1;
        public int dotCount = 0;
        public int dotRow = 0;
        public int dotColumn = 0;
        public int editMode = 0;
        public int totalMoves = 0;
        public int topMoves = 0;
        public int leftMoves = 0;
        public int bottomMoves = 0;
        public int backMoves = 0;
        public int rightMoves = 0;
        public int lastKeyRow = -1;
        public int lastKeyColumn = -1;
        public int letterCount = 0;
        public int matchCount = 0;
        public int repeatCount = 0;
        public int deleteCount = 0;
        public int textOffset = 0;
        public int pageNumber = 1;
        public int resultIndex = 0;
        public int strokeTotal = 0;
        public int textAnchor = 0;
        public Path recognizer = null;
        public ArrayList<Point2> touchPoints = new ArrayList<Point2>();
        public double strokeLength = 0.0;
        public String dotPattern = "";
        public String numberText = "";
        public String matchText = "";
        public String inputText = "";
        public String nextText = "";
        public String composedWord = "";
        public int activeLayout = Strings.defaultLayout;
        public Path currentStroke = null;
        public Path lastStroke = null;
        public Path previewStroke = null;
        public Path firstStroke = null;
        public Path lastPath = null;
    }

    /**
     * The word filter that the SpanTextHelper word loaders apply; empty values filter nothing.
     */
    public static class WordConfig {
        public String tapSeqForTapMethod = "";
        public int compoundMode = 0;
        public String[] requiredEndings = null;
        public String firstChars = "";
        public String lastChars = "";
        public int caseOption = 0;
        public String wordPattern = "";
        public String altWordPattern = "";
        public String suffixPattern = "";
        public int useAltPattern = 0;
        public int useSuffixPattern = 0;
        public int inputDisabled = 0;
        public String digitPattern = "";
    }

    /**
     * What the stroke handler draws; Controller resets it after a failed run.
     */
    public static class RenderState {
        public int renderIndex = 0;
        public int renderMode = Strings.defaultMode;
        public int pendingCount = 0;

        public void reset() {
            renderIndex = 0;
            renderMode = Strings.defaultMode;
            pendingCount = 0;
        }
    }

    /**
     * The keyboard's action mode, its forward selection and the entry last saved for a row.
     */
    public static class ActionHandler {
        public int mode = 0;
        public int selection = 0;
        public String lastEntry = "";
        public int lastRow = -1;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void selectForward(int index) {
            selection = index;
        }

        public void recordEntry(String entry, int row) {
            lastEntry = entry;
            lastRow = row;
        }
    }

    /**
     * The general-settings switch that holds Strings.modeOn or Strings.modeOff.
     */
    public static class OptionStrings {
        public int modeState = Strings.modeOff;
    }

    /**
     * Which command menu CommandCursorListMenu shows: 1 in cursorMenu for Move Cursor, 1 in
     * editMenu for Edit Text.
     */
    public static class MenuState {
        public int cursorMenu = 0;
        public int editMenu = 0;
    }

    /**
     * -1 while an auto-complete lookup runs, 0 once its result is in hand.
     */
    public static class LookupResult {
        public int status = 0;
    }

    public class CurrentState {
        public BackupHandler backupHandler = new BackupHandler();
    }

    /**
     * The rows of the backup menu. The settings and the user words (the database file, which
     * holds all the user data) are copied to files in the app's files folder and back; a reset
     * puts back the settings the app started with, which the editor keeps at construction in a
     * preferences file of their own. Each row announces its result.
     */
    public class BackupHandler {

        private File settingsFile() {
            return new File(filesDir, "settings.backup");
        }

        private File userWordsFile() {
            return new File(filesDir, "userwords.backup");
        }

        private SharedPreferences defaults() {
            return context.getSharedPreferences(context.getPackageName() + "_defaults", Context.MODE_PRIVATE);
        }

        private void copyPreferences(SharedPreferences from, SharedPreferences to) {
            SharedPreferences.Editor editor = to.edit();
            editor.clear();
            for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof String) {
                    editor.putString(entry.getKey(), (String) value);
                }
            }
            editor.commit();
        }

        private File databaseFile() {
            return context.getDatabasePath(SpanTextHelper.database.getDatabaseName());
        }

        private void announce(boolean done) {
            appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[done ? 134 : 132]);
        }

        /**
         * The settings in use when the editor was made: the ones a reset brings back.
         */
        public void keepDefaults() {
            SharedPreferences.Editor editor = defaults().edit();
            editor.clear();
            writeSettings(editor);
            editor.commit();
        }

        /**
         * Writes every setting, one a line: "I" or "S", the name and the value, tab-separated.
         */
        public void backupSettings() {
            SharedPreferences.Editor editor = preferences().edit();
            writeSettings(editor);
            editor.commit();
            try {
                FileWriter writer = new FileWriter(settingsFile());
                for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
                    if (entry.getValue() instanceof Integer) {
                        writer.write("I\t" + entry.getKey() + "\t" + entry.getValue() + "\n");
                    } else if (entry.getValue() instanceof String) {
                        writer.write("S\t" + entry.getKey() + "\t" + entry.getValue() + "\n");
                    }
                }
                writer.close();
                announce(true);
            } catch (IOException e) {
                e.printStackTrace();
                announce(false);
            }
        }

        public void restoreSettings() {
            ArrayList<String> lines = readLines(settingsFile());
            if (lines.size() == 0) {
                announce(false);
                return;
            }
            SharedPreferences.Editor editor = preferences().edit();
            editor.clear();
            for (int i = 0; i < lines.size(); i++) {
                String[] parts = lines.get(i).split("\t", 3);
                if (parts[0].equals("I")) {
                    editor.putInt(parts[1], Integer.parseInt(parts[2]));
                } else {
                    editor.putString(parts[1], parts[2]);
                }
            }
            editor.commit();
            loadSettings();
            announce(true);
        }

        public void backupUserWords() {
            SpanTextHelper.database.close();
            announce(copyFile(databaseFile(), userWordsFile()));
        }

        public void restoreUserWords() {
            SpanTextHelper.database.close();
            boolean done = userWordsFile().exists() && copyFile(userWordsFile(), databaseFile());
            startSession();
            announce(done);
        }

        public void resetSettings() {
            copyPreferences(defaults(), preferences());
            loadSettings();
            announce(true);
        }
    }

    /**
     * The state shown after a conversion.
     */
    public static class StatusPanel {
        public int state = 0;

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * A background job behind DummyActivity's placeholder.
     */
    public static class ProgressTask extends AsyncTask<String, Void, String> {
        private final Runnable job;

        public ProgressTask(Runnable job) {
            this.job = job;
        }

        @Override
        protected String doInBackground(String... args) {
            job.run();
            return "";
        }
    }
}

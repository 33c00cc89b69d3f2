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
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lfs.kboardfourdemo.AppLauncher;
import lfs.kboardfourdemo.AutoCompleteListMenu;
import lfs.kboardfourdemo.CommandCursorListMenu;
import lfs.kboardfourdemo.ConversionListMenu;
import lfs.kboardfourdemo.CurrencyListMenu;
import lfs.kboardfourdemo.FastWordsListMenu;
import lfs.kboardfourdemo.FindReplaceActivity;
import lfs.kboardfourdemo.KBoardBackupSettings;
import lfs.kboardfourdemo.KBoardGeneralSettings;
import lfs.kboardfourdemo.KBoardHelpMain;
import lfs.kboardfourdemo.KBoardLangDeleteMenu;
import lfs.kboardfourdemo.KBoardLangFastWordsListMenu;
import lfs.kboardfourdemo.KBoardLangMenu;
import lfs.kboardfourdemo.KBoardNumberSettings;
import lfs.kboardfourdemo.KBoardSettings;
import lfs.kboardfourdemo.KBoardUserDataSettings;
import lfs.kboardfourdemo.KeyboardView;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.TextFinder;
import lfs.kboardfourdemo.UserListMenu;
import lfs.kboardfourdemo.database.KeyboardDatabase;
import lfs.kboardfourdemo.hangul.KeyboardLayout;
import lfs.kboardfourdemo.input2.Controller;
import lfs.kboardfourdemo.input2.Path;
import lfs.kboardfourdemo.input2.Point2;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.input2.TextController;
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
    public static int activeIndex2 = 0;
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
     * The folder of the word files and the folder of the data files (fast words among them).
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
    private int loadedCount = 0;
    /**
     * Find and replace: 0 closed, 1 open with the gestures of Strings.searchKeys, 2 stepping
     * through the matches with those of Strings.actionKeys.
     */
    private int findMode = 0;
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
        dataPath = filesPath;

        keyboardView = new KeyboardView(activity);
        SpanTextHelper.controller = this;
        KeyboardLayout.current.attach(this);
        SpanTextHelper.database = new KeyboardDatabase(appContext);
        editController = new EditTextController(inputField, appContext);
        textFinder.setEditor(this);
        textFinder2.setHost(this);
        textController = new TextController(this);
        strokeController = new Controller();
        strokeController.startWith(this, 0, keyboardView, 0);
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
     * The download app's folder is dataDir; the fast-word and file menus list it directly, so
     * nothing is copied from it here.
     */
    public void mergeExternalData() {
    }

    // -------------------------------------------------------------------------------------------
    // Strokes (KeyboardView, Navigator)
    // -------------------------------------------------------------------------------------------

    /**
     * A stroke released on the keyboard goes to the stroke controller, whose handler hands each
     * path back through applyStroke.
     */
    public void processStroke(Path path) {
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

    // -------------------------------------------------------------------------------------------
    // Speech
    // -------------------------------------------------------------------------------------------

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (activeIndex2 > 0 && speechQueue.size() > 0) {
            speakNextQueued();
        }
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
        if (activeIndex2 == 22 && speechQueue.size() == 0) {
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
            if (activeIndex2 == 0) {
                activeIndex2 = 22;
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
        if (speechQueue.size() <= 0 || activeIndex2 != 0) {
            speechQueue.clear();
        }
        activeIndex2 = mode;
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
            activeIndex2 = mode;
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
     * Entry table id (1-based) was renamed to name; the new name is announced.
     */
    public void speakTable(int id, String name) {
        appendMessage(name);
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
        editor.putInt("angleType", Strings.angleType);
        editor.putInt("precisionValue", Strings.precisionValue);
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
        Strings.angleType = prefs.getInt("angleType", Strings.angleType);
        Strings.precisionValue = prefs.getInt("precisionValue", Strings.precisionValue);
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
        SpanTextHelper.storageState = prefs.getInt("storageState", SpanTextHelper.storageState);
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
    private void startSession() {
        textController.resetInput();
        Config.languageIndex = KeyboardConfig.currentIndex;
        if (KeyboardConfig.wordStore == null) {
            KeyboardConfig.wordStore = new WordStore(this);
        } else {
            KeyboardConfig.wordStore.attach(this);
        }
        pageLoader = new PageLoader(new KeyboardTables(), KeyboardConfig.wordStore, this);
    }

    /**
     * The current language changed: it is saved and the session is built again for it.
     */
    public void reloadSession() {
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
     * Deletes the dictionary file of language fileIndex (wordCount words) from the download
     * folder that the language menus read.
     */
    public void removeEntry(int fileIndex, int wordCount) {
        File dictionary = new File(filesDir, KeyboardConfig.downloadFolder + "langdictdata/"
                + KeyboardConfig.languageNames.get(fileIndex) + ".txt");
        dictionary.delete();
        if (fileIndex == KeyboardConfig.currentIndex) {
            startSession();
        }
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
        AutoCompleteListMenu.setDatabase(this, kind, "");
        startScreen(AutoCompleteListMenu.class);
    }

    public void openFastWordsMenuMode3(int resultIndex) {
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

    public void openLangMenu(int mode) {
        KBoardLangMenu.setLaunchState(this, 0, mode);
        startScreen(KBoardLangMenu.class);
    }

    public void openDeleteMenu() {
        KBoardLangDeleteMenu.setController(this, KeyboardConfig.currentIndex);
        startScreen(KBoardLangDeleteMenu.class);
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
            KBoardBackupSettings.setWordData(this, 0, label);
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

    public void openHelp(int mode, int position) {
        KBoardHelpMain.configure(this, mode, position);
        startScreen(KBoardHelpMain.class);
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
        ConversionListMenu.startWithDelay(this, -1, Double.parseDouble(number.group().trim()), 0);
        startScreen(ConversionListMenu.class);
    }

    /**
     * Find and replace: FindReplaceActivity shows a find field and a replace field, which
     * getCurrentText and getInputText2 read; while it is open the search gestures act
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
                textFinder.replaceAll2(editController);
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
    public String getCurrentText() {
        return leftField.getText().toString();
    }

    /**
     * The replacement text (right field).
     */
    public String getInputText2() {
        return rightField.getText().toString();
    }

    /**
     * The text being typed.
     */
    public String getCurrentText2() {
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
        lfs.kboardfourdemo.KeyboardConfig.currentMode = Math.abs(code);
        refreshView();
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
     * The data file picked in the file browser (mode 2) is read into the fast-word table.
     */
    public void setDataFile(File file) {
        ArrayList<String> lines = readLines(file);
        segmentTable = SpanTextHelper.buildTableIndex(lines);
    }

    /**
     * The word file picked in the file browser (mode 3) is added to the loaded word files.
     */
    public void loadFile(File file) {
        if (!KeyboardConfig.fileNames.contains(file.getName())) {
            KeyboardConfig.fileNames.add(file.getName());
        }
        saveSettings();
    }

    private static ArrayList<String> readLines(File file) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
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

    /**
     * selected is "a.txt;b.txt;": the fast-word files chosen in the fast-words menu.
     */
    public void setWordIndex(String selected, int resultIndex) {
        splitNames(selected, allWords);
    }

    /**
     * selected is "a.txt;b.txt;": the word files chosen in the words menu.
     */
    public void markEntry(String selected, int resultIndex) {
        splitNames(selected, KeyboardConfig.fileNames);
    }

    /**
     * Reads the chosen fast-word files from dataDir into the fast-word table.
     */
    public void loadIndexedDataFiles(ArrayList<String> files, ArrayList<Integer> wasLoaded, int keptCount,
                                     int first, int second) {
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++) {
            lines.addAll(readLines(new File(dataDir, files.get(i))));
        }
        segmentTable = SpanTextHelper.buildTableIndex(lines);
        saveSettings();
    }

    /**
     * The chosen word files are the loaded ones.
     */
    public void loadWordFiles(ArrayList<String> files, ArrayList<Integer> wasLoaded, int keptCount,
                              int first, int second) {
        KeyboardConfig.fileNames.clear();
        KeyboardConfig.fileNames.addAll(files);
        saveSettings();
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
     * conversionOffsets of listType), rounded to Strings.precisionValue places. With flag 1 the
     * result takes the place of the number before the cursor. The conversion is spoken.
     */
    public void convertValue(int listType, double value, int group, String fromUnit, String toUnit,
                             int fromIndex, int toIndex, int flag) {
        double[][] factors = Strings.conversionFactors.get(listType);
        double[][] offsets = Strings.conversionOffsets.get(listType);
        double base = value * factors[group][fromIndex] + offsets[group][fromIndex];
        double result = MathUtil.roundToPlaces((base - offsets[group][toIndex]) / factors[group][toIndex], Strings.precisionValue);
        String resultText = MathUtil.toPlainString2(result).replaceAll("\\.0$", "");
        Matcher number = numberBeforeCursor();
        if (flag == 1 && number != null) {
            inputField.getText().replace(number.start(), number.start() + number.group().trim().length(), resultText);
        }
        appendMessage(MathUtil.toPlainString2(value).replaceAll("\\.0$", "") + " " + fromUnit + " = " + resultText + " " + toUnit);
    }

    // -------------------------------------------------------------------------------------------
    // Auto-complete and user data (AutoCompleteListMenu, MyActivity)
    // -------------------------------------------------------------------------------------------

    public String addNewWord() {
        return "-";
    }

    public void addPhrase() {
    }

    public String runFirstLookup() {
        return "-";
    }

    public String runSecondLookup() {
        return "-";
    }

    public String runThirdLookup() {
        return "-";
    }

    public String buildCodeText(int actionId) {
        return "-";
    }

    public String resolveEntry(int mode) {
        return "-";
    }

    public String replaceEntry() {
        return "-";
    }

    public String addEntry(ArrayList<String> messages) {
        return "-";
    }

    public String confirmWord() {
        return "-";
    }

    public void saveNewEntry() {
    }

    public void saveNewEntryAlt() {
    }

    public void storeLineEntry() {
    }

    public void storePageEntry() {
    }

    public void storeTagEntry() {
    }

    public void saveItem() {
    }

    public void deleteItem() {
    }

    public void updateSetting(int actionId) {
    }

    public void updateEntry(int actionId) {
    }

    public String[] getCodeEntries(ArrayList<String> selectedItems, int kind) {
        return null;
    }

    public CharSequence[] getTitles(int orderId, ArrayList<Integer> itemIndices, ArrayList<String> selectedItems) {
        return null;
    }

    public String[] getNoteEntries(ArrayList<String> selectedItems) {
        return null;
    }

    public String[] buildChoiceList(ArrayList<String> selectedItems) {
        return null;
    }

    public String[] getFastWordEntries(ArrayList<String> selectedItems) {
        return null;
    }

    public String[] getItemNames(ArrayList<String> selectedItems) {
        return null;
    }

    public String[] getAltEntries(ArrayList<String> selectedItems) {
        return null;
    }

    public CharSequence[] getSuggestionItems(int index) {
        return null;
    }

    public String[] getLabels() {
        return null;
    }

    public CharSequence[] getAllLabels() {
        return null;
    }

    public CharSequence[] getSpeakTitles() {
        return null;
    }

    public CharSequence[] getSpeakLabels() {
        return null;
    }

    public String[] buildFilteredItems(int start, int length, ArrayList<Integer> itemIndices,
                                       ArrayList<String> selectedItems) {
        return null;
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
        return 1;
    }

    public void removeAllSpellings() {
    }

    public int removeAt(int id) {
        return 1;
    }

    public void deleteFromPrimary() {
    }

    public int deleteHistory(int id) {
        return 1;
    }

    public void deleteAllHistory() {
    }

    public int deleteShortcut(int id) {
        return 1;
    }

    public void deleteAllShortcuts() {
    }

    public int deleteUserWord(int id) {
        return 1;
    }

    public void deleteAllUserWords() {
    }

    public int deleteNote(int id) {
        return 1;
    }

    public void deleteAllNotes() {
    }

    public int applyFlag(int id) {
        return 1;
    }

    public void applyFlagToAll(ArrayList<String> selectedItems) {
    }

    public int removeFlagged(int id) {
        return 1;
    }

    public void applyCandidate(int pendingType, ArrayList<String> selectedItems) {
    }

    public int applyIndexed(int position, ArrayList<String> selectedItems, int type) {
        return 1;
    }

    public int setFlagI(int flag, int position) {
        return 1;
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
     * The rows of the backup menu. Settings are copied to and from a second preferences file, the
     * user words by copying the database file.
     */
    public class BackupHandler {

        private SharedPreferences backup() {
            return context.getSharedPreferences(context.getPackageName() + "_backup", Context.MODE_PRIVATE);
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

        private void copyFile(File from, File to) {
            try {
                InputStream in = new FileInputStream(from);
                OutputStream out = new FileOutputStream(to);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void backupSettings() {
            SharedPreferences.Editor editor = preferences().edit();
            writeSettings(editor);
            editor.commit();
            copyPreferences(preferences(), backup());
        }

        public void restoreSettings() {
            copyPreferences(backup(), preferences());
            loadSettings();
        }

        public void backupUserWords() {
            SpanTextHelper.database.close();
            copyFile(databaseFile(), new File(databaseFile().getPath() + ".bak"));
        }

        public void restoreUserWords() {
            SpanTextHelper.database.close();
            copyFile(new File(databaseFile().getPath() + ".bak"), databaseFile());
            startSession();
        }

        /**
         * The saved settings are dropped; the values in use stay until the next start, which
         * begins from the defaults.
         */
        public void resetSettings() {
            preferences().edit().clear().commit();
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

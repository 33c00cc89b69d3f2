/*
 * Lists the installed language dictionaries and lets the user delete one or switch to another.
 * Rows are built from the shared static KeyboardConfig lists, shown in a multiple-choice ListView,
 * and the row matching the editor's current dictionary is drawn in green. Tapping a row stores its
 * position and opens a confirmation dialog. The dialog's positive button calls deleteSelected,
 * which either refuses the default language with a spoken message or asks the editor to remove the
 * entry and closes. Long-pressing a row makes it the current language, reloads the editor session
 * and closes. setController must run before launch, because onCreate and the callbacks dereference
 * the static controller.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardLangDeleteMenu extends Activity
        implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, TextToSpeech.OnInitListener,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener {

    DialogBuilder confirmDialog;

    /**
     * Static, so it is shared by every instance and set through setController; onCreate,
     * deleteSelected, onDestroy and the listeners use it without a null check.
     */
    private static TextEditor controller;
    private static int langIndex;

    Button closeButton = null;
    private ListView listView;
    /**
     * List row picked by the last tap, or -1 when none; deleteSelected does nothing while it is
     * -1.
     */
    private int selectedPosition = -1;

    LanguageEntries entries = null;

    /**
     * Parallel to displayNames: row j shows displayNames[j] and maps to configuration slot
     * languageIds[j].
     */
    int[] languageIds;
    String[] displayNames;


    DialogBuilder loadingDialog = null;

    ArrayAdapter<SpannableStringBuilder> adapter = null;
    /**
     * Static and replaced on each onCreate, so speak uses the engine of the most recent instance.
     */
    public static TextToSpeech tts;
    private boolean speechMuted = false;

    private String pendingText = "";
    public static String[] languageLabels;
    public static String[] languageNames;
    private static int speechIndex;


    /**
     * The stored editor receives deletions, session reloads and utterance callbacks from this
     * menu.
     */
    public static void setController(TextEditor c, int langIndex) {

        controller = c;
        KBoardLangDeleteMenu.langIndex = langIndex;
    }

    /**
     * Fills displayNames and languageIds with one row per language, up to the smaller of
     * languageCount and the size of languageNames; unfilled rows keep id 0 and a null name, except
     * row 0, which starts as English.
     */
    private void loadLanguageData() throws PackageManager.NameNotFoundException {
        int count = 0;
        String tmpFileLangDict = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnFunSystems/K4KeyBoard/Downloads/langdictdata/";

        count = KeyboardConfig.languageCount;

        displayNames = null;

        displayNames = new String[count];
        languageIds = new int[count];
        int loopIndex = 0;
        displayNames[loopIndex] = "English";
        languageIds[loopIndex] = 0;

        // the language entries are written from the first slot on
        for (int i = 0; i < KeyboardConfig.languageCount; i++) {

            if (i < KeyboardConfig.languageNames.size()) {
                String fileFullPathLangDict = "";
                String tmpEndingFileLangDict = KeyboardConfig.languageNames.get(i) + ".txt";
                fileFullPathLangDict =
                        getApplicationContext().getFilesDir().getAbsolutePath() +
                                "/LearnFunSystems/K4KeyBoard/Downloads/langdictdata/" + KeyboardConfig.languageNames.get(i) + ".txt";

                File lFile = new File(fileFullPathLangDict);
                lFile.setReadable(true);

                // Entry i reads index i + 1 of languageSpecs and languageTags, so those lists are
                // one slot ahead of languageNames.
                languageIds[loopIndex] = i;
                String[] infoWordCharset = KeyboardConfig.languageSpecs.get(i + 1).split(":");
                String subcode = "";
                if (infoWordCharset.length == 2) {
                    subcode = "-" + infoWordCharset[1];
                } else if (infoWordCharset.length == 1) {
                    String firstPart = infoWordCharset[0];
                }

                // For example, tag "xx" with spec "40:lat" gives the label "xx-lat"; a spec
                // without a colon adds nothing.
                displayNames[loopIndex] = KeyboardConfig.languageTags.get(i + 1) + subcode;

                loopIndex++;
            }

        }
    }

    /**
     * Holds per-row data in parallel arrays, one slot per label, copied from the config lists
     * starting at their index 1; each list needs at least labels.length + 1 elements, or get
     * throws IndexOutOfBoundsException.
     */
    @SuppressWarnings("unused")
    public class LanguageEntries {
        private int[] wordCounts;  // word count
        private int[] indexes;     // file index
        private String[] suffixes;   // script type
        private String[] extras;
        String[] labels;   // language name
        private int[] codes;

        public LanguageEntries(String[] localizedLabels,
                               ArrayList<Integer> wordCount,
                               ArrayList<Integer> fileIndex,
                               ArrayList<String> scriptType,
                               ArrayList<String> lang) {
            labels = new String[localizedLabels.length];
            wordCounts = null;
            wordCounts = new int[localizedLabels.length];
            indexes = null;
            indexes = new int[fileIndex.size()];
            codes = null;
            codes = new int[scriptType.size()];
            suffixes = null;
            suffixes = new String[scriptType.size()];
            extras = null;
            extras = new String[lang.size()];

            for (int i = 0; i < labels.length; i++) {
                labels[i] = localizedLabels[i];
                wordCounts[i] = wordCount.get(i + 1);
                indexes[i] = fileIndex.get(i + 1);
                extras[i] = lang.get(i + 1);

                String tmp = scriptType.get(i + 1);

                String[] tmpParts = tmp.split(":");
                String tmpPartOne = tmpParts[0];
                String tmpPartTwo = "";
                // For example, "120:cyr" gives code 120 and suffix "-cyr", while "120" alone
                // gives an empty suffix.
                if (tmpParts.length == 2) {
                    tmpPartTwo = "-" + tmpParts[1];
                }
                // An empty leading part, as in ":cyr", becomes 0 so that parseInt succeeds; any
                // other non-numeric part still throws NumberFormatException.
                if (tmpPartOne.length() == 0) {
                    tmpPartOne = "0";
                }
                codes[i] = Integer.parseInt(tmpPartOne);
                suffixes[i] = tmpPartTwo;
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedstate) {
        super.onCreate(savedstate);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        LinearLayout layout = new LinearLayout(this);

        LinearLayout.LayoutParams menuViewParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        closeButton = new Button(this);

        // The label is set only when the string tables are loaded and labelKey is in range;
        // otherwise the button stays blank.
        if (Strings.stringTables != null && KeyboardConfig.labelKey < Strings.stringTables.size())
            closeButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);

        closeButton.setBackgroundColor(Color.TRANSPARENT);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        loadingDialog = new DialogBuilder(this, "", true);

        adapter = new ArrayAdapter<SpannableStringBuilder>(this, android.R.layout.simple_list_item_1);

        // A failure here is only printed, so construction continues with whatever the arrays hold.
        try {
            loadLanguageData();
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }

        entries = null;
        // Word counts come from languageSlots, file indexes from languageFlags, and codes and
        // suffixes from languageSpecs.
        entries = new LanguageEntries(displayNames, KeyboardConfig.languageSlots, KeyboardConfig.languageFlags, KeyboardConfig.languageSpecs, KeyboardConfig.languageTags);

        for (int i = 0; i < entries.labels.length; i++) {
            boolean active = false;
            SpannableStringBuilder entry;
            String[] tmpParts = KeyboardConfig.languageSpecs.get(i + 1).split(":");
            String tmpCode = KeyboardConfig.currentLanguageName + entries.suffixes[i] + " " + entries.wordCounts[i];

            // A row turns green only when its label equals the current name plus suffix, a space
            // and the word count, e.g. "xx-lat 500", and its code matches the editor's dictType.
            if (tmpCode.equals(entries.labels[i])) {
                if (entries.codes[i] == controller.dictType) active = true;
            }

            if (active) {
                entry = SpanTextHelper.spanWithColor("" + entries.labels[i], true, Color.rgb(0, 128, 0));
            } else {
                entry = new SpannableStringBuilder("" + entries.labels[i]);
            }

            adapter.add(entry);
        }

        listView = new ListView(this);
        listView.setLayoutParams(menuViewParams);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Each flag from index 1 with a non-negative value is looked up in languageIds, and the
        // matching row is checked and scrolled to; flag 2 with languageIds {0, 1, 2} checks row 2,
        // while -1 checks nothing.
        for (int i = 1; i < KeyboardConfig.languageFlags.size(); i++) {
            int index = -1;
            if (KeyboardConfig.languageFlags.get(i) >= 0) {
                for (int j = 0; j < languageIds.length; j++) {
                    if (languageIds[j] == KeyboardConfig.languageFlags.get(i)) {
                        index = j;
                        break;
                    }
                }
            }
            if (index != -1) {
                listView.setItemChecked(index, true);
                listView.setSelection(index);
            }
        }


        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, menuViewParams);
        layout.addView(closeButton);


        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // getChildAt returns only rows that are already laid out, which may be none right after
        // setAdapter, hence the null check.
        for (int i = 0; i < KeyboardConfig.languageNames.size(); i++) {
            if (listView.getChildAt(i) != null)
                listView.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        for (int i = 0; i < checked.size(); i++) {
            int index = checked.keyAt(i);
            if (index >= 0 && index < KeyboardConfig.languageFlags.size()) {
                int visibleChildIndex = index;
                listView.getChildAt(visibleChildIndex);
            }
        }
        speechMuted = false;
        tts = null;
        tts = new TextToSpeech(this, this);

        // Utterance completions go to the editor; speak uses the spoken text as the utterance id.
        tts.setOnUtteranceCompletedListener(controller);
        // The negative button only cancels, leaving selectedPosition set until the next tap
        // overwrites it.
        confirmDialog = new DialogBuilder(this, "");
        confirmDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[210]);
        confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);

        confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                deleteSelected();
            }
        });
        confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[97]);

        addContentView(layout, menuViewParams);
    }

    /**
     * Deletes the dictionary of the last tapped row, unless that row is the configured default
     * language.
     */
    void deleteSelected() {
        int position = selectedPosition;
        if (position == -1) return;
        // The row position indexes languageNames directly, so rows and names must stay in the same
        // order.
        String filename = KeyboardConfig.languageNames.get(position);

        if (filename.equals(KeyboardConfig.languageNames.get(KeyboardConfig.defaultLangIndex))) {
            speak(Strings.stringTables.get(KeyboardConfig.labelKey)[127]);
        } else {
            filename.equals(KeyboardConfig.currentLanguageName);

            String[] tmpParts = KeyboardConfig.languageSpecs.get(position + 1).split(":");
            String tmpPartOne = tmpParts[0];
            String tmpPartTwo = "";
            if (tmpParts.length == 2) {
                tmpPartTwo = " " + tmpParts[1];
            }
            // The number before the colon is passed on as the word count, e.g. "75:lat" gives 75.
            int wordCount = Integer.parseInt(tmpPartOne);
            speak(Strings.stringTables.get(KeyboardConfig.labelKey)[128] + KeyboardConfig.languageNames.get(entries.indexes[position]));
            // The editor gets the row's file index from entries.indexes, not the row position.
            controller.removeEntry(entries.indexes[position], wordCount);
            finish();
        }


    }

    @Override
    public void onDestroy() {

        controller.stopSpeaking();

        super.onDestroy();
    }

    /**
     * Speaks at normal rate and flushes anything already queued; empty text is ignored.
     */
    public void speak(String text) {
        if (text.length() == 0) return;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        tts.setSpeechRate(1.0f);

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        try {
            // Blocks the calling thread for one second after queuing, which delays the finish
            // calls that follow in deleteSelected and onItemLongClick.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.stopSpeaking();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        speechMuted = !speechMuted;
        if (!speechMuted) controller.appendMessage(pendingText);
        else controller.stopSpeaking();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            controller.stopSpeaking();

        }
        return false;
    }

    @Override
    public void onClick(View view) {

        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            tts.setLanguage(Locale.getDefault() );
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (KeyboardConfig.currentIndex != entries.indexes[position])
            KeyboardConfig.previousLanguageIndex = KeyboardConfig.currentIndex;
        KeyboardConfig.currentIndex = entries.indexes[position];
        KeyboardConfig.currentLanguageName = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex);
        String intro = TextEditor.formatEntry(200, KeyboardConfig.labelKey, KeyboardConfig.currentLanguageName);
        speak(intro);
        KeyboardConfig.currentMode = KeyboardConfig.langModes.get(KeyboardConfig.currentIndex);
        controller.reloadSession();
        finish();
        // Returning true consumes the press, so onItemClick does not also open the delete dialog.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String[] tmpParts = KeyboardConfig.languageSpecs.get(position + 1).split(":");
        String tmpPartOne = tmpParts[0];
        String tmpPartTwo = "";
        if (tmpParts.length == 2) {
            tmpPartTwo = " " + tmpParts[1];
        }

        selectedPosition = position;

        confirmDialog.show();
    }
}

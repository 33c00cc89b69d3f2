/*
 * A list screen that shows help topics and speaks items aloud with Android text to speech. Its
 * content and behavior are set through static fields before launch, by configure, setHelpData or
 * updateTopics; onCreate then fills the list from helpTopics, picks the item click handler by mode
 * and creates a fresh speech engine. Speech runs through the shared TextEditor.speechQueue:
 * speakNext speaks or pauses for the head entry and removes it, and each finished utterance calls
 * speakNext again on the UI thread while speechQueueMode is positive. Item handlers ask
 * helpDataProvider for item lists and either queue them for speech or pass them to
 * autoCompleteMenu, mostly closing the screen afterward.
 */
package lfs.kboardfourdemo.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.AutoCompleteListMenu;
import lfs.kboardfourdemo.R;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

public class MyActivity extends Activity implements OnInitListener, OnUtteranceCompletedListener, OnFocusChangeListener, OnItemClickListener {

    /**
     * Static, so the values that configure or setHelpData store before launch are the ones
     * onCreate reads, and they carry over to later instances of this screen.
     */
    static String title = "";
    /**
     * speakFromIndex sets selectedIndex to the starting topic and resets lastIndex to -1; both are
     * public statics that other classes can read.
     */
    public static int selectedIndex = -1;
    public static int lastIndex = -1;

    /**
     * Holds a cloned copy of the caller's array, so later edits to that array do not change the
     * list; it must be set before onCreate adds it to the adapter.
     */
    private static String[] helpTopics = null;
    private static OnItemLongClickListener longClickListener = null;
    private static OnItemClickListener clickListener = null;
    private static AdapterView.OnItemClickListener topicClickListener;
    private static AdapterView.OnItemClickListener menuClickListener;

    private static TextEditor helpDataProvider = null;
    /**
     * A new engine is created in each onCreate; the static speakText relies on an instance already
     * existing.
     */
    private static TextToSpeech tts = null;
    private static ArrayAdapter<String> listAdapter = null;
    private static ListView listView = null;
    private static AutoCompleteListMenu autoCompleteMenu = null;
    /**
     * Decides the item click handler in onCreate: 0 uses the supplied clickListener, 1
     * speakClickListener, 2 menuItemClickListener, and any other value, including the starting -1,
     * attaches none.
     */
    private static int mode = -1;

    /**
     * When it is 1, onCreate starts speakFromIndex(0) as soon as the screen is built.
     */
    private static int autoSpeakMode;
    private boolean ignoreFocus;
    private boolean ignoreLongPress;
    private TextView cancelButton;
    public ArrayList<String> selectedItems = new ArrayList<String>();

    int speechPosition = 0;

    /**
     * Set on each new engine in onCreate; of its callbacks, only onDone acts.
     */
    private UtteranceProgressListener progressListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String s) {

        }

        @Override
        public void onDone(String s) {
            // Each finished utterance pulls the next queue entry, so the queue is spoken one entry
            // per callback. The engine calls back on its own thread, so the shared queue is taken
            // on the UI thread, where the screen changes it too.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSpeechDone();
                }
            });
        }

        @Override
        @Deprecated
        public void onError(String s) {

        }
    };

    public static void setAutoSpeakMode(int on) {
        autoSpeakMode = on;
    }

    /**
     * Sets every launch parameter at once: items is cloned, while the listeners, the menu and the
     * data provider are kept as given.
     */
    public static void configure(int mode, TextEditor dataProvider, String[] items, String title,
                                 OnItemLongClickListener longClick, OnItemClickListener click,
                                 AutoCompleteListMenu menu) {
        MyActivity.mode = mode;
        helpTopics = items.clone();
        MyActivity.title = title;
        longClickListener = longClick;
        clickListener = click;
        autoCompleteMenu = menu;
        helpDataProvider = dataProvider;
    }

    /**
     * Before the first onCreate, which creates listAdapter and listView, only the topics change.
     */
    public static void updateTopics(String[] items) {
        helpTopics = items.clone();
        if (listAdapter == null)
            return;
        // Once the screen exists, the shared adapter is refilled in place and set on the list
        // again, so the new topics show.
        listAdapter.clear();
        listAdapter.addAll(helpTopics);
        listView.setAdapter(listAdapter);
        listView.invalidate();
    }

    /**
     * Like configure, but mode, the listeners and the menu keep their earlier values, and unlike
     * updateTopics a list already on screen is not refreshed.
     */
    public static void setHelpData(String[] items, String title, TextEditor dataProvider) {
        helpTopics = items.clone();
        MyActivity.title = title;
        helpDataProvider = dataProvider;
    }

    /**
     * The text itself serves as the utterance id, and QUEUE_ADD plays it after whatever the engine
     * has already queued.
     */
    public static void speakText(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        tts.setSpeechRate(1.0f);
        tts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * The chain continues only while speechQueueMode is positive. clearSpeechQueue sets it to 0,
     * which stops it after the current utterance.
     */
    private void onSpeechDone() {
        if (TextEditor.speechQueueMode > 0 && TextEditor.speechQueue.size() > 0) {
            speakNext();
        }
    }

    /**
     * Handles only the head entry; further entries are taken when onDone calls back through
     * onSpeechDone.
     */
    public void speakNext() {
        if (TextEditor.speechQueue == null || TextEditor.speechQueue.size() == 0) {
            return;
        }

        String next = TextEditor.speechQueue.get(0);

        // A pause entry is pauseTag followed by a number that indexes SpanTextHelper.delayValues;
        // for the tag followed by 2, delayValues[2] milliseconds of silence are queued. The suffix
        // must be digits, or parseInt throws NumberFormatException.
        if (next.startsWith(SpanTextHelper.pauseTag)) {
            int index = Integer.parseInt(next.substring(SpanTextHelper.pauseTag.length()));
            tts.playSilence(SpanTextHelper.delayValues[index], TextToSpeech.QUEUE_ADD, null);
            // The silence is queued without parameters and so has no utterance id; the empty
            // utterance queued after it is given one, so that a completion can be reported after
            // the pause.
            speakText("");
        } else {
            // When speech is disabled or the entry is empty, nothing is queued here, so no onDone
            // follows and the remaining entries wait for another call to speakNext.
            speakIfEnabled(next);
        }

        // The entry is removed only after it has been handed to the engine, so during that step
        // the head is still the current entry.
        TextEditor.speechQueue.remove(0);

        // Mode 22 closes the screen once its queue runs out, unless
        // AutoCompleteListMenu.currentIndex holds a value other than -1.
        if (TextEditor.speechQueueMode == 22 && TextEditor.speechQueue.size() == 0) {
            TextEditor.speechQueue.clear();
            if (AutoCompleteListMenu.currentIndex == -1)
                finish();
        }
    }

    /**
     * Unlike speak, this accepts null and checks KeyboardConfig.speechEnabled: only the value 1
     * lets the text through.
     */
    public void speakIfEnabled(String text) {
        if (text == null || text.length() == 0)
            return;

        if (KeyboardConfig.speechEnabled != 1)
            return;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        tts.setSpeechRate(1.0f);
        tts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * A non-empty queue is kept and appended to only when speechQueueMode is 0. Otherwise it is
     * cleared first. Each item is followed by itemSeparator, so 3 items add 6 entries.
     */
    public void queueSpeech(CharSequence[] items, int startIndex) {
        if (TextEditor.speechQueue.size() > 0 && TextEditor.speechQueueMode == 0) {

        } else {
            TextEditor.speechQueue.clear();
        }

        // 23 is positive, so onSpeechDone keeps the chain running, but it is not 22, so running
        // out of entries never closes the screen.
        TextEditor.speechQueueMode = 23;

        for (int i = 0; i < items.length; i++) {
            TextEditor.speechQueue.add(items[i].toString());
            TextEditor.speechQueue.add(SpanTextHelper.pauseTag2);
        }

        // Only the first entry is spoken here; the rest follow one per onDone callback, for
        // example six callbacks' worth for three items.
        if (TextEditor.speechQueue.size() > 0) {
            speakNext();
        }
    }

    /**
     * The engine is left alone; calling stopSpeaking as well also cuts off what is already
     * playing.
     */
    public void clearSpeechQueue() {
        TextEditor.speechQueue.clear();
        TextEditor.speechQueueMode = 0;

    }

    /**
     * The null check covers calls made before any onCreate has created the engine.
     */
    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Unlike speakIfEnabled, this ignores speechEnabled and reads length first, so null text is
     * not accepted; empty text is skipped.
     */
    public void speak(String text) {
        if (text.length() == 0)
            return;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        tts.setSpeechRate(1.0f);
        tts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * Maps list positions to provider lists and queues the result for speech. Positions 1 to 4
     * each fetch a list, 14 to 19 map to suggestion items 7 to 12, 110 to 115 map to 13 to 18, and
     * any other position does nothing.
     */
    private AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener() {
        int clickedIndex = -1;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

            clickedIndex = pos;

            // Both selection lists are emptied first, so each provider call starts with an empty
            // selectedItems.
            autoCompleteMenu.selectedItems.clear();
            selectedItems.clear();

            String[] items = null;

            int itemIndex = -1;
            switch (pos) {

                case 1:
                    items = helpDataProvider.buildChoiceList(selectedItems);
                    if (items != null && items.length > 0) {
                        int size = items.length;
                        queueSpeech(items, size);
                    } else {
                        // A null or empty result speaks entry 232 of the label table for
                        // KeyboardConfig.labelKey instead.
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
                    }
                    break;

                case 2:
                    items = helpDataProvider.getFastWordEntries(selectedItems);

                    if (items != null && items.length > 0) {
                        int size = items.length;
                        queueSpeech(items, size);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
                    }

                    break;

                case 3:
                    selectedItems.clear();
                    items = helpDataProvider.getItemNames(selectedItems);
                    if (items != null && items.length > 0) {
                        int size = items.length;
                        queueSpeech(items, size);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
                    }
                    break;

                case 4:
                    items = helpDataProvider.getAltEntries(selectedItems);
                    if (items != null && items.length > 0) {
                        int size = items.length;
                        queueSpeech(items, size);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
                    }

                    break;

                case 14:
                    itemIndex = 7;
                    break;

                case 15:
                    itemIndex = 8;
                    break;

                case 16:
                    itemIndex = 9;
                    break;

                case 17:
                    itemIndex = 10;
                    break;

                case 18:
                    itemIndex = 11;
                    break;

                case 19:
                    itemIndex = 12;
                    break;

                case 110:
                    itemIndex = 13;
                    break;

                case 111:
                    itemIndex = 14;
                    break;

                case 112:
                    itemIndex = 15;
                    break;

                case 113:
                    itemIndex = 16;
                    break;

                case 114:
                    itemIndex = 17;
                    break;

                case 115:
                    itemIndex = 18;
                    break;

            }

            // itemIndex stays -1 for positions 1 to 4, so only the mapped positions reach
            // getSuggestionItems; position 16, for example, asks for item 9.
            if (itemIndex >= 0) {
                CharSequence[] suggestions = helpDataProvider.getSuggestionItems(itemIndex);
                if (suggestions != null && suggestions.length > 0) {
                    int size = suggestions.length;
                    queueSpeech(suggestions, size);
                } else {
                    speak(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
                }
            }
        }
    };

    /**
     * Used in mode 2: position p shows suggestion items p + 7 as a multiple choice with id 100 + p
     * + 7, so position 3 gives items 10 and id 110; pos is never negative, so the itemIndex check
     * always passes.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        int clickedIndex = -1;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            clickedIndex = pos;

            CharSequence[] suggestions = null;
            autoCompleteMenu.selectedItems.clear();

            int itemIndex = pos + 7;

            if (itemIndex >= 0) {
                suggestions = helpDataProvider.getSuggestionItems(itemIndex);
                if (suggestions != null && suggestions.length > 0) {
                    autoCompleteMenu.showMultiChoice(suggestions, 100 + itemIndex);
                } else {
                    // Without suggestions, entry 235 of the label table is spoken instead.
                    speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                }
            }

            // The screen closes whether or not a choice was shown.
            finish();

        }
    };

    /**
     * Positions 0 to 3 show provider lists with choice ids 1 to 4; positions 4 to 15 map to
     * suggestion items 7 to 18, shown with id 100 plus the item, so position 5 gives item 8 and id
     * 108; later positions only close the screen.
     */
    private AdapterView.OnItemClickListener dialogClickListener = new AdapterView.OnItemClickListener() {
        int clickedIndex = -1;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            clickedIndex = pos;

            autoCompleteMenu.selectedItems.clear();

            String[] items = null;

            int itemIndex = -1;
            switch (pos) {
                case 0:
                    items = helpDataProvider.buildChoiceList(selectedItems);
                    if (items != null && items.length > 0) {
                        autoCompleteMenu.showMultiChoice(items, 1);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                    }
                    break;

                case 1:
                    items = helpDataProvider.getFastWordEntries(selectedItems);

                    if (items != null && items.length > 0) {
                        autoCompleteMenu.showMultiChoice(items, 2);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                    }
                    break;

                case 2:
                    selectedItems.clear();
                    items = helpDataProvider.getItemNames(selectedItems);
                    if (items != null && items.length > 0) {
                        autoCompleteMenu.showMultiChoice(items, 3);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                    }
                    break;

                case 3:
                    items = helpDataProvider.getAltEntries(selectedItems);
                    if (items != null && items.length > 0) {
                        autoCompleteMenu.showMultiChoice(items, 4);
                    } else {
                        speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                    }
                    break;

                case 4:
                    itemIndex = 7;
                    break;

                case 5:

                    itemIndex = 8;
                    break;

                case 6:
                    itemIndex = 9;
                    break;

                case 7:
                    itemIndex = 10;
                    break;

                case 8:
                    itemIndex = 11;
                    break;

                case 9:
                    itemIndex = 12;
                    break;

                case 10:
                    itemIndex = 13;
                    break;


                case 11:
                    itemIndex = 14;
                    break;
                case 12:
                    itemIndex = 15;
                    break;

                case 13:
                    itemIndex = 16;
                    break;
                case 14:
                    itemIndex = 17;
                    break;

                case 15:
                    itemIndex = 18;
                    break;
            }

            if (itemIndex >= 0) {
                CharSequence[] suggestions = helpDataProvider.getSuggestionItems(itemIndex);
                if (suggestions != null && suggestions.length > 0) {
                    autoCompleteMenu.showMultiChoice(suggestions, 100 + itemIndex);
                } else {
                    speak(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
                }
            }

            finish();

        }
    };

    /**
     * Opens the rename screen for the long-pressed entry, then closes this list. renameIndex is
     * one-based, so the label is read back at renameIndex - 1, which is pos again.
     */
    private AdapterView.OnItemLongClickListener renameLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {

            autoCompleteMenu.renaming = true;
            autoCompleteMenu.inRename = true;
            AutoCompleteListMenu.renameIndex = pos + 1;
            autoCompleteMenu.openRenameScreen(view);

            String text = AutoCompleteListMenu.entryLabels[AutoCompleteListMenu.renameIndex - 1];
            // Everything up to and including the first space is dropped, so a label such as "3
            // Notes" opens as "Notes"; a label with no space is used whole.
            int cpos = text.indexOf(" ");
            if (cpos >= 0) {
                text = text.substring(cpos + 1);
            }
            autoCompleteMenu.renameEditor.setText(text);
            autoCompleteMenu.renameEditor.selectAll();

            // From here on, renaming follows the editor's focus, so leaving the field clears it.
            autoCompleteMenu.renameEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    autoCompleteMenu.renaming = hasFocus;
                }
            });

            autoCompleteMenu.renameEditor.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open so the focused editor can be typed into right away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

            // Returning false reports the long click as not consumed.
            finish();
            return false;
        }
    };

    /**
     * Starts menu action 100 + pos + 7, so position 0 gives 107, then closes the screen.
     */
    private AdapterView.OnItemClickListener closeClickListener = new AdapterView.OnItemClickListener() {
        int clickedIndex = -1;
        private boolean cancelled = false;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            if (cancelled)
                return;

            clickedIndex = pos;

            int index = 100;
            autoCompleteMenu.startAction(index + clickedIndex + 7);
            finish();
        }
    };

    /**
     * Used in mode 1. Clicks are ignored while autoCompleteMenu is renaming; otherwise this starts
     * action 101 + pos, so position 2 gives 103, resets speechPosition and closes the screen.
     */
    private AdapterView.OnItemClickListener speakClickListener = new AdapterView.OnItemClickListener() {
        int clickedIndex = -1;
        private boolean cancelled = false;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            if (autoCompleteMenu.inRename) {
                return;
            }

            clickedIndex = pos;
            speechPosition = 0;

            autoCompleteMenu.startAction(100 + clickedIndex + 1);
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview);

        // The adapter and list view are static, so updateTopics can refill them while the screen
        // exists; each onCreate replaces them.
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listAdapter.addAll(helpTopics);
        listView = (ListView) findViewById(R.id.listHelpTopics);
        listView.setAdapter(listAdapter);
        // A supplied long click listener is attached in every mode.
        if (longClickListener != null) {
            listView.setOnItemLongClickListener(longClickListener);
        }
        if (mode == 1) {
            listView.setOnItemClickListener(speakClickListener);
        }
        if (mode == 0) {
            if (clickListener != null) {
                listView.setOnItemClickListener(clickListener);
            }

        }
        if (mode == 2) {
            listView.setOnItemClickListener(menuItemClickListener);
        }
        listView.requestFocus();
        ignoreFocus = false;
        ignoreLongPress = false;

        cancelButton = (Button) findViewById(R.id.btCancel);
        // The cancel label is entry 211 of the current label table.
        cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setTextColor(Color.RED);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes only this screen; the screens below it stay open.
                finish();

            }
        });

        setTitle(title);

        // Each creation replaces the shared engine with a new one bound to the application
        // context; setup finishes later in onInit, which sets the language.
        tts = null;
        tts = new TextToSpeech(this.getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(progressListener); //진행 상태에 대한 리스너를 지정한다.
        // Auto speak starts from the first topic.
        if (autoSpeakMode == 1) {
            speakFromIndex(0);
        }
    }


    @Override
    public void onDestroy() {
        // Stops any speech in progress when the screen goes away; the shared queue itself is left
        // as it is.
        stopSpeaking();
        super.onDestroy();
    }

    /**
     * Start indexes out of range fall back to 0. Because clearSpeechQueue resets both, the queue
     * ends empty with speechQueueMode 0, and the topic list is not spoken here but handed to
     * helpDataProvider.setItems with 11.
     */
    private void speakFromIndex(int index) {
        TextEditor.speechQueue.clear();
        TextEditor.speechQueueMode = 11;

        if (index < 0 || index >= helpTopics.length) {
            index = 0;
        }

        clearSpeechQueue();

        MyActivity.selectedIndex = index;
        MyActivity.lastIndex = -1;

        ArrayList<String> tlist = new ArrayList<String>();

        // Null and empty topics are skipped, and each kept one is followed by pauseTag2: topics
        // "A", "", "B" from index 0 give A, pause, B, pause, a size of 4.
        for (int i = index; i < helpTopics.length; i++) {
            if (helpTopics[i] == null) {
                continue;
            }
            int len = helpTopics[i].length();
            if (len > 0) {
                tlist.add(helpTopics[i]);
                tlist.add(SpanTextHelper.pauseTag2);
            }
        }

        CharSequence[] menuChoices = new CharSequence[tlist.size()];

        int size = tlist.size();
        for (int i = 0; i < size; i++) {
            menuChoices[i] = tlist.get(i);
        }

        helpDataProvider.setItems(menuChoices, size, 11);
    }

    @Override
    public void onUtteranceCompleted(String s) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void onInit(int status) {
        // Only SUCCESS sets the language, to the device default; ERROR shows a toast, and any
        // other status does nothing.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }
}

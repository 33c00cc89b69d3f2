/*
 * Shows the help topics of one section of a help table as a list with a Cancel button, and can
 * read help text aloud through a TextToSpeech engine. The static configure method must run before
 * the activity starts, because onCreate reads the controller, table, section and title it stores.
 * Tapping a row opens KBoardHelp for that row; a section with a single entry is spoken at once
 * instead. Two dialog listeners parse an entry of Strings.helpEntries into topics and either hand
 * them to MyActivity or list them in the options dialog. Speech progress is shared through the
 * static topicIndex and savedIndex and the static TextEditor speech queue, where topicIndex -2
 * halts further speech.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;
import lfs.kboardfourdemo.view.MyActivity;

/**
 * The activity is also the listener for its own dialogs, list, touch and speech callbacks, so a
 * single instance holds every piece of state those callbacks change.
 */
public class KBoardHelp_Level2 extends Activity implements DialogInterface.OnClickListener,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /* Main dialog, shown again when the options dialog is closed */
    DialogBuilder mainDialog = null;
    /**
     * Built in onCreate with this activity as its item-selected, key and dismiss listener; its
     * Cancel button resets speech before cancelling.
     */
    DialogBuilder topicsDialog;
    DialogBuilder subDialog;
    /* Dialog which presently being displayed to the user  */
    AlertDialog currentDialog = null;

    /**
     * Source of the dialog shown by topicListListener; a new AlertDialog is created from it each
     * time that list is shown again.
     */
    DialogBuilder optionsDialog;
    ArrayAdapter<String> topicAdapter = null;

    Button cancelButton = null;

    /**
     * Key handler for the options dialog; it consumes the Back key so that dialog is swapped for
     * the main dialog instead of only closing.
     */
    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
            // Only the key release counts, so one press runs this block once instead of once for
            // down and once for up.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                resetSpeech();

                /** Set to less than 1 so that no more speech happens till we redisplay the main dialog  */
                topicIndex = -2;
                clearState();
                stopSpeech();

                // currentDialog was set when the options dialog was created, so it is dismissed
                // before the main dialog comes back.
                currentDialog.dismiss();
                mainDialog.show();
                return true;
            }
            return false; // pass on to be processed as usual
        }
    };

    /* Parses the chosen help entry into topics and opens them in MyActivity */
    DialogInterface.OnClickListener topicViewListener = new DialogInterface.OnClickListener() {
        private int pending = 1;

        @Override
        public void onClick(DialogInterface di, int which) {
            // If no help entries exist for the current keypad, the default keypad's entries are
            // used instead.
            int keypad = KeyboardConfig.currentKeypad;
            if (Strings.helpEntries.get(keypad) == null) {
                keypad = KeyboardConfig.defaultKeypad;
            }
            // An out-of-range or null entry is ignored silently; only an empty entry or a bare
            // "#1" produces the spoken notice below.
            if (which >= 0 && which < Strings.helpEntries.get(keypad).length && Strings.helpEntries.get(keypad)[which] != null) {
                String entry = Strings.helpEntries.get(keypad)[which].trim();
                if (entry.length() != 0 && !entry.equals("#1")) {
                    // "#1" separates topics and "#2" separates fields in a topic; the text before
                    // the first "#2" is dropped. For "x#2Hello#2world#1y#2Bye" the topics become
                    // "Hello world" and "Bye".
                    String[] parts = entry.split("#1");
                    if (parts != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < parts.length; i++) {
                            String text = "";
                            // A part without "#2" yields one field, leaves text empty and so adds
                            // no topic.
                            String[] fields = parts[i].split("#2");
                            if (fields != null && fields.length > 1) {
                                text = "";
                                // Fields are joined with spaces and the trailing space is trimmed
                                // off below.
                                for (int j = 1; j < fields.length; j++) {
                                    text = text + fields[j] + " ";
                                }
                            }
                            String trimmed = text.trim();
                            if (trimmed.length() > 0) {
                                list.add(trimmed);
                            }
                        }
                        // Every string in list is already non-empty, so count ends equal to
                        // list.size() and topics has no null slots.
                        String[] items = new String[list.size()];
                        topics = null;
                        topics = new String[list.size()];
                        int count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            String text = list.get(i);
                            if (text.length() > 0) {
                                topics[count] = text;
                                items[count] = text;
                                count++;
                            }
                        }
                        // The parsed topics are handed on to MyActivity instead of being shown in
                        // this activity.
                        openTopicView();
                    }
                } else {
                    // Spoken when the entry holds no topic text at all.
                    speak(Strings.stringTables.get(KeyboardConfig.labelKey)[238]);
                }
            }
        }
    };

    /* Parses the chosen help entry into topics and shows them in the options dialog */
    DialogInterface.OnClickListener topicListListener = new DialogInterface.OnClickListener() {
        private int pending = 1;

        @Override
        public void onClick(DialogInterface di, int which) {
            int keypad = KeyboardConfig.currentKeypad;
            if (Strings.helpEntries.get(keypad) == null) {
                keypad = KeyboardConfig.defaultKeypad;
            }
            if (which >= 0 && which < Strings.helpEntries.get(keypad).length && Strings.helpEntries.get(keypad)[which] != null) {
                String entry = Strings.helpEntries.get(keypad)[which].trim();
                if (entry.length() != 0 && !entry.equals("#1")) {
                    String[] parts = entry.split("#1");
                    if (parts != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < parts.length; i++) {
                            String text = "";
                            String[] fields = parts[i].split("#2");
                            if (fields != null && fields.length > 1) {
                                text = "";
                                for (int j = 1; j < fields.length; j++) {
                                    text = text + fields[j] + " ";
                                }
                            }
                            String trimmed = text.trim();
                            if (trimmed.length() > 0) {
                                list.add(trimmed);
                            }
                        }
                        String[] items = new String[list.size()];
                        topics = null;
                        topics = new String[list.size()];
                        int count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            String text = list.get(i);
                            if (text.length() > 0) {
                                topics[count] = text;
                                items[count] = text;
                                count++;
                            }
                        }
                        // Reads the entry the same way as topicViewListener; here the topics fill
                        // optionsList and the options dialog instead of opening another screen.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(optionsDialog.getContext(),
                                android.R.layout.simple_list_item_1);
                        adapter.addAll(items);
                        optionsList.setAdapter(adapter);
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // Each tap on a listed topic toggles speaking; switching off resumes the
                        // topic list from savedIndex, switching on records the current topicIndex.
                        // The dialog is then recreated and shown again.
                        optionsDialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                speaking = !speaking;
                                if (!speaking) {
                                    clearSelection();
                                    showTopicsFrom(savedIndex);
                                } else {
                                    savedIndex = topicIndex;
                                    resetView();
                                }
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                    currentDialog = null;
                                }
                                if (currentDialog == null) {
                                    currentDialog = optionsDialog.create();
                                }
                                currentDialog.show();
                            }
                        });
                        pending = 0;
                        // Title and button labels come from the string table chosen by
                        // KeyboardConfig.labelKey.
                        optionsDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[271]);
                        showTopicsFrom(0);
                        // Negative button stops all speech and returns to the main dialog.
                        optionsDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                resetSpeech();
                                dialog.cancel();
                                mainDialog.show();
                            }
                        });
                        // Any dialog already on screen is dismissed first, so only one help dialog
                        // is visible at a time.
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                        if (currentDialog == null) {
                            currentDialog = optionsDialog.create();
                        }
                        currentDialog.show();
                    }
                } else {
                    speak(Strings.stringTables.get(KeyboardConfig.labelKey)[238]);
                }
            }
        }
    };

    /**
     * Set only through configure; it receives the spoken text, utterance completions and the topic
     * items.
     */
    private static TextEditor controller;
    private int pendingIndex = -1;
    /**
     * Static so other classes can reach the engine; it is recreated in each onCreate and shut down
     * in onDestroy.
     */
    public static TextToSpeech textToSpeech;
    /**
     * Index of the topic being spoken: -1 means idle, -2 tells onUtteranceCompleted to stop, 0 and
     * up index topics.
     */
    public static int topicIndex = -1;
    /**
     * Topic index saved when speaking is toggled on, so the list can resume there; -1 means
     * nothing saved.
     */
    public static int savedIndex = -1;
    /**
     * Toggled by the dialog click handler to pause or replay lastText.
     */
    private boolean paused = false;
    private boolean speaking = false;

    /**
     * Last text sent by displayText, replayed when pausing is switched off.
     */
    private String lastText = "";

    public static int sectionIndex;
    private static int sourceIndex;
    private ListView optionsList;
    private ListView topicsList;
    private String topics[];
    private static String title = "";
    private static int tableIndex;
    private ButtonBarView search = null;
    static int itemIndex;
    /**
     * Row index that makes openDetail pass itemIndex 1 instead of 0.
     */
    public static int backIndex = -1;
    public static int lastIndex = -1;

    /**
     * Button listener that does nothing, leaving the dialog to close in the usual way.
     */
    DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // No op
        }
    };


    @Override
    public void onFocusChange(View view, boolean b) {
    }

    public void clearSelection() {
    }

    public void stopSpeech() {
        if (textToSpeech != null)
            textToSpeech.stop();
    }

    /**
     * Besides stopping the engine, it empties the shared speech queue, resets its mode to 0, marks
     * topicIndex idle and has TextEditor stop all speech.
     */
    public void resetSpeech() {
        if (textToSpeech != null)
            textToSpeech.stop();

        TextEditor.speechQueue.clear();
        TextEditor.speechQueueMode = 0;

        topicIndex = -1;
        TextEditor.stopAllSpeech();
    }

    /**
     * Empties the shared speech queue without touching topicIndex.
     */
    void resetView() {
        TextEditor.speechQueueMode = 0;
        TextEditor.speechQueue.clear();
    }

    public void clearState() {
        TextEditor.speechQueue.clear();
        TextEditor.speechQueueMode = 0;
    }

    /**
     * Must be called before starting this activity; the values are static, so the last call wins
     * for every instance.
     */
    public static void configure(TextEditor controllerIn,
                                 int sourceIndexIn, int sectionIndexIn, int itemIndexIn, String titleIn, int tableIndexIn) {
        controller = controllerIn;
        sourceIndex = sourceIndexIn;
        sectionIndex = sectionIndexIn;
        itemIndex = itemIndexIn;
        title = titleIn;
        tableIndex = tableIndexIn;
    }

    /**
     * Turns each ":" in the data into a line break; "Press A:Then B" becomes "Press A\nThen B\n"
     * and is spoken through the controller.
     */
    private void displayText(String data) {
        String[] parts;
        String toSpeak = "";
        parts = data.split(":");
        for (int i = 0; i < parts.length; i++) {
            toSpeak += parts[i];
            toSpeak += "\n";
        }

        // Kept so the pause toggle in onClick can speak it again.
        this.lastText = toSpeak;
        controller.speakUtterance(toSpeak);
    }

    /**
     * MyActivity gets its data through a static setter before it starts, since the intent carries
     * no extras.
     */
    private void openTopicView() {
        Context ctx = getBaseContext();
        MyActivity.setHelpData(this.topics, Strings.stringTables.get(KeyboardConfig.labelKey)[201], controller);
        Intent intent = new Intent(ctx, MyActivity.class);
        // A new-task flag is needed because the activity is started from the base context rather
        // than from an Activity; it is also kept out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ctx.startActivity(intent);
    }

    /**
     * Configures KBoardHelp for the tapped row of the current section, titled with that row's
     * text, then starts it.
     */
    public void openDetail(int source, int row) {
        // Only the row equal to backIndex passes itemIndex 1; every other row passes 0.
        if (row == backIndex) {
            KBoardHelp.configure(controller, source, row, 1, KBoardHelp.extraData[tableIndex][sectionIndex][row], tableIndex);
        } else {
            KBoardHelp.configure(controller, source, row, 0, KBoardHelp.extraData[tableIndex][sectionIndex][row], tableIndex);
        }
        Context context = getBaseContext();
        Intent i = new Intent(context, KBoardHelp.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        // Puts the controller's action handler into mode 0 after the detail screen is launched.
        controller.actionHandler.setMode(0);
    }



    /**
     * A successful result from a launched screen closes this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Each press toggles paused: switching off replays lastText, switching on stops the engine.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        paused = !paused;
        if (!paused) {
            speak(this.lastText);
        } else {
            stopSpeech();
        }
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window stay behind an input method without competing with it for input focus.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setFinishOnTouchOutside(true);

        LinearLayout baseLayout = new LinearLayout(this);
        LinearLayout.LayoutParams baseParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The layout supplies the topic list and the Cancel button looked up below.
        setContentView(R.layout.listview);

        cancelButton = (Button) findViewById(R.id.btCancel);
        cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
        cancelButton.setBackgroundColor(Color.TRANSPARENT); // 0 is transparent
        cancelButton.setTextColor(Color.RED);
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSpeech();
                finish();
            }
        });

        // Set up the topics dialog
        topicsDialog = new DialogBuilder(this, "");
        topicsDialog.setOnItemSelectedListener(this);
        topicsDialog.setOnKeyListener(this);
        topicsDialog.setOnDismissListener(this);
        topicsDialog.setCancelable(true);
        // Cancel on the topics dialog stops all speech before cancelling.
        topicsDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                resetSpeech();
                dialog.cancel();
            }
        });

        /* Setup the main dialog of the help screen */
        mainDialog = new DialogBuilder(this);
        subDialog = new DialogBuilder(this);
        optionsDialog = new DialogBuilder(this);

        mainDialog.createDialog("");
        subDialog.createDialog("");
        // currentDialog starts as the options dialog so the key handler always has a dialog to
        // dismiss.
        currentDialog = optionsDialog.createDialog("");

        optionsList = new ListView(this);

        optionsList.setOnTouchListener(this);

        /*
         *  Listener to close the dialog
         */
        optionsDialog.setOnKeyListener(dialogKeyListener);

        boolean singleTopic;
        topicAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        // A section with a single entry is shown without a click listener and is read aloud below
        // instead.
        if (KBoardHelp.extraData[tableIndex][sectionIndex].length == 1) {
            singleTopic = true;
            topicAdapter.addAll(new String[]{KBoardHelp.extraData[tableIndex][sectionIndex][0]});
        } else {
            singleTopic = false;
            topicAdapter.addAll(KBoardHelp.extraData[tableIndex][sectionIndex]);
        }

        topicsList= (ListView)findViewById(R.id.listHelpTopics);

        if (!singleTopic) {
            topicsList.setOnItemClickListener(this);
        }
        topicsList.setAdapter(topicAdapter);

        int intHeight = topicsList.getMeasuredHeight();

        topicsList.setOnFocusChangeListener(this);
        topicsList.setFocusable(true);
        topicsList.requestFocus();

        paused = false;
        speaking = false;

        // A fresh engine for each creation; onInit is called once it is ready.
        textToSpeech = null;
        textToSpeech = new TextToSpeech(this, this);
        // Utterance completions go to the controller, not to this activity's onUtteranceCompleted.
        textToSpeech.setOnUtteranceCompletedListener(controller);
        if (singleTopic == true) {
            displayText(KBoardHelp.extraData[tableIndex][sectionIndex][0]);
        }

        // Setting the listener again replaces the one set at the top of onCreate, so a tap only
        // finishes; onDestroy then resets and stops speech.
        cancelButton = (Button) findViewById(R.id.btCancel);
        cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
        cancelButton.setBackgroundColor(Color.TRANSPARENT); // 0 is transparent
        cancelButton.setTextColor(Color.RED);
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setFocusable(true);
        cancelButton.requestFocus();

        setTitle(title);
    }

    /**
     * Speech is stopped and the engine shut down before the shared queue is cleared, so no queued
     * text outlives this screen.
     */
    @Override
    public void onDestroy() {
        resetSpeech();
        stopSpeech();
        if (textToSpeech != null)
            textToSpeech.shutdown();
        clearState();
        super.onDestroy();
    }

    /**
     * Losing the window ends the activity as well.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finish();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }

    public void speakTopic(String text) {
    }

    /**
     * Empty text is skipped; otherwise the text itself is the utterance id and is queued after
     * anything already playing at normal rate.
     */
    public void speak(String toSpeak) {
        if (toSpeak.length() == 0)
            return;
        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, toSpeak);
        textToSpeech.setSpeechRate(1.0f);
        textToSpeech.speak(toSpeak,
                TextToSpeech.QUEUE_ADD,
                myHashAlarm);
    }

    /**
     * Uses the device's default language once the engine starts; an engine failure is only
     * reported with a toast.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.getDefault());
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only registered when the section has more than one entry; any speech is stopped before the
     * detail screen opens.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        stopSpeech();
        openDetail(0, position);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Starts speaking from the first topic each time a dialog is shown, discarding any saved
     * position.
     */
    @Override
    public void onShow(DialogInterface di) {
        topicIndex = -1;
        savedIndex = -1;

        topicIndex = 0;
        speakTopic(topics[topicIndex]);
        resetView();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Back-key release only resets speech; returning false lets the dialog handle the key as
     * usual.
     */
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            resetSpeech();
        }
        return false;
    }

    @Override
    public void onUtteranceCompleted(String uttID) {
        // -2 is set by the Back key on the options dialog, so speech stops until the main dialog
        // is shown again.
        if (topicIndex == -2)
            return; // Exit speech

        // Steps to the next topic; once the index passes the end nothing more is spoken.
        topicIndex++;

        if (topicIndex >= 0 && topicIndex < topics.length) {
            speakTopic(topics[topicIndex]);
        }
    }

    /**
     * A press on the options list toggles speaking, the same way as the options dialog's item
     * handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == this.optionsList.getId()) {

                speaking = !speaking;
                if (!speaking) {
                    clearSelection();
                    showTopicsFrom(savedIndex);
                } else {
                    savedIndex = topicIndex;
                    resetView();
                }
            }
        }
        // Returning false lets the list go on handling the touch normally.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends the topics from start onward to the controller as speech items, and records start as
     * the current topic.
     */
    private void showTopicsFrom(int start) {
        TextEditor.speechQueue.clear();
        TextEditor.speechQueueMode = 11;
        // An out-of-range start, including the -1 of an empty savedIndex, restarts at the first
        // topic.
        if ((start < 0) || (start >= topics.length))
            start = 0;
        clearState();
        topicIndex = start;
        savedIndex = -1;
        ArrayList<String> keypadTopics = new ArrayList<String>();

        // Each non-empty topic is followed by SpanTextHelper.pauseTag2, so three topics from start 1
        // produce four items.
        for (int i = start; i < topics.length; i++) {
            // Null or empty topics are skipped. With four non-empty topics and start 1, three
            // topics remain and the list holds six items, each topic followed by a pause tag.
            if (topics[i] != null && topics[i].length() > 0) {
                keypadTopics.add(topics[i]);
                keypadTopics.add(SpanTextHelper.pauseTag2);
            }
        }

        CharSequence[] items = new CharSequence[keypadTopics.size()];
        int size = keypadTopics.size();

        for (int i = 0; i < size; i++) {
            items[i] = keypadTopics.get(i);
        }
        // The controller receives the items, their count and mode 11.
        controller.setItems(items, size, 11);
    }

}

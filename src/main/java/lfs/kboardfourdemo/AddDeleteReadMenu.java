/*
 * Shows a three-row list menu that acts on the TextEditor and target index stored statically by
 * setTarget, and also speaks queued text through its own TextToSpeech engine. onCreate builds the
 * row labels, the list, a ten-entry type picker dialog and the speech engine. A tap on a row calls
 * the matching TextEditor method or opens the picker, whose choice goes to selectFastType. Each
 * finished utterance makes the progress listener speak the next entry of TextEditor.speechQueue
 * while speechQueueMode is positive, removing each entry once it is handled, and in mode 22 the
 * activity finishes once the queue is empty and returnCode is still -1.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

/**
 * Three-entry menu acting on the TextEditor and index set by setTarget. It also drains
 * TextEditor.speechQueue one utterance at a time.
 */
public class AddDeleteReadMenu extends Activity implements DialogInterface.OnDismissListener,
    DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, TextToSpeech.OnInitListener,
    View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener {

  /**
   * Static so speakText can reach it without an instance; a new engine replaces it on each
   * onCreate and onDestroy shuts it down.
   */
  public static TextToSpeech tts;
  /**
   * Set only through setTarget and read by the row and picker click handlers, so setTarget must
   * run before any tap reaches them.
   */
  private static TextEditor controller = null;
  private static int targetIndex = -1;
  private String[] menuLabels = null;
  LinearLayout rootLayout = null;
  CheckedTextView checkedText = null;
  DialogBuilder typeDialog = null;
  ArrayList<String> speechQueue = new ArrayList<String>();
  String[] labelsOne = null;
  String[] labelsTwo = null;
  String[] labelsThree = null;
  String[] labelsFour = null;
  private DialogBuilder optionDialog = null;
  private ArrayAdapter<String> menuAdapter = null;
  private String[] menuEntries = null;
  private ListView menuList = null;
  private ButtonBarView listPanel = null;
  private CharSequence[] itemLabels = null;
  private boolean[] checkedStates = null;
  int currentIndex = 0;
  AlertDialog alertDialog = null;
  /**
   * Labels for the type picker; the picked position, 0 for Fast 1 up to 9 for Fast 10, is passed
   * on to selectFastType.
   */
  String[] fastNames = {"Fast 1", "Fast 2", "Fast 3", "Fast 4", "Fast 5", "Fast 6", "Fast 7",
      "Fast 8", "Fast 9", "Fast 10"};

  /**
   * Adds label after any pending speech and uses the label itself as the utterance id, so the
   * progress listener hears when it ends; unlike speakIfEnabled it ignores
   * KeyboardConfig.speechEnabled and does not skip empty text.
   */
  public static void speakText(String label) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, label);
    tts.setSpeechRate(1.0f);
    tts.speak(label, TextToSpeech.QUEUE_ADD, params);
  }

  public static void setTarget(TextEditor ctrl, int index) {
    controller = ctrl;
    targetIndex = index;
  }

  /**
   * Gives the adapter its own array holding the same strings, apart from menuLabels, which
   * buildMenuItems replaces.
   */
  private String[] copyMenuItems() {
    String[] copy = new String[menuLabels.length];
    for (int j = 0; j < menuLabels.length; j++) {
      copy[j] = menuLabels[j];
    }
    return copy;
  }

  private DialogInterface.OnClickListener dialogClickListener
      = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int index) {
      controller.selectFastType(targetIndex, index);
    }
  };

  /**
   * Entries 0 and 2 come from the string table chosen by KeyboardConfig.labelKey; their positions
   * decide which action onItemClick runs.
   */
  void buildMenuItems() {
    menuLabels = null;
    menuLabels = new String[]{Strings.stringTables.get(KeyboardConfig.labelKey)[130], "User Words",
        Strings.stringTables.get(KeyboardConfig.labelKey)[341]};
  }

  private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
      // Chains the queue: every finished utterance starts the next queued entry, so entries are
      // spoken one after another.
      speakNextIfQueued();
    }

    @Override
    @Deprecated
    public void onError(String utteranceId) {
    }
  }; // end of UtteranceProgressListener

  private int returnCode = -1;

  /**
   * Checks that the queue has an entry, since speakQueuedItem reads entry 0 without checking.
   */
  private void speakNextIfQueued() {
    // The queue is drained only while speechQueueMode is positive.
    if (TextEditor.speechQueueMode > 0) {
      if (TextEditor.speechQueue.size() > 0) {
        speakQueuedItem();
      }
    }
    return;
  }

  public void speakQueuedItem() {

    String text = TextEditor.speechQueue.get(0);
    // an entry starting with the silence prefix holds an index into the pause durations
    if (text.startsWith(SpanTextHelper.pauseTag)) {
      // For example, an entry made of pauseTag followed by 2 plays delayValues[2] milliseconds of
      // silence; a suffix that is not a number throws NumberFormatException.
      int index = Integer.parseInt(text.substring(SpanTextHelper.pauseTag.length()));
      tts.playSilence(SpanTextHelper.delayValues[index], TextToSpeech.QUEUE_ADD, null);
      // The silence has no utterance id, so this empty utterance with an id is what makes onDone
      // fire after the pause and keeps the chain going.
      speakText("");
    } else {
      // When speech is disabled or the text is empty nothing is queued, so no onDone follows from
      // this entry and the chain waits for another utterance to end.
      speakIfEnabled(text);
    }
    // Removed only after it is queued, so entry 0 is always the one just handled.
    TextEditor.speechQueue.remove(0);
    if (TextEditor.speechQueueMode == 22) {
      if (TextEditor.speechQueue.size() == 0) {
        TextEditor.speechQueue.clear();
        if (returnCode == -1) {
          finish();
        }
      }
    }
    return;
  }

  public void speakIfEnabled(String text) {
    // attempt to speak the given text if enabled in KeyboardConfig
    if (text == null || text.length() == 0) {
      return;
    }
    // Only the value 1 turns speech on.
    if (KeyboardConfig.speechEnabled == 1) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
      tts.setSpeechRate(1.0f);
      tts.speak(text, TextToSpeech.QUEUE_ADD, params);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // Touches outside the window do not close the menu.
    this.setFinishOnTouchOutside(false);
    LinearLayout parent = new LinearLayout(this);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    buildMenuItems();
    menuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    menuEntries = copyMenuItems();
    menuAdapter.addAll(menuEntries);
    menuList = new ListView(this);
    menuList.setLayoutParams(layoutParams);
    menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(this);
    tts = null;
    // Built on the application context; onInit ignores the status, so speech asked for before the
    // engine is ready is not delayed.
    tts = new TextToSpeech(getApplicationContext(), this);
    // Required for the onDone chaining that drains the speech queue.
    tts.setOnUtteranceProgressListener(utteranceListener);
    setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);
    listPanel = new ButtonBarView(this);
    LinearLayout panelWrapper = listPanel.wrapList(menuList);
    typeDialog = new DialogBuilder(this);
    // The picker is prepared here but shown only when the third row is tapped.
    typeDialog.createDialogWithCancelable("", false);
    typeDialog.setTitle("Select type");
    typeDialog.setItems(fastNames, dialogClickListener);
    addContentView(panelWrapper, layoutParams);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.finish();
  }

  @Override
  public void onDestroy() {
    // Releases the engine built in onCreate.
    tts.shutdown();
    super.onDestroy();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
  }

  @Override
  public void onInit(int status) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Clicks from any other adapter view and positions outside the entries are ignored.
    if (parent == menuList) {
      if (position < 0 || position >= menuEntries.length) {
        return;
      }
      switch (position) {
        case 0: {
          controller.openAutoComplete(targetIndex);
          break;
        }
        case 1: {
          controller.openWordList(targetIndex);
          // Only for target index 1 does the menu close after opening the word list; other targets
          // leave it open.
          if (targetIndex == 1) {
            finish();
          }
          break;
        }
        case 2: {
          typeDialog.show();
          break;
        }
        default:
          break;
      }
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}

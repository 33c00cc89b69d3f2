/*
 * Lists files from the keyboard's data folder as check boxes with a select-all mark, and on OK
 * hands the ticked file names back to the editor so they can be loaded. Before the activity
 * starts, configure must store the editor, the mode and the result code, because onCreate and the
 * apply methods read those statics directly. Mode 2 lists fast-word files for the current language
 * and applies them through applyFastWords; mode 3 lists word files and applies them through
 * applyWords. Ticks are kept in parallel arrays indexed by check box id, with a running count that
 * drives the select-all star. A text-to-speech engine created in onCreate also drains
 * TextEditor.speechQueue: each finished utterance calls onSpeechDone, which speaks or pauses for
 * the next queued item.
 */
package lfs.kboardfourdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

/**
 * Lists word files so the user can tick which ones to load. Mode 2 lists fast-word files for the
 * current language, mode 3 lists the general word files. configure must run before this activity
 * starts, because onCreate uses editor directly.
 */
@SuppressLint("SdCardPath")
public class KBoardLangFastWordsListMenu extends Activity
  implements
DialogInterface.OnClickListener,
DialogInterface.OnDismissListener,
DialogInterface.OnKeyListener,
TextToSpeech.OnInitListener,
View.OnClickListener,
View.OnTouchListener,
AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener,
AdapterView.OnItemSelectedListener

{

  /**
   * Shared by all instances and set only by configure; onCreate dereferences it both when no files
   * are found and while marking preloaded files, so it must not be null at that point.
   */
  private static TextEditor editor=null;

               /**
                * Replaced on every onCreate; the static speak and speakIfEnabled use whichever
                * engine was built last, so they need onCreate to have run first.
                */
               public static TextToSpeech tts       =null;
  /**
   * Any value other than 2 or 3 leaves entries null, so onCreate speaks the no-files message and
   * finishes.
   */
  private static int         mode      =0;
  /**
   * Passed unchanged as the index argument to setWordIndex or markEntry when OK is pressed.
   */
  static         int         resultCode=-1;
  private static int         m_index   =-1;

  LinearLayout container                   =null;

  CheckedTextView selectAllCheck     =null;
  ArrayList<String>  itemList =   new      ArrayList<String>();
  String[]           fileNames=             null;
  String[]           fileLabels=            null;
  String[]           fileTitles=            null;
  String[]           fileDescriptions=      null;

  private DialogBuilder dialogBuilder              =null;
  private ArrayAdapter<String> adapter = null;
  /**
   * The listed file names without their folder; position i matches check box id i,
   * checkedStates[i] and initialChecked[i].
   */
  private String[]    entries                 =null;
  private ListView                     listView           =null;
  private CheckBox[]                   checkBoxes         =null;
  private int                          firstVisible       =0;
  private ButtonBarView controlPanel       =null;
  private CharSequence[]               labels             =null;
  /**
   * Kept in step with checkedCount by the click listeners; checkedCount equal to its length means
   * every box is ticked.
   */
  private boolean[]                    checkedStates      =null;
  int  checkedCount=0;

  AlertDialog                          dialog             =null;

  /**
   * Read only in processQueue, where a value of -1 lets a finished queue close the activity.
   */
  private int                          resultIndex        =-1;
  /**
   * Holds 1 for each file that the editor already had when the list opened, 0 otherwise; the apply
   * methods count these 1 entries.
   */
  private int[] initialChecked             =null;

  // Toggles the first entry from the action item and refreshes the select-all mark
  private AbsListView.MultiChoiceModeListener multiChoiceListener=new AbsListView.MultiChoiceModeListener() {

    // Changes only entry 0, then applies the same rule as the box listener: the star is on only
    // when the count equals the number of entries.
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

      if(!menuItem.isChecked()) {

        checkedStates[0] =false;
        checkedCount--;
      }
      else {

        checkedStates[0] =true;
        checkedCount++;
      }
      if(checkedCount!=checkedStates.length) {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_off);
        selectAllCheck.setChecked(false);
      }
      else {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_on);
        selectAllCheck.setChecked(true);
      }
      return(true);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

      return(false);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

      return(false);
    }
  };

  /**
   * The text is also the utterance id, so onDone reports it back; the rate is reset to 1.0 before
   * each call, and QUEUE_ADD appends rather than interrupting.
   */
  public static void speak(String text) {

    HashMap<String, String> params = new HashMap<String, String>();

    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
    KBoardLangFastWordsListMenu.tts.setSpeechRate(1.0f);

    KBoardLangFastWordsListMenu.tts.speak(text, TextToSpeech.QUEUE_ADD, params);
  }

  /**
   * With labels null it returns early, leaving the count at 0. The final loop clears every box
   * whatever value is, so the caller re-ticks them afterwards when everything was selected.
   */
  private void setAllChecked(boolean value) {

    checkedCount=0;

    if(labels==null) return;

    for(int i=0;i<labels.length;i++)   checkedStates[i]=value;
    if(value) checkedCount=checkedStates.length;
    else      checkedCount=0;
    // uncheck all
    for(int i=0;i<checkedStates.length;i++) {

      checkBoxes[i].setChecked(false);
    }
  }

  /**
   * Must be called before the activity starts, since onCreate reads all three values at once.
   */
  public static void configure(TextEditor textEditor, int _mode, int resultIndex) {

    editor=textEditor;
    resultCode=resultIndex;
    mode=_mode;
  }

  /**
   * Scans TextEditor.dataPath for regular files and returns their bare names. It returns null when
   * the folder is missing, when nothing matches, or when any exception occurs; for example, a null
   * result from listFiles fails in the for-each loop and ends in the catch.
   */
  private String[] listWordFiles() {

    try {

      File dir=new File(TextEditor.dataPath);

      if(!dir.exists()) {

        return(null);
      }
      File[] files=dir.listFiles();

      ArrayList<String> list=new ArrayList<String>();

      list.clear();

      String targetPrefix ="".toLowerCase();
      String targetPrefix2="".toLowerCase();

      for(File file:files) {

        if(file.isFile()) {

          String nameRef=file.getName().toLowerCase();

          if(nameRef.startsWith(targetPrefix)||nameRef.startsWith(targetPrefix2)) {

            list.add(file.getAbsolutePath().trim());
          }
        }
      }
      if(list.size()>0) {

        String[] fileNames=new String[list.size()];
        for(int i=0;i<list.size();i++) {

          String value=list.get(i);
          // Only the bare file name is kept, since entries are compared against the names held in
          // editor.
          int startIndex=value.lastIndexOf("/");
          if(startIndex>=0) value=value.substring(startIndex+1);
          fileNames[i]=value;
        }

        return(fileNames);
      }
    }
    catch(Exception e) {}
    return(null);
  }

  /**
   * Returns bare names of files in TextEditor.dataDir whose names start with "fastwords_", the
   * language code and "_", compared case-insensitively. With languageCode "en",
   * "FastWords_en_sports.txt" matches and is returned with its original case; it returns null when
   * the folder is missing or unreadable, or when nothing matches.
   */
  private String[] listFastWordFiles() {

    File dir=new File(TextEditor.dataDir);

    if(!dir.exists()) {

      return(null);
    }
    File[] files=dir.listFiles();
    // A folder that cannot be listed counts as one without matching files.
    if(files==null) return(null);
    ArrayList<String> list=new ArrayList<String>();

    list.clear();

    String targetPrefix="fastwords_"+KeyboardConfig.languageCode+"_".trim();
           targetPrefix=targetPrefix+"".trim();

    String targetPrefixReference=targetPrefix.toLowerCase();

    for(File file:files) {

      if(file.isFile()) {

        String nameRef=file.getName().toLowerCase();

        if(nameRef.startsWith(targetPrefixReference)) {

          list.add(file.getAbsolutePath().trim());
        }
      }
    }
    if(list.size()>0) {

      String[] fileNames=new String[list.size()];
      for(int i=0;i<list.size();i++) {

        String value=list.get(i);
        // For example, "/data/x/fastwords_en_a.txt" becomes "fastwords_en_a.txt"; a path without a
        // slash is kept whole.
        int startIndex=value.lastIndexOf("/");
        if(startIndex>=0) value=value.substring(startIndex+1);
        fileNames[i]=value;
      }

      return(fileNames);
    }
    return(null);
  }

  /**
   * Only onDone acts; it is what moves the speech queue forward one item at a time.
   */
  private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {

    @Override
    public void onDone(String utteranceId) {

      KBoardLangFastWordsListMenu.this.onSpeechDone();
    }
    @Override
    @Deprecated
    public void onError(String utteranceId) {

    }
    @Override
    public void onStart(String utteranceId) {

    }
  };

  private void onSpeechDone() {

    // The queue only advances from onDone while speechQueueMode is positive. Otherwise items stay
    // queued.
    if(TextEditor.speechQueueMode>0) {

      if(TextEditor.speechQueue.size()>0) processQueue();
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

  /**
   * Files are listed before anything else is built, so an empty result can finish early without
   * creating the engine or the check boxes.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // A touch outside the window does not close it, so leaving goes through OK.
    setFinishOnTouchOutside(false);

    LinearLayout topContainer = new LinearLayout(this);

    LinearLayout.LayoutParams layoutParamsMenu = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    String   selectAllStr ="";

    // We need to check the strings!
    if(KeyboardConfig.labelKey<Strings.stringTables.size()) selectAllStr=Strings.stringTables.get(KeyboardConfig.labelKey)[227];

    selectAllCheck=new CheckedTextView(this);
    selectAllCheck.setText(selectAllStr);
    selectAllCheck.setOnClickListener(selectAllListener);
    selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_off);
    selectAllCheck.setGravity(Gravity.LEFT);

    dialogBuilder =new DialogBuilder(this);
    dialogBuilder.createDialogWithCancelable("",false);

    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    if(mode==2) {

      entries=listFastWordFiles();
    }
    else if(mode==3) {

      entries=listWordFiles();
    }
    // The return is needed: without it the code below would call addAll and read entries.length on
    // null.
    if(entries==null) {

      editor.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[353]);
      finish();
      return;
    }

    adapter.addAll(entries);
    listView = new ListView(this);
    listView.setLayoutParams(layoutParamsMenu);
    listView.setAdapter(adapter);
  listView.setOnItemClickListener(this);

    tts = null;
    // onInit does nothing, so speech requested before the engine is ready is not retried here.
    tts = new TextToSpeech( getApplicationContext(), this);
    tts.setOnUtteranceProgressListener(utteranceListener);

    firstVisible=0;

    String[] targetLabels=Strings.stringTables.get(KeyboardConfig.labelKey);
    setTitle(targetLabels[350]);

    checkBoxes    = new CheckBox[entries.length];
    checkedStates = new boolean[entries.length];
    // Only its length is used later, as the loop bound in the apply methods and setAllChecked.
    labels        = entries.clone();

    controlPanel=new ButtonBarView(this, 2,okListener);

    initialChecked = new int[entries.length];

    if(mode==2) {

      for (int i = 0; i < entries.length; i++) {

        checkBoxes[i] = new CheckBox(this);
        checkBoxes[i].setLayoutParams(layoutParamsMenu);
        // checkListener uses the view id as the index into checkedStates, so each id must equal
        // the box's position.
        checkBoxes[i].setId(i);
        checkBoxes[i].setText(entries[i]);
        checkBoxes[i].setOnClickListener(checkListener);

        // A box starts ticked when editor.allWords already contains its file name, and that
        // starting state is stored in initialChecked.
        if(editor.allWords.contains(entries[i])) {

          checkBoxes[i].setChecked(true);
          initialChecked[i]=1;
          checkedStates[i]=true;
          checkedCount++;
        }
        else {

          checkBoxes[i].setChecked(false);
          initialChecked[i]=0;
          checkedStates[i]=false;
        }
        checkBoxes[i].setGravity(Gravity.CENTER);
      }
    }
    else if(mode==3) {

      for (int i = 0; i < entries.length; i++) {

        checkBoxes[i] = new CheckBox(this);
        checkBoxes[i].setLayoutParams(layoutParamsMenu);
        checkBoxes[i].setId(i);
        checkBoxes[i].setText(entries[i]);
        checkBoxes[i].setOnClickListener(checkListener);

        // Same marking as mode 2, but checked against editor.fileNames.
        if(editor.fileNames.contains(entries[i])) {

          checkBoxes[i].setChecked(true);
          initialChecked[i]=1;
          checkedStates[i]=true;
          checkedCount++;
        }
        else {

          checkBoxes[i].setChecked(false);
          initialChecked[i]=0;
          checkedStates[i]=false;
        }
        checkBoxes[i].setGravity(Gravity.CENTER);
      }
    }

    // The panel lays out all the boxes with the select-all mark; the panel's OK button calls
    // okListener.
    addContentView(controlPanel.buildCheckBoxPanel(checkBoxes,selectAllCheck), layoutParamsMenu);
  }


  @Override
  public void onDetachedFromWindow      () {

    super      .onDetachedFromWindow();
    // Leaving the window finishes the activity, so it is not kept alive in the background.
    finish();
  }

  @Override
  public void onDestroy() {

    // Releases the engine built in onCreate.
    if(tts!=null) tts.shutdown();
    super.onDestroy();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

  }

  @Override
  public void onInit(int state) {
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View adapterItemView, int adapterItemIndex, long adapterItemId) {

    // Uses the part of the name before the first "-" as the selected language; for example,
    // "en-US.txt" gives "en". Settings are saved, and the activity finishes even when the index is
    // out of range.
    if(adapterView==listView) {

      if(adapterItemIndex>=0&&adapterItemIndex<entries.length) {

        KeyboardConfig.selectedLanguage=entries[adapterItemIndex].split("-")[0].trim();

        editor.saveSettings();
      }
      finish();
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View adapterItemView, int adapterItemViewIndex, long adapterItemViewId) {

    return(false);
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View adapterItemView, int adapterItemIndex, long adapterItemId) {
  }

  @Override
  public boolean onKey(DialogInterface dialog, int value, KeyEvent event) {

    return(false);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }

  @Override
  public void onClick(View view) {
  }

  private View.OnClickListener okListener=new View.OnClickListener() {

    @Override
    public void onClick(View view) {

      // With nothing ticked, a message is appended, but the apply step still runs with an empty
      // selection before finishing.
      if(checkedCount>0) {

      }
      else {

        String[] labels = Strings.stringTables.get(KeyboardConfig.labelKey);
        editor.appendMessage(labels[205]);
      }

      if(mode==2) applyFastWords(resultCode);
      else
      if(mode==3) applyWords    (resultCode);
      finish();
    }
  };

  private View.OnClickListener checkListener=new View.OnClickListener() {

    @Override
    public void onClick(View view) {

      // The box has already toggled itself by the time this runs, so isChecked gives the new
      // state; the counter moves by one in the same direction.
      boolean checkedFlag=false;
      CheckBox checkBox = (CheckBox) view;

      checkedFlag=(checkBox.isChecked());

      int checkedBoxId=view.getId();

      if(!checkedFlag) {

        checkedStates[checkedBoxId] =false;
        checkedCount--;
      }
      else {

        checkedStates[checkedBoxId] =true;
        checkedCount++;
      }
      // Verify the counter is at maximum
      if(checkedCount!=checkedStates.length) {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_off);
        selectAllCheck.setChecked(false);
      }
      else {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_on);
        selectAllCheck.setChecked(true);
      }
    }
  };

  private View.OnClickListener selectAllListener=new View.OnClickListener() {

    @Override
    public void onClick(View view) {

      boolean allChecked=false;

      // We check if all are selected ?
      if(checkedCount!=checkedStates.length) allChecked=true;
      else                                   allChecked=false;

      // Example: with 3 of 5 ticked everything becomes ticked and the count becomes 5; with 5 of 5
      // ticked everything is cleared and the count becomes 0.
      setAllChecked(allChecked);

      if(checkedCount==0) {

        for(int i=0;i<checkedStates.length;i++) {

          checkBoxes[i].setChecked(false);
        }
      }
      else if(checkedCount==checkedStates.length) {

        for(int i=0;i<checkedStates.length;i++) {

          checkBoxes[i].setChecked(true);
        }
      }
      if(checkedCount!=checkedStates.length) {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_off);
        selectAllCheck.setChecked(false);
      }
      else {

        selectAllCheck.setCheckMarkDrawable(android.R.drawable.star_on);
        selectAllCheck.setChecked(true);
      }
    }
  };


  /**
   * Collects ticked names in list order and flags each one 1 if it was already loaded at open,
   * counting those flags. For example, with a.txt ticked at open and b.txt newly ticked,
   * textSelected is "a.txt;b.txt;", the flags are [1,0] and count is 1. It always returns -1.
   */
  int applyFastWords(int resultCode) {

    int i=0;
    ArrayList<String > fileNames=new ArrayList<String> ();
    ArrayList<Integer> valueList=new ArrayList<Integer>();

    String textSelected="";
    int count=0;
    for(i=0;i<labels.length;i++) {

      if(checkedStates[i]) {

        fileNames.add(entries[i]);
        if(initialChecked[i]==1) {

          valueList.add(1);
          count++;
        }
        else valueList.add(0);

        textSelected+=(entries[i]+";");
      }
    }
    editor.setWordIndex(textSelected,resultCode); // We mark the index using the selected ones
    editor.loadIndexedDataFiles(fileNames,valueList,count,1,1);

    return(-1);
  }

  /**
   * Needs a non-empty queue, since get(0) throws otherwise; onSpeechDone checks the size first. An
   * item that starts with the pause tag carries a number after it that selects an entry in
   * delayValues, which is played as silence in milliseconds.
   */
  public void processQueue() {

    String stepSpeech= TextEditor.speechQueue.get(0);

    if(stepSpeech.startsWith(SpanTextHelper.pauseTag)) { // Check if has start of the pause index

      int index=Integer.parseInt(stepSpeech.substring(SpanTextHelper.pauseTag.length()));
      tts.playSilence(SpanTextHelper.delayValues[index],TextToSpeech.QUEUE_ADD,null);
      KBoardLangFastWordsListMenu.speak("");
    }
    else speakIfEnabled(stepSpeech);

    // The head is removed only after it is queued. Each onDone then takes the next item while
    // speechQueueMode is above 0.
    TextEditor.speechQueue.remove(0);

    // In queue mode 22, draining the last item clears the queue and closes the activity when
    // resultIndex is still -1.
    if(TextEditor.speechQueueMode==22&&TextEditor.speechQueue.size()==0) {

      TextEditor.speechQueue.clear();
      if(resultIndex==-1) finish();
    }
  }

  /**
   * Works the same way as applyFastWords, but marks through markEntry and loads with
   * loadWordFiles; it always returns -1.
   */
  int applyWords(int resultCode) {

    int i=0;
    ArrayList<String > fileNames=new ArrayList<String> ();
    ArrayList<Integer> valueList=new ArrayList<Integer>();

    String textSelected="";
    int count=0;
    for(i=0;i<labels.length;i++) {

      if(checkedStates[i]) {

        fileNames.add(entries[i]);
        if(initialChecked[i]==1) {

          valueList.add(1);
          count++;
        }
        else valueList.add(0);

        textSelected+=(entries[i]+";");
      }
    }
    editor.markEntry(textSelected,resultCode); // We mark the index using the selected ones
    editor.loadWordFiles(fileNames,valueList,count,1,1);
    return(-1);
  }

  /**
   * Unlike speak, this skips null or empty text and speaks only when KeyboardConfig.speechEnabled
   * is 1.
   */
  public void speakIfEnabled(String text) {

    boolean speechEnabled=true;

    if(text==null||text.length()==0) return;

    if(KeyboardConfig.speechEnabled==1) speechEnabled=true;
    else                                   speechEnabled=false;

    if(speechEnabled) {

      HashMap<String, String> params = new HashMap<String, String>();

      params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
      KBoardLangFastWordsListMenu.tts.setSpeechRate(1.0f);
      KBoardLangFastWordsListMenu.tts.speak(text, TextToSpeech.QUEUE_ADD, params);
    }
  }

  /**
   * Returning false leaves the touch unconsumed, so the view's normal handling still runs.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return(false);
  }

}

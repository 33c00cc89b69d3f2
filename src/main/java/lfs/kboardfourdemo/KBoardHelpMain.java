/*
 * Shows a help menu as a list taken from the static menuItems row chosen by configure, and opens a
 * second-level help activity for the tapped row. Two TextToSpeech engines are kept in static
 * fields: ttsMain reads general prompts and ttsSecondary reads help topics one after another.
 * Choosing an option through optionClickListener parses a delimited topic string into topicTexts,
 * fills detailList and shows the detail dialog, whose onShow starts reading at topic zero. Touches
 * on detailList hold and resume that reading, and the back key ends it. configure must run before
 * the activity starts because onCreate reads its values.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

/**
 * The activity is itself the listener for its list, its dialogs, touches and speech engine
 * initialization, so onKey, onDismiss and onTouch check which dialog or view called them before
 * acting.
 */
public class KBoardHelpMain extends Activity implements OnInitListener, 
				OnItemClickListener, OnUtteranceCompletedListener, 
				View.OnFocusChangeListener,
				OnDismissListener, OnKeyListener, AdapterView.OnItemSelectedListener, OnClickListener, OnMultiChoiceClickListener, android.content.DialogInterface.OnShowListener,View.OnTouchListener			
{
	
    /**
     * Set only by configure; onCreate hands it to both speech engines as completion listener, and
     * openEntry and onKey call into it.
     */
    private static TextEditor textEditor;
    public static String[][] items = null;
    public static String [][] menuItems = null;
    /**
     * Only the value 2 is tested, in onCreate, where it queues three spoken introductory prompts.
     */
    private static int mode = 0;
    /**
     * Row of menuItems listed by this activity; onItemClick passes it on as parentPos.
     */
    private static int position;
    /**
     * In openEntry a row equal to focusIndex is opened with flag 1, any other row with 0.
     */
    public static int focusIndex = -1;
    public static int defaultIndex = -1;
    
    Button cancelButton = null;
    
    DialogBuilder mainDialog;
    DialogBuilder topicsDialog;
    DialogBuilder optionsDialog;
    Dialog dialog;
    
    ArrayAdapter<String> mainAdapter = null;
    ArrayAdapter<String> topicAdapter = null;
    ArrayAdapter<String> optionAdapter = null;
    
    private ListView listView;
    private ListView detailList;
    
    public static TextToSpeech ttsMain;
    public static TextToSpeech ttsSecondary;
    
    /**
     * Spoken texts of the chosen option, parallel to the rows of detailList, so row i shows
     * topicTexts[i]; rebuilt on every option click.
     */
    private String[] topicTexts;
    
    OnClickListener optionClickListener = new OnClickListener(){
    	private int firstRun = 1;
    	public void onClick(DialogInterface dialog, int which) {
    		
    		// Falls back to the default topic key when the configured key has no table.
    		int index = KeyboardConfig.topicKey;
    		String[] table = Strings.topicTable.get(index);
    		if (table == null)
    		{
    			index = KeyboardConfig.defaultTopicKey;
    			table = Strings.topicTable.get(index);
    		}
    		// An index outside the table is ignored without feedback.
    		if (!(which >= 0 && which < table.length))
    			return;
    		
    		String str = table[which];
    		// Entries are separated by "#1" and fields within an entry by "#2"; the first field is
    		// dropped and the rest joined with spaces. For "a#2Intro#2text#1b#2#1c#2Keys" the
    		// entries give "Intro text", nothing (split drops the trailing empty field, so "b#2"
    		// has one part) and "Keys", so counter ends at 2.
    		String[] entries = str.split("#1");
    		if (entries != null)
    		{
    			ArrayList<String> topics = new ArrayList<String>();
    			String[] titles = new String[entries.length];
    			topicTexts = null;
    			topicTexts = new String[entries.length];
    			int counter = 0;
    			for (int i = 0; i < entries.length; i++)
    			{
    				String s = "";
    				String[] parts = entries[i].split("#2");
    				if (parts != null && parts.length > 1)
    				{
    					for (int j = 1; j < parts.length; j ++)
        				{
    						s += parts[j] + " ";
        				}
    				}
    				s = s.trim();
    				if (s.length() > 0)
    				{
    					topicTexts[counter] = s;
        				titles[counter] = s;
        				counter++;
    				}    				
    			}
    			// Trims both arrays to the kept entries so indexes into topicTexts match the list
    			// rows.
    			topicTexts = Arrays.copyOf(topicTexts, counter);
    			titles = Arrays.copyOf(titles, counter);
    			ArrayAdapter<String> adp = new ArrayAdapter<String>(KBoardHelpMain.this.dialog.getContext(), android.R.layout.simple_list_item_1);
    	    	adp.addAll(titles);
    	    	detailList.setAdapter(adp);
    	    	LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams
    				(
    						LinearLayout.LayoutParams.MATCH_PARENT,
    						LinearLayout.LayoutParams.MATCH_PARENT
    				);
    	    	// A view can have only one parent, so detailList is added to the dialog on the
    	    	// first click only; later clicks just swap its adapter.
    	    	if (firstRun == 1)
    	    	{
	    			KBoardHelpMain.this.dialog.addContentView(detailList, linParams);
	    			firstRun = 0;
    	    	}
    	    	
    	    	// Showing the dialog triggers onShow, which starts reading the first topic.
    	    	KBoardHelpMain.this.dialog.show();
    		}
    		
    	}
    };
    
    OnClickListener noOpListener = new OnClickListener(){
    	public void onClick(DialogInterface dialog,
    			int which) {
    		// do nothing here...
    	}
    };
    
    /**
     * Toggled by the dialog button in onClick, where true means ttsMain is stopped.
     */
    private boolean paused = false;
    /**
     * Toggled by touches on detailList; true means topic reading is being held.
     */
    private boolean speaking = false;
	
	private String lastText = "";

	/* Variables for topic-by-topic TTS. */
	private int currentIndex = -1;
	/**
	 * Topic to restart from when a hold ends; -1 when nothing is saved.
	 */
	private int resumeIndex = -1;   
	
	private ButtonBarView buttonBar = null;
	
	/**
	 * Restarts topic reading at index, clamping any out-of-range index, including a -1 with
	 * nothing saved, to 0. Stops the topic engine first so earlier queued topics do not play
	 * before it, and clears resumeIndex so a saved position is used once.
	 */
	private void startTopic(int index) {
		// do not resume after stop...
		if (index < 0 || index >= topicTexts.length)
		{
			index = 0;
		}
		stopTopicSpeech();
		currentIndex = index;
		resumeIndex = -1;
		speakTopic(topicTexts[index]);	
		// Queues a 10 ms silence after the topic on the same engine.
		queueSilence(10);
	}
	
	/**
	 * Values are static, so they outlive any instance and apply to the next activity created.
	 */
	public static void configure(TextEditor textEditor, int mode, int pos){
		KBoardHelpMain.textEditor = textEditor;
		KBoardHelpMain.mode = mode;
		position = pos;
	}
	
	void playShortSilence() {
	      if (ttsSecondary != null) {
	    	  // A 1 ms silence with QUEUE_FLUSH discards whatever the topic engine has queued,
	    	  // acting as an immediate stop.
	    	  ttsSecondary.playSilence(1, TextToSpeech.QUEUE_FLUSH, null);
	      }
	}
	/**
	 * The level-two activity reads the values passed to its configure when it is created, so
	 * configure runs before startActivity. FLAG_ACTIVITY_NEW_TASK is needed because the start goes
	 * through the base context rather than the activity.
	 */
	public void openEntry(int id, int pos, int parentPos) {
		
		if(pos == focusIndex){
			KBoardHelp_Level2.configure(textEditor, id, pos, 1, menuItems[parentPos][pos], parentPos);
        }
		else{
			KBoardHelp_Level2.configure(textEditor, id, pos, 0, menuItems[parentPos][pos], parentPos);			
        }
		Context ctx = getBaseContext();
	   		
		Intent intent = new Intent(ctx, KBoardHelp_Level2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
		// Resets the editor's action handler mode to 0 once the entry is launched.
		textEditor.actionHandler.setMode(0);
	}
	
	@SuppressWarnings("deprecation")
	void playSilence(long millis) {
		
		if (ttsSecondary != null) {
	    	  // Flushes the topic queue and holds silence for millis; onTouch uses 10000 to hold
	    	  // topic reading.
	    	  ttsSecondary.playSilence(millis, TextToSpeech.QUEUE_FLUSH, null);
	      }
	}

	/**
	 * Queues text on ttsMain after anything already queued, using the text as utterance id; empty
	 * text is skipped.
	 */
	public void speak(String text) {
		if (text.length() == 0)
			return;
		
		HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        ttsMain.setSpeechRate(1);
        ttsMain.speak(text, TextToSpeech.QUEUE_ADD, params);		      
	}

	public void stopSpeech() {
		if (ttsMain != null)
		   ttsMain.stop();
	}

	@SuppressWarnings("deprecation")
	public void queueSilence(long duration) {
		if (ttsSecondary != null)
			ttsSecondary.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
	}

	/**
	 * Same queueing on ttsSecondary, which must already exist, unlike the stop methods that check
	 * for null.
	 */
	public void speakTopic(String text) {
		if (text.length() == 0)
			return;
		
		HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
        ttsSecondary.setSpeechRate(1);
        ttsSecondary.speak(text, TextToSpeech.QUEUE_ADD, params);		      
	}

	public void stopTopicSpeech() {
		if (ttsSecondary != null)
		   ttsSecondary.stop();
	}
	
	/**
	 * A RESULT_OK from a started activity closes this menu as well.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			finish();
			return;
		}
	}

	/**
	 * Resuming re-queues lastText on ttsMain; pausing stops ttsMain.
	 */
	public void onClick(DialogInterface dialog, int which) {
		paused = !paused;

		if (!paused)
			speak(lastText);
		else
			stopSpeech();
	}
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window does not take input-method focus and splits touches; a touch outside closes
		// the activity.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
		this.setFinishOnTouchOutside(true);

		LinearLayout lin = new LinearLayout(this);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams
		(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		
		cancelButton = new Button(this);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
        });
		
		
		mainDialog = new DialogBuilder(this, "");
		topicsDialog = new DialogBuilder(this, "");
		optionsDialog = new DialogBuilder(this, "");
		detailList = new ListView(this);
		detailList.setOnTouchListener(this);
		
		dialog = new Dialog(this);
		dialog.setOnShowListener(this);
		
		dialog.setOnKeyListener(this);
		mainAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);		
		// Without menu rows there is nothing to list, so the activity closes before building the
		// list or the speech engines.
		if (menuItems == null)
		{
			finish();
			return;
		}
		mainAdapter.addAll(menuItems[position]);
		
		listView = new ListView(this);
        listView.setLayoutParams(linParams);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mainAdapter);
        listView.setOnFocusChangeListener(this);
    	buttonBar = new ButtonBarView(this);
    	LinearLayout hMain = buttonBar.buildSizedListLayout(listView, SpanTextHelper.padding, (int) (0.8 * SpanTextHelper.ratio));
        
		paused = false;
		speaking = false;

		ttsMain = null;
		// Both engines report initialization to onInit and utterance completions to the text
		// editor; the topic engine uses the detail dialog's context.
		ttsMain = new TextToSpeech(this, this);
        	ttsMain.setOnUtteranceCompletedListener(textEditor);

        	ttsSecondary = null;
			ttsSecondary = new TextToSpeech(dialog.getContext(), this);
	    	ttsSecondary.setOnUtteranceCompletedListener(textEditor);
	    	this.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[67]);
	    	if(mode == 2){
	    		textEditor.speakAndWait("you will be redirected to help menu ",200L);
	    		textEditor.speakAndWait("read help carefully before using the app. ",200L);
	    		textEditor.speakAndWait("for opening help menu swype from bottom to top in cell one ",10000L);
	    	}
	    	
    		addContentView(hMain, linParams);	    	

	}

	/**
	 * Stops and shuts down both engines; the static fields keep these references until the next
	 * onCreate replaces them.
	 */
	public void onDestroy() {
		stopSpeech();
		stopTopicSpeech();

		if (ttsMain != null) {
			ttsMain.stop();
			ttsMain.shutdown();
		}
		if (ttsSecondary != null)
			ttsSecondary.shutdown();

		super.onDestroy();
	}	

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		finish();
	}

	public void onResume() {
		super.onResume();
	}	

	public void onStart() {
		super.onStart();
	}	
	
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void onFocusChange(View v, boolean hasFocus){
	}

	/**
	 * Called to signal the completion of the TextToSpeech engine initialization.
	 * 
     * @param status {@link TextToSpeech#SUCCESS} or {@link TextToSpeech#ERROR}.
	 */
	public void onInit(int status) {
		// onInit is called for each engine, but whichever finished, only ttsMain gets the device's
		// default locale.
		if (status == TextToSpeech.SUCCESS) {
			ttsMain.setLanguage(Locale.getDefault());
		} else if (status == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called when an utterance has been spoken. UtteranceId is populated with
	 * the id the utterance that has completed. 
	 */
	public void onUtteranceCompleted(String utteranceId) {
				/* Speak the next topic. */
				if (currentIndex == -2) // Dialog has been dismissed
					return;
				
				// Moves to the next topic; past the last one nothing more is queued.
				currentIndex++;
				if (currentIndex >= 0 && currentIndex < topicTexts.length) {
					speakTopic(topicTexts[currentIndex]);
				}
	}

	public void onDismiss(DialogInterface dialog) {
		stopSpeech();
		
		// Topic speech is stopped only when the detail dialog is the one dismissed.
		if (dialog.equals(this.dialog))
			stopTopicSpeech();
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		stopSpeech();
		openEntry(0, pos, position);
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		
		// On the detail dialog the back key ends topic reading and returns to
		// the topics dialog. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog.equals(this.dialog))
			{
				currentIndex = -2;
				/* Stop the topic. */
				stopTopicSpeech();
				stopSpeech();
				
				// Cancelling the detail dialog and showing the topics dialog lets the user pick
				// another option.
				this.dialog.cancel();
				topicsDialog.show();
				return true;
			}
			else
			{
				// On any other dialog back stops the editor and ttsMain, and returning false lets
				// normal back handling go on.
				textEditor.stopSpeaking();
				stopSpeech();
			}
		}
		return false;
	}
	
	public void onShow(DialogInterface dialog) {

		/* Read the detail list, with first element focussed. */
		currentIndex = -1;
		resumeIndex = -1;
		
		// Every showing restarts at topic 0 and forgets any held position.
		currentIndex = 0;
		speakTopic(topicTexts[currentIndex]);
		queueSilence(10);
	}

	public boolean onTouch(View v, MotionEvent evt) {
			
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// Only touches on detailList toggle reading; others fall through.
			if (v.getId() != detailList.getId())
				return false;

			speaking = !speaking;
			// Worked case: while topic 3 is read, a touch sets speaking true, saves 3 and flushes
			// with a 10 s silence; the next touch sets it false, flushes again and restarts at
			// topic 3.
			if (!speaking) {
				playShortSilence();
				startTopic(resumeIndex);
			} else {
				resumeIndex = currentIndex;
				playSilence(10000);
			}
		}
		// Returns false so the list still handles the touch itself.
		return false;
	}
}

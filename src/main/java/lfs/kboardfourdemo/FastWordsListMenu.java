/*
 * Shows a list of segment keys whose grouped speech fragments can be played, or, when a word was
 * handed in, plays that word's fragments at once and closes. Callers store the editor and word
 * through setWordData before launch; onCreate then runs collectWords, which walks
 * TextEditor.segmentTable and fills wordSplits, wordLabels and wordEnds. A tapped row becomes a
 * range of wordSplits that playSequenceFrom passes to the editor with a pause token after each
 * part. Each utterance this activity's tts finishes calls speakNextQueued on the UI thread, which,
 * while speechQueueMode is positive, lets playNext take the head of TextEditor.speechQueue and
 * either play a silence or speak it.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class FastWordsListMenu extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, TextToSpeech.OnInitListener,
		View.OnFocusChangeListener, View.OnTouchListener, View.OnHoverListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Static, so each new instance replaces it in onCreate; the static speakText and playNext both
	 * read it.
	 */
	public static TextToSpeech tts;
	/**
	 * These three are set together by setWordData before launch; editor must be non-null before
	 * any row is played or a message appended.
	 */
	private static TextEditor editor;
	private static int selectedIndex = -1;
	private static String selectedWord = "";

	/**
	 * Parallel lists: wordLabels[k] names a block of wordSplits ending (exclusive) at wordEnds[k],
	 * starting at the previous end. Example: blocks of 3, 2 and 4 groups give wordEnds 3, 5, 9.
	 * collectWords only appends to them.
	 */
	ArrayList<String[]> wordSplits = new ArrayList<String[]>();
	ArrayList<Integer> wordEnds = new ArrayList<Integer>();
	ArrayList<String> wordLabels = new ArrayList<String>();
	/**
	 * Set to 1 only when word mode found a match, which tells onDestroy to leave the queued speech
	 * playing.
	 */
	int wordChosen = 0;

	LinearLayout container = null;
	ArrayList<String> wordList = new ArrayList<String>();
	/**
	 * Filled only in list mode, with one more entry than wordEnds: the trailing "all" row.
	 */
	String[] labels = null;
	String[] keys = null;
	String[] speechTexts = null;
	String[] extras = null;
	private DialogBuilder popup = null;
	private ArrayAdapter<String> adapter = null;
	private String[] menuItems = null;
	private ListView listView = null;
	private ListView[] listViews = null;
	private int mode = 0;
	private ButtonBarView wrapper=null;

	private CharSequence[] options = null;

	/**
	 * checkedCount is kept as the number of true entries in checked by setAllChecked and the
	 * action-mode listener.
	 */
	private boolean[] checked = null;
	int checkedCount = 0;
	AlertDialog alert = null;

	/**
	 * Appends one option's speech text plus a ';' separator, giving the token format that
	 * applyCheckedSettings later splits on ';'.
	 */
	private String buildSpeech(int index, String selectedSpeech) {
		selectedSpeech = selectedSpeech + speechTexts[index] + ";";
		return selectedSpeech;
	}

	/**
	 * The utterance id is the text itself and the text is queued behind anything already playing
	 * at normal rate; tts must already exist.
	 */
	public static void speakText(String text) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
		tts.setSpeechRate(1.0f);
		tts.speak(text, TextToSpeech.QUEUE_ADD, params);
	}

	public static void setWordData(TextEditor textEditor, int index, String word) {
		editor = textEditor;
		selectedIndex = index;
		selectedWord = word;
	}

	private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {


	 @Override
	 public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	
		 // Mirrors the item's checked state into checked[0] and moves checkedCount by one.
		 if(item.isChecked() == false) {
			 checked[0]=false;
			 checkedCount--;
		 }else {
			 checked[0]=true;
			 checkedCount++;
		 }
	
			return true;
		 }
	
	 @Override
	 public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		 // Returning false aborts the action mode, so it never opens through this listener.
		 return false;
		 }

	 @Override
	 public void onDestroyActionMode(ActionMode mode) {
	 }
	
	 @Override
	 public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
	
		 }
	  @Override
	  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	  return false;
	  } };

	private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
		@Override
		public void onDone(String utteranceId) {
			// onDone comes on the engine's thread; the shared queue is only touched on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					speakNextQueued();
				}
			});
		}

		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		@Deprecated
		public void onError(String utteranceId) {
		}
	};
	private int pendingId = -1;

	private View.OnClickListener speakClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// With nothing checked, table entry 205 is appended as a message instead of applying
			// settings.
			if(checkedCount <=0 ) {
				editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[205]);
			}else {
				confirmSelection();	
			}
			
		};
	};
	
	private View.OnClickListener replayListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The clicked view's id is used as a row index and mapped to a wordSplits range as in
			// playSequenceFrom, but without clearing or stopping speech first.
			int lastClicked = v.getId();
			int i=0;
			int lastClickedCount = 0;
			if (lastClicked == (listViews.length -1) ) {///last tag
				lastClickedCount = wordEnds.get(wordEnds.size()-1);
			}else if (lastClicked == 0) {
				lastClickedCount = wordEnds.get(lastClicked);
			}else if (lastClicked > 0) {
				i = wordEnds.get(lastClicked -1);
				lastClickedCount = wordEnds.get(lastClicked);
			}
			
			for(; i <lastClickedCount;i++) {
				String[] groups = wordSplits.get(i);
				for (int j=0;j <groups.length; j++) {
					editor.appendMessage(groups[j]);
					editor.appendMessage(SpanTextHelper.pauseTag2);
				}
			}
			editor.speakNextQueued();
		};
	};
	
	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks all unless every option already is: with 3 options and 2 checked it checks
			// all three, with 3 checked it clears them.
			boolean checkedStateToSet = (checkedCount != checked.length);
			setAllChecked(checkedStateToSet);
		};
	};

	private void setAllChecked(boolean checkState ) {
		int   i;	
		// The count is reset before the null test, so with no options it ends at 0 and checked is
		// left untouched.
		checkedCount =0 ;
		if(options == null) return;
		for (i = 0; i <options.length; i++) {
			checked[i] = checkState;
		}
		if(checkState == true) {
			checkedCount = checked.length;
		}else {
			checkedCount =0;
		}
	}
	
	private String[] loadWords() {
		wordList.clear();
		return collectWords(wordList);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		// With the window focusable, this flag lets it act as not needing the input method, so it
		// can sit above the keyboard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setFinishOnTouchOutside(false);
		LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		popup = new DialogBuilder(this);
		popup.createDialogWithCancelable("", false);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
		// In word mode this call already queues speech, finishes and returns null, so the check
		// below ends onCreate before any list is built.
		menuItems = loadWords();

		if(menuItems == null || menuItems.length == 0 ) {
			finish();
			return;
		}
		adapter.addAll(menuItems);
		listView =new ListView(this);
		listView.setLayoutParams(childParam);		
		listView.setOnItemClickListener(this);
		listView.setOnHoverListener(this);
		listView.setAdapter(adapter);
		tts=null;
		// Created after loadWords, so the word-mode path depends only on editor; finished
		// utterances reach speakNextQueued through utteranceListener.
		tts=new TextToSpeech(this.getApplicationContext(), this);// TTS
		tts.setOnUtteranceProgressListener(utteranceListener);
		mode =0;
		setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);
	
		
		wrapper = new ButtonBarView(this,1,speakClickListener);
		ScrollView scroll=new ScrollView(this);
		scroll.setVerticalScrollBarEnabled(true);
		
		addContentView(wrapper.wrapListReset(listView,0),childParam);
	

	}

	
	@Override
	public void onBackPressed() {
		// Back clears and stops speech in every case, unlike onDestroy.
		TextEditor.speechQueue.clear();
		TextEditor.stopAllSpeech();	
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// When word mode queued a sequence (wordChosen 1), speech is left running so closing does
		// not cut it off; this activity's own tts is still shut down.
		if (wordChosen == 0) {// stop speech if cancel or clicked backbutton
			TextEditor.speechQueue.clear();
			TextEditor.stopAllSpeech();
		}
		if (tts != null) tts.shutdown();
		super.onDestroy();
	}



	// onClick
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}

	// onKey
	@Override
	public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
		return false;
	}

	// onItemClick
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows come from labels, whose last entry is "all"; passing 1 lets that row cover every
		// block.
		if (parent == listView) {			
			playSequenceFrom(position,1);
		}
	}

	/**
	 * Queues every group of row position, each followed by a pause token. Pass lastRowIsAll 0 while
	 * menuItems is unset, because the last-row test then never reads it.
	 */
	void playSequenceFrom(int position, int lastRowIsAll) {
		// Clearing first makes the new row replace, not follow, whatever was queued.
		TextEditor.speechQueue.clear();
		TextEditor.stopAllSpeech();
		int lastClicked = position;
		int i = 0;
		int lastClickedCount = 0;
		// With wordEnds 3, 5, 9 and rows a, b, c, all: row a (0) plays groups 0 to 2, row b (1)
		// plays 3 to 4, row all (3) plays 0 to 8.
		if (lastRowIsAll==1 && position == menuItems.length - 1) {// /last tag
			lastClickedCount = wordEnds.get(wordEnds.size() - 1);
		} else if (lastClicked == 0) {
			lastClickedCount = wordEnds.get(lastClicked);
		} else if (lastClicked > 0) {
			i = wordEnds.get(lastClicked - 1);
			lastClickedCount = wordEnds.get(lastClicked);
		}

		for (; i < lastClickedCount; i++) {
			String[] groups = wordSplits.get(i);
			for (int j = 0; j < groups.length; j++) {
				editor.appendMessage(groups[j]);
				editor.appendMessage(SpanTextHelper.pauseTag2);
			}
		}

		// This is the editor's speakNextQueued, not this class's private one.
		editor.speakNextQueued();
	}


	// onFocusChange
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	public String[] collectWords(ArrayList<String> wordList) {

		// si and sj record the first segmentTable cell whose key equals selectedWord.
		int si = -1, sj = -1;
		boolean found = false;
		ArrayList<String[]> groups = null;
		int i, j, k, grouper = 1;
		int wordMode = SpanTextHelper.wordMode;
		char startChar = 0;
		// Word mode needs SpanTextHelper.wordMode 1 and a non-empty word; anything else falls to
		// list mode.
		if (wordMode == 1 && selectedWord.length() > 0) {// by word case
			startChar = selectedWord.charAt(0);
			int size = SpanTextHelper.groupSize;
			String[] singleArray = null;
			// Row 0 of segmentTable is skipped in both modes; in each cell, [0][0] holds the key
			// and slots from 1 hold group strings.
			for (i = 1; i < TextEditor.segmentTable.length; i++) {
				for (j = 0; j < TextEditor.segmentTable[i].length; j++) {
					if (TextEditor.segmentTable[i][j][0][0].equals(selectedWord)) {
						si = i;
						sj = j;
						found = true;
						break;
					}
				}
				if (found == true) {
					break;
				}
			}

			if (si >= 0 && sj >= 0) {
				groups = new ArrayList<String[]>();
				for (grouper = 1; grouper < TextEditor.segmentTable[si][sj].length; grouper++) {
					for (j = 0; j < TextEditor.segmentTable[si][sj][grouper].length; j++) {// get each group

						String groupText = TextEditor.segmentTable[si][sj][grouper][j].trim();
						if (groupText.length() > 0) {
							// A group string such as "x;y" becomes {"x", "y"}; whitespace-only
							// strings were dropped by the trim test above.
							singleArray = groupText.split(";");
							groups.add(singleArray);
						}
					}
				}
				// save
				if (groups.size() > 0) {
					wordSplits.addAll(groups);
					wordLabels.add(selectedWord);
					// The running size keeps wordEnds as the exclusive end of the block just
					// added.
					wordEnds.add(wordSplits.size());
				}					
				// The single block is played at once and the activity closes; an unmatched word
				// plays nothing and the method returns labels, still null.
				wordChosen = 1;
				if (wordEnds.size() > 0) playSequenceFrom(0,0);
				finish();
			}
		} else {
			// One label per cell that yields at least one group; cells with none get no row.
			for (i = 1; i < TextEditor.segmentTable.length; i++) {
				for (j = 0; j < TextEditor.segmentTable[i].length; j++) {
					String key = TextEditor.segmentTable[i][j][0][0];// get the code
					groups = new ArrayList<String[]>();
					for (grouper = 1; grouper < TextEditor.segmentTable[i][j].length; grouper++) {
						for (k = 0; k < TextEditor.segmentTable[i][j][grouper].length; k++) {// get each group

							String groupText = TextEditor.segmentTable[i][j][grouper][k].trim();
							if (groupText.length() > 0) {
								String[] singleArray = groupText.split(";");
								groups.add(singleArray);
							}
						}
					}
					// save if found groups under this char
					if (groups.size() > 0) {
						wordSplits.addAll(groups);
						wordLabels.add(key);
						wordEnds.add(wordSplits.size());
					}
				}
			}
			if (wordLabels.size() > 0) {
				// The trailing "all" row; when no cell had groups it is not added, labels stays
				// null and onCreate finishes.
				wordLabels.add("all");
				labels = new String[wordLabels.size()];
				for (j = 0; j < wordLabels.size(); j++) {
					labels[j] = wordLabels.get(j);
				}
			}
		}
		return labels;
	}

	// onHover
		@Override
		public boolean onHover(View v, MotionEvent event) {
			// Any hover over the list stops speech; returning false leaves the event to normal
			// handling.
			TextEditor.speechQueue.clear();		
			TextEditor.stopAllSpeech();
			return false;
		}	
		
		// onTouch
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}	
		
		//speakNextQueued
		private void speakNextQueued() {
			
			// The chain continues only while speechQueueMode is positive and items remain.
			if(TextEditor.speechQueueMode>0 &&  TextEditor.speechQueue.size() > 0) {			
				playNext();
			}
		}	
		
		public void playNext() {	
			String name="";
			// The queue must be non-empty here, which speakNextQueued checks before calling.
			name=TextEditor.speechQueue.get(0);
			if(name.startsWith(SpanTextHelper.pauseTag)) {  
			  // A head such as pauseTag followed by "2" plays delayValues[2] milliseconds of
			  // silence; the suffix must parse as an int index.
			  int index=Integer.parseInt(name.substring(SpanTextHelper.pauseTag.length()));
			  tts.playSilence(SpanTextHelper.delayValues[index], TextToSpeech.QUEUE_ADD, null);
			  // queue an empty utterance after the pause
			  speakText("");
			} else {
			  speakIfEnabled(name);
			}
			// The head is removed only after it has been handed to tts.
			TextEditor.speechQueue.remove(0);
			// Under speechQueueMode 22, the activity closes once the queue drains and no id is
			// pending.
			if(TextEditor.speechQueueMode==22) {
				if(TextEditor.speechQueue.size()==0) {
					TextEditor.speechQueue.clear();
					if(pendingId ==-1 ) {
						finish();
					}
				}
			}
		}
		
		//confirmSelection
		int confirmSelection() {
			
			String selectedSpeech = "";
				
				int i;
				// options and checked must be non-null and at least as long as each other here.
				for ( i = 0; i < options.length; i++) {	
					if (checked[i] == true) {
						selectedSpeech = selectedSpeech + buildSpeech(i,selectedSpeech);
					}
				}
					
				// Stripping the trailing ';' keeps the last token from being empty.
				selectedSpeech = selectedSpeech.trim();
				// remove the end ';'
				if (selectedSpeech.endsWith(";")) {
					selectedSpeech = selectedSpeech.substring(0, (selectedSpeech.length() - 1));
				}
			
				int ret = applyCheckedSettings(selectedSpeech);				
				
				// A return of 0 selects table entry 134, any other value entry 132.
				if(ret == 0) {
					editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134] );
				}else {
					editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[132] );
				}
			
				// The activity closes whichever message was appended.
				finish();
			
			return 1;
		}		
		
		//speakIfEnabled
		public void speakIfEnabled(String name) {

			// Nothing is spoken for null or empty names, nor unless KeyboardConfig.speechEnabled
			// is exactly 1.
			if (name == null || name.length() == 0) {
				return;
			}
		
			if (KeyboardConfig.speechEnabled == 1) {	
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, name);
				tts.setSpeechRate(1.0f);
				tts.speak(name, TextToSpeech.QUEUE_ADD, params);
			}
		}		
		
		//onInit
		 public void onInit(int version) {
		 }
		 
		// use this method to apply your new settings, given a string which has what arrays are on and off
			protected int applyCheckedSettings(String selected) {
				
				// Tokens are "accelId,keyCode,metaState"; e.g. "3,29,4096;x" adds accelerator 3
				// with key 29 and meta 4096 and skips "x", which has one part. Only input like ";"
				// splits to no tokens; an empty string gives one empty token that is skipped.
				String[] tokens = selected.split(";");
				if(tokens == null || tokens.length == 0) {
					return 0;
				}
				
				int[] accelIds = new int[10];			
				
				for (int id = 0; id < accelIds.length; id++) {
					accelIds[id] = 0;
				}
				
				
				for ( int id = 0; id < tokens.length; id++) {
					String[] valParts = tokens[id].split(",");
					if (valParts == null || valParts.length != 3) {
						continue;
					}
					
					// Non-numeric parts throw NumberFormatException, and accelId must be 0 to 9 to
					// index accelIds.
					int accelId = Integer.parseInt(valParts[0]);
					int keyCode = Integer.parseInt(valParts[1]);
					int metaState = Integer.parseInt(valParts[2]);
					if(KeyboardConfig.accelerators.addAccelerator(accelId, keyCode, metaState) >0) {
						accelIds[accelId] = 1;
					}
				}
				
				// Accelerators 1 to 9 are refreshed whether or not any token was applied.
				for (int id = 1; id <= 9; id++) {					
					KeyboardConfig.accelerators.refreshAccelerator(id);
				}
				
				return 0;
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}

			@Override
			public void onDetachedFromWindow() {
				super.onDetachedFromWindow();
				// Losing the window ends the activity rather than leaving it alive without one.
				finish();
			}
}

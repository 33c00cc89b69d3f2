/*
 * Shows a one-level list menu built from the shared string tables. What it lists depends on static
 * state set by init and on the editor's menu flags: symbols to insert, cursor moves, edit commands
 * or view operations. onCreate calls loadItems once, shows the labels in a ListView and creates
 * the TTS engine. A tap finishes the activity and hands the matching id or code to the TextEditor.
 * A separate confirm path announces the checked items and passes their joined text to
 * applySettings as option triples. Queued speech from TextEditor.speechQueue is played one entry
 * per finished utterance through progressListener.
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
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import lfs.kboardfourdemo.hangul.CharSetTables;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class CommandCursorListMenu extends Activity
       implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, TextToSpeech.OnInitListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Menu kind set by init; loadItems and onItemClick treat 13 as the symbol menu and 14 as the
     * view-operation menu. It is static, so init must run before the activity starts, and the
     * value outlives each instance.
     */
    private static int mode;
    /**
     * Group index held as text; the loadItems branches and onItemClick parse it with
     * Integer.parseInt, so it must hold a decimal integer or those calls throw
     * NumberFormatException.
     */
    private static String argument = "";
    /**
     * Editor that receives every result; it is shared by all instances and assigned only in init.
     */
    private static TextEditor editor;

    // View items
    LinearLayout rvg = null;
    CheckedTextView selectAllBox = null;
    /**
     * Command ids for the cursor and edit menus, one per label in the same order, so one list
     * position indexes both.
     */
    ArrayList<Integer> itemIndexes =  new ArrayList<Integer>();
    /**
     * Codes for the symbol and view menus, matched to the labels by position; loadItems clears it
     * before refilling it.
     */
    ArrayList<String> itemCodes =  new ArrayList<String>();
    ArrayList<String> itemLabels =  new ArrayList<String>();
	
    /**
     * keys[i] is the text that announceItem loads into the editor for checked item i.
     */
    String[] keys = null, labels = null, hints = null, notes = null;

    private DialogBuilder dialogBuilder = null;
    private ArrayAdapter<String>  adapter = null;
    private String[] items = null;
    private ListView listView = null;
    private CheckBox[] checkBoxes = null;
    
    private ButtonBarView buttonBar = null; 
    // dialogs

	private CharSequence[] choices = null;
	/**
	 * checked[i] marks choice i; the confirm handler reads it for every index below
	 * choices.length, so it must be at least that long.
	 */
	private boolean[] checked = null;

	/**
	 * Number of checked items; the confirm button will not open the dialog while this is zero or
	 * less, and the select-all box is starred when it equals checked.length.
	 */
	int checkedCount = 0;

    AlertDialog confirmDialog = null;

    private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
			// Only entry 0 of checked is updated here, while checkedCount moves by one per click.
			// Example: with three choices, a third counted click brings checkedCount to 3 and
			// stars the box.
			if (item.isChecked()) {
				checked[0] = true;
				checkedCount++;
			} else {
				checked[0] = false;
				checkedCount--;
			}
			// the select-all box is starred only while every item is checked
			if (checkedCount == checked.length) {
				selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
				selectAllBox.setChecked(true);
			} else {
				selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
				selectAllBox.setChecked(false);
			}
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean isChecked) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}
    };

    /**
     * -1 means nothing is pending; only in that state does playNextSpeech finish the activity
     * after the last queued speech.
     */
    private int pendingId = -1;

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// With nothing checked, the user gets message 205 instead of a confirmation.
			if (checkedCount <= 0) editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[205]);
			else showConfirmDialog();
		}
    };
    
    /**
     * Must be called before the activity is launched, because onCreate reads these static fields
     * at once through loadItems.
     */
    public static void init(TextEditor editor, int menuMode, String group) {	
    	CommandCursorListMenu.editor=editor;
    	CommandCursorListMenu.mode = menuMode;
    	CommandCursorListMenu.argument = group;
    }
    
    /**
     * Loads the item's key text into the editor and picks a prompt from the result. A non-negative
     * load result is replaced by editor.getCount(); then 1, 0 and -1 select messages 9, 115 and
     * 119, and any other count leaves the prompt empty. The prompt is shown through appendMessage
     * and also returned, and the confirm handler appends it to selectedData. It also records the
     * key in CharSetTables.lastKey.
     */
    private String announceItem(int itemIndex, String selectedData) {
		int n = editor.loadText(keys[itemIndex]);
		CharSetTables.lastKey=keys[itemIndex];
		if (n>=0) n = editor.getCount();
		 String prompt = "";
		 if (n==1) {
			 prompt = Strings.stringTables.get(KeyboardConfig.labelKey)[9]; 
		 }else if (n==0) {
			 prompt = Strings.stringTables.get(KeyboardConfig.labelKey)[115];
		 }else if (n==-1) {
			 prompt = Strings.stringTables.get(KeyboardConfig.labelKey)[119];
		 }
		 editor.appendMessage(prompt);
		 return prompt;
    }
    
    /**
     * Builds the labels for the current menu and fills the code or id list that matches them.
     * Branches are tried in order: mode 13, the cursor-menu flag, the edit-menu flag, then mode
     * 14. The first match returns, and null comes back when none apply, which onCreate treats as
     * an empty menu.
     */
    private String[] loadItems() {
        ArrayList<String> strings = null;
        ArrayList<Integer> ids = null;
        int groupIndex, i;
    	String[][] tmpRow2, tmpRow3;
    	String[] tmpRow1;
    	itemCodes.clear();
    	
    	if (mode == 13) { // symbol menu
    		groupIndex = Integer.parseInt(argument);
			strings = new ArrayList<String>();
    		// Rows 0 and 1 of the group each give a row id from symbolGroupRows; the same two rows
    		// are walked again below for extra symbols, so those come after all the regular ones.
    		for (int row = 0; row <= 1; ++row) {
    			int rowID = Strings.symbolGroupRows[groupIndex][row];
    			tmpRow2 = Strings.symbolCodes[KeyboardConfig.layoutIndex];
    			for (int col = 0; col < tmpRow2[rowID].length; col++) {
    				String val = tmpRow2[rowID][col];
    				// An empty code skips the cell entirely, so no label is added for it either; a
    				// missing label skips its code too, keeping itemCodes in step with the labels.
    				if (val == null || val.length() <= 0) continue;
    				val = val.trim();
    	    		tmpRow3 = Strings.symbolLabels[KeyboardConfig.layoutIndex];
    	    		if (tmpRow3[rowID][col] == null) continue;
    	    		itemCodes.add(val);
    	    		val = tmpRow3[rowID][col];
	    			// Dashes are stripped from the display label only; the code added above keeps
	    			// its own text, trimmed.
	    			strings.add(val.trim().replaceAll("-",""));
    			}
    		}
    	
    		for (int row = 0; row <= 1; ++row) {
    			int rowID = Strings.symbolGroupRows[groupIndex][row];
    			tmpRow1 = Strings.extraSymbolLabels[KeyboardConfig.layoutIndex][rowID];
    			for (int col = 0; col < tmpRow1.length; col++) {
    				if (tmpRow1[col] == null || tmpRow1[col].trim().length() <= 0) continue;
	    			// The matching extra code is trimmed and stored at the same position as its
	    			// label.
	    			String val = "" + Strings.extraSymbolCodes[KeyboardConfig.layoutIndex][rowID][col].trim();
    	    		itemCodes.add(val);
	    			// The dash-free label is written back into the extraSymbolLabels row itself,
	    			// so the table holds the stripped text afterwards.
	    			tmpRow1[col] = tmpRow1[col].replaceAll("-","");
	    			strings.add(tmpRow1[col].trim());
    			}
    		}
            String[] tmp = new String[strings.size()];
            for (i=0;i<strings.size(); i++) {
            	tmp[i] = strings.get(i);
            }
            return tmp;
    	}
    	
        if (editor.menuState.cursorMenu == 1) { // Move Cursor 
    		groupIndex = Integer.parseInt(argument);
			strings = new ArrayList<String>();
			// ids refers to itemIndexes, so the ids added here are what onItemClick later reads by
			// position.
			ids = itemIndexes;
			for (int col = 0; col < Strings.cursorCommandLabels[groupIndex].length; col++) {
				// A null label slot is skipped together with its id, which keeps ids aligned with
				// the labels.
				if (Strings.cursorCommandLabels[groupIndex][col]!=null) { 
					i = Strings.cursorCommandIds[groupIndex][col];
        			ids.add(i);
        			strings.add(Strings.cursorCommandLabels[groupIndex][col].trim());
				}
			}
            String[] tmp = new String[strings.size()];
            for (i=0;i<strings.size(); i++) {
            	tmp[i] = strings.get(i);
            }
            return tmp;
    	}
        if (editor.menuState.editMenu == 1) { // Edit function
    		groupIndex = Integer.parseInt(argument);
			strings = new ArrayList<String>();
			ids = itemIndexes;
			for (int col = 0; col < Strings.editCommandLabels[groupIndex].length; col++) {
				if (Strings.editCommandLabels[groupIndex][col]!=null) {
					i = Strings.editCommandIds[groupIndex][col];
        			ids.add(i);
        			strings.add(Strings.editCommandLabels[groupIndex][col].trim());
				}
			}

            String[] tmp = new String[strings.size()];
            for (i=0;i<strings.size(); i++) {
            	tmp[i] = strings.get(i);
            }
            return tmp;
    	}

 	    if (mode == 14) { // Operate View 
			groupIndex = Integer.parseInt(argument);
	    	String[][]  tmp;
	    	
			strings = new ArrayList<String>();
	    	tmp = Strings.viewCommandCodes[KeyboardConfig.layoutIndex]; 
			for (int col = 0; col < tmp[groupIndex].length; col++) {
				// Each code is trimmed before the emptiness check, so a blank code hides its
				// column; the label in the same column becomes the entry.
				String val = tmp[groupIndex][col].trim();
    			if (val.length()>0) {
    				itemCodes.add(val);
    				val = Strings.viewCommandLabels[KeyboardConfig.layoutIndex][groupIndex][col];
    				strings.add(val.trim());
    			}
    		}

			// Macros come after the plain commands. Each uses the command code in its own column
			// with a leading dash, and shows its label, a tab, " : ", then macroDescriptions for
			// that column. Example: a macro in column 2 whose code is 7 is stored as -7.
			String[] macros = Strings.viewMacroLabels[KeyboardConfig.layoutIndex][groupIndex];
    		for (int col = 0; col < macros.length; col++) {
    			if (macros[col]==null || macros[col].trim().length() <= 0) continue;
    			String val = "-"+ Strings.viewCommandCodes[KeyboardConfig.layoutIndex][groupIndex][col].trim();
    			itemCodes.add(val);
    			String prompt = "\t : " + Strings.macroDescriptions[col];
    			strings.add(macros[col].trim()+prompt);
    		}
            String[] items= new String[strings.size()];
            for (i=0;i<strings.size(); i++) {
            	items[i] = strings.get(i);
            }
            return items;
	    }
    	return null;
    }

        
    /**
     * Advances the speech queue each time an utterance finishes; the start and error callbacks do
     * nothing.
     */
    private UtteranceProgressListener progressListener = new UtteranceProgressListener() {

		@Override
		public void onStart(String utteranceId) {			
		}

		@Override
		public void onDone(String utteranceId) {
			drainSpeechQueue();
		}

			@Deprecated
			@SuppressWarnings("deprecation")
			@Override
			public void onError(String utteranceId) {
			}
    };

	private void drainSpeechQueue() {
		// The chain continues only while speechQueueMode is positive and items remain.
		if( TextEditor.speechQueueMode>0 && TextEditor.speechQueue.size() > 0) {
			playNextSpeech();
		}
	}

	/**
	 * Queues text behind anything already speaking and tags it with the text itself as utterance
	 * id, which gives progressListener an onDone to react to. It uses the static tts, so an
	 * instance's onCreate must have created the engine.
	 */
	public static void speak(String s) {
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
	    tts.setSpeechRate(1);
	    tts.speak(s,TextToSpeech.QUEUE_ADD, params);
	}
	
	public static TextToSpeech tts;
	/**
     * Called to process play the speech and post the subsequent speech.
     */
    public void playNextSpeech() {
    	// The head entry is read first and removed only after it has been queued, so the caller
    	// must ensure the queue is not empty, as drainSpeechQueue does.
    	String s = TextEditor.speechQueue.get(0);
		if (s.startsWith(SpanTextHelper.pauseTag)) {
			// A pause entry carries an index after pauseTag that selects a length from
			// delayValues; the empty speak call after the silence queues an utterance that has an
			// id.
			int silenceIndex = Integer.parseInt(s.substring(SpanTextHelper.pauseTag.length()));
			tts.playSilence(SpanTextHelper.delayValues[silenceIndex], TextToSpeech.QUEUE_ADD,null);
			speak("");
    	} else {
    	  // Regular entries go through speakIfEnabled; when speech is off or the text is empty
    	  // nothing is queued, so this entry brings no onDone.
    	  speakIfEnabled(s);
    	}
      TextEditor.speechQueue.remove(0);
      // In mode 22, emptying the queue ends the menu, provided no id is pending.
      if (TextEditor.speechQueueMode==22 && TextEditor.speechQueue.size() ==0) {
        TextEditor.speechQueue.clear();
        if (pendingId==-1) finish();
      }
	}

	/**
	 * Builds and shows the confirmation dialog. The positive button does all the work and always
	 * finishes the activity, while the negative button only cancels the dialog. Returns 1 in every
	 * case.
	 */
	int showConfirmDialog() {
        dialogBuilder.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[210]);
        dialogBuilder.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
        dialogBuilder.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    	String selectedData = "";
		    	// Walks every choice and gathers text for the checked ones, in order.
		    	for (int itemIndex = 0; itemIndex< choices.length; itemIndex++) {
		    		if (checked[itemIndex]) {
		    			selectedData += announceItem(itemIndex,selectedData);
		    		}
		    	}
		    	selectedData = selectedData.trim();
		    	// A single trailing separator is removed: "1,2,3;4,5,6;" becomes "1,2,3;4,5,6".
		    	if (selectedData.endsWith(";")) selectedData = selectedData.substring(0, selectedData.length()-1);
		    	// applySettings returns 0 for any input that parses, so this shows message 134.
		    	int status = applySettings(selectedData);
		    	if (status == 0) editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
		    	else {
		    		editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[132]);
		    		dialog.cancel();
		    	}
		    	finish();
		}
        });
        dialogBuilder.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225],new DialogInterface.OnClickListener() {
		
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogBuilder.show();
        return 1;
    }
    
     /**
      * Queues speech the same way as speak, but skips null or empty text and does nothing whenever
      * KeyboardConfig.speechEnabled is not 1.
      */
     public void speakIfEnabled(String text) {
	    if (text==null || text.length()==0 || KeyboardConfig.speechEnabled!=1) return;
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
	    tts.setSpeechRate(1);
	    tts.speak(text,TextToSpeech.QUEUE_ADD, params); 
	}

     
	/**
	 * Parses data as ";"-separated tokens of the form developer,feature,value, all integers, and
	 * stores each through optionStore.setOption. A token without exactly three comma parts is
	 * skipped, so "1,2,3;4,5" applies only 1,2,3. A non-numeric part throws NumberFormatException.
	 */
	protected int applySettings(String data) {
		// parse items
		String tokens[] = data.split(";");
		// An empty string splits into one empty token, which then fails the three-part check below
		// and is skipped.
		if (tokens==null || tokens.length <= 0) return 0; 
		String item[];
		
		int activeCount[] = new int[10];

		for (int i=0; i< activeCount.length; i++) {
			activeCount[i] = 0;
		}
		int developerIndex, featureIndex, optionValue;
		
		// Apply each comma-separated triple of three integers.
		for (int i=0; i< tokens.length; i++) {
			item = tokens[i].split(",");
			if (item==null || item.length != 3)  continue;
			developerIndex = Integer.parseInt(item[0]);
			featureIndex = Integer.parseInt(item[1]);
			optionValue = Integer.parseInt(item[2]);		
			if (KeyboardConfig.optionStore.setOption(developerIndex, featureIndex, optionValue) > 0) {
				activeCount[developerIndex] = 1;
			}
		}
		// Groups 1 to 9 are applied after all tokens, whether or not any setOption call reported a
		// change.
		for (int i=1; i<=9; i++) {
			KeyboardConfig.optionStore.applyGroup(i);
		}
		
    	return 0;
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
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);    	
        // Touches outside the window do not close it; the list or the back key has to end it.
        setFinishOnTouchOutside(false);
        LinearLayout mLinearLayout = new LinearLayout(this);
        android.widget.LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
        dialogBuilder = new DialogBuilder(this); 
        dialogBuilder.createDialogWithCancelable("", false);
            
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        this.items = loadItems();
        // A null or empty list speaks message 107 through the editor's queue and closes before any
        // list view or TTS engine is created.
        if (items == null || items.length == 0) {
        	TextEditor.speechQueue.add(Strings.stringTables.get(KeyboardConfig.labelKey)[107]);
        	editor.speakNextQueued();
        	finish();        // no items
        	return;
        }
        adapter.addAll(items);
    	listView = new ListView(this);
		listView.setLayoutParams(param);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// The static engine is replaced for each instance; this activity is its OnInitListener,
		// and progressListener receives its utterance callbacks.
		tts = null;
	    tts=new TextToSpeech(getApplicationContext(), this);
	    tts.setOnUtteranceProgressListener(progressListener);			

        setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);        
        buttonBar = new ButtonBarView(this);
        // Edit and cursor menus use the button bar's plain wrapper. Other menus get a box of 75%
        // of screen width by 50% of height, for example 810 by 960 pixels on a 1080 by 1920
        // screen.
        LinearLayout layout = (editor.menuState.editMenu == 1 || editor.menuState.cursorMenu==1) ? buttonBar.wrapList(listView) :
   	     	 		   buttonBar.buildSizedListLayout(listView, (int) (SpanTextHelper.screenWidth * 0.75F), 
                    (int) (SpanTextHelper.screenHeight * 0.5F));
		this.addContentView(layout, param);
    } 	

	@Override
	public void onInit(int status) {
	}

	@Override
	public void onDestroy() {
		// The engine this menu created is released with it.
		if (tts != null) tts.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {	
	}
	
	@Override
	public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Losing the window ends the activity too, so the menu does not stay open without its
	    // view.
	    finish();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// finish only schedules the close, so the dispatch below still runs. The position must
		// fall inside items, and the flags are checked in this order: edit, cursor, then mode 14
		// and mode 13.
		if (parent == listView && position >= 0 && position < items.length) {
			finish();
			int groupIndex = Integer.parseInt(argument);
			if (editor.menuState.editMenu == 1) { // Edit Text
    			int i = itemIndexes.get(position);
    			int s=-1, e=-1;
    			// In editor mode 1 the current selection is passed on; an empty selection, such as
    			// start and end both at 5, is sent as -1 and -1.
    			if (editor.mode==1) {
    				s = editor.getCursorPosition();
    				e = editor.getSelectionEnd();
    				if (s==e) { s=-1; e=-1; }
    			}
    			editor.applyEdit(i,groupIndex, s, e);
    			return;
			}
			if (editor.menuState.cursorMenu == 1) {
    			int i = itemIndexes.get(position);
    			int s=-1, e=-1;
    			if (editor.mode==1) {
    				s = editor.getCursorPosition();
    				e = editor.getSelectionEnd();
    				if (s==e) { s=-1; e=-1; }
    			}
    			editor.moveCursorAndRefresh(i,groupIndex, s, e);    			
    			return;
			}
			if (mode == 14) {
    	    	String tmp = itemCodes.get(position);
   				// View codes are integers stored as text; macro entries carry a leading dash, so
   				// "-7" parses to -7.
   				editor.setViewState(Integer.parseInt(tmp));
    			return;			
			}
			if (mode == 13) {
    	    	String tmp = itemCodes.get(position);
   				// The symbol code is committed as stored, already trimmed by loadItems.
   				editor.commitInput(tmp);
    			return;			
			}

		}		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}  
	
}

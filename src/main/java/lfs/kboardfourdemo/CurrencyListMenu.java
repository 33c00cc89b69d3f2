/*
 * An activity that lists currencies from Strings.listData and sets the keyboard's currency symbol
 * from the one the user taps. It also owns the static TextToSpeech engine, whose utterance-done
 * callback drains TextEditor.speechQueue one entry at a time. A multi-select path keeps per-item
 * check states, a select-all star and a confirm dialog. That dialog joins a description of each
 * checked item and passes the result to applyCurrencies, which registers ranges on
 * KeyboardConfig.currencyRanges. setSession must have stored an editor before item clicks or the
 * confirm path run, since they call the static session.
 */
package lfs.kboardfourdemo;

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

public class CurrencyListMenu extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
DialogInterface.OnMultiChoiceClickListener, TextToSpeech.OnInitListener, View.OnClickListener, View.OnFocusChangeListener,
View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	LinearLayout layout = null;
	CheckedTextView selectAllBox = null;
	/**
	 * Static so the static speak() can reach it; each onCreate that finds list data replaces it
	 * with a new engine.
	 */
	public static TextToSpeech tts;
	ArrayList<String> items = new ArrayList<String>();
	String [] currencyCodes=null;
	String [] labels=null;
	String [] values=null;
	String [] units=null;
	
	/** Dialog이므로 DialogBuilder 사용 */
    private DialogBuilder dialog = null;

    /** 목록을 위한 Adapter */
    private ArrayAdapter<String> adapter = null;

    /** 표시할 통화 목록 */
    private String[] entries = null;

    /** 목록 item을 구성할 view */
    private ListView listView = null;
    
    /** selectable list의 선택 정보를 유지할 옵션 목록 */
    private CheckBox[] checkBoxes = null;

    /** 동작 모드 */
    private int mode = 0;
    
    /** 목록 형성을 위한 helper class */
    private ButtonBarView layoutHelper = null;
    
    /**
     * choices and checkedStates run parallel, one slot per item; checkedCount holds how many slots
     * are true, and the select-all star compares it with checkedStates.length.
     */
    private CharSequence []choices=null;
    private boolean []checkedStates=null;
    int checkedCount=0;
    
    private static TextEditor session;
    private static int lastIndex=-1;
    
    AlertDialog alertDialog = null;
 
    /**
     * Sets every state to isSelected and checkedCount to the full length or 0. It returns with the
     * count at 0 when choices is null. The last loop clears every box; selectAllListener re-checks
     * them afterwards when all were selected.
     */
    private void setAllChecked(boolean isSelected) {
    	checkedCount = 0;
		if(choices==null) return;
		for (int n=0; n<choices.length; n++)
			checkedStates[n] = isSelected;
		if (isSelected)
			checkedCount = checkedStates.length;
		else checkedCount = 0;
		for (int n=0; n<checkedStates.length; n++)
			checkBoxes[n].setChecked(false);
	}

    @Override
    public void onClick(View v) {
    }
    /**
     * Takes the first string stored under listDataKey, splits it on "#1" into records and each
     * record on "#2" into code and name. It returns "code - name" with the code trimmed, e.g. "USD
     * #2Dollar" gives "USD - Dollar". Each record must contain "#2", or code[1] is out of range.
     * The result is null when listData is null, which onCreate treats as no data.
     */
    private String [] loadCurrencyNames() {
    	String []currencies=null;
    	if(Strings.listData!=null) {
    		String []codes=Strings.listData.get(KeyboardConfig.listDataKey)[0].split("#1");
    		currencies=new String[codes.length];   		
    		for(int i=0; i<codes.length; i++) {
    			String []code=codes[i].split("#2");
    			currencies[i]=code[0].trim()+" - "+code[1];    			
    		}
    	}
    	return currencies;
    }


    
    /**
     * Runs on the TTS callback thread after each utterance finishes. The queue is chained only
     * while speechQueueMode is positive.
     */
    private void playNextOnDone() {
    	// The chain continues only while the queue still has entries, which keeps playNextQueued's
    	// non-empty precondition.
    	if(TextEditor.speechQueueMode>0)
    		if(TextEditor.speechQueue.size()>0) {
    			playNextQueued();
    		}
    }
    
    /**
     * Precondition: speechQueue is not empty. A pause entry is pausePrefix followed by an integer
     * index into SpanTextHelper.delayValues.
     */
    public void playNextQueued() {    	
    	// prepare to play next item in speech queue but dont pop it yet
    	String str=TextEditor.speechQueue.get(0);
    	if(str.startsWith(SpanTextHelper.pauseTag)) 
    	{
    		// The text after the tag must parse as an int, or parseInt throws
    		// NumberFormatException.
    		int silenceIndex=Integer.parseInt(str.substring(SpanTextHelper.pauseTag.length()));
			tts.playSilence(SpanTextHelper.delayValues[silenceIndex], TextToSpeech.QUEUE_ADD, null);    	
			// The silence has no utterance id; the empty utterance after it carries one, so its
			// onDone plays the next entry.
			speak("");
    	}
		else {
			speakText(str);
		}
    	
    	// The head is removed only after it has been handed to the engine.
    	TextEditor.speechQueue.remove(0);     	
    	// In mode 22, once the last entry is handed over, the menu closes, but only while
    	// pendingId is still -1.
    	if(TextEditor.speechQueueMode==22) {
    		if(TextEditor.speechQueue.size()==0) {
    			TextEditor.speechQueue.clear();
    			if(pendingId==-1)
	    			finish();
    		}
    	}
    }
    
    /**
     * Builds the confirm dialog with title, message and button labels taken from the label table.
     * The method returns 1 once the dialog is shown.
     */
    int showConfirmDialog() {
        dialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[210]);
        dialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
        dialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int whichButton)
			{
			    String currencies = "";int status=1;
			    for(int i=0; i<choices.length; i++) {
			    	if(checkedStates[i]==true) {
			    		// describeCurrency also appends its label to the session as a message;
			    		// here each returned label is added to the running string.
			    		currencies += describeCurrency(i, currencies);
			    	}
			    }
			    currencies=currencies.trim();
			    if(currencies.endsWith(";"))
			    	currencies=currencies.substring(0,currencies.length()-1);
			    // A status of 0 appends label 134. Any other value appends label 132 and cancels
			    // the dialog. The activity finishes in both cases.
			    status=applyCurrencies(currencies);
			    if(status==0) {
			    	session.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
			    }
			    else {
			    	session.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[132]);
			    	dlg.cancel();
			    }		
			    finish();
			}
	
        });
        dialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int whichButton)
			{
				dlg.cancel();
			}
		});
        
        dialog.show();    	
    	return 1;
    }

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
	
    /**
     * The confirm dialog opens only when at least one item is checked; otherwise label 205 is
     * shown as a message.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener()
    {
		public void onClick(View v) {
    		if(checkedCount>0)
    			showConfirmDialog();
    		else 
    			session.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[205]);
		}
    };
    
    private View.OnClickListener checkListener = new View.OnClickListener() {
		public void onClick(View v) {
			boolean isSelected = ((CheckBox)v).isChecked();
			// The box's view id is used as the item index, so ids must run from 0 to
			// checkedStates.length-1.
			int n = v.getId();
			if (!isSelected) {
				checkedStates[n] = false; checkedCount --;
			}
			else {
				checkedStates[n] = true; checkedCount ++;
			}
    		// For example, with 3 of 4 checked the star is off; checking the fourth makes the
    		// count equal the length and turns it on.
    		if (checkedCount != checkedStates.length) {
    	        selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
    	        selectAllBox.setChecked(false);
    		}
    		else {
    	        selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
    	        selectAllBox.setChecked(true);
    		}
		}
    };
    
    private View.OnClickListener selectAllListener = new View.OnClickListener() { 
	@Override
	public void onClick(View v) {
		// Toggles the whole list: 2 of 5 checked selects all, while 5 of 5 clears all.
		boolean isSelected = (checkedCount != checkedStates.length);
		setAllChecked(isSelected);
		if (checkedCount == 0) {
    		for (int n=0; n<checkedStates.length; n++) {
    			checkBoxes[n].setChecked(false);
    		}
    	} else if (checkedCount == checkedStates.length) {
    		for (int n=0; n<checkedStates.length; n++) {
    			checkBoxes[n].setChecked(true);
    		}
    	}
		if (checkedCount != checkedStates.length) {
	        selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
	        selectAllBox.setChecked(false);
		}
		else {
	        selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
	        selectAllBox.setChecked(true);
		}
	} };
    
    /**
     * Uses the text as its own utterance id so onDone fires for it. Unlike speakText, it ignores
     * speechEnabled and speaks empty strings, which playNextQueued relies on after a silence. tts
     * must be non-null.
     */
    public static void speak(String str) {
		HashMap<String, String> params = new HashMap();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, str);
		tts.setSpeechRate(1.0f);
		tts.speak(str, TextToSpeech.QUEUE_ADD, params);   	
    }
   
	/**
	 * loadText gives a count; a non-negative result is replaced by session.getCount(). A count of
	 * 1 gives label 9, 0 gives 115, and -1 gives 119; any other count gives an empty string. It
	 * also sets CharSetTables.currencyCode as a side effect.
	 */
	private String describeCurrency(int i, String currencies) {
		int count=session.loadText(currencyCodes[i]);
		CharSetTables.currencyCode=currencyCodes[i];
		if(count>=0) count=session.getCount();
		String str="";
    	if(count==1)
    	    str+=Strings.stringTables.get(KeyboardConfig.labelKey)[9];
    	else if(count==0)
    		str+=Strings.stringTables.get(KeyboardConfig.labelKey)[115];
    	else if(count==-1)
    		str+=Strings.stringTables.get(KeyboardConfig.labelKey)[119];
		session.appendMessage(str);
		return str;
	}

	public static void setSession(TextEditor session) {
		CurrencyListMenu.session = session;
	}

	/**
	 * Returns without speaking for null or empty text, or when speech is disabled. No utterance
	 * then means no onDone, so a queue chain stops at such an entry.
	 */
	public void speakText(String str) {
    	if(str==null || str.length()==0) return;
		if(KeyboardConfig.speechEnabled==1) {
			HashMap<String, String> params = new HashMap();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, str);
			tts.setSpeechRate(1.0f);
			tts.speak(str, TextToSpeech.QUEUE_ADD, params);    		
		}
    }
	/**
	 * Each ";"-separated piece must be "primary,start,end", all integers; pieces with another
	 * number of fields are skipped. For example, "1,10,20;2,30,40" registers two ranges. A primary
	 * outside 0..9 indexes past notPresent, and non-numeric fields throw NumberFormatException.
	 * Slots 1 to 9 are updated afterwards whatever was registered.
	 */
	protected int applyCurrencies(String currencies) {
		String []splits=currencies.split(";"); 
		if(splits!=null && splits.length>0) {
			int []notPresent=new int[10];
			for(int n=0; n<notPresent.length; n++)
				notPresent[n]=0;
			for(int n=0; n<splits.length; n++) {
				String []codes=splits[n].split(",");
				if(codes!=null && codes.length==3) {
					int	primary = Integer.parseInt(codes[0]);
					int	start = Integer.parseInt(codes[1]);
					int end = Integer.parseInt(codes[2]);
					if(KeyboardConfig.currencyRanges.register(primary, start, end)>0) {
						notPresent[primary]=1;
					}
				}
			}
			for(int n=1; n<=9; n++) {
				KeyboardConfig.currencyRanges.update(n);
			}
			return 0;
		}
		return 0;
	}

	/**
	 * While this stays -1, draining a mode-22 queue finishes the activity.
	 */
	private int pendingId=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A touch outside the window does not close the menu.
		setFinishOnTouchOutside(false);
		new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		selectAllBox=new CheckedTextView(this);
		selectAllBox.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[227]);
		selectAllBox.setOnClickListener(selectAllListener);
		selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
		selectAllBox.setGravity(Gravity.LEFT);		
    	dialog = new DialogBuilder(this);
        dialog.createDialogWithCancelable("", false);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        entries = loadCurrencyNames();
        // With no data, a spoken notice (label 18) is queued and the activity finishes without
        // building the list or an engine.
        if(entries==null) { 
        	TextEditor.speechQueue.add(Strings.stringTables.get(KeyboardConfig.labelKey)[18]);
        	finish();
        }
        else {
	        adapter.addAll(entries);
	        listView = new ListView(this);
	        listView.setLayoutParams(lp);
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(this);
			tts = null;
			// The progress listener is set right after creation so onDone chaining works from the
			// first utterance.
			tts=new TextToSpeech(getApplicationContext(), this);
			tts.setOnUtteranceProgressListener(speechListener);
			mode=0;
			setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);
	        layoutHelper = new ButtonBarView(this);
			// The list is sized to 75% of the width and 70% of the height, e.g. 1080x1920 gives
			// 810x1344.
			addContentView(layoutHelper.buildSizedListLayout(listView, (int)(SpanTextHelper.screenWidth*0.75f), 
					(int)(SpanTextHelper.screenHeight*0.7f)), lp);
        }
}
	
    /**
     * Only onDone acts; it continues the speech queue.
     */
    private UtteranceProgressListener speechListener = new UtteranceProgressListener() {
		
		@Override
		public void onStart(String utteranceId) {
		}
		
		@Override
		@Deprecated
		public void onError(String utteranceId) {
		}
		
		@Override
		public void onDone(String utteranceId) {
            playNextOnDone();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String symbol="";
		// For a position in range, the symbol is the trimmed text before the first "-", e.g. "USD
		// - Dollar" gives "USD", and it is saved at once. Any click from this list closes the
		// menu.
		if (parent == this.listView) {
			if (position >= 0 && position < entries.length) {									
				symbol = entries[position].split("-")[0].trim();
				KeyboardConfig.currencySymbol = symbol;
				session.saveSettings();
			}
			finish();
		}		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onInit(int status) {
	}

	@Override
	public void onDestroy() {
		// The engine this menu created is released with it; without list data none was made.
		if (tts != null) tts.shutdown();
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    /**
     * onActionItemClicked updates slot 0 from the menu item's checked state and refreshes the star
     * the same way checkListener does.
     */
    private AbsListView.MultiChoiceModeListener multiChoiceListener 
    = new AbsListView.MultiChoiceModeListener() {

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (!item.isChecked()) {
				checkedStates[0] = false; checkedCount --;
			}
			else {
				checkedStates[0] = true; checkedCount ++;
			}
    		if (checkedCount != checkedStates.length) {
    			selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
    			selectAllBox.setChecked(false);
    		}
    		else {
    			selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
    			selectAllBox.setChecked(true);
    		}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}};
		

	/**
	 * The activity finishes as soon as its window is detached.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		finish();
	}
}

/*
 * Lets the user pick a unit conversion in three steps: a ListView of group names for the current
 * list type, then a dialog of that group's units for the source, then a second dialog of the same
 * units for the target. startGroup or startWithValue must run first, because they set the static
 * editor, list type and mode that onCreate and the dialogs read. In mode 1 the final pick sends
 * the stored value and both unit choices to editor.convertValue, and in either mode the activity
 * then closes. Static indices record progress, and conversionState is reset when a selection is
 * left incomplete.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class ConversionListMenu extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, TextToSpeech.OnInitListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Group, source and target indices, where -1 means not chosen yet. onCreate resets all three,
     * and onBackPressed and onDestroy clear Strings.conversionState while any of them is still -1.
     */
    public static int groupIndex = -1;
    public static int valueIndex = -1;
    public static int subIndex = -1;
    /**
     * speechMain is created per instance in onCreate. speechSilence carries titles and silences;
     * the helpers check it for null, but speak requires it to be non-null.
     */
    public static TextToSpeech speechMain, speechSilence;
    public static String[][] conversionGroups = null;
    public static String[] emptyStrings = {""};
	public static int lastGroup = -1;
	static int listType = 0;
	/**
	 * 0 only browses units; 1, set by startWithValue, converts lastValue on the final pick.
	 */
	private static int mode =0;
    private static TextEditor editor;
	/**
	 * Value to convert in mode 1; it stays NaN until the first startWithValue call.
	 */
	private static double lastValue  = Double.NaN;
    ArrayList<String> entries =  new ArrayList<String>();
    ArrayList<Integer> entryIds =  new ArrayList<Integer>();
    String selectedItem = "", selectedValue ="";
    ArrayAdapter<String>  adapter = null;
    private boolean toggled = false;
    private String[] titles;
    private ListView leftList, rightList;
    /**
     * currentIndex is the title last spoken by showGroup; pendingIndex keeps it while touch
     * toggling has speech muted.
     */
    private int currentIndex = -1, pendingIndex=-1;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private ButtonBarView buttonBar = null; 
    // dialogs
    private AlertDialog groupDialog = null;
    private AlertDialog valueDialog = null;
    DialogBuilder groupBuilder, valueBuilder;
    
    
    /**
     * Prepares browsing mode for the given list type and leaves lastValue unchanged.
     */
    public static void startGroup(TextEditor editor, int _listType){
	ConversionListMenu.editor=editor;
	ConversionListMenu.listType = _listType;
	ConversionListMenu.mode=0;
    }

    /**
     * Prepares conversion mode by storing the value to convert and the list type.
     */
    public static void startWithValue(TextEditor editor, int selectedGroup, double value, int _listType){
	ConversionListMenu.editor=editor;
	ConversionListMenu.lastValue = value;
	ConversionListMenu.listType = _listType;
	ConversionListMenu.mode=1;
    }

	/**
	 * Out-of-range indices, including -1, fall back to 0. Stops the silence engine, speaks the
	 * title, then appends 10 ms of silence after it.
	 */
	private void showGroup(int index) {
    	 if (index <0 || index>=titles.length)  index = 0;
		 stopSilenceSpeech();
    	 currentIndex = index;
    	 pendingIndex = -1;
		 speak(titles[index]);
    	 queueSilence(10L);
    }

    /**
     * Calls Activity's own back handling directly, so this class's onBackPressed reset is skipped,
     * and onDestroy repeats that check. The editor view is refreshed both before and after.
     */
    void exitConversion() {
    	editor.refreshView();
    	super.onBackPressed();
    	editor.refreshView();
    }

    private DialogInterface.OnClickListener groupClick = new DialogInterface.OnClickListener() {
        int index = -1;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            index = which;
            valueIndex = which;
            String[] items = conversionGroups[groupIndex];
            editor.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[276]);
            selectedItem = items[valueIndex];
            valueBuilder.setItems(items, valueClick);
            valueDialog = valueBuilder.create();
            valueBuilder.showDialog(valueDialog);
        }
        
    };        

    private DialogInterface.OnClickListener valueClick = new DialogInterface.OnClickListener() {
        int index = -1;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            index = which;
            subIndex = which;
            selectedValue = conversionGroups[groupIndex][subIndex];
            if (mode==1) {
            	editor.convertValue(listType, lastValue, groupIndex, selectedItem, selectedValue, valueIndex, subIndex, 1);
            	editor.statusPanel.setState(0);
            	Strings.conversionState = 0; 
            }
            exitConversion();
        }
        
    };        

	/**
	 * groupIndex is a position in the left list, so conversionGroupNames and conversionUnits for a
	 * list type must line up by position. A negative, missing, out-of-range or empty group returns
	 * with no dialog and no speech.
	 */
	void showGroupPicker(int groupIndex){
		if (groupIndex <0) return;
		conversionGroups = null;
		conversionGroups = Strings.conversionUnits.get(listType);
		if (conversionGroups == null || conversionGroups.length == 0 || groupIndex>=conversionGroups.length ||conversionGroups[groupIndex] == null ||conversionGroups[groupIndex].length == 0)
			return;
		// display list of units
		String[] items = conversionGroups[groupIndex];
		ConversionListMenu.groupIndex = groupIndex;
		editor.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[275]);
		groupBuilder.setItems(items, groupClick);
        groupDialog = groupBuilder.create();
        groupBuilder.showDialog(groupDialog);
	}
	
	/**
	 * QUEUE_FLUSH drops anything queued on speechSilence and replaces it with ms of silence.
	 */
	void playSilenceNow(long ms) {
		if (speechSilence != null) speechSilence.playSilence(ms, TextToSpeech.QUEUE_FLUSH,null);
	}

	/**
	 * Empty text is ignored; other text is added to the end of speechSilence's queue with itself
	 * as utterance id.
	 */
	public void speak(String text) {
		if(text.length()==0) return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
		speechSilence.setSpeechRate(1);
		speechSilence.speak(text,TextToSpeech.QUEUE_ADD, params);
	}
	
	/**
	 * A 1 ms flushing silence, which in effect cuts off whatever speechSilence had queued.
	 */
	void playShortSilence() {
		if (speechSilence != null) speechSilence.playSilence(1L, TextToSpeech.QUEUE_FLUSH,null);
	}

	/**
	 * Adds silence after the queued speech instead of flushing it.
	 */
	public void queueSilence(long ms) {
		if (speechSilence != null) speechSilence.playSilence(ms, TextToSpeech.QUEUE_ADD,null);
	}

	public void stopMainSpeech() {
		if (speechMain != null) speechMain.stop();
	}
	
	public void stopSilenceSpeech() {
		if (speechSilence != null) speechSilence.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity that returns RESULT_OK closes this menu as well.
		if (resultCode == RESULT_OK) {
			finish();
		}
    };

	@Override
	public void onBackPressed() {
		// An incomplete selection clears conversionState before the normal back handling closes
		// the activity.
		if (groupIndex == -1 || valueIndex == -1 || subIndex == -1)  Strings.conversionState = 0;
		super.onBackPressed();
	};		
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);    	
        setFinishOnTouchOutside(false);
        LinearLayout mLayout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
        // Two builders are kept: one for the source list, titled with message 275, and one for the
        // target list, titled with message 276.
        groupBuilder = new DialogBuilder(this, Strings.stringTables.get(KeyboardConfig.labelKey)[275], false);
        valueBuilder = new DialogBuilder(this, Strings.stringTables.get(KeyboardConfig.labelKey)[276], false);
            
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // The left list shows the group names for the current list type, and their positions are
        // the group indices.
        adapter.addAll(Strings.conversionGroupNames.get(listType));
        leftList = new ListView(this);
		leftList.setLayoutParams(param);
		leftList.setOnItemClickListener(this); 
		leftList.setAdapter(adapter);
		leftList.setOnFocusChangeListener(this);

		buttonBar = new ButtonBarView(this);				
        // The list is boxed to 75% of screen width and 70% of height, for example 810 by 1344
        // pixels on a 1080 by 1920 screen.
        LinearLayout buttonBarContainer = 
   	     	 		  buttonBar.buildSizedListLayout(leftList, (int) (SpanTextHelper.screenWidth * 0.75F), 
                                                 (int) (SpanTextHelper.screenHeight * 0.7F));

        toggled = false;
		speechMain = null;
	    speechMain = new TextToSpeech(this, this);
	    // The editor is registered to receive utterance-completion callbacks from this engine.
	    speechMain.setOnUtteranceCompletedListener(editor);			
	    groupIndex = -1;
	    valueIndex = -1;
	    subIndex = -1;
        setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[274]);
		this.addContentView(buttonBarContainer, param);
    }
    
    @Override
    public void onDestroy(){
    	// Repeats the incomplete-selection reset for exits that bypass onBackPressed, such as
    	// exitConversion. Both engines are then stopped, and speechMain, which onCreate always
    	// creates, is shut down.
    	if (groupIndex == -1 || valueIndex == -1 || subIndex == -1)  Strings.conversionState = 0;
    	stopMainSpeech();
    	stopSilenceSpeech();
    	speechMain.shutdown();
        super.onDestroy();
    }

	@Override
	public void onDismiss(DialogInterface dialog) {	
		stopMainSpeech();
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back in a dialog silences the editor and speechMain; returning false lets the dialog
		// handle the key itself.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			editor.stopSpeaking();
			stopMainSpeech();
		}
		return false;
	}

	@Override
	public void onInit(int status) {
	    // On success speechMain uses the device's default locale, and on ERROR a toast reports the
	    // failure; any other status changes nothing.
	    if(status == TextToSpeech.SUCCESS)
		{
			speechMain.setLanguage(Locale.getDefault());
		} else if(status == TextToSpeech.ERROR)
		{
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        { 
	        	// Only a press on rightList matters, and each press flips toggled. Turning it on
	        	// remembers the current title and flushes with 10 s of silence; turning it off
	        	// cuts that silence and speaks the remembered title again through showGroup. The
	        	// event is never consumed.
	        	if (v.getId()==rightList.getId()) {
	        		toggled = !toggled;
	        		if (!toggled) {
	        			playShortSilence();
		       			showGroup(pendingIndex);	        			
	        		}else {
		        		pendingIndex = currentIndex;	        			
		        		playSilenceNow(10000L);	        			
	        		}	        		
	       			return false;
	        	}
	        }
		}

		return false;
	}
		
    @Override
    public void onResume() {
        super.onResume();
    }
   

  	@Override
	public void onStart(){
   		super.onStart();	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is used directly as the group index.
		showGroupPicker(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	   super.onWindowFocusChanged(hasFocus);
	}

}

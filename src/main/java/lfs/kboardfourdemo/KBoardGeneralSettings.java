/*
 * Shows a keyboard's general settings in an activity, drawn from static state that the static
 * configure method sets: a TextEditor controller, a mode and a title. onCreate builds twelve
 * labelled rows from the string table chosen by KeyboardConfig.labelKey and passes them to
 * GeneralSettingsAdapter together with the controller. The rows are wrapped in a ButtonBarView
 * footer layout. onCreate also starts a new TextToSpeech in the static tts and sends its utterance
 * completions to the controller. onCheckedChanged writes each switch's state as 1 or 0 into
 * KeyboardConfig or the controller, then saves through the controller.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

/**
 * Implements many listener interfaces so the activity itself can be passed as a listener; the
 * dialog, speech, touch and focus callbacks below do nothing or return false.
 */
public class KBoardGeneralSettings extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnShowListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Created in onCreate, labelled from the string table, and finishes the activity when clicked.
	 */
	Button closeButton = null;

    /**
     * Both panels are built in onCreate with an empty title.
     */
    DialogBuilder headerPanel;
    DialogBuilder footerPanel;
    private ButtonBarView listLayout;

	/**
	 * Static, so it is shared by every instance; each onCreate replaces it with a new engine.
	 */
	public static TextToSpeech tts;
    private ListView settingsList;
    private ListView modeList;
    private ListView sortList;
    private ListView actionList;
    ArrayAdapter<String> adapter = null;

	/**
	 * onCheckedChanged compares these by reference, so a callback from any other button changes no
	 * setting.
	 */
	Switch speakWordsSwitch = null;
	Switch speakLettersSwitch = null;
	Switch speakSentencesSwitch = null;
	Switch soundSwitch = null;
	Switch modeSwitch = null;
	Switch punctuationSwitch = null;
	Switch vibrateSwitch = null;
	Switch hapticSwitch = null;
	Switch hintsSwitch = null;
	Switch tenthSwitch = null;

    /**
     * Static and shared by every instance; onCreate and the handlers dereference it, so configure
     * has to run before the activity is created.
     */
    private static TextEditor controller;
    private static int settingsMode;
    
    /**
     * Starts empty, so the window title stays empty until configure supplies one.
     */
    private static String title = "";

	/**
	 * Only stores its arguments; the new values take effect at the next onCreate.
	 */
	public static void configure(TextEditor target, int targetMode, String inTitle) {
		controller = target;
		settingsMode = targetMode;
		title = inTitle;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each switch toggles one setting flag; the settings are saved afterwards
		if(buttonView == speakWordsSwitch || buttonView == speakLettersSwitch || buttonView == speakSentencesSwitch || buttonView == soundSwitch || buttonView == modeSwitch || buttonView == punctuationSwitch || buttonView == vibrateSwitch || buttonView == hapticSwitch || buttonView == hintsSwitch || buttonView == tenthSwitch){
		
		if(buttonView == speakWordsSwitch){
			
			if(isChecked){
				
				KeyboardConfig.speakWords = 1;
				
			} else {
				
				KeyboardConfig.speakWords = 0;
				
			}
			
		} else if(buttonView == speakLettersSwitch){
			
			if(isChecked){
				
				KeyboardConfig.speakLetters = 1;
				
			} else {
				
				KeyboardConfig.speakLetters = 0;
				
			}
			
		} else if(buttonView == speakSentencesSwitch){
			
			if(isChecked){
				
				KeyboardConfig.speakSentences = 1;
				
			} else {
				
				KeyboardConfig.speakSentences = 0;
				
			}
			
		} else if(buttonView == soundSwitch){
			
			if(isChecked){
				
				// Sound and vibration flags live on the controller instance, not in KeyboardConfig
				// like the speech, haptic, hint and tenth flags.
				controller.soundEnabled = 1;
				
			} else {
				
				controller.soundEnabled = 0;
				
			}
			
		} else if(buttonView == modeSwitch){
			
			if(isChecked){
				
				// The mode switch stores Strings constants rather than 1 or 0.
				controller.strings.modeState = Strings.modeOn;
				
			} else {
				
				controller.strings.modeState = Strings.modeOff;
				
			}
			
		} else if(buttonView == punctuationSwitch){
			
			if(isChecked){
				
				// A chained assignment: one switch drives both punctuation and symbol speech, so
				// checking it sets both fields to 1.
				KeyboardConfig.speakPunctuation = KeyboardConfig.speakSymbols = 1;
				
			} else {
				
				KeyboardConfig.speakPunctuation = KeyboardConfig.speakSymbols = 0;
				
			}
					
		} else if(buttonView == vibrateSwitch){
			
			if(isChecked){
				
				controller.vibrateEnabled = 1;
				
			} else {
				
				controller.vibrateEnabled = 0;
				
			}
			
		} else if(buttonView == hapticSwitch){
			
			if(isChecked){
				
				KeyboardConfig.hapticFeedback = 1;
				
			} else {
				
				KeyboardConfig.hapticFeedback = 0;
				
			}
			
		} else if(buttonView == hintsSwitch){
			
			if(isChecked){
				
				KeyboardConfig.showHints = 1;
				
			} else {
				
				KeyboardConfig.showHints = 0;
				
			}
			
		} else if(buttonView == tenthSwitch){
			
			if(isChecked){
				
				KeyboardConfig.tenthOption = 1;
				
			} else {
				
				KeyboardConfig.tenthOption = 0;
				
			}
			
		}
		
		// Inside the outer check, so settings are persisted after each single change from one of
		// the listed switches; for example, unchecking hintsSwitch sets showHints to 0 and then
		// saves.
		controller.saveSettings();
		
		}
	}

    /**
     * Empty dialog click handlers required by the implemented interfaces.
     */
    public void onClick(DialogInterface dl, int mode) {
    }

	public void onClick(DialogInterface paramDialogInterface, int paramInt,
			boolean paramBoolean) {}

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        // Inverts the window's input method focusability.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Lets a touch sequence be split between this window and others.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        
        // A tap outside the window finishes the activity.
        setFinishOnTouchOutside(true);
		
        // Wrap-content parameters, used when the container is added as content at the end of
        // onCreate.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout mainContainer = new LinearLayout(this);
        
		closeButton = new Button(this);
		// KeyboardConfig.labelKey must be a key of languageTables whose array reaches index 211.
		closeButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		// A transparent background, so only the text shows.
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

        headerPanel = new DialogBuilder(this, "");
        footerPanel = new DialogBuilder(this, "");

        tts = null;
        tts = new TextToSpeech(this, this);
        // onInit on this activity is empty; completed utterances are reported to the controller
        // instead.
        tts.setOnUtteranceCompletedListener(controller);

        settingsList = new ListView(this);

        // Row order here sets the positions GeneralSettingsAdapter receives. The first three labels
        // match listData1 to listData3.
        ArrayList<String> options = new ArrayList<>();
        // Labels come from table indices 221, 222 and 97, then 324 through 332 in sequence, giving
        // twelve rows.
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[221]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[222]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[97]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[324]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[325]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[326]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[327]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[328]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[329]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[330]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[331]);
        options.add(Strings.stringTables.get(KeyboardConfig.labelKey)[332]);

        // The adapter gets the controller and the application context, so it can read and change
        // settings itself.
        GeneralSettingsAdapter settingsAdapter = new GeneralSettingsAdapter(controller, options, this.getApplication());

        settingsList.setAdapter(settingsAdapter);

        listLayout = new ButtonBarView(this, true);

        settingsList.setOnItemSelectedListener(this);
        RelativeLayout layout = new RelativeLayout(this);
        // The layout returned by buildFullFooterList, which holds settingsList, replaces the
        // RelativeLayout created on the line above.
        layout = listLayout.buildFullFooterList(settingsList);

        View separator = new View(this);
        separator.setBackgroundColor(Color.GRAY);
        separator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));

        mainContainer.setOrientation(LinearLayout.VERTICAL);

        ArrayList<String> listData1 = new ArrayList<String>();
        listData1.add(Strings.stringTables.get(KeyboardConfig.labelKey)[221]);

        ArrayList<String> listData2 = new ArrayList<String>();
        listData2.add(Strings.stringTables.get(KeyboardConfig.labelKey)[222]);

        ArrayList<String> listData3 = new ArrayList<String>();
        listData3.add(Strings.stringTables.get(KeyboardConfig.labelKey)[97]);

        // onItemClick compares its parent against these three lists to pick a menu.
        modeList = new ListView(this);
        sortList = new ListView(this);
        actionList = new ListView(this);

        // Only the footer layout holding the settings list goes into the vertical container.
        mainContainer.addView(layout);

        this.setTitle(title);
        // Added with addContentView on top of the window's content instead of replacing it.
        this.addContentView(mainContainer, params);
	}

	public void onDismiss(DialogInterface paramDialogInterface) {}

	/**
	 * Returning false leaves every key event unhandled by this listener.
	 */
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		return false;
	}

	public void onShow(DialogInterface paramDialogInterface) {}

	public void onInit(int paramInt) {}

	public void onUtteranceCompleted(String arg0) {
	}

	/**
	 * Returning false leaves touch events for other handlers.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void onFocusChange(View v, boolean hasFocus) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// modeList and sortList open the language menu with arguments 2 and 3, and actionList
		// opens the delete menu; clicks from any other list do nothing.
		if(parent == modeList){
			
			controller.openLangMenu(2);
			
		} else if(parent == sortList){
			
			controller.openLangMenu(3);

		} else if(parent == actionList){
			
			controller.openDeleteMenu();
			
		}
		
	}

	/**
	 * Registered on settingsList in onCreate, but the body takes no action on selection.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}

/*
 * Presents five rows labelled from string-table entries 357 to 361; tapping row n runs the n-th of
 * backupSettings, restoreSettings, backupUserWords, restoreUserWords and resetSettings on the
 * controller's backupHandler. configure must run first to supply the controller and title. The
 * activity stays open after an action, closing through the cancel button, back or an outside
 * touch.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardBackupSettings extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnShowListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
		View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {

	/**
	 * Static, so every instance shares the editor last passed to configure.
	 */
	private static TextEditor controller;

	Button cancelButton = null;
	DialogBuilder leftPopup;
	DialogBuilder rightPopup;
	ArrayAdapter<String> adapter = null;
	private ListView backupList;
	public static TextToSpeech tts;
	/**
	 * Stored by configure but not read by the code here; title is read once by setTitle in
	 * onCreate.
	 */
	private static int mode = 0;
	private static String title = "";
	/**
	 * Built from the current label table when the instance is created; its order must match the
	 * positions handled in onItemClick.
	 */
	private String[] itemLabels = { Strings.stringTables.get(KeyboardConfig.labelKey)[357], Strings.stringTables.get(KeyboardConfig.labelKey)[358],
			Strings.stringTables.get(KeyboardConfig.labelKey)[359],Strings.stringTables.get(KeyboardConfig.labelKey)[360],Strings.stringTables.get(KeyboardConfig.labelKey)[361]  };

	/**
	 * Must be called before launch, since onCreate and onItemClick dereference controller and
	 * onCreate uses title.
	 */
	public static void configure(TextEditor editor, int modeIn, String titleIn) {
		controller = editor;
		mode = modeIn;
		title = titleIn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_setting);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Split touch lets touches be divided between this window and windows behind it.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
		// Unlike FastWordsListMenu, a touch outside the window closes this one.
		setFinishOnTouchOutside(true);
		backupList = (ListView) findViewById(R.id.bkupdatalist);
		adapter  = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	
		adapter.addAll(itemLabels);
		backupList.setAdapter(adapter);
		backupList.setOnItemClickListener(this);

		LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		cancelButton = (Button) findViewById(R.id.can_button);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setTextColor(Color.RED);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftPopup = new DialogBuilder(this,"");
		rightPopup= new DialogBuilder(this, "");
		tts = null;
		tts = new TextToSpeech(this, this);// TTS
		// Completed utterances go to the controller, not to this activity's empty
		// onUtteranceCompleted.
		tts.setOnUtteranceCompletedListener(controller);

		setTitle(title);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position 0 backs up settings, 1 restores them, 2 backs up user words, 3 restores them, 4
		// resets settings; other positions do nothing.
		if(backupList == parent) {
			
			if (position == 0) {
				controller.currentState.backupHandler.backupSettings();
			} else if (position == 1) {
				controller.currentState.backupHandler.restoreSettings();				
			} else if (position == 2) {
				controller.currentState.backupHandler.backupUserWords();				
			} else if (position == 3) {
				controller.currentState.backupHandler.restoreUserWords();	
			} else if (position == 4) {
				controller.currentState.backupHandler.resetSettings();				
			}
		}
	}
	

	@Override
	public void onShow(DialogInterface dialog) {

	}

	/**
	 * Returning false leaves every dialog key event to default handling.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onInit(int version) {
	}

	@Override
	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    
	  }

	  @Override
	  public void onNothingSelected(AdapterView<?> parent) {
	    
	  }


}

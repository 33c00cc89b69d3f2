/*
 * Shows eight user-data labels inside the activity_user_data_setting layout and forwards each row
 * click to the configured TextEditor, which opens autocomplete, word files, fast-word files or a
 * file browser. Row 5 instead starts the AddDeleteReadMenu screen. The cancel button and any touch
 * outside the window close the screen. The speech engine it creates reports finished utterances to
 * the same TextEditor.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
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

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardUserDataSettings extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, 
DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, 
DialogInterface.OnShowListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, 
View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private static int optionIndex;
	/**
	 * Static and shared; configure sets it, and it serves both as the click target and as the
	 * engine's utterance listener.
	 */
	private static TextEditor callback = null;
	Button cancelButton = null;
	ArrayAdapter<String> adapter = null;
	String[] items = null;
    private ListView listView; 	
	public static TextToSpeech speech=null;	
	
	/**
	 * Read only in onCreate, so configure must run before the screen is created for a new title to
	 * apply.
	 */
	static String title = "";
	
	/**
	 * Call before starting this screen. The title becomes the window title, and _callback receives
	 * both item clicks and utterance completions, so it must not be null.
	 */
	public static void configure(TextEditor _callback, int _optionIndex, String _title)
	{
		optionIndex = _optionIndex;
		callback = _callback;
		title = _title;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data_setting);
	    // These flags change how the window interacts with the input method, and let separate
	    // touches go to different child views.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);	    
	    // Unlike the main settings menu, a touch outside the window closes this screen.
	    setFinishOnTouchOutside(true);
    	listView = (ListView)findViewById(R.id.userdatalist);
    	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    	items = null;
		// Row order here must match the position checks in onItemClick, which map each row by its
		// index.
		items = new String[] {      
						      Strings.stringTables.get(KeyboardConfig.labelKey)[348],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[252],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[349],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[362],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[350],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[341],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[363],
							  Strings.stringTables.get(KeyboardConfig.labelKey)[364],
    						};
    	adapter.addAll(items);
		listView.setAdapter(adapter); 
	    listView.setOnItemClickListener(this);    	
	    LinearLayout layout = new LinearLayout(this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);    	    	
		
		// The button shows plain red text on a transparent background, and its only action is to
		// finish the activity.
		cancelButton = (Button)findViewById(R.id.can_button);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setTextColor(Color.RED);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
		
		
		dialog = new DialogBuilder(this, "");
		helpDialog = new DialogBuilder(this, "");

		speech=null;
    	// A new engine replaces the static one on each create; callback must already be set, since
    	// it receives the completions.
    	speech = new TextToSpeech(this, this);
    	speech.setOnUtteranceCompletedListener(callback);		
    	this.setTitle(title);
	}
	
	@Override
	public void onDestroy()
	{
		// The engine is shut down before the parent teardown runs.
		if(speech != null)
			speech.shutdown();
		super.onDestroy();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		
	}

	@Override
	public void onInit(int status)
	{
		
	}

	DialogBuilder dialog;
	DialogBuilder helpDialog;
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long int_id)
    {
		// Clicks from other lists are ignored, and positions beyond 7 match no branch and do
		// nothing.
		if(adapter == listView)
		{
			// Autocomplete modes do not follow row order: row 0 opens mode 1, row 1 opens mode 2,
			// and row 2 opens mode 0. Row 3 opens the word files (fast-words menu mode 3) with -1,
			// row 4 the fast-word files (mode 2), row 5 the fast words by type, and rows 6 and 7
			// the file browser on the word files and on the data files.
			if(position == 0)
				callback.openAutoComplete(1);
			else if(position == 3)
			{
				callback.openWordFiles(-1);
			}
			else if(position == 1)
				callback.openAutoComplete(2);
			else if(position == 2)
				callback.openAutoComplete(0);
			else if(position == 4)
				callback.openFastWordFiles(-1);
			else if(position == 5)
			{
				// The target is set statically before launch, so the new screen finds the editor
				// when it starts.
				AddDeleteReadMenu.setTarget(callback, 0);
				Intent intent = new Intent(getBaseContext(), AddDeleteReadMenu.class);
				// The start goes through the base context rather than the activity, so the
				// new-task flag is set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
			}
			else if(position == 6)
				callback.openFileBrowser(3);
			else if(position == 7)
				callback.openFileBrowser(2);
				
		}
    }

	@Override
	public void onItemSelected(AdapterView<?> adapter_view, View view, int style, long int_id)
	{
		
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent)
	{
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter)
	{
		
	}

	@Override
	public void onShow(DialogInterface dialog)
	{

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		return false;
	}

	@Override
	public void onUtteranceCompleted(String arg0)
	{
	}
	
}

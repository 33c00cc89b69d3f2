/*
 * Shows the top settings menu as a list of six labels from the current string table, and hands
 * each row click to the shared TextEditor, which opens the matching settings page. It also drives
 * a speech queue held in TextEditor. Each finished utterance reaches onUtteranceDone through the
 * progress listener, which takes and speaks the next queued entry until the queue is empty.
 * configure must run before the screen starts, because onItemClick and onDestroy both call the
 * static controller.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

public class KBoardSettings extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, 
DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, 
DialogInterface.OnShowListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, 
View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private static int selectedIndex;
	/**
	 * Static, so every instance shares it; it stays null until configure sets it.
	 */
	private static TextEditor controller = null;
	Button button = null;
	ArrayAdapter<String> adapter = null;
    private ListView listView; 	
	private ButtonBarView layoutHelper = null;
	/**
	 * Public and static so that speak can reach it without an instance; it is null until onCreate
	 * builds it and is replaced on each create.
	 */
	public static TextToSpeech speech=null;	
	/**
	 * speakNextItem finishes the screen in queue mode 22 only while this is still -1.
	 */
	private int exitCode = -1;
	private String[] items = null;
	
	public static void configure(TextEditor _controller, int _selectedIndex)
	{
		selectedIndex = _selectedIndex;
		controller = _controller;
	}
	
	
	/**
	 * Runs after each utterance finishes. It chains the next queued item only while speechQueueMode
	 * is positive and items remain, so speech stops by itself once the queue is empty.
	 */
	private void onUtteranceDone()
	{
		 // speech done
		if(TextEditor.speechQueueMode > 0)
		{
			if(TextEditor.speechQueue.size() > 0)
			{
				speakNextItem();
			}
		}
	}
	
	/**
	 * Registered on the engine in onCreate; only onDone acts, feeding the queue chain, while
	 * errors and starts are ignored.
	 */
	private UtteranceProgressListener progressListener = new UtteranceProgressListener()
	{
	    @Override
	    public void onDone(String utteranceId)
	    {
	        onUtteranceDone();
	    }
	
	    @Override
	    @Deprecated
	    public void onError(String utteranceId)
	    {
	    }
	
	    @Override
	    public void onStart(String utteranceId)
	    {
	    }
	};
	
	/**
	 * Queues textBlock after any pending speech, with the text itself as the utterance id so that
	 * completion reaches the progress listener. Unlike speakText, it ignores the speech setting
	 * and empty text.
	 */
	public static void speak(String textBlock)
	{
		HashMap<String,String> speechData = new HashMap<>();
		speechData.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, textBlock);
		speech.setSpeechRate(1.0f);
		speech.speak(textBlock, TextToSpeech.QUEUE_ADD, speechData);		
	}
	
	/**
	 * Reads the head of TextEditor.speechQueue, which must not be empty, and removes it only after
	 * it has been queued on the engine.
	 */
	public void speakNextItem()
	{
		String textBlock = TextEditor.speechQueue.get(0);
		// An entry made of the pause tag followed by "2" plays delayValues[2] milliseconds of
		// silence instead of text.
		if(textBlock.startsWith(SpanTextHelper.pauseTag))
		{
			int pauseIndex = Integer.parseInt(textBlock.substring(SpanTextHelper.pauseTag.length()));
			long pauseDuration = SpanTextHelper.delayValues[pauseIndex];
			// The silence carries no parameters and so no utterance id; the empty speak call after
			// it queues an utterance that does carry one.
			speech.playSilence(pauseDuration, TextToSpeech.QUEUE_ADD, null);
			speak("");
		}
		else
		{
			speakText(textBlock);		
		}
		
		TextEditor.speechQueue.remove(0);
		
		// In mode 22 the queue ends the screen: once the last entry is taken, the list is cleared
		// and the activity finishes while exitCode is -1.
		if(TextEditor.speechQueueMode == 22)
		{
			if(TextEditor.speechQueue.size() == 0)
			{
				TextEditor.speechQueue.clear();
				if(exitCode == -1)
				{
					finish();	
				}
			}
		}		
		
	}
		
	/**
	 * Speaks only non-empty text, and only when KeyboardConfig.speechEnabled is 1; any other value
	 * drops the text.
	 */
	public void speakText(String textBlock)
	{
		if(textBlock == null)
			return;
		
		if(textBlock.length() == 0)
			return;
	 
		if(KeyboardConfig.speechEnabled == 1)
		{
			HashMap<String,String> speechData = new HashMap<>();
			speechData.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, textBlock);
			speech.setSpeechRate(1.0f);
			speech.speak(textBlock, TextToSpeech.QUEUE_ADD, speechData);		
		}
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
	    setFinishOnTouchOutside(false);
    	LinearLayout layout = new LinearLayout(this);  	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
    	adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    	items = null;
		// Labels come from the string table selected by KeyboardConfig.labelKey.
		if(KeyboardConfig.layoutMode == 1)    	
			items = new String[] {Strings.stringTables.get(KeyboardConfig.labelKey)[344],
				   		              Strings.stringTables.get(KeyboardConfig.labelKey)[345],
				   		              Strings.stringTables.get(KeyboardConfig.labelKey)[346],
				   		              Strings.stringTables.get(KeyboardConfig.labelKey)[347],
				   		              Strings.stringTables.get(KeyboardConfig.labelKey)[251],
				   		              Strings.stringTables.get(KeyboardConfig.labelKey)[354]
    	    			  			};
		else
			items = new String[] {Strings.stringTables.get(KeyboardConfig.labelKey)[344],
              					  Strings.stringTables.get(KeyboardConfig.labelKey)[345],
              					  Strings.stringTables.get(KeyboardConfig.labelKey)[346],
              					  Strings.stringTables.get(KeyboardConfig.labelKey)[347],
              					  Strings.stringTables.get(KeyboardConfig.labelKey)[251],
              					  Strings.stringTables.get(KeyboardConfig.labelKey)[354]
              					};
		
		// items holds the same labels in the same order as the adapter, so a row position indexes
		// both.
		adapter.addAll(items);
    	
		listView = new ListView(this);    
		listView.setLayoutParams(params);
	    listView.setAdapter(adapter); 
	    listView.setOnItemClickListener(this);
	    
    	speech=null;
    	speech = new TextToSpeech(getApplicationContext(), this);
    	// The listener must be set here so that queued speech can chain through onDone.
    	speech.setOnUtteranceProgressListener(progressListener);
    	
    	this.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[343]);
		
    	layoutHelper = new ButtonBarView(this);
		// wrapList returns the layout that is actually added, replacing the LinearLayout built at
		// the start.
		layout = layoutHelper.wrapList(listView);
		addContentView(layout, params);					    
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Tells the editor that the menu has closed before the engine is released.
		controller.onStop();
		if(speech != null)
			speech.shutdown();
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

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long int_id)
    {
		// Clicks from any other list are ignored, and the bounds check keeps position inside items
		// before the label is read.
		if(adapter == listView)
		{
			if(position >= 0 && position < items.length)
			{
				// Passes the row index, its label and this activity.
				controller.openSettingsPage(position, items[position], this);
			}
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

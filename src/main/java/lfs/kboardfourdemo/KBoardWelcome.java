/*
 * Shows a welcome screen whose single list row is the first title, speaks the first and third
 * titles once the speech engine is ready, and closes itself when that utterance finishes. titles,
 * messages and the controller must be set before the screen starts, and titles needs at least
 * three entries. Closing stops all editor speech and asks the controller to open the help page at
 * KeyboardConfig.helpIndex.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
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

import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardWelcome extends Activity implements DialogInterface.OnDismissListener, TextToSpeech.OnInitListener, 
															  View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
															  AdapterView.OnItemSelectedListener, DialogInterface.OnKeyListener
{

	private ListView listView; 
	private ButtonBarView layoutHelper = null;
	ArrayAdapter<String> adapter = null;
	DialogBuilder dialog;
	public static TextToSpeech speech=null;		
	
	/**
	 * Static text tables filled before the screen starts; onItemClick indexes titles and messages
	 * with the same position.
	 */
	public static String[] titles = null;
	public static String[] messages = null;
	static TextEditor controller = null;
	
	/**
	 * The engine's way in from package input: sets controller before the screen starts.
	 */
	public static void setController(TextEditor editor)
	{
		controller = editor;
	}
	
	
	/**
	 * Queues the text, with the text itself as the utterance id, and then silencePeriod
	 * milliseconds of silence that carry no id, so only the text reaches the completion listener.
	 * Empty text queues nothing.
	 */
	public void speak(String textBlock, long silencePeriod)
	{
		if(textBlock.length() == 0)
			return;
		
		HashMap<String,String> speechData = new HashMap<String,String>();
		speechData.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, textBlock);
		speech.setSpeechRate(1.0f);
		speech.speak(textBlock, TextToSpeech.QUEUE_ADD, speechData);
		speech.playSilence(silencePeriod, TextToSpeech.QUEUE_ADD, null);
		
	}	
	
	/**
	 * Speaks the first and third titles; the screen finishes once they have been spoken. onDestroy
	 * stops the engine and all editor speech.
	 */
	private void speakAndFinish()
	{
		// For titles "Hi", "x", "Go" this speaks "Hi\nGo", followed by 1 ms of silence.
		String titleString = titles[0] + "\n" + titles[2];		
		speak(titleString, 1);
		
	}
	
	@Override
	public void onClick(View arg0) 
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    
    	LinearLayout layout = new LinearLayout(this);  	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
    	dialog = new DialogBuilder(this, "", true);
    	
		// Colons become line breaks, so "A:B" shows as two lines in the one row.
		String message = titles[0].replaceAll(":", "\n");
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {message});
		listView = new ListView(this);    
		listView.setLayoutParams(params);
	    listView.setAdapter(adapter);    
	    layoutHelper = new ButtonBarView(this);
		// The list is sized to 75% of the screen width and 60% of its height, using the screen
		// size stored in SpanTextHelper.
		layout = layoutHelper.buildSizedListLayout(listView, (int)(SpanTextHelper.screenWidth * 0.75f), (int)(SpanTextHelper.screenHeight * 0.60f));	    
		this.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[263]);
		speech=null;
    	speech = new TextToSpeech(this, this);
    	// Each completed utterance is passed to the controller and then closes the screen, so the
    	// welcome ends as soon as its spoken titles finish.
    	speech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener()
    	{
    		@Override
    		public void onUtteranceCompleted(String utteranceId)
    		{
    			controller.onUtteranceCompleted(utteranceId);
    			finish();
    		}
    	});    	
    	addContentView(layout, params);
    	KeyboardConfig.lastSelection = -1;
	}
	
	@Override
	public void onDestroy()
	{
		if(speech != null)
		{
			// stop drops any queued speech before shutdown releases the engine.
			speech.stop();		
			speech.shutdown();
		}
		
		TextEditor.stopAllSpeech();
		// Closing this screen always leads on to the help page.
		controller.openHelp(0, KeyboardConfig.helpIndex);
	    super.onDestroy();
	}	
	
	@Override
	public void onDetachedFromWindow() 
	{
	    super.onDetachedFromWindow();
	    // Finishes once the window is detached, so the screen does not outlive its window.
	    finish();
	}	
	
	@Override
	public void onDismiss(DialogInterface arg0) 
	{		
		TextEditor.stopAllSpeech();
	}

	@Override
	public void onInit(int status)
	{
		// Speech starts only on success; on an error a toast is shown and the screen stays open.
		if (status == TextToSpeech.SUCCESS)
		{
            speech.setLanguage(Locale.getDefault());
            speakAndFinish();
        }
		else if (status == TextToSpeech.ERROR)
		{
        	Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long int_id)
    {
        dialog.setTitle(titles[position]);
        String message = "";
        // Each colon-separated part ends with a line break: "a:b" gives "a\nb\n".
        String[] data = messages[position].split(":");
        for(int i=0;i<data.length;i++)
        {
        	message += data[i];
        	message += "\n";
        }
        dialog.setMessage(message);
        dialog.show();
    }

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter)
	{
	}

	/**
	 * The dialog handles its keys as usual.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) 
	{
		return false;
	}

	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);
    }
	
}

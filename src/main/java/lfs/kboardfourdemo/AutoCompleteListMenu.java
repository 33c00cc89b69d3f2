/*
 * Runs a menu activity over a shared TextEditor. A tap on one of its rows goes, by listType, to a
 * handler that does one of three things: runs an editor action over the typed text, opens a
 * multi-choice dialog, or reads a list aloud. Actions split the typed text into segments, and
 * runSegments handles them in order. It stops at each result that needs confirmation, and the
 * dialog buttons call it again with the index reached, so the run state lives in static fields.
 * Read-outs go through TextEditor.speechQueue: drainSpeech speaks one item, and the utterance
 * listener's onDone calls it again for the next one. Multi-choice dialogs keep checkedFlags,
 * checkedCount and selectedItems in step with the rows shown, and runOption turns each checked row
 * into an editor call.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;
import lfs.kboardfourdemo.view.MyActivity;

/**
 * Menu screen whose lists and click handling depend on listType (0, 1 or 2, set through
 * setEditor before launch). It runs actions over "@@"-separated segments of the current text,
 * asks for confirmation per segment, and speaks results through the shared TextToSpeech engine.
 * Much of its state is static so other screens (MyActivity, RenameActivity, UserListMenu) can
 * reach it.
 */
public class AutoCompleteListMenu extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
TextToSpeech.OnInitListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Twelve "n. name" labels built in initOptionArrays. Callers index them with a 1-based id
	 * minus one (renameIndex-1 or a view id minus one), and openMainMenu hands them to MyActivity.
	 */
	public static String[] entryLabels;
	/**
	 * Position last picked in showMenuDialog. At the end of a run with nothing left to confirm,
	 * runSegments refreshes the editor view only when this is not 1.
	 */
	public static int menuIndex = -1;
	/**
	 * pendingAction, pendingSegments and segmentIndex hold an unfinished run, so the confirmation
	 * buttons can resume it with runSegments(pendingAction, pendingSegments, segmentIndex).
	 */
	public static int pendingAction = -1;
	public static String[] pendingSegments;
	public static int segmentIndex = -1;
	public static String[] spareLabels;
	public static int spareIndex = -1;
	/**
	 * Index of the segment whose result is waiting for confirmation, or -1 when no nonblank
	 * segment was handled. After startAction, handlers finish the activity while this stays -1.
	 */
	public static int currentIndex = -1;

	private static int listType;
	private static TextEditor editor;
	private static String startEntry = "";
	public static int renameIndex = -1;
	/**
	 * Taken from TextEditor.tts in onCreate. Every speak helper below queues on it with QUEUE_ADD,
	 * so phrases play in order and never cut each other off.
	 */
	public static TextToSpeech speechEngine;
	/**
	 * Second engine, used for entry read-outs and silences. The silence and stop helpers skip it
	 * when it is null.
	 */
	public static TextToSpeech auxSpeechEngine;
	/**
	 * Static builder shared by the confirmation step and the topic menu. onCreate creates it with
	 * its title, and later users only change its message, items and buttons.
	 */
	static DialogBuilder messageDialog;

	protected static int lastOption = -1;
	protected static int savedOption = -1;
	protected static int pendingOption = -1;

	private LinearLayout menuContainer;
	private LinearLayout renameContainer;
	public EditText renameEditor;
	private ListView speechListView;
	private ListView touchListView;
	private ButtonBarView buttonBar = null;

	DialogBuilder confirmDialog;
	DialogBuilder listDialog;
	DialogBuilder renameDialog;
	DialogBuilder selectDialog = null;
	DialogBuilder multiChoiceDialog;
	DialogBuilder infoDialog;

	/**
	 * Unlike speakText, this does not skip empty strings, and drainSpeech relies on that when it
	 * queues speak("") after a pause.
	 */
	static public void speak(String s)
	{
		HashMap<String, String> h;

		h = new HashMap<String,String>();
		// The utterance id is the text itself, so onDone arrives for this phrase and
		// flushSpeechQueue can move the queue on.
		h.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
		speechEngine.setSpeechRate(1.0F);
		speechEngine.speak(s, TextToSpeech.QUEUE_ADD, h);
	}

	/**
	 * Must be called before the activity starts; onCreate and every handler dereference editor.
	 */
	public static void setEditor(TextEditor textEditor,int listKind,String startItem)
	{
		editor = textEditor;
		// 0, 1 or 2 choose the title, the row list, the click listener and the dispatch in
		// onItemClick. Any other value gets an empty title and rows that do nothing when tapped.
		listType = listKind;
		// loadGroups reads this only when SpanTextHelper.sourceMode is 1. There a non-empty value
		// limits loading to the group with this label.
		startEntry = startItem;
	}

	/**
	 * multiChoiceItems and checkedFlags run parallel to the rows of the open multi-choice dialog,
	 * and checkedCount counts the true flags. The handlers set both arrays to null before a new
	 * list is built.
	 */
	private CharSequence[] multiChoiceItems = null;
	private boolean[] checkedFlags = null;
	int checkedCount = 0;

	/**
	 * Sets every flag to set and the count to match; for example, five items with true give
	 * checkedCount 5. The dialog rows are cleared here, and the select-all listeners then check
	 * them to match the flags.
	 */
	private void setAllChecked(boolean set)
	{
		checkedCount = 0;

		// With no multi-choice items only the count is reset. The later arrays are never touched.
		if (multiChoiceItems == null)
			return;

		for (int i=0;i<multiChoiceItems.length;i++)
			checkedFlags[i] = set;

		if (set == true)
			checkedCount = checkedFlags.length;
		else
			checkedCount = 0;

		// checkDialog is null until the first multi-choice dialog is created, and its list view
		// can also be null before the dialog is shown.
		if (checkDialog != null)
		{
			ListView lst = checkDialog.getListView();

			if (lst != null)
				for (int i=0;i<checkedFlags.length;i++)
					lst.setItemChecked(i,false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A child activity that returns RESULT_OK closes this menu too; any other result leaves it
		// open.
		if (resultCode == RESULT_OK)
		{
			finish();
		}
	}

	/**
	 * Moves the speech queue along: each finished utterance that carries an id leads to
	 * flushSpeechQueue, which queues the next item.
	 */
	private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {

		@Override
		public void onDone(String utteranceId)
		{
			flushSpeechQueue();
		}

		@Deprecated
		@Override
		public void onError(String utteranceId)
		{
		}

		@Override
		public void onStart(String utteranceId)
		{
		}
	};

	private String[] entries = null;

	/**
	 * Turns the topic at index into a list of entries, passes it to MyActivity through its static
	 * setters, and opens MyActivity with auto-speak mode 1.
	 */
	private void openEntryScreen(int index)
	{
		String[] items;

		parseEntries(index);
		items = entries;

		// An empty topic has only been announced: no screen opens.
		if (items == null)
			return;
		Context appContext = getBaseContext();
		MyActivity.setHelpData(items,Strings.stringTables.get(KeyboardConfig.labelKey)[201],editor);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the base context,
		// not from the Activity.
		Intent i = new Intent(appContext, MyActivity.class);
		MyActivity.setAutoSpeakMode(1);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		appContext.startActivity(i);
	}

	// Entries are separated by "#1", fields of an entry by "#2"; the first field is skipped.
	private void parseEntries(int index)
	{
		// index has to fall inside the entry table for the current tableKey. Because of the trim,
		// a buffer of only whitespace counts as empty.
		String entryBuf = Strings.entryTables.get(KeyboardConfig.tableKey)[index];
		entryBuf = entryBuf.trim();

		// On an empty buffer entries is cleared, so no earlier topic's entries are shown.
		if (entryBuf.length() == 0 || entryBuf.equals("#1"))
		{
			speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[238]);
			entries = null;
			return;
		}

		// Example: "x#2a#2b#1y#2c" splits into "x#2a#2b" and "y#2c". These become "a b" and "c",
		// so entries is {"a b","c"}.
		String[] sa1 = entryBuf.split("#1");
		String msg;

		if (sa1 != null)
		{
			ArrayList<String> lst = new ArrayList<String>();

			for (int i=0;i<sa1.length;i++)
			{
				msg = "";
				String msg1 = "";
				// Field 0 of each entry is dropped, and the remaining fields are joined with
				// single spaces.
				String[] sa2 = sa1[i].split("#2");

				if (sa2 != null && sa2.length > 1)
				{
					msg1 = "";

					for (int j=1;j<sa2.length;j++)
					{
						msg = sa2[j];
						msg1 += msg+" ";
					}
				}

				msg1 = msg1.trim();

				// An entry that has only its first field trims to empty and is left out, so
				// entries can be shorter than the number of "#1" parts.
				if (msg1.length() > 0)
					lst.add(msg1);
			}

			entries = null;
			// Every string in lst is non-empty, so n reaches lst.size() and entries has no null
			// slots.
			entries = (new String[lst.size()]);
			int n = 0;
			String s;

			for (int i=0;i<lst.size();i++)
			{
				s = lst.get(i);

				if (s.length() > 0)
				{
					entries[n] = s;
					n++;
				}
			}
		}
	}

	/**
	 * On each key event the view id is read as a 1-based slot. Non-blank text is stored raw,
	 * without the "n. " prefix that the rename paths add. The method returns false, so the
	 * EditText still handles the key.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			String msg;

			int id = v.getId();
			EditText entryField = (EditText) v;
			msg = entryField.getText().toString();

			if (msg != null && msg.trim().length() > 0)
			{
				KeyboardConfig.entryTexts[id-1] = msg;
				entryLabels[id-1] = msg;
				// Tells the editor the new name for this slot.
				editor.speakTable(id,msg);
			}

			return false;
		}
	};

	/**
	 * toggleSoftInput shows the soft keyboard if it is hidden and hides it if it is shown.
	 * onDestroy calls this to bring the keyboard back.
	 */
	void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	/**
	 * segmentId is the index last handled, -1 at the start. Work begins at segmentId+1 and stops
	 * at the first result that needs confirmation, or at the end.
	 */
	public void runSegments(int actionId,String[] segments,int segmentId)
	{
		int i;
		String result = "";

		// Reset so that an early return leaves currentIndex at -1, which the callers read as
		// nothing processed.
		currentIndex = -1;

		// Example: with segments {"a","b"}, a resume from segmentId 1 gives 2, which is past the
		// end. The run then refreshes the view, starts any queued speech and closes.
		if (++segmentId >= segments.length)
		{
			editor.refreshView();
			drainSpeech();
			finish();
			return;
		}

		// A single blank segment means no text was typed. The method speaks a notice and returns
		// without closing, and the caller sees currentIndex -1.
		if (segments.length == 1 && segments[0].trim().length() == 0)
		{
			speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[6]);
			return;
		}

		ArrayList<String> msgLog = new ArrayList<String>();

		// Each pass clears the log and records segmentIndex before calling the editor, so a dialog
		// shown for segment i resumes at i+1.
		for (i=segmentId;i<segments.length;i++)
		{
			msgLog.clear();
			segmentIndex = i;
			// Status is -1 while the editor call runs and is set to 0 once its result has been
			// taken.
			editor.lookupResult.status = -1;

			// Blank segments are skipped without touching currentIndex or pendingText.
			if (segments[i] == null || segments[i].trim().length() == 0)
				continue;

			segments[i] = segments[i].trim();
			// The editor calls below read the segment from composingText.
			editor.composingText = segments[i];

			// Chooses the editor call by action id. An id with no branch leaves result as it was,
			// and action 1 calls addPhrase without using its return value.
			if (actionId == 0)
				result = editor.addNewWord();
			else if (actionId == 1)
				editor.addPhrase();
			else if (actionId == 2)
				result = editor.runFirstLookup();
			else if (actionId == 3)
				result = editor.runThirdLookup();
			else if (actionId == 4)
				result = editor.runSecondLookup();
			else if (actionId == 12)
				result = editor.buildCodeText(12);
			else if (actionId == 14)
				result = editor.resolveEntry(2);
			else if (actionId == 15)
				result = editor.buildCodeText(15);
			else if (actionId == 16)
				result = editor.buildCodeText(16);
			else if (actionId == 9)
				result = editor.replaceEntry();
			else if (actionId == 10)
				result = editor.addEntry(msgLog);
			else if (actionId == 18)
				result = editor.confirmWord();

			// "-" is the editor's marker for an entry that was not added. It becomes an empty
			// result plus a log line, so no confirmation is shown.
			if (result.equals("-"))
			{
				result = "";
				msgLog.add("entry not added");
			}

			// Only the first logged message is appended to the editor.
			if (msgLog.size() > 0)
				editor.appendMessage(msgLog.get(0));

			editor.lookupResult.status = 0;
			currentIndex = -1;
			pendingText = result;
			// currentIndex is set before showConfirmDialog because that dialog's buttons resume
			// only while it is non-negative.
			currentIndex = i;
			showConfirmDialog();

			// A shown confirmation stops the loop; later segments are then reached through its
			// buttons. An empty result goes straight on to the next segment.
			if (pendingText.length() > 0)
			{
				segmentIndex = i;
				break;
			}

			// Clears the input once the segment needed no confirmation.
			editor.composingText = "";
		}

		boolean b = false;

		// With nothing waiting for confirmation the whole task is closed. The editor view is
		// refreshed first only if the last segment was the one handled and menuIndex is not 1.
		if (pendingText.length() == 0)
			if (currentIndex == segments.length-1 && menuIndex != 1)
				b = true;

		if (b)
		{
			editor.refreshView();
			finishAffinity();
		}
		else if (pendingText.length() == 0)
			finishAffinity();
	}

	/**
	 * Queues only the head of TextEditor.speechQueue and removes it. The next item follows when
	 * onDone reaches flushSpeechQueue.
	 */
	public void drainSpeech()
	{
		if (TextEditor.speechQueue == null)
			return;

		if (TextEditor.speechQueue.size() == 0)
			return;

		String phrase = TextEditor.speechQueue.get(0);

		// A pause item is the pause tag followed by a decimal index into
		// SpanTextHelper.delayValues; the tag plus "2", for example, plays delayValues[2]
		// milliseconds of silence.
		if (phrase.startsWith(SpanTextHelper.pauseTag))
		{
			String idxStr = phrase.substring(SpanTextHelper.pauseTag.length());
			int idx = Integer.parseInt(idxStr);
			speechEngine.playSilence(SpanTextHelper.delayValues[idx], TextToSpeech.QUEUE_ADD, null);
			// Queues an empty utterance after the silence. Unlike the silence, it carries an
			// utterance id.
			speak("");
		} else
			speakIfEnabled(phrase);

		// The head is removed only after it has been queued, so a later call moves on to the next
		// item.
		TextEditor.speechQueue.remove(0);

		// In mode 22, taking the last item closes the activity, but only if no segment is waiting
		// for confirmation.
		if (TextEditor.speechQueueMode == 22)
			if (TextEditor.speechQueue.size() == 0)
			{
				TextEditor.speechQueue.clear();
				if (currentIndex == -1)
					finish();
			}
	}

	/**
	 * speechQueueMode <= 0 means no queued read-out is in progress. Stray onDone callbacks then do
	 * nothing.
	 */
	private void flushSpeechQueue()
	{
		if (TextEditor.speechQueueMode <= 0)
			return;

		// A non-empty queue gets its next item spoken. An empty one is left as it is, so the
		// read-out simply stops.
		if (TextEditor.speechQueue.size() > 0)
		{
			drainSpeech();
			return;
		}
	}

	/**
	 * QUEUE_FLUSH drops whatever the aux engine has pending and puts the silence in its place.
	 */
	void playSilence(long ms)
	{
		if (auxSpeechEngine != null)
			auxSpeechEngine.playSilence(ms,TextToSpeech.QUEUE_FLUSH,null);
	}

	/**
	 * Same as playSilence, but the silence is queued after the pending aux speech.
	 */
	public void playSilenceQueued(long ms)
	{
		if (auxSpeechEngine != null)
			auxSpeechEngine.playSilence(ms,TextToSpeech.QUEUE_ADD,null);
	}

	/**
	 * A 1 ms flushed silence cuts off the aux engine at once.
	 */
	void silenceSpeaker()
	{
		if (auxSpeechEngine != null)
			auxSpeechEngine.playSilence(1,TextToSpeech.QUEUE_FLUSH,null);
	}

	/**
	 * Runs runOption for each checked row and ORs the results, then speaks one notice if every
	 * call returned 0 and another otherwise. The row action comes from pendingType, which
	 * showMultiChoiceDialog set to the same type.
	 */
	int applyCheckedOptions(int type)
	{
		int result = 0;

		for (int i=0;i<multiChoiceItems.length;i++)
		{
			if (checkedFlags[i] == true)
				result |= runOption(pendingType,i);
		}

		if (result == 0)
			speakIfEnabled(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
		else
			speakIfEnabled(Strings.stringTables.get(KeyboardConfig.labelKey)[132]);

		// The return value is always 1, whatever the outcome.
		return 1;
	}

	/**
	 * Builds every label array from the string table for the current labelKey. onCreate calls this
	 * before numberEntryLabels, the menuLabels adapter and buildEntryList, because all three read
	 * these arrays.
	 */
	void initOptionArrays()
	{
		optionNames = null;
		optionNames = new String[]{
				Strings.stringTables.get(KeyboardConfig.labelKey)[250],
				Strings.stringTables.get(KeyboardConfig.labelKey)[229]
		};

		menuLabels = null;
		menuLabels = new String[]{
				Strings.stringTables.get(KeyboardConfig.labelKey)[130],
				Strings.stringTables.get(KeyboardConfig.labelKey)[283],
				Strings.stringTables.get(KeyboardConfig.labelKey)[351],
				Strings.stringTables.get(KeyboardConfig.labelKey)[285],
				Strings.stringTables.get(KeyboardConfig.labelKey)[352]
		};

		sourceEntries = null;
		sourceEntries = new String[]{
				Strings.stringTables.get(KeyboardConfig.labelKey)[340],
				Strings.stringTables.get(KeyboardConfig.labelKey)[341],
				Strings.stringTables.get(KeyboardConfig.labelKey)[339],
				Strings.stringTables.get(KeyboardConfig.labelKey)[342]
		};

		menuEntries = null;
		// Eight numbered rows for listType 0. readClickListener turns row p into case p+1.
		menuEntries = new String[]{
				"1. "+Strings.stringTables.get(KeyboardConfig.labelKey)[248],
				"2. "+Strings.stringTables.get(KeyboardConfig.labelKey)[340],
				"3. "+Strings.stringTables.get(KeyboardConfig.labelKey)[122],
				"4. "+Strings.stringTables.get(KeyboardConfig.labelKey)[341],
				"5. "+Strings.stringTables.get(KeyboardConfig.labelKey)[237],
				"6. "+Strings.stringTables.get(KeyboardConfig.labelKey)[339],
				"7. "+Strings.stringTables.get(KeyboardConfig.labelKey)[244],
				"8. "+Strings.stringTables.get(KeyboardConfig.labelKey)[342]
		};

		entryLabels = null;
		// Twelve numbered default labels. numberEntryLabels replaces the text after each number
		// with any saved entry text.
		entryLabels = new String[]{
				"1. "+Strings.stringTables.get(KeyboardConfig.labelKey)[324],
				"2. "+Strings.stringTables.get(KeyboardConfig.labelKey)[325],
				"3. "+Strings.stringTables.get(KeyboardConfig.labelKey)[326],
				"4. "+Strings.stringTables.get(KeyboardConfig.labelKey)[327],
				"5. "+Strings.stringTables.get(KeyboardConfig.labelKey)[328],
				"6. "+Strings.stringTables.get(KeyboardConfig.labelKey)[329],
				"7. "+Strings.stringTables.get(KeyboardConfig.labelKey)[330],
				"8. "+Strings.stringTables.get(KeyboardConfig.labelKey)[331],
				"9. "+Strings.stringTables.get(KeyboardConfig.labelKey)[332],
				"10. "+Strings.stringTables.get(KeyboardConfig.labelKey)[333],
				"11. "+Strings.stringTables.get(KeyboardConfig.labelKey)[334],
				"12. "+Strings.stringTables.get(KeyboardConfig.labelKey)[335]};

		optionLabels = null;
		optionLabels = new String[]{
				Strings.stringTables.get(KeyboardConfig.labelKey)[240],
				Strings.stringTables.get(KeyboardConfig.labelKey)[231],
				Strings.stringTables.get(KeyboardConfig.labelKey)[253],
				Strings.stringTables.get(KeyboardConfig.labelKey)[257]
		};

		setLabels = null;
		setLabels = new String[]{
				Strings.stringTables.get(KeyboardConfig.labelKey)[195],
				Strings.stringTables.get(KeyboardConfig.labelKey)[258]
		};
	}

	/**
	 * startIndexes and lengths run in parallel, indexed by the tapped dialog row, so only rows 0
	 * and 1 work. Row 1, for example, passes start 2 and length 2 to buildFilteredItems.
	 */
	private int[] startIndexes = new int[]{1,2};
	private int[] lengths = new int[]{2,2};

	/**
	 * Reads one parsed entry on the aux engine and remembers it in entryIndex. entries must be
	 * non-null.
	 */
	private void selectEntry(int index)
	{
		// An index out of range falls back to 0; for example, the -1 that savedEntryIndex holds
		// after a reset reads entry 0.
		if (index < 0 || index >= entries.length)
			index = 0;

		stopAuxSpeech();

		entryIndex = index;

		// Cleared so that a later toggle in onTouch saves a fresh entryIndex and does not reuse
		// this one.
		savedEntryIndex = -1;
		speakAux(entries[index]);
		// A 10 ms silence is queued after the entry on the aux engine.
		playSilenceQueued(10);
	}

	/**
	 * Silent for null or empty text, and whenever KeyboardConfig.speechEnabled is not 1.
	 */
	public void speakIfEnabled(String s)
	{
		if (s != null && s.length() != 0 && KeyboardConfig.speechEnabled == 1)
		{
			HashMap<String, String> h = new HashMap<String,String>();
			h.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
			speechEngine.setSpeechRate(1.0F);
			speechEngine.speak(s, TextToSpeech.QUEUE_ADD, h);
		}
	}

	public void stopAuxSpeech()
	{
		if (auxSpeechEngine != null)
			auxSpeechEngine.stop();
	}

	/**
	 * Null text throws, empty text is skipped, and everything else is queued like speak.
	 */
	public void speakText(String s)
	{
		if (s.length() == 0)
			return;

		HashMap<String, String> h = new HashMap<String,String>();
		h.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
		speechEngine.setSpeechRate(1.0F);
		speechEngine.speak(s, TextToSpeech.QUEUE_ADD, h);
	}

	/**
	 * Same as speakText, but on the aux engine.
	 */
	public void speakAux(String s)
	{
		if (s.length() == 0)
			return;

		HashMap<String, String> h = new HashMap<String,String>();
		h.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, s);
		auxSpeechEngine.setSpeechRate(1.0F);
		auxSpeechEngine.speak(s, TextToSpeech.QUEUE_ADD, h);
	}

	// Each entry has the form "word\ttext"; the text parts are queued for speaking.
	public void speakEntries(CharSequence[] items)
	{
		// A queue that is not empty and is in mode 0 is kept, and the new items are added after
		// it. An empty queue, or one in any other mode, is cleared first.
		if (TextEditor.speechQueue.size() <= 0 || TextEditor.speechQueueMode != 0)
			TextEditor.speechQueue.clear();

		// A positive mode lets flushSpeechQueue keep draining. drainSpeech's auto-close applies
		// only to mode 22, so this read-out leaves the activity open.
		TextEditor.speechQueueMode = 23;

		for (int i=0;i<items.length;i++)
		{
			// Each item must contain a tab, because parts[1] is read. The first part goes through
			// editor.queueText, and the second is queued after a pauseTag2 pause.
			String[] parts = items[i].toString().split("\t");
			editor.queueText(parts[0],0);
			TextEditor.speechQueue.add(SpanTextHelper.pauseTag2);
			TextEditor.speechQueue.add(parts[1].toString());
		}

		// Starts the read-out. After that, onDone callbacks pull the remaining items.
		if (TextEditor.speechQueue.size() > 0)
			drainSpeech();
	}

	/**
	 * Result text of the segment waiting for confirmation. Empty means nothing is waiting, and
	 * runSegments closes the task when it is still empty after its loop.
	 */
	String pendingText = "";
	Intent pendingIntent = null;

	/**
	 * The order matters: showChoiceList fills the list of checkDialog, which showMultiChoiceDialog
	 * creates or shows first.
	 */
	public void showMultiChoice(CharSequence[] items,int type)
	{
		showMultiChoiceDialog(items,type);
		showChoiceList(items);
	}

	// The current text is split at "@@" into segments that are processed one by one.
	public void startAction(int actionId)
	{
		// Cleared so that a run in which every segment is blank does not see the text left over
		// from an earlier run.
		pendingText = "";
		String msg = editor.getTypedText();
		pendingSegments = null;
		pendingSegments = msg.split("@@");
		// -1 makes runSegments start at segment 0.
		segmentIndex = -1;

		pendingAction = actionId;

		runSegments(actionId,pendingSegments,segmentIndex);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Set by handleOption to 1 or 2, depending on which of the two picker dialogs it opened.
	 */
	protected int dismissedIndex = -1;
	int pendingIndex = -1;
	int chosenOption = -1;
	/**
	 * Outer table index of each group loaded by the all-groups path of loadGroups, in load order.
	 */
	ArrayList<Integer> historyIndices = new ArrayList<Integer>();

	/**
	 * segmentGroups holds the ";"-split rows of every loaded group, one after another. groupEnds
	 * holds each group's end position (exclusive) in that list, and groupNames holds its label.
	 */
	ArrayList<String[]> segmentGroups = new ArrayList<String[]>();
	ArrayList<Integer> groupEnds = new ArrayList<Integer>();
	ArrayList<String> groupNames = new ArrayList<String>();

	/**
	 * Records the item count in sequenceCount and copies the items as strings for loadGroups.
	 * appendGroupEntries later uses that count to pick the full range.
	 */
	public void setSequences(CharSequence[] entries,int queueIt)
	{
		sequenceCount = entries.length;

		ArrayList<String> entries2 = new ArrayList<String>();
		int i;

		for (i=0;i<entries.length;i++)
			entries2.add(entries[i].toString());

		loadGroups(entries2);
	}

	/**
	 * Builds the group index from the items, rebuilds segmentGroups, groupEnds, groupNames and
	 * historyIndices, and appends the chosen groups' text to the editor for reading. Every path
	 * returns null.
	 */
	public String[] loadGroups(ArrayList<String> entries)
	{
		String[][][][] groups;
		// In this index groups[i][j][0][0] is a group's label, and groups[i][j][k][m] for k of 1
		// or more are its text rows. Outer slot 0 is skipped by every loop below.
		groups = SpanTextHelper.buildTableIndex(entries);
		int i,j,k,m;
		String s;

		segmentGroups.clear();
		groupNames.clear();
		historyIndices.clear();
		groupEnds.clear();
		String lbl = "";
		ArrayList<String[]> lst = new ArrayList<String[]>();
		int id1,id2;

		id1 = -1;
		id2 = -1;

		// In source mode 1 with a start entry, only the group whose label equals startEntry is
		// loaded.
		if (SpanTextHelper.sourceMode == 1 && startEntry.length() > 0)
		{
			for (i=1;i<groups.length;i++)
				for (j=0;j<groups[i].length;j++)
				{
					s = groups[i][j][0][0];

					if (s.equals(startEntry))
					{
						id1 = i;
						id2 = j;
						// The break leaves only the inner loop. If several outer slots hold the
						// label, the last of them wins, and within a slot the first match does.
						break;
					}
				}

			// An unknown label speaks a notice and closes the activity.
			if (id1 < 0 || id2 < 0)
			{
				s = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				editor.speakUtterance(s);
				finish();
				return null;
			}

			lbl = groups[id1][id2][0][0];
			lst.clear();

			for (i=1;i<groups[id1][id2].length;i++)
				for (j=0;j<groups[id1][id2][i].length;j++)
				{
					s = groups[id1][id2][i][j].trim();
					// A row "a;b" is stored as {"a","b"}, and each piece is read separately later.
					if (s.length() > 0) lst.add(s.split(";"));
				}

			if (lst.size() > 0)
			{
				segmentGroups.addAll(lst);
				groupNames.add(lbl);
				groupEnds.add(segmentGroups.size());
			}

			if (segmentGroups.size() == 0)
			{
				s = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				editor.appendMessage(s);
				return null;
			}

			// Only one group is loaded here, so range 0 is all of it.
			appendGroupEntries(0,0);
			return null;
		}

		for (i=1;i<groups.length;i++)
			for (j=0;j<groups[i].length;j++)
			{
				lbl = groups[i][j][0][0];
				lst.clear();

				for (k=1;k<groups[i][j].length;k++)
					for (m=0;m<groups[i][j][k].length;m++)
					{
						s = groups[i][j][k][m].trim();
						if (s.length() > 0) lst.add(s.split(";"));
					}

				if (lst.size() > 0)
				{
					segmentGroups.addAll(lst);
					// A group with no label is named by its outer index; slot 3, for example,
					// becomes "3".
					if (lbl.length() == 0) groupNames.add(""+i); else groupNames.add(lbl);
					historyIndices.add(i);
					groupEnds.add(segmentGroups.size());
				}
			}

		// When more than one group was loaded, an extra "all" name follows the group names.
		if (groupNames.size() > 1)
			groupNames.add("all");

		if (segmentGroups.size() == 0)
		{
			s = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
			editor.appendMessage(s);
			return null;
		}

		// Example: groups of 2 and 3 rows give groupEnds {2,5}. sequenceCount-1 with mode 1 takes
		// the full range 0 to 5.
		appendGroupEntries(sequenceCount-1,1);
		return null;
	}

	/**
	 * Appends every non-empty piece of the rows in one range of segmentGroups to the editor, with
	 * a pause after each, then starts speaking.
	 */
	void appendGroupEntries(int sequenceId,int mode)
	{
		int start = 0;
		int end = 0;
		String msg;

		// Mode 1 with the last sequence id covers all groups. Id 0 covers the first group, and id
		// n covers positions groupEnds[n-1] up to groupEnds[n]; with {2,5}, id 1 covers rows 2 to
		// 4.
		if (mode == 1 && sequenceId == sequenceCount-1)
		{
			end = groupEnds.get(groupEnds.size()-1);
			start = 0;
		} else if (sequenceId == 0)
		{
			end = groupEnds.get(sequenceId);
			start = 0;
		} else if (sequenceId > 0)
		{
			start = groupEnds.get(sequenceId-1);
			end = groupEnds.get(sequenceId);
		}

		String[] msgItems;

		for (int i=start;i<end;i++)
		{
			msgItems = segmentGroups.get(i);

			for (int j=0;j<msgItems.length;j++)
				if (msgItems[j].length() > 0)
				{
					msg = msgItems[j];
					editor.appendMessage(msg);
					editor.appendMessage(SpanTextHelper.pauseTag2);
				}
		}

		// The editor starts reading what was just appended.
		editor.speakNextQueued();
		return;
	}

	/**
	 * Item count from the last setSequences call. onCreate sets it to 0.
	 */
	int sequenceCount = 0;

	/**
	 * An empty or null list speaks a notice. Otherwise the items go to UserListMenu through its
	 * static setters, and that screen is opened in a new task.
	 */
	void showSequenceList(CharSequence[] entries)
	{
		if (entries == null || entries.length <= 0)
		{
			speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
			return;
		}

		UserListMenu.init(editor,0,"");
		UserListMenu.setPendingItems(entries);
		Context appContext = getBaseContext();
		Intent i = new Intent(appContext, UserListMenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(i);
	}

	/**
	 * Handles taps on the five menuLabels rows for listType 0, where results are read aloud rather
	 * than offered for removal.
	 */
	void handleListClick(int id)
	{
		String msg;
		CharSequence[] items;
		// Clears the previous multi-choice state so stale flags cannot line up with the new rows.
		pendingCount = 0;
		multiChoiceItems = null;
		checkedFlags = null;
		selectedItems.clear();

		switch (id)
		{
		case 0:
		{
			selectedItems.clear();
			// The items go to speakEntries, which expects a tab in each one.
			String[] listItems = editor.getCodeEntries(selectedItems,0);

			if (listItems != null)
			{
				speakEntries(listItems);
				return;
			}

			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
			break;
		}
		case 1:
		{
			listDialog = null;
			listDialog = new DialogBuilder(this);
			listDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
			listDialog.setView(menuContainer);
			listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			// optionDialog is created only once and shown again later. Later builders' settings do
			// not reach it.
			if (optionDialog != null)
				optionDialog.dismiss();

			if (optionDialog == null)
				optionDialog = listDialog.create();
			optionDialog.show();
			return;
		}
		case 2:
		{
			// The editor fills itemIndices and selectedItems to match the titles it returns.
			items = editor.getTitles(16, itemIndices, selectedItems);

			if (items != null)
			{
				pendingType = 0;
				pendingCount = items.length;
				lastOption = 0;
				setSequences(items,items.length);
				return;
			}

			speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);

			// With no titles, a notice is spoken and the option menu is shown again instead.
			if (optionDialog != null)
				optionDialog.show();
			else
				listDialog.show();
			return;
		}
		case 3:
			items = editor.getNoteEntries(selectedItems);

			if (items != null)
			{
				setSequences(items,items.length);
				return;
			}

			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
			break;
		case 4:
			editor.openEntryMode(0);
			return;
		default:
			return;
		}

		speakText(msg);
	}

	/**
	 * Handles taps on the menu rows for listType 2, where lists open in a multi-choice dialog
	 * whose checked rows runOption processes.
	 */
	void handleSelectClick(int id)
	{
		int type = 0;
		String msg;
		String[] listItems;
		pendingCount = 0;
		multiChoiceItems = null;
		checkedFlags = null;
		listDialog = null;
		listDialog = new DialogBuilder(this);
		selectedItems.clear();

		switch (id)
		{
		case 0:
			selectedItems.clear();
			listItems = editor.getCodeEntries(selectedItems,1);

			if (listItems != null)
			{
				// Type 0 makes runOption pass each checked row's id from selectedItems to
				// removeSpelling.
				showMultiChoice(listItems,type);
				return;
			}

			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
			break;
		case 1:
		{
			listDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
			listDialog.setView(menuContainer);
			listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			if (optionDialog != null)
				optionDialog.dismiss();

			if (optionDialog == null)
				optionDialog = listDialog.create();

			optionDialog.show();
			return;
		}
		case 2:
		{
			CharSequence[] items = editor.getTitles(16, itemIndices, selectedItems);

			if (items != null)
			{
				pendingType = 0;
				pendingCount = items.length;
				lastOption = 0;
				// Type 16 makes runOption call applyIndexed with the row position and
				// selectedItems.
				showMultiChoice(items,16);
				return;
			}

			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
			break;
		}
		case 3:
			selectedItems.clear();
			listItems = editor.getNoteEntries(selectedItems);

			if (listItems != null)
			{
				// Type 9 makes runOption pass the parsed id to deleteNote.
				type = 9;
				showMultiChoice(listItems,type);
				return;
			}

			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
			break;
		case 4:
			editor.openEntryMode(2);
			return;
		default:
			return;
		}

		speakText(msg);
	}

	/**
	 * Position p becomes p+1, so the four sourceEntries rows start actions 1 to 4.
	 */
	public AdapterView.OnItemClickListener modeListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			if (inRename)
				return;

			id++;

			if (id == 0)
			{
				openMainMenu();
				return;
			}

			if (id == 1)
				startAction(1);
			else if (id == 2)
				startAction(2);
			else if (id == 3)
				startAction(3);
			else if (id == 4)
				startAction(4);

			// currentIndex below 0 after startAction means no segment is waiting for confirmation,
			// so the menu refreshes the editor and closes.
			if (currentIndex < 0)
			{
				editor.refreshView();
				finish();
			}
		}
	};

	/**
	 * Positions 0 to 3 start actions 1 to 4, and positions 4 to 15 start 100+p+1; position 4, for
	 * example, starts action 105.
	 */
	public AdapterView.OnItemClickListener wordActionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			if (inRename)
				return;

			if (id == 0)
				startAction(1);
			else if (id == 1)
				startAction(2);
			else if (id == 2)
				startAction(3);
			else if (id == 3)
				startAction(4);
			else if (id >= 4 && id <= 15)
				startAction(100+id+1);

			if (currentIndex < 0)
			{
				editor.refreshView();
				finish();
			}
		}
	};

	/**
	 * Same position-to-action mapping as wordActionItemListener, for dialog item lists.
	 */
	private DialogInterface.OnClickListener modeClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			if (id == 0)
				startAction(1);
			else if (id == 1)
				startAction(2);
			else if (id == 2)
				startAction(3);
			else if (id == 3)
				startAction(4);
			else if (id >= 4 && id <= 15)
				startAction(100+id+1);

			if (currentIndex < 0)
			{
				editor.refreshView();
				finish();
			}
		}
	};

	/**
	 * Position 0 opens the main menu, positions 1 to 4 load different editor lists, and 5 to 17
	 * load suggestion list p+1.
	 */
	public AdapterView.OnItemClickListener mainMenuItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			if (inRename)
				return;

			selectedItems.clear();

			int idx = -1;
			String[] sa;
			String msg;

			switch (id)
			{
			case 0:
				openMainMenu();
				return;

			case 1:
			{
				// The editor fills selectedItems with the ids behind the returned rows.
				String[] listItems = editor.buildChoiceList(selectedItems);

				if (listItems != null && listItems.length > 0)
				{
					String lbl = editor.getTypedText().trim();

					if (lbl.length() > 0)
					{
						String label2 = "" + lbl.charAt(lbl.length() - 1);

						if (KeyboardConfig.lowerCaseFlag == 1)
							label2.toLowerCase();
					}

					Intent intent = new Intent(getBaseContext(), UserListMenu.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(intent);
					break;
				}

				msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				break;
			}

			case 2:
				sa = editor.getFastWordEntries(selectedItems);

				if (sa != null && sa.length > 0)
				{
					setSequences(sa,sa.length);
					break;
				}

				msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				break;

			case 3:
				selectedItems.clear();
				sa = editor.getItemNames(selectedItems);

				if (sa != null && sa.length > 0)
				{
					setSequences(sa,sa.length);
					break;
				}

				msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				break;

			case 4:
				sa = editor.getAltEntries(selectedItems);

				if (sa != null && sa.length > 0)
				{
					setSequences(sa,sa.length);
					break;
				}

				msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				break;

			// Positions 5 to 17 map to suggestion index p+1; position 5, for example, loads index
			// 6.
			case 5:
				idx = 6;
				break;

			case 6:
				idx = 7;
				break;

			case 7:
				idx = 8;
				break;

			case 8:
				idx = 9;
				break;

			case 9:
				idx = 10;
				break;

			case 10:
				idx = 11;
				break;

			case 11:
				idx = 12;
				break;

			case 12:
				idx = 13;
				break;

			case 13:
				idx = 14;
				break;

			case 14:
				idx = 15;
				break;

			case 15:
				idx = 16;
				break;

			case 16:
				idx = 17;
				break;

			case 17:
				idx = 18;
				break;

			default:
				break;
			}

			// idx stays -1 for positions 0 to 4, which were handled above, and for any position
			// past 17.
			if (idx >= 0)
			{
				CharSequence[] cs = editor.getSuggestionItems(idx);

				if (cs != null && cs.length > 0)
					setSequences(cs,cs.length);
				else
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
				}
			}
		}
	};

	/**
	 * Position 0 plays the choice list, 1 to 3 play the other editor lists, 4 plays the labels,
	 * and 5 to 17 play suggestion list p+1.
	 */
	public AdapterView.OnItemClickListener menuItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			int idx = -1;
			String[] sa = null;
			String msg;
			selectedItems.clear();

			if (id == 0)
			{
				sa = editor.buildChoiceList(selectedItems);

				if (sa == null || sa.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(sa,sa.length);
				return;

			} else if (id == 1)
			{
				sa = editor.getFastWordEntries(selectedItems);

				if (sa == null || sa.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(sa,sa.length);
				return;

			} else if (id == 2)
			{
				selectedItems.clear();
				sa = editor.getItemNames(selectedItems);

				if (sa == null || sa.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(sa,sa.length);
				return;

			} else if (id == 3)
			{
				sa = editor.getAltEntries(selectedItems);

				if (sa == null || sa.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(sa,sa.length);
				return;

			} else if (id == 4)
			{
				sa = editor.getLabels();

				if (sa == null || sa.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(sa,sa.length);
				return;
			}

			if (id == 5)
			{
				idx = 6;
			} else if (id == 6)
			{
				idx = 7;
			} else if (id == 7)
			{
				idx = 8;
			} else if (id == 8)
			{
				idx = 9;
			} else if (id == 9)
			{
				idx = 10;
			} else if (id == 10)
			{
				idx = 11;
			} else if (id == 11)
			{
				idx = 12;
			} else if (id == 12)
			{
				idx = 13;
			} else if (id == 13)
			{
				idx = 14;
			} else if (id == 14)
			{
				idx = 15;
			} else if (id == 15)
			{
				idx = 16;
			} else if (id == 16)
			{
				idx = 17;
			} else if (id == 17)
			{
				idx = 18;
			}

			if (idx >= 0)
			{
				CharSequence[] cs = editor.getSuggestionItems(idx);

				if (cs == null || cs.length == 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);

				} else
					setSequences(cs,cs.length);
			}
		}
	};

	/**
	 * Row p reads suggestion list p+7 and offers it with type p+107. Row 0, for example, gives
	 * type 107, which runOption turns into setFlagI(7, row).
	 */
	public AdapterView.OnItemClickListener speakItemListener = new AdapterView.OnItemClickListener() {
		int chosen = -1;

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id)
		{
			chosen = position;
			selectedItems.clear();
			chosen = position + 7;

			CharSequence[] sa2 = editor.getSuggestionItems(chosen);

			if (sa2 == null || sa2.length <= 0)
			{
				String msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
				speakText(msg);
				return;
			}

			showMultiChoice(sa2,chosen+100);
		}
	};

	/**
	 * Same row-to-list mapping as speakItemListener, but the list is played as a sequence. Taps
	 * are ignored during a rename.
	 */
	public AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
		int chosen = -1;

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id)
		{
			if (inRename)
				return;

			chosen = position;
			selectedItems.clear();
			chosen = position + 7;

			CharSequence[] sa2 = editor.getSuggestionItems(chosen);

			if (sa2 == null || sa2.length <= 0)
			{
				String msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				return;
			}

			setSequences(sa2,sa2.length);
		}
	};

	/**
	 * Position p becomes case p+1. Each list opens in a multi-choice dialog whose type equals that
	 * case number.
	 */
	public AdapterView.OnItemClickListener readItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			String msg;

			if (inRename)
				return;

			selectedItems.clear();

			id++;

			switch (id)
			{
			case 0:
			{
				openMainMenu();
				return;
			}

			case 1:
			{
				selectedItems.clear();
				String[] listItems = editor.buildChoiceList(selectedItems);

				if (listItems == null || listItems.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
					speakText(msg);
					return;
				}

				showMultiChoice(listItems,1);
				return;
			}

			case 2:
			{
				selectedItems.clear();
				String[] listItems = editor.getFastWordEntries(selectedItems);

				if (listItems == null || listItems.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
					speakText(msg);
					return;
				}

				showMultiChoice(listItems,2);
				return;
			}

			case 3:
			{
				selectedItems.clear();
				String[] listItems = editor.getItemNames(selectedItems);

				if (listItems == null || listItems.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
					speakText(msg);
					return;
				}

				showMultiChoice(listItems,3);
				return;
			}

			case 4:
			{
				selectedItems.clear();
				String[] listItems = editor.getAltEntries(selectedItems);

				if (listItems == null || listItems.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
					speakText(msg);
					return;
				}

				showMultiChoice(listItems,4);
				return;
			}

			default:
				return;
			}
		}
	};

	/**
	 * Dialog row w becomes case w+1. Cases 1, 3 and 7 fetch labels and fall through to
	 * showSequenceList after the switch, and every other case returns on its own.
	 */
	public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
			 {

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			CharSequence[] cs;
			String msg;

			if (inRename)
				return;

			which++;
			selectedItems.clear();

			selectedItems.clear();

			switch (which)
			{
			case 0:
			{
				openMainMenu();
				return;
			}

			case 1:
			{
				cs = editor.getAllLabels();
			}
			break;

			case 3:
			{
				cs = editor.getSpeakTitles();
			}
			break;

			case 7:
			{
				cs = editor.getSpeakLabels();
			}
			break;

			case 2:
			{
				String[] items = editor.buildChoiceList(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				// The last character of the typed text is passed to UserListMenu, lower-cased when
				// lowerCaseFlag is 1; typed "ab", for example, passes "b".
				String label2 = "";
				String lbl = editor.getTypedText().trim();

				if (lbl.length() > 0)
				{
					label2 = "" + lbl.charAt(lbl.length() - 1);

					if (KeyboardConfig.lowerCaseFlag == 1)
						label2 = label2.toLowerCase();
				}

				UserListMenu.init(editor,0,label2);
				UserListMenu.setPendingItems(items);
				Intent intent = new Intent(getBaseContext(), UserListMenu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				return;
			}

			case 4:
			{
				String[] items = editor.getFastWordEntries(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				int n = items.length;
				setSequences(items,n);
				return;
			}

			case 5:
			{
				// Lists the topic menu for the current table. A picked row goes to openEntryScreen
				// through optionPickListener.
				messageDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
				String[] lbls = Strings.menuTables.get(KeyboardConfig.tableKey);
				messageDialog.setItems(lbls,optionPickListener);
				messageDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

				messageDialog.show();
				return;
			}

			case 6:
			{
				selectedItems.clear();
				String[] items = editor.getItemNames(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				int n = items.length;
				setSequences(items,n);
				return;
			}

			case 8:
			{
				String[] items = editor.getAltEntries(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				int n = items.length;
				setSequences(items,n);
				return;
			}

			default:
				return;
			}

			showSequenceList(cs);
		}
	};

	/**
	 * Same case mapping as clickListener, for taps on list-view rows.
	 */
	public AdapterView.OnItemClickListener readClickListener = new AdapterView.OnItemClickListener()
			 {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			String msg;
			CharSequence[] cs;

			if (inRename)
				return;

			selectedItems.clear();

			id++;

			switch (id)
			{
			case 0:
			{
				openMainMenu();
				return;
			}

			case 1:
			{
				cs = editor.getAllLabels();
			}
			break;

			case 3:
			{
				cs = editor.getSpeakTitles();
			}
			break;

			case 7:
			{
				cs = editor.getSpeakLabels();
			}
			break;

			case 2:
			{
				String[] items = editor.buildChoiceList(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				String label2 = "";
				String lbl = editor.getTypedText().trim();

				if (lbl.length() > 0)
				{
					label2 = "" + lbl.charAt(lbl.length() - 1);

					if (KeyboardConfig.lowerCaseFlag == 1)
						label2 = label2.toLowerCase();
				}

				UserListMenu.init(editor,0,label2);
				UserListMenu.setPendingItems(items);
				Intent intent = new Intent(getBaseContext(), UserListMenu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				return;
			}

			case 4:
			{
				String[] items = editor.getFastWordEntries(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(items,items.length);
				return;
			}

			case 5:
			{
				messageDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
				String[] lbls = Strings.menuTables.get(KeyboardConfig.tableKey);
				messageDialog.setItems(lbls,optionPickListener);
				messageDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

				messageDialog.show();
				return;
			}

			case 6:
			{
				selectedItems.clear();
				String[] items = editor.getItemNames(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(items,items.length);

				return;
			}

			case 8:
			{
				String[] items = editor.getAltEntries(selectedItems);

				if (items == null || items.length <= 0)
				{
					msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
					speakText(msg);
					return;
				}

				setSequences(items,items.length);

				return;
			}

			default:
				return;
			}

			showSequenceList(cs);
		}
	};

	/**
	 * Sets MyActivity up with the entry labels, long-click renaming and the item listener for this
	 * listType: none for 2, suggestionClickListener for 0, modeListener otherwise. It then opens
	 * MyActivity in a new task.
	 */
	public void openMainMenu()
	{
		Context appContext = getBaseContext();

		if (listType == 2)
		{
			MyActivity.configure(listType,editor,entryLabels,
					Strings.stringTables.get(KeyboardConfig.labelKey)[201],renameLongClickListener,null,this);
		} else if (listType == 0)
		{
			MyActivity.configure(listType,editor,entryLabels,
					Strings.stringTables.get(KeyboardConfig.labelKey)[201],renameLongClickListener,suggestionClickListener,this);
		} else
		{
			MyActivity.configure(listType,editor,entryLabels,
					Strings.stringTables.get(KeyboardConfig.labelKey)[201],renameLongClickListener,modeListener,this);
		}

		Intent intent = new Intent(appContext,MyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		appContext.startActivity(intent);
	}

	/**
	 * Drops the "n. " prefix by cutting through the first space; "3. Colors", for example, becomes
	 * "Colors". The result goes to RenameActivity together with the slot number.
	 */
	public void openRenameScreen(View v)
	{
		String s = entryLabels[renameIndex-1];
		int n = s.indexOf(" ");

		if (n >= 0)
			s = s.substring(n+1);

		RenameActivity.launch(s,renameIndex,this);

		Context appContext = getBaseContext();
		Intent i = new Intent(appContext, RenameActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		appContext.startActivity(i);
	}

	/**
	 * A blocking dialog for editing the name in renameEditor. It is built and shown over the
	 * reused renameAlert.
	 */
	public void showRenameDialog(View v)
	{
		renameDialog.setCancelable(false);
		renameDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[316]);
		renameDialog.setView(renameContainer);

		renameDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String newName = renameEditor.getText().toString();

				if (newName != null && newName.trim().length() > 0)
				{
					// The raw name goes to entryTexts and the numbered label to entryLabels; slot
					// 3 with "Colors", for example, gives "3. Colors". The list is then rebuilt so
					// the new label shows.
					KeyboardConfig.entryTexts[renameIndex-1] = newName;
					entryLabels[renameIndex-1] = String.valueOf(renameIndex)+". "+newName;
					buildEntryList();
					editor.speakTable(renameIndex,newName);
				}

				// Clearing inRename lets the item listeners react to taps again.
				inRename = false;
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameEditor.getWindowToken(), 0);
			}
		});

		renameDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				inRename = false;
				dialog.cancel();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameEditor.getWindowToken(), 0);
			}
		});

		// renameAlert is created once, so later calls show the same dialog again.
		if (renameAlert == null)
			renameAlert = renameDialog.create();

		renameDialog.showDialog(renameAlert);
	}

	/**
	 * Handles the menu rows for listType 1. Positions 0, 2, 3 and 4 start actions 0, 16, 9 and 18,
	 * and position 1 opens the option list.
	 */
	void showMenuDialog(int menuIndex)
	{
		int n = -1;

		currentIndex = -1;
		listDialog = null;
		listDialog = new DialogBuilder(this);
		// The static copy is set before any action runs, because runSegments reads it when a run
		// ends.
		AutoCompleteListMenu.menuIndex = menuIndex;

		switch (menuIndex)
		{
		case 0:
			startAction(n = 0);
			return;

		case 1:
		{
			listDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
			listDialog.setView(menuContainer);
			listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			if (optionDialog != null)
				optionDialog.dismiss();

			if (optionDialog == null)
				optionDialog = listDialog.create();

			listDialog.showDialog(optionDialog);
			return;
		}
		case 2:
			startAction(n = 16);
			return;

		case 3:
			startAction(n = 9);
			return;

		case 4:
			startAction(n = 18);
			return;

		default:
			break;
		}
	}

	/**
	 * Toggles every row: unless all are checked, all become checked. With 2 of 5 checked, for
	 * example, all 5 become checked; with 5 of 5, all are cleared. It then updates the rows and
	 * the star mark.
	 */
	private View.OnClickListener selectAllClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			AlertDialog alert = checkDialog;
			ListView lst = alert.getListView();
			boolean res = checkedCount != checkedFlags.length;

			setAllChecked(res);

			if (checkedCount == 0)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,false);
				}
			} else if (checkedCount == checkedFlags.length)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,true);
				}
			}

			lst.invalidate();

			if (checkedCount != checkedFlags.length)
			{
				allCheckBox.setCheckMarkDrawable(android.R.drawable.star_off);
				allCheckBox.setChecked(false);
			} else
			{
				allCheckBox.setCheckMarkDrawable(android.R.drawable.star_on);
				allCheckBox.setChecked(true);
			}
		}
	};

	/**
	 * Sets every row to the check box's new state, with no toggling.
	 */
	private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean res)
		{
			AlertDialog alert = checkDialog;
			ListView lst = alert.getListView();

			setAllChecked(res);

			if (checkedCount == 0)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,false);
				}
			} else if (checkedCount == checkedFlags.length)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,true);
				}
			}

			lst.invalidate();
		}
	};

	/**
	 * The same toggle as selectAllClickListener, except that the star mark is left as it is.
	 */
	private View.OnClickListener selectAllToggleListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			AlertDialog alert = checkDialog;
			ListView lst = alert.getListView();
			boolean res = checkedCount != checkedFlags.length;

			setAllChecked(res);

			if (checkedCount == 0)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,false);
				}
			} else if (checkedCount == checkedFlags.length)
			{
				for (int i=0;i<checkedFlags.length;i++)
				{
					lst.setItemChecked(i,true);
				}
			}

			lst.invalidate();
		}
	};

	/**
	 * Keeps checkedFlags and checkedCount in step with each row tap. The star shows as on only
	 * when every row is checked.
	 */
	private DialogInterface.OnMultiChoiceClickListener multiChoiceListener =
			new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
				{
					if (isChecked == false)
					{
						checkedFlags[which] = false;
						checkedCount--;
					} else
					{
						checkedFlags[which] = true;
						checkedCount++;
					}

					if (checkedCount != checkedFlags.length)
					{
						allCheckBox.setCheckMarkDrawable(android.R.drawable.star_off);
						allCheckBox.setChecked(false);
					} else
					{
						allCheckBox.setCheckMarkDrawable(android.R.drawable.star_on);
						allCheckBox.setChecked(true);
					}
				}
			};

	/**
	 * Rebuilds menuContainer as a single list for this listType, with long-click renaming on every
	 * row. Every menu dialog that shows the container sees the rebuilt list.
	 */
	public void buildEntryList()
	{
		ListView lst;
		ArrayAdapter<String> adapter;
		selectedItems.clear();
		menuContainer.removeAllViews();

		new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT);

		menuContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lyt0 = new LinearLayout(this);
		lyt0.setOrientation(LinearLayout.VERTICAL);
		new ScrollView(this);
		SpanTextHelper.computeFontSize();

		lst = new ListView(this);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);

		lst.setOnItemLongClickListener(renameLongClickListener);

		if (listType == 2)
		{
			// listTypes 2 and 1 both show sourceEntries but take different listeners; listType 0
			// shows menuEntries.
			adapter.addAll(sourceEntries);
			lst.setOnItemClickListener(readItemListener);
		} else if (listType == 0)
		{
			adapter.addAll(menuEntries);
			lst.setOnItemClickListener(readClickListener);
		} else
		{
			adapter.addAll(sourceEntries);
			lst.setOnItemClickListener(modeListener);
		}

		lst.setAdapter(adapter);
		lyt0.addView(lst);
		menuContainer.addView(lyt0);
		menuContainer.invalidate();
	}

	/**
	 * Puts multiple-choice rows for entries into checkDialog's existing list. This is how the
	 * reused dialog shows the current items.
	 */
	void showChoiceList(CharSequence[] entries)
	{
		ArrayAdapter<CharSequence> listAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_list_item_multiple_choice,entries);
		ListView lst = checkDialog.getListView();

		if (lst != null)
		{
			lst.setAdapter(listAdapter);
		}

		allCheckBox.setChecked(false);
	}

	/**
	 * Shows pendingText and resumes the run from either button. An empty text shows nothing.
	 */
	void showConfirmDialog()
	{
		if (pendingText.length() == 0)
			return;

		messageDialog.setMessage(pendingText);
		// This button commits the result with the editor call that matches pendingAction. Actions
		// 101 to 112 speak the word at that position instead.
		messageDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (pendingAction == 0)
				{
					editor.saveNewEntry();
				} else if (pendingAction == 3)
				{
					editor.saveNewEntryAlt();
				} else if (pendingAction == 4)
				{
					editor.storePageEntry();
				} else if (pendingAction == 2)
				{
					editor.storeLineEntry();
				} else if (pendingAction == 10)
				{
					editor.storeTagEntry();
				} else if (pendingAction == 17)
				{
					editor.deleteItem();
				} else if (pendingAction == 12)
				{
					editor.updateSetting(12);

				} else if (pendingAction == 14)
				{
					editor.updateEntry(14);

				} else if (pendingAction == 15)
				{
					editor.updateSetting(15);

				} else if (pendingAction == 16)
				{
					editor.updateSetting(16);

				} else if (pendingAction == 9)
				{
					editor.saveItem();
				} else if (pendingAction >= 101 && pendingAction <= 112)
				{
					editor.speakWordAt(pendingAction);
				}

				editor.refreshView();

				dialog.cancel();

				// Without a current segment there is nothing to resume, so the dialog just closes.
				if (currentIndex < 0)
					return;

				runSegments(pendingAction,pendingSegments,segmentIndex);
			}
		});

		// This button skips the commit and moves on to the next segment.
		messageDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();

				if (currentIndex < 0)
					return;

				runSegments(pendingAction,pendingSegments,segmentIndex);
			}
		});

		messageDialog.show();
	}

	/**
	 * Ids 0 and 3 test hasKeyEntrySafe, and the others test countKeyStatsSafe. A result of 11 or
	 * any negative value appends a notice and stops.
	 */
	protected void handleOption(int id)
	{
		int code = -1;
		int n = 0;
		String msg;

		if (id == 0 || id == 3)
			n = editor.hasKeyEntrySafe();
		else
			n = editor.countKeyStatsSafe();

		if (n == 11)
		{
			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[136];
			editor.appendMessage(msg);
			return;
		}

		if (n < 0)
		{
			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[136];
			editor.appendMessage(msg);
			return;
		}

		// Id 0 starts action 5 and id 3 starts action 6. Ids 1 and 2 open a picker handled by
		// typePickListener.
		switch (id)
		{
		case 0:
			code = 5;
			break;
		case 1:
		{
			dismissedIndex = 1;
			listDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
			listDialog.setItems(setLabels,typePickListener);
			listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			listDialog.show();
			return;
		}
		case 2:
		{
			dismissedIndex = 2;
			listDialog.setItems(optionLabels,typePickListener);
			listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			listDialog.show();
			return;
		}
		case 3:
			code = 6;
			break;
		default:
			return;
		}

		startAction(code);
	}

	/**
	 * pendingCount is the number of rows in the current list. The confirm listeners treat row
	 * pendingCount-1 as "apply to every row".
	 */
	private int pendingCount = 0;
	private int pendingType = -1;
	private String[] actionLabels = {"Read Autocomplete", "Add Autocomplete", "Delete Autocomplete"};
	private String[] optionNames = null;
	private String[] optionLabels = null;
	private String[] setLabels = null;
	public String[] menuEntries = null;
	public String[] sourceEntries = null;
	public String[] menuLabels = null;
	/**
	 * These dialogs are created once and shown again on later uses.
	 */
	AlertDialog optionDialog = null;
	AlertDialog checkDialog = null;
	AlertDialog renameAlert = null;
	ArrayAdapter<String> arrayAdapter = null;

	/**
	 * Sets up fresh checked state for the entries and shows checkDialog with a select-all header.
	 * The OK button appends a notice when nothing is checked, and otherwise runs
	 * applyCheckedOptions.
	 */
	void showMultiChoiceDialog(CharSequence[] entries,int type)
	{
		multiChoiceItems = null;
		checkedFlags = null;
		// The items are cloned, and checkedFlags is a new all-false array of the same length.
		multiChoiceItems = entries.clone();
		checkedFlags = new boolean[multiChoiceItems.length];
		checkedCount = 0;
		setAllChecked(false);

		pendingCount = entries.length;
		pendingType = type;

		multiChoiceDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);
		allCheckBox.setPadding(30,20,30,20);
		allCheckBox.setChecked(false);
		multiChoiceDialog.setView(allCheckBox);
		// The builder gets the items, the initial flags and multiChoiceListener.
		multiChoiceDialog.setMultiChoiceItems(multiChoiceItems,checkedFlags,multiChoiceListener);
		multiChoiceDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[252],
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (checkedCount <= 0)
						{
							editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[205]);
						} else
						{
							applyCheckedOptions(type);
						}
					}
				});
		multiChoiceDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

		// The first call creates checkDialog and later calls show it again; showChoiceList then
		// puts in the new rows.
		if (checkDialog != null)
			checkDialog.dismiss();

		if (checkDialog == null)
			checkDialog = multiChoiceDialog.create();

		multiChoiceDialog.showDialog(checkDialog);
	}

	/**
	 * Maps a multi-choice type to an editor call for one checked row. Types 0 to 4, 9 and 10
	 * parse selectedItems[optionIndex] as a decimal id, so selectedItems must line up with the
	 * displayed rows. Types 5 to 8 and 11 to 16 pass the row index and the whole list. Unknown
	 * types return 0.
	 */
	int runOption(int optionType,int optionIndex)
	{
		int n = 0;
		int flag = -1;
		int result = 0;

		switch (optionType)
		{
		case 0:
		{
			int i = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.removeSpelling(i);
			break;
		}
		case 1:
		{
			int i = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.removeAt(i);
			break;
		}
		case 2:
		{
			int i = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.deleteHistory(i);
			break;
		}
		case 3:
		{
			int i = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.deleteShortcut(i);
			break;
		}
		case 4:
		{
			int i = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.deleteUserWord(i);
			break;
		}
		case 5:
		{
			result = editor.applyIndexed(optionIndex,this.selectedItems,5);
			break;
		}
		case 6:
		{
			result = editor.applyIndexed(optionIndex,this.selectedItems,6);
			break;
		}
		case 7:
		{
			result = editor.applyIndexed(optionIndex,this.selectedItems,7);
			break;
		}
		case 8:
		{
			result = editor.applyIndexed(optionIndex,this.selectedItems,8);
			break;
		}
		case 9:
		{
			n = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.deleteNote(n);
			break;
		}
		case 10:
		{
			n = Integer.parseInt(this.selectedItems.get(optionIndex));
			result = editor.applyFlag(n);
			break;
		}
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		{
			result = editor.applyIndexed(optionIndex,this.selectedItems,optionType);
			break;
		}
		default:
		{
			// Types 101 to 112 become flag type-100; 107, for example, gives flag 7 and calls
			// setFlagI(7, row). Any other type leaves flag at -1 and returns 0.
			switch (optionType)
			{
			case 101:
				flag = 1;
				break;
			case 102:
				flag = 2;
				break;
			case 103:
				flag = 3;
				break;
			case 104:
				flag = 4;
				break;
			case 105:
				flag = 5;
				break;
			case 106:
				flag = 6;
				break;
			case 107:
				flag = 7;
				break;
			case 108:
				flag = 8;
				break;
			case 109:
				flag = 9;
				break;
			case 110:
				flag = 10;
				break;
			case 111:
				flag = 11;
				break;
			case 112:
				flag = 12;
				break;
			}
			break;
		}
		}

		if (flag >= 0)
			result = editor.setFlagI(flag,optionIndex);

		return result;
	}

	public void stopSpeaker()
	{
		if (speechEngine != null)
			speechEngine.stop();
	}

	/**
	 * On success the engine takes the device's default locale; on failure a toast is shown.
	 */
	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			speechEngine.setLanguage(Locale.getDefault());
		} else if (status == TextToSpeech.ERROR)
		{
			Toast.makeText(this,"Sorry! Text To Speech failed...",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		setFinishOnTouchOutside(false);
		// The label arrays must exist before numberEntryLabels, the menuLabels adapter and
		// buildEntryList read them.
		initOptionArrays();
		numberEntryLabels();
		sequenceCount = 0;

		new LinearLayout(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The select-all header that showMultiChoiceDialog places above the rows.
		allCheckBox = new CheckedTextView(this);
		allCheckBox.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[227]);
		allCheckBox.setOnClickListener(selectAllClickListener);
		allCheckBox.setCheckMarkDrawable(android.R.drawable.star_off);
		allCheckBox.setGravity(Gravity.LEFT);

		renameDialog = new DialogBuilder(this);
		confirmDialog = new DialogBuilder(this);
		listDialog = new DialogBuilder(this);
		selectDialog = new DialogBuilder(this);
		messageDialog = new DialogBuilder(this);
		multiChoiceDialog = new DialogBuilder(this);
		infoDialog = new DialogBuilder(this);

		// Every builder is set up as non-cancelable.
		confirmDialog.createDialogWithCancelable("",false);
		listDialog.createDialogWithCancelable("",false);
		selectDialog.createDialogWithCancelable("Select Entry",false);
		messageDialog.createDialogWithCancelable(Strings.stringTables.get(KeyboardConfig.labelKey)[154],false);
		multiChoiceDialog.createDialogWithCancelable("",false);
		infoDialog.createDialogWithCancelable("",false);
		arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1);

		// Five menuLabels rows; taps go to this activity's onItemClick, which dispatches on
		// listType.
		arrayAdapter.addAll(menuLabels);
		speechListView = new ListView(this);
		speechListView.setLayoutParams(layoutParams);
		speechListView.setOnItemClickListener(this);
		speechListView.setAdapter(arrayAdapter);
		speechListView.setOnFocusChangeListener(this);

		speaking = false;
		speechEngine = null;
		// TextEditor.tts must already exist, because it is used straight away on the next line.
		speechEngine = TextEditor.tts;

		// Registering the listener is what lets onDone move TextEditor.speechQueue along.
		speechEngine.setOnUtteranceProgressListener(utteranceListener);

		pendingCount = 0;
		String msg;

		if (listType == 1)
			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[348];
		else if (listType == 0)
			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[349];
		else if (listType == 2)
			msg = Strings.stringTables.get(KeyboardConfig.labelKey)[252];
		else
			msg = "";

		setTitle(msg);

		buttonBar = new ButtonBarView(this);
		LinearLayout link = buttonBar.wrapList(speechListView);

		menuContainer = new LinearLayout(this);
		renameContainer = new LinearLayout(this);
		renameEditor = new EditText(this);
		renameContainer.addView(renameEditor);
		// Runs after menuContainer exists, because buildEntryList fills it.
		buildEntryList();

		addContentView(link,layoutParams);
		selectedItems.clear();
	}

	/**
	 * Puts saved entry texts after the numbers; slot 2 with "Colors", for example, becomes "3.
	 * Colors". Empty slots keep their defaults. entryTexts needs at least as many slots as
	 * entryLabels.
	 */
	void numberEntryLabels()
	{
		for (int i=0;i<entryLabels.length;i++)
		{
			String msg = KeyboardConfig.entryTexts[i];
			if (msg == null || msg.length() == 0) continue;
			entryLabels[i] = String.valueOf(i+1)+". "+msg;
		}
	}

	/**
	 * Stores a non-blank name in slot renameIndex and pushes the labels to MyActivity. inRename is
	 * cleared either way.
	 */
	public void saveEntry(String name)
	{
		if (name != null && name.trim().length() > 0)
		{
			KeyboardConfig.entryTexts[renameIndex-1] = name;
			entryLabels[renameIndex-1] = String.valueOf(renameIndex)+". "+name;
			editor.speakTable(renameIndex,name);
			MyActivity.updateTopics(entryLabels);
		}

		inRename = false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	private boolean speaking = false;

	/**
	 * Each press on touchListView toggles speaking. Turning it off cuts the aux engine and reads
	 * the saved entry again. Turning it on remembers the entry and fills the aux queue with 10
	 * seconds of silence. It returns false so the view still gets the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			if (v.getId() == touchListView.getId())
			{
				speaking = !speaking;

				if (!speaking)
				{
					silenceSpeaker();
					selectEntry(savedEntryIndex);
					return false;
				} else
				{
					savedEntryIndex = entryIndex;
					playSilence(10000);
					return false;
				}
			}

		return false;
	}

	/**
	 * Entry remembered when speaking was turned on; selectEntry resets it to -1.
	 */
	private int savedEntryIndex = -1;

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private int entryIndex = -1;

	@Override
	public void onDestroy()
	{
		// The keyboard comes back only in editor mode 1, and not while the rename editor holds
		// focus.
		if (editor.mode == 1 && !renaming)
			showKeyboard();

		stopSpeaker();
		// Clearing the queue means a late onDone finds nothing to speak.
		TextEditor.speechQueue.clear();
		super.onDestroy();
	}

	/**
	 * Back stops both the editor's speech and this engine, and returns false so the dialog still
	 * handles the key.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			editor.stopSpeaking();
			stopSpeaker();
			return false;
		}

		return false;
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Closing when the window detaches keeps the activity from living on without its view.
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Dismissing a dialog stops speech and empties the queue, so no later onDone carries on
		// the read-out.
		stopSpeaker();
		TextEditor.speechQueue.clear();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Long-pressing row p starts a rename of slot p+1. It opens RenameActivity and also loads the
	 * bare name into renameEditor, with the text selected and the keyboard forced up.
	 */
	public AdapterView.OnItemLongClickListener renameLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View v, int id,long arg3)
		{
			renaming = true;
			inRename = true;
			// Row 2, for example, gives renameIndex 3, which reads entryLabels[2].
			renameIndex = id+1;
			openRenameScreen(v);
			String s = entryLabels[renameIndex-1];
			int n = s.indexOf(" ");

			if (n >= 0)
				s = s.substring(n+1);

			renameEditor.setText(s);
			renameEditor.selectAll();

			renameEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus)
				{
					// renaming follows the editor's focus, so onDestroy holds the keyboard back
					// only while the rename field has focus.
					renaming = hasFocus;
				}
			});

			renameEditor.requestFocus();

			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 2);
			// The long click is returned unconsumed. inRename, set above, is what makes the item
			// listeners ignore taps during a rename.
			return false;
		}
	};

	/**
	 * renaming tracks the rename field's focus, and inRename blocks item taps until a rename is
	 * saved or cancelled.
	 */
	public boolean renaming = false;
	public boolean inRename = false;
	LinearLayout headerLayout = null;
	CheckedTextView allCheckBox = null;
	/**
	 * Ids for the rows currently shown, filled by the editor calls. runOption parses
	 * selectedItems.get(row) as a decimal id for types 0 to 4, 9 and 10.
	 */
	public ArrayList<String> selectedItems = new ArrayList<String>();
	/**
	 * Editor ids per row. flagActionListener and addActionListener look up the tapped row here.
	 */
	ArrayList<Integer> itemIndices = new ArrayList<Integer>();

	/**
	 * Rows 0 to 3 load titles for ids 12, 14, 15 and 16 and offer them with multi-choice types 12,
	 * 14, 15 and 16. With no titles, a notice is spoken and the list dialog is shown again.
	 */
	private DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			CharSequence[] items = null;
			int orderId = -1;

			if (this.chosen == 0)
				orderId = 12;
			else if (this.chosen == 1)
				orderId = 14;
			else if (this.chosen == 2)
				orderId = 15;
			else if (this.chosen == 3)
				orderId = 16;

			items = editor.getTitles(orderId, itemIndices, selectedItems);

			if (items != null)
			{
				pendingType = this.chosen;
				pendingCount = items.length;
				this.chosen = which;
				lastOption = this.chosen;

				if (which == 0)
				{
					showMultiChoice(items,12);
				}
				else if (which == 1)
				{
					showMultiChoice(items,14);
				}
				else if (which == 2)
				{
					showMultiChoice(items,15);
				}
				else if (which == 3)
				{
					showMultiChoice(items,16);
				}

			} else
			{
				speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
				listDialog.show();
			}
		}
	};

	/**
	 * Same row-to-id mapping as optionListener, but the titles are played as a sequence instead of
	 * being offered for checking.
	 */
	private DialogInterface.OnClickListener optionSequenceListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			CharSequence[] items = null;
			int orderId = -1;

			if (this.chosen == 0)
				orderId = 12;
			else if (this.chosen == 1)
				orderId = 14;
			else if (this.chosen == 2)
				orderId = 15;
			else if (this.chosen == 3)
				orderId = 16;

			items = editor.getTitles(orderId, itemIndices, selectedItems);

			if (items != null)
			{
				pendingType = this.chosen;
				pendingCount = items.length;
				this.chosen = which;
				lastOption = this.chosen;

				int n = items.length;
				setSequences(items,n);

			} else
			{
				speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
				listDialog.show();
			}
		}
	};

	/**
	 * Row 0 or 1 picks a start and length pair for buildFilteredItems and plays the result. With
	 * no items, a notice is spoken and the list dialog returns.
	 */
	private DialogInterface.OnClickListener loadSequenceListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			String[] items = editor.buildFilteredItems(startIndexes[this.chosen], lengths[this.chosen], itemIndices, selectedItems);

			if (items != null)
			{
				int n = items.length;
				setSequences(items,n);
			} else
			{
				speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
				dialog.cancel();
				listDialog.show();
			}
		}
	};

	/**
	 * Loads filtered items into selectDialog. A tap on one of them goes to flagActionListener for
	 * confirmation.
	 */
	private DialogInterface.OnClickListener filterSelectListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			String[] items = editor.buildFilteredItems(startIndexes[this.chosen], lengths[this.chosen], itemIndices, selectedItems);
			DialogBuilder next;

			if (items != null)
			{
				pendingType = this.chosen;
				pendingCount = items.length;
				selectDialog.setItems(items,flagActionListener);
				next = selectDialog;
			} else
			{
				speakText(Strings.stringTables.get(KeyboardConfig.labelKey)[235]);
				dialog.cancel();
				next = listDialog;
			}

			next.show();
		}
	};

	/**
	 * Rows 0 to 3 load titles for that row and open multi-choice types 5, 7, 8 and 6 respectively.
	 */
	private DialogInterface.OnClickListener typeListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			CharSequence[] items = editor.getTitles(this.chosen, itemIndices, selectedItems);

			if (items != null)
			{
				pendingType = this.chosen;
				pendingCount = items.length;

				if (which == 0)
				{
					showMultiChoice(items,5);
					return;
				}

				if (which == 1)
				{
					showMultiChoice(items,7);
					return;
				}

				if (which == 2)
				{
					showMultiChoice(items,8);
					return;
				}

				if (which == 3)
				{
					showMultiChoice(items,6);
					return;
				}
			} else
			{
				String msg = Strings.stringTables.get(KeyboardConfig.labelKey)[235];
				speakText(msg);
				dialog.cancel();
				listDialog.show();
			}
		}
	};

	/**
	 * Rows 0, 1, 2 and 3 start actions 5, 7, 8 and 6. The activity closes when no segment is
	 * waiting for confirmation.
	 */
	private DialogInterface.OnClickListener typePickListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			lastOption = this.chosen;

			if (which == 1) {
				startAction(7);
			} else if (which == 0) {
				startAction(5);
			} else if (which == 3) {
				startAction(6);
			} else if (which == 2) {
				startAction(8);
			}

			if (currentIndex < 0)
			{
				editor.refreshView();
				finish();
			}
		}
	};

	/**
	 * Opens the topic at the tapped row in MyActivity.
	 */
	private DialogInterface.OnClickListener optionPickListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			openEntryScreen(this.chosen);
		}
	};

	/**
	 * Row 0 starts action 12 and row 1 starts action 16.
	 */
	private DialogInterface.OnClickListener modePickListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int n = -1;
			this.chosen = which;
			lastOption = this.chosen;

			switch (this.chosen)
			{
				case 0: n = 12; break;
				case 1: n = 16; break;
			}

			startAction(n);

			if (currentIndex < 0)
			{
				editor.refreshView();
				finish();
			}
		}
	};

	/**
	 * Plays the titles for the tapped row, then shows the list dialog again after either outcome.
	 */
	private DialogInterface.OnClickListener loadListListener = new DialogInterface.OnClickListener() {
		int chosen = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.chosen = which;
			selectedItems.clear();
			CharSequence[] items = editor.getTitles(this.chosen, itemIndices, selectedItems);

			if (items != null)
			{
				int n = items.length;
				setSequences(items,n);

			} else
			{
				String msg = Strings.stringTables.get(KeyboardConfig.labelKey)[232];
				speakText(msg);
				dialog.cancel();
			}

			listDialog.show();
		}
	};

	/**
	 * Asks for confirmation first. chosen is read when OK is pressed, so it holds the row tapped
	 * last.
	 */
	private DialogInterface.OnClickListener flagActionListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
			chosen = which;

			confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
			confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// The last row, pendingCount-1, flags every item; with 5 rows, row 4 is "all".
					// Any other row flags the id held in itemIndices for that row.
					if (chosen == pendingCount-1)
					{
						editor.applyFlagToAll(selectedItems);
					} else
					{
						int actionId = itemIndices.get(chosen);

						if (editor.applyFlag(actionId) == 0)
							editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
						else
							editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
					}
				}
			});

			confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow as flagActionListener. The last row calls applyCandidate with pendingType,
	 * and any other row calls removeFlagged with that row's id from itemIndices.
	 */
	private DialogInterface.OnClickListener addActionListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
			chosen = which;

			confirmDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
			confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
			confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					if (chosen == pendingCount-1)
					{
						editor.applyCandidate(pendingType,selectedItems);
					} else
					{
						int actionId = itemIndices.get(chosen);

						if (editor.removeFlagged(actionId) == 0)
							editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
						else
							editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
					}
				}
			});

			confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			confirmDialog.show();
		}
	};

	/**
	 * Sends the tapped row to handleOption as its option id.
	 */
	private DialogInterface.OnClickListener reselectListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int id) {
			chosen  = id;
			chosenOption = -1;
			handleOption(chosen);
		}
	};

	/**
	 * Records the tapped row in pendingIndex, then runs action 10 over the typed text.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
			chosen = which;
			pendingIndex = chosen;
			dialog.cancel();
			startAction(10);
		}
	};

	/**
	 * On confirmation the last row deletes everything from the primary store. Any other row passes
	 * its own position, not an id from itemIndices, to removeAt.
	 */
	private DialogInterface.OnClickListener deleteActionListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.deleteFromPrimary();
							} else
							{
								if (editor.removeAt(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow; the last row removes all spellings, and any other row passes its position
	 * to removeSpelling.
	 */
	private DialogInterface.OnClickListener spellingDeleteListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.removeAllSpellings();
							} else
							{
								if (editor.removeSpelling(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow; the last row deletes all history, and any other row passes its position
	 * to deleteHistory.
	 */
	private DialogInterface.OnClickListener historyDeleteListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.deleteAllHistory();
							} else
							{
								if (editor.deleteHistory(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow; the last row deletes all user words, and any other row passes its
	 * position to deleteUserWord.
	 */
	private DialogInterface.OnClickListener userWordDeleteListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.deleteAllUserWords();
							} else
							{
								if (editor.deleteUserWord(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow; the last row deletes all shortcuts, and any other row passes its position
	 * to deleteShortcut.
	 */
	private DialogInterface.OnClickListener shortcutDeleteListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.deleteAllShortcuts();
							} else
							{
								if (editor.deleteShortcut(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Same confirm flow; the last row deletes all notes, and any other row passes its position to
	 * deleteNote.
	 */
	private DialogInterface.OnClickListener noteDeleteListener = new DialogInterface.OnClickListener() {
		int chosen = -1;
		@Override
		public void onClick(DialogInterface dialog, final int which) {
				chosen = which;
				confirmDialog.setMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[270]);
				confirmDialog.setPositiveButton(Strings.stringTables.get(KeyboardConfig.labelKey)[224], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

							if (chosen == pendingCount-1)
							{
								editor.deleteAllNotes();
							} else
							{
								if (editor.deleteNote(chosen) == 0)
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[134]);
								else
									editor.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[133]);
							}
					}
				});

				confirmDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[225], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				confirmDialog.show();
		}
	};

	/**
	 * Sends a tap on the menuLabels list to the handler for this listType. For listType 1 the
	 * editor's input is also cleared afterwards.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		if (listType == 0)
		{
			handleListClick(position);
		} else if (listType == 1)
		{
			showMenuDialog(position);
			editor.composingText = "";
		} else if (listType == 2)
		{
			handleSelectClick(position);
		}
	}
}

/*
 * Presents the keyboard's languages as a list. Depending on the mode stored by setLaunchState, a
 * tap makes the chosen language current or stores it as the second or third language in
 * KeyboardConfig and on the shared TextEditor. onCreate builds the labels through
 * loadLanguageNames, wraps them with codes and suffixes in LangData, marks the active language in
 * green and checks the rows named in KeyboardConfig.languageFlags. KeyboardConfig's specs, flags,
 * slots and tags lists are read at position i + 1 for row i, so their entry 0 never backs a row.
 * Spoken feedback goes through the TextEditor or through the static speech engine created in
 * onCreate.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardLangMenu extends Activity
		implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
		TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

	public static String[] languageNamesStatic = null;
	public static String[] languageCodesStatic = null;
	/**
	 * Row labels built by loadLanguageNames, in the same order as the adapter rows.
	 */
	String[] languageNames = null;
	/**
	 * languageIndexes[k] holds the KeyboardConfig language index shown at row k; onCreate maps
	 * languageFlags values back to rows through it.
	 */
	int[] languageIndexes = null;
	private ListView languageList = null;
	Button helpButton = null;

	/**
	 * Set to 1 by onItemClick when the current language changes while launchMode is not 0.
	 */
	private int restartPending = 0;
	private ButtonBarView listPanel = null;
	/**
	 * Written only by setLaunchState; onItemClick reads launchMode to decide what a tap does.
	 */
	private static int launchMode = 0, launchSource = 0;
	/**
	 * onCreate and every listener dereference this, so setLaunchState must run before this
	 * activity starts.
	 */
	private static TextEditor controller = null;
	/**
	 * Static, so each onCreate replaces the instance made by an earlier activity.
	 */
	public static TextToSpeech speechEngine = null;

	View.OnClickListener helpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showHelpAndExit();
		}
	};
	LangData langData = null;
	DialogBuilder dialog = null;
	ArrayAdapter<SpannableStringBuilder> listAdapter = null;

	/**
	 * Mode 2 makes a tap set the second language and mode 3 the third; any other value switches
	 * the current language.
	 */
	public static void setLaunchState(TextEditor c, int source, int mode) {
		launchMode = mode;
		controller = c;
		launchSource = source;
	}

	/**
	 * Fills languageNames and languageIndexes with one entry per KeyboardConfig language name, up
	 * to languageCount; if languageCount exceeds the number of names, the trailing slots stay
	 * null. Each label is the name plus "-" and the text after the colon of the matching spec, so
	 * name N with spec "5:b" becomes "N-b", and a spec without a colon adds nothing.
	 */
	private void loadLanguageNames() throws PackageManager.NameNotFoundException {

		String fName = "";
		File dir = Environment.getExternalStorageDirectory();
		String dname = dir.getAbsolutePath() + "/LearnFunSystems/K4KeyBoard/Downloads/" + "langdictdata/";

		int count = KeyboardConfig.languageCount;
		languageNames = null;
		languageNames = new String[count];
		languageIndexes = null;
		languageIndexes = new int[count];

		languageNames[0] = "English";
		languageIndexes[0] = 0;
		// The test below holds for a leading run of i and then stays false, so count equals i
		// whenever it is used and languageIndexes[k] is k.
		count = 0;

		for (int i = 0; i < KeyboardConfig.languageCount; i++) {
			if (i < KeyboardConfig.languageNames.size()) {
				fName = KeyboardConfig.languageNames.get(i) + ".txt";
				fName = Environment.getExternalStorageDirectory().getAbsolutePath() +
						"/LearnFunSystems/K4KeyBoard/Downloads/" + "langdictdata/" +
						KeyboardConfig.languageNames.get(i) + ".txt";
				File f = new File(fName);
				f.setReadable(true);

				languageIndexes[count] = i;
				String srec = "";
				String tRec[] = KeyboardConfig.languageSpecs.get(i + 1).split(":");

				if (tRec.length == 2) {
					srec = "-" + tRec[1];
				}
				languageNames[count] = KeyboardConfig.languageNames.get(i) + srec;
				count++;
			}
		}

	}

	/**
	 * The spoken notice plays only at helpLevel 1; the activity closes in every case.
	 */
	void showHelpAndExit() {
		controller.stopSpeaking();
		if (KeyboardConfig.helpLevel == 1) {
			controller.speakAndWait("you will be redirected to help menu ", 200L);
			controller.speakAndWait("read help carefully before using the app. ", 200L);
			controller.speakAndWait("for opening help menu swype from bottom to top in cell one ", 10000L);
			controller.speakIfActive(1);
		}
		finish();

	}

	/**
	 * Empty phrases are ignored. Otherwise the call flushes whatever the engine is saying and uses
	 * the phrase as the utterance id, which goes to the completion listener that onCreate sets to
	 * the controller. It then blocks the calling thread for one second.
	 */
	public void speak(String phrase) {
		if (phrase.length() == 0) {
			return;
		}
		HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, phrase);

		speechEngine.setSpeechRate(1.0f);
		speechEngine.speak(phrase, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Toggled by the dialog click handler; pendingText is what gets appended when speech resumes.
	 */
	private boolean speechPaused = false;
	private String pendingText = "";

	@Override
	public void onClick(DialogInterface arg0, int which) {
		// Each click flips the state: pausing stops the controller's speech, and resuming appends
		// pendingText to the controller's message.
		speechPaused = !speechPaused;
		if (!speechPaused) {
			controller.appendMessage(pendingText);

		} else {
			controller.stopSpeaking();
		}
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.stopSpeaking();
		}
		// Back stops speech but returns false, so the dialog still handles the key itself.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		controller.stopSpeaking();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		LinearLayout view = new LinearLayout(this);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		helpButton = new Button(this);
		// The label comes from entry 211 of the string table chosen by labelKey; when that table
		// is missing, the button has no text.
		if (Strings.stringTables != null && KeyboardConfig.labelKey < Strings.stringTables.size()) {
			helpButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		}
		helpButton.setBackgroundColor(Color.TRANSPARENT);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpAndExit();
			}
		});

		dialog = new DialogBuilder(this, "", true);
		listAdapter = new ArrayAdapter<SpannableStringBuilder>(this,
				android.R.layout.simple_list_item_1);

		// A failure while loading names is only logged, so LangData below is built from whatever
		// languageNames holds.
		try {
			loadLanguageNames();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		langData = null;
		langData = new LangData(languageNames, KeyboardConfig.languageSlots,
				KeyboardConfig.languageFlags, KeyboardConfig.languageSpecs, KeyboardConfig.languageTags);
		// One row per label; the spec at i + 1 belongs to row i, matching LangData's offset.
		for (int i = 0; i < langData.langNames.length; i++) {
			String tRec[] = KeyboardConfig.languageSpecs.get(i + 1).split(":");
			SpannableStringBuilder entry;
			// The label and the code must both match, since one name can appear with different
			// suffixes or codes.
			String currentLangPart = (KeyboardConfig.currentLanguageName + langData.langSuffixes[i]);
			// the active language is shown in green
			if (currentLangPart
					.equals(langData.langNames[i]) && langData.langCodes[i] == controller.currentCode
					) {

				entry =
						SpanTextHelper.spanWithColor("" + langData.langNames[i], true, Color.rgb(0, 128, 0));
			} else {
				entry = new SpannableStringBuilder("" + langData.langNames[i]);
			}

			listAdapter.add(entry);
		}

		this.languageList = new ListView(this);
		languageList.setLayoutParams(params);
		languageList.setOnItemSelectedListener(this);

		languageList.setOnItemClickListener(this);
		languageList.setOnItemLongClickListener(this);
		languageList.setAdapter(listAdapter);

		// Multiple choice lets several rows show as checked at once.
		this.languageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Starts at 1 because entry 0 of languageFlags never backs a row, and negative flags mark
		// no row. For example, a flag value of 3 checks the row whose languageIndexes entry is 3
		// and scrolls to it.
		for (int i = 1; i < KeyboardConfig.languageFlags.size(); i++) {
			int index = -1;
			if (KeyboardConfig.languageFlags.get(i) >= 0) {
				for (int j = 0; j < this.languageIndexes.length; j++) {
					if (this.languageIndexes[j] == KeyboardConfig.languageFlags.get(i)) {
						index = j;
						break;
					}
				}
				if (index != -1) {
					languageList.setItemChecked(index, true);
					languageList.setSelection(index);
				}
			}
		}

		RelativeLayout container = new RelativeLayout(this);

		// The bar gets the same help handler as helpButton; buildFullFooterList returns the layout
		// that holds the list.
		listPanel = new ButtonBarView(this, true, helpClickListener);
		container = listPanel.buildFullFooterList(languageList);
		languageList.smoothScrollToPosition(0);

		view.addView(container);

		SparseBooleanArray checked = languageList.getCheckedItemPositions();

		// Only rows the list has already laid out get a white background, since getChildAt returns
		// null for the others.
		for (int pos = 0; pos < KeyboardConfig.languageNames.size(); pos++) {
			if (languageList.getChildAt(pos) != null) {
				languageList.getChildAt(pos).setBackgroundColor(Color.WHITE);
			}
		}
		for (int i = 0; i < checked.size(); i++) {
			// Item position in adapter
			int position = checked.keyAt(i);

			if (position >= 0 && position < KeyboardConfig.languageFlags.size()) {
				languageList.getChildAt(position);
			}
		}

		this.speechPaused = false;
		speechEngine = null;
		// This assigns the static field. onInit sets the default locale once the engine is ready,
		// and utterance completions are reported to the controller.
		this.speechEngine = new TextToSpeech(this, this);
		this.speechEngine.setOnUtteranceCompletedListener(controller);
		setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[98]);
		addContentView(view, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	// Implement OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onInit(int status) {
		// On failure, only a toast is shown.
		if (status == TextToSpeech.SUCCESS) {
			speechEngine.setLanguage(Locale.getDefault());
		} else if (status == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Each branch reads the code before the colon in the spec at position + 1 and the optional
		// suffix after it. Every path ends in finish except the already-current case of the last
		// branch, which returns early and keeps the menu open.
		String[] tRec;
		String code;
		String srec = "", lang = "";
		if (launchMode == 2) {
			tRec = KeyboardConfig.languageSpecs.get(position + 1).split(":");
			code = tRec[0];
			if (tRec.length == 2) {
				srec = " " + tRec[1];
			}

			// A tap on the current language with the same code only announces it and changes
			// nothing.
			if (langData.langIndexes[position] == KeyboardConfig.currentIndex && controller.currentCode == Integer.parseInt(code)) {
				lang = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex) + srec;
				String text = TextEditor.formatEntry(279, KeyboardConfig.labelKey, lang);
				speak(text);

			} else if (langData.langIndexes[position] == KeyboardConfig.secondLanguageIndex) {
				// Picking the language already held as second only announces it.
				String text = KeyboardConfig.languageNames.get(KeyboardConfig.secondLanguageIndex) + " is already set as the second language.";
				speak(text);
			} else if (langData.langIndexes[position] == KeyboardConfig.thirdLanguageIndex) {
				// Picking the current third language swaps second and third, both indexes and
				// codes, and saves.
				String text = KeyboardConfig.languageNames.get(KeyboardConfig.thirdLanguageIndex) + " is already set as the third language.  Now second language " + KeyboardConfig.languageNames.get(KeyboardConfig.secondLanguageIndex) + " will be swapped.";
				speak(text);

				// Swap example: with second = 4 and third = 7, tapping the entry of language 7 leaves
				// second = 7 and third = 4.
				KeyboardConfig.thirdLanguageIndex = KeyboardConfig.secondLanguageIndex;
				KeyboardConfig.secondLanguageIndex = langData.langIndexes[position];
				controller.thirdCode = controller.secondCode;
				controller.secondCode = Integer.parseInt(code);
				controller.saveSettings();
			} else {

				// Any other language becomes the second language with its code, replacing the old
				// second without moving it to third.
				KeyboardConfig.secondLanguageIndex = langData.langIndexes[position];
				lang = KeyboardConfig.languageNames.get(KeyboardConfig.secondLanguageIndex) + srec;
				String text = TextEditor.formatEntry(265, KeyboardConfig.labelKey, lang);
				speak(text);
				controller.secondCode = Integer.parseInt(code);
				controller.saveSettings();
			}
		} else if (launchMode == 3) {
			tRec = KeyboardConfig.languageSpecs.get(position + 1).split(":");
			code = tRec[0];
			if (tRec.length == 2) {
				srec = " " + tRec[1];
			}

			// Same check as in mode 2: the current language with its code is only announced.
			if (langData.langIndexes[position] == KeyboardConfig.currentIndex && controller.currentCode == Integer.parseInt(code)) {
				lang = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex) + srec;
				String text = TextEditor.formatEntry(279, KeyboardConfig.labelKey, lang);
				speak(text);

			} else if (langData.langIndexes[position] != KeyboardConfig.thirdLanguageIndex) {
				// Picking the current second language swaps the two. In either case, thirdCode
				// takes the tapped code afterwards and settings are saved.
				if (langData.langIndexes[position] == KeyboardConfig.secondLanguageIndex) {
					String text = KeyboardConfig.languageNames.get(KeyboardConfig.secondLanguageIndex) + " is already set as the second language.  Now third language " + KeyboardConfig.languageNames.get(KeyboardConfig.thirdLanguageIndex) + " will be swapped.";
					speak(text);

					// This mirrors the swap in mode 2. For example, with second = 4 and third = 7,
					// tapping language 4 gives third = 4 and second = 7.
					KeyboardConfig.secondLanguageIndex = KeyboardConfig.thirdLanguageIndex;
					KeyboardConfig.thirdLanguageIndex = langData.langIndexes[position];
					controller.secondCode = controller.thirdCode;
				} else {

					KeyboardConfig.thirdLanguageIndex = langData.langIndexes[position];
					lang = KeyboardConfig.languageNames.get(KeyboardConfig.thirdLanguageIndex) + srec;
					String text = TextEditor.formatEntry(267, KeyboardConfig.labelKey, lang);
					speak(text);

				}
				// In the swap case, this runs after secondCode has taken the old third code.
				controller.thirdCode = Integer.parseInt(code);
				controller.saveSettings();
			} else {
				// Picking the language already held as third only announces it.
				String text = KeyboardConfig.languageNames.get(KeyboardConfig.thirdLanguageIndex) + " is already set as the third language.";
				speak(text);
			}

		} else {
			// This branch compares the raw list position with currentLanguageIndex, while the next
			// one compares the entry's language index.
			if (launchMode == -1 && position == KeyboardConfig.currentIndex) {
				showHelpAndExit();
				return;
			} else if (KeyboardConfig.currentIndex == langData.langIndexes[position]) {
				controller.speakUtterance("you are already present in this language.");
				return;
			} else {
				// Records the language and UI index in force before the switch.
				KeyboardConfig.previousLanguageIndex = KeyboardConfig.currentIndex;
				KeyboardConfig.previousUiIndex = KeyboardConfig.pendingUiIndex;

				String name = KeyboardConfig.languageNames.get(langData.langIndexes[position]);
				tRec = KeyboardConfig.languageSpecs.get(position + 1).split(":");
				code = tRec[0];
				if (tRec.length == 2) {
					srec = " " + tRec[1];
				}

				// Index and name change only when the name or the code differs; currentCode is set
				// either way.
				if ((name.equals(KeyboardConfig.currentLanguageName) && controller.currentCode == Integer.parseInt(code)) == false) {
					KeyboardConfig.currentIndex = langData.langIndexes[position];
					KeyboardConfig.currentLanguageName = name;
				}

				controller.currentCode = Integer.parseInt(code);

				name = KeyboardConfig.currentLanguageName + srec;

				speak(TextEditor.formatEntry(200, KeyboardConfig.labelKey, name));

				// The UI index follows the new language, and labelKey moves with it so later
				// string lookups use the matching table.
				KeyboardConfig.pendingUiIndex =
						controller.findPreviousLevel(KeyboardConfig.currentIndex);
				KeyboardConfig.labelKey = KeyboardConfig.pendingUiIndex;
				// The session reloads only after all language fields are updated.
				controller.reloadSession();

				if (launchMode != 0) {
					restartPending = 1;
				}
			}
		}

		finish();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// A long press switches the current language directly in any mode. It takes the code from
		// LangData rather than the spec and the UI index from languageIds. It does not touch
		// labelKey or previousUiIndex, and returning true consumes the press.
		if (KeyboardConfig.currentIndex != langData.langIndexes[position]) {
			KeyboardConfig.previousLanguageIndex = KeyboardConfig.currentIndex;
		}
		KeyboardConfig.currentIndex = langData.langIndexes[position];
		KeyboardConfig.currentLanguageName =
				KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex);
		controller.currentCode = langData.langCodes[position];

		speak(TextEditor.formatEntry(200, KeyboardConfig.labelKey,
				KeyboardConfig.currentLanguageName));
		KeyboardConfig.pendingUiIndex =
				KeyboardConfig.languageIds.get(KeyboardConfig.currentIndex);
		controller.reloadSession();

		finish();
		return true;
	}

	/**
	 * Per-row copy of KeyboardConfig data. Each list is read at i + 1 for row i, so every list
	 * needs at least one more entry than names, or get throws.
	 */
	public class LangData {
		String[] langNames = null;
		private int[] langWordCounts;

		private int[] langIndexes;
		private int[] langCodes = null;
		private String[] langSuffixes = null;
		private String[] langTags = null;

		public LangData(String[] names, ArrayList<Integer> wordCounts, ArrayList<Integer> indexes,
										ArrayList<String> specs, ArrayList<String> tags) {
			langNames = new String[names.length];
			langWordCounts = null;
			langWordCounts = new int[names.length];

			langIndexes = null;
			langIndexes = new int[indexes.size()];

			langCodes = null;
			langCodes = new int[specs.size()];

			langSuffixes = null;
			langSuffixes = new String[specs.size()];

			langTags = null;
			langTags = new String[tags.size()];
			for (int i = 0; i < this.langNames.length; i++) {
				this.langNames[i] = names[i];
				this.langWordCounts[i] = wordCounts.get(i + 1);
				this.langIndexes[i] = indexes.get(i + 1);
				this.langTags[i] = tags.get(i + 1);

				// A spec is "code" or "code:suffix", and an empty code becomes 0. For "12:x" the
				// code is 12 and the suffix "-x"; for ":x" they are 0 and "-x"; for "7" they are 7
				// and "".
				String tRec[] = specs.get(i + 1).split(":");
				String srec = "", oRec = tRec[0];
				if (tRec.length == 2) {
					srec = "-" + tRec[1];
				}
				if (oRec.length() == 0) {
					oRec = "0";
				}
				// A non-numeric code throws NumberFormatException, which propagates out of
				// onCreate.
				this.langCodes[i] = Integer.parseInt(oRec);
				this.langSuffixes[i] = srec;

			}

		}
	}
}

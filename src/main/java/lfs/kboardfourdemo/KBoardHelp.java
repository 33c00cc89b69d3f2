/*
 * Shows keyboard help as a list built from static four-level tables, indexed by sectionId,
 * KBoardHelp_Level2.sectionIndex, topicIndex and row position, and answers row taps with dialogs
 * or speech. configure must run before the activity starts, because onCreate reads the editor,
 * indices and title it stores. Topic lists are parsed from "#1"/"#2" marked strings into topics,
 * then handed to TextEditor's shared speech queue through controller.setItems. Touching the topic
 * list pauses and resumes reading through currentIndex and lastIndex. Back, cancel and onDestroy
 * stop speech and clear that shared queue.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;
import lfs.kboardfourdemo.view.MyActivity;

public class KBoardHelp extends Activity implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnShowListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener, View.OnFocusChangeListener, 
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener  {

	/**
	 * Created anew in each onCreate and shut down in onDestroy; speak calls it without a null
	 * check, so it relies on onCreate having run.
	 */
	public static TextToSpeech textToSpeech;

	/**
	 * Set only by configure; showTopics and showText pass text to it, and onCreate makes it the
	 * engine's utterance-completed listener.
	 */
	private static TextEditor controller;

	/**
	 * Index into topics of the item being announced; -1 means none, and -2, set by the topic
	 * dialog's back key, makes onUtteranceCompleted stop advancing.
	 */
	public static int currentIndex = -1;
	/**
	 * Holds currentIndex while the topic list is paused, so resuming restarts there; -1 when
	 * unused, which showTopics treats as 0.
	 */
	public static int lastIndex = -1;

	private ListView helpList;
	private ListView topicList;

	/**
	 * Shown labels, indexed [sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position];
	 * spokenData has the same shape and holds the text read for each label.
	 */
	public static String[][][][] helpData = null;
	public static String[] titles = null;
	public static String[][][][] spokenData = null;
	public static String[][][] extraData = null;
	public static String[][] summaryData = null;

	/**
	 * Topic row of the current section that onCreate and onItemClick read; set by configure.
	 */
	public static int topicIndex = 0;

	DialogBuilder mainDialog;
	DialogBuilder detailDialog = null;
	DialogBuilder secondaryDialog;
	DialogBuilder topicDialog;

	/**
	 * Dialog now on screen; each show path dismisses it and builds a fresh one from topicDialog,
	 * so only one is open.
	 */
	AlertDialog currentDialog = null;
	ArrayAdapter<String> topicAdapter = null;

	/**
	 * Set by configure; only when it is 1 do choicePosition and topicPosition rows get their
	 * special dialogs in onItemClick.
	 */
	static int mode = 0;

	/**
	 * Topic names from the latest parse; showTopics, onShow, onUtteranceCompleted and
	 * openTopicActivity all read this one array.
	 */
	private String[] topics;

	private static int sectionIndex = 0;

	/**
	 * Row positions that open the choice list or the topic list when mode is 1; -1 matches no row.
	 */
	public static int  choicePosition = -1;
	public static int  topicPosition = -1;

	private static String headerTitle = "";

	/**
	 * First index into helpData and spokenData; headerTitle above becomes the activity title in
	 * onCreate.
	 */
	private static int sectionId = 0;

	Button cancelButton = null;

	/**
	 * Acts on ACTION_UP only, so one press does not fire twice. currentIndex is set to -2 after
	 * stopAndReset has set it to -1, so a late completion callback does not announce the next
	 * topic; the detail dialog is then shown again.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				stopAndReset();
				currentIndex = -2;
				clearQueue();
				stopSpeech();
				currentDialog.dismiss();
				detailDialog.show();
				return true;
			}
			return false;
		}
	};


	/**
	 * Parses the clicked choice's detail string into topics and opens them in MyActivity.
	 */
	DialogInterface.OnClickListener itemChoiceListener = new DialogInterface.OnClickListener() {
		private int mode = 1;

		@Override
		public void onClick(DialogInterface dialog, int which) {

			int language = KeyboardConfig.currentLanguage;

			// Falls back to the default language when the current one has no choice details; the
			// default is then assumed to have them.
			if (Strings.choiceDetails.get(language) == null) {
				language = KeyboardConfig.defaultLanguage;
			}

			int i = 0;

			// An out-of-range or null entry does nothing at all.
			if ((which >= 0)
					&& (which < Strings.choiceDetails.get(language).length)
					&& (Strings.choiceDetails.get(language)[which] != null)
					) {
				String text = Strings.choiceDetails.get(language)[which].trim();
				int length = text.length();

				// Empty or marker-only text speaks a fixed label string instead of opening a list.
				if (length == 0 || text.equals("#1")) {
					speak(Strings.stringTables.get(KeyboardConfig.labelKey)[238]);
					return;
				}

				// Example: "#1a#2Shift key#1b#2Enter" gives segments "", "a#2Shift key" and
				// "b#2Enter"; the empty one has no "#2" and is dropped, the others yield "Shift
				// key" and "Enter".
				String[] segments = text.split("#1");

				if (segments != null) {
					ArrayList<String> topicList = new ArrayList<String>();

					String lpszTopic = "";
					String strTopic = "";

					for (int j = 0; j < segments.length; j++) {
						lpszTopic = "";
						String[] tokens = segments[j].split("#2");

						// The first token before "#2" is discarded and the rest are joined with
						// single spaces, so "a#2Num#2Lock" becomes "Num Lock".
						if (tokens != null && tokens.length > 1) {
							lpszTopic = "";

							for (int k = 1; k < tokens.length; k++) {
								lpszTopic += tokens[k] + " ";
							}
						}
						strTopic = lpszTopic.trim();

						if (strTopic.length() > 0) {
							topicList.add(strTopic);
						}
					}

					String[] titles = new String[topicList.size()];
					topics = null;

					// Every list entry is non-empty, so every slot of topics is filled.
					topics = new String[topicList.size()];

					int count = 0;

					for (i = 0; i < topicList.size(); i++) {
						String topic = topicList.get(i);

						if (topic.length() > 0) {
							topics[count] = topic;
							titles[count] = topic;
							count++;
						}
					}

					// MyActivity receives topics through setHelpData, so topics must be filled
					// before this call.
					openTopicActivity();
				}
			}
		}
	};


	/**
	 * Same parsing as itemChoiceListener, but the topics go to topicDialog in this activity and
	 * reading starts at once.
	 */
	DialogInterface.OnClickListener topicChoiceListener = new DialogInterface.OnClickListener() {
		private int mode = 1;

		@Override
		public void onClick(DialogInterface dialog, int which) {

			int language = KeyboardConfig.currentLanguage;

			if (Strings.choiceDetails.get(language) == null) {
				language = KeyboardConfig.defaultLanguage;
			}

			int i = 0;

			if ((which >= 0)
					&& (which < Strings.choiceDetails.get(language).length)
					&& (Strings.choiceDetails.get(language)[which] != null)
					) {
				String text = Strings.choiceDetails.get(language)[which].trim();
				int length = text.length();

				if (length == 0 || text.equals("#1")) {
					speak(Strings.stringTables.get(KeyboardConfig.labelKey)[238]);
					return;
				}

				String[] segments = text.split("#1");

				if (segments != null) {
					ArrayList<String> topicNames = new ArrayList<String>();

					String lpszTopic = "";
					String strTopic = "";

					for (int j = 0; j < segments.length; j++) {
						lpszTopic = "";
						String[] tokens = segments[j].split("#2");

						if (tokens != null && tokens.length > 1) {
							lpszTopic = "";

							for (int k = 1; k < tokens.length; k++) {
								lpszTopic += tokens[k] + " ";
							}
						}
						strTopic = lpszTopic.trim();

						if (strTopic.length() > 0) {
							topicNames.add(strTopic);
						}
					}

					String[] titles = new String[topicNames.size()];
					topics = null;
					topics = new String[topicNames.size()];

					int count = 0;

					for (i = 0; i < topicNames.size(); i++) {
						String topic = topicNames.get(i);

						if (topic.length() > 0) {
							topics[count] = topic;
							titles[count] = topic;
							count++;
						}
					}

					// The adapter goes on topicList, the view whose touches toggle pausing in
					// onTouch; the dialog lists the same titles through setItems.
					ArrayAdapter<String> arrayAdapter 
							= new ArrayAdapter<String>(topicDialog.getContext(),
									android.R.layout.simple_list_item_1);

					arrayAdapter.addAll(titles);

					topicList.setAdapter(arrayAdapter);
					LinearLayout.LayoutParams topicListLayout 
							= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
					AlertDialog.Builder builder = topicDialog
							.setItems(titles, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Tapping any topic toggles pausing instead of choosing it:
									// pausing saves currentIndex into lastIndex and clears the
									// queue, and resuming rereads from lastIndex. The dialog is
									// rebuilt and shown again, since an item click closes it.
									paused = !paused;

									if (!paused) {
										resetPosition();
										showTopics(lastIndex);
									} else {
										lastIndex = currentIndex;
										resetCounters();
									}
									if (currentDialog != null) {
										currentDialog.dismiss();
										currentDialog = null;
									}
									if (currentDialog == null) {
										currentDialog = topicDialog.create();
									}
									currentDialog.show();
								}
							});

					// Assigns the listener's own mode field, which shadows the activity's static
					// mode.
					mode = 0;
					topicDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[271]);
					// Queues all topics from the first before the dialog appears.
					showTopics(0);
					// Cancel stops speech and returns to the detail dialog.
					topicDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							stopAndReset();
							dialog.cancel();
							detailDialog.show();
						}
					});
					// Builder.create makes a new dialog with the items, title and button just set;
					// the old one is dismissed first so only one shows.
					if (currentDialog != null) {
						currentDialog.dismiss();
						currentDialog = null;
					}
					if (currentDialog == null) {
						currentDialog = topicDialog.create();
					}
					currentDialog.show();
				}
			}
		}
	};

	/**
	 * A RESULT_OK from an activity started for a result closes this help screen as well; other
	 * results leave it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			finish();
		}
	}


	/**
	 * Speech is stopped and the engine shut down before the shared queue is cleared, so nothing is
	 * still speaking when super.onDestroy runs.
	 */
	@Override
	public void onDestroy() {
		stopAndReset();
		stopSpeech();
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		clearQueue();

		super.onDestroy();
	}


	/**
	 * Closes the activity once its window is detached.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int i) {
		}
	};

	/**
	 * muted is toggled by detail-row clicks, paused by topic-list touches; currentText is the last
	 * definition, spoken again on unmute.
	 */
	private boolean muted = false;
	private boolean paused = false;
	private String currentText = "";
	private ButtonBarView state = null;

	@Override
	public void onInit(int status) {
		// The language is set only after the engine reports ready; on ERROR the user sees a toast
		// and speech stays unconfigured.
		if (status == TextToSpeech.SUCCESS) {
			Locale locale = Locale.getDefault();
			textToSpeech.setLanguage(locale);
		} 
		else if (status == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Listener for mainDialog: back stops speech but returns false, so the dialog's normal back
	 * handling still runs.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_UP) {
			stopAndReset();
		}
		return false;
	}

	@Override
	public void onResume(){
		super.onResume();
	}


	/**
	 * Starts reading at the first topic, then clears the shared speech queue.
	 */
	@Override
	public void onShow(DialogInterface arg0) {
		currentIndex = -1;
		lastIndex = -1;
		currentIndex = 0;
		announce(topics[currentIndex]);
		resetCounters();
	}

	@Override
	public void onStart(){
		super.onStart();
	}


	/**
	 * Reads topics one after another: each completion moves to the next. Example: with three
	 * topics and currentIndex 2, it becomes 3 and nothing more is read; -2 stops at once.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (currentIndex == -2) {
			return;
		}
		currentIndex++;

		if ((currentIndex < 0) || (currentIndex >= topics.length)) {
			return;
		}
		announce(topics[currentIndex]);
	}


	private int selectedItem = -1;


	@Override
	public void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
	}


	/**
	 * Any row of the detail dialog toggles mute; unmuting restarts currentText from its beginning
	 * rather than where it stopped.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		muted = !muted;
		if (!muted) {
			speak(currentText);
		} else {
			stopSpeech();
		}
	}

	/**
	 * Stops running speech, then decides from the tables whether the tapped row is read aloud,
	 * lists its definition lines, lists choices or opens the topic list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		stopSpeech();

		// topicIndex or position beyond the spoken table returns before any dialog is touched.
		if (topicIndex >= spokenData[sectionId][KBoardHelp_Level2.sectionIndex].length) {
			return;
		}

		if (position >= spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex].length) {
			return;
		}
		if ((spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position] == null) 
				|| (spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position].trim()
						.length() == 0)) {
			return;
		}

		detailDialog.setTitle(helpData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position]);

		String txtDefinition = "";
		// Colons separate definition lines: "Tap:Hold" becomes "Tap\nHold\n".
		String[] lpszDefinitions = spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position].split(":");

		for (int i = 0; i < lpszDefinitions.length; i++) {
			txtDefinition += lpszDefinitions[i];
			txtDefinition += "\n";
		}

		// When a row's label equals its spoken text there is nothing more to show, so it is only
		// read aloud.
		if (helpData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position]
				.equals(spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][position])) {
			showText(txtDefinition);
			return;
		}

		// Kept so onClick can speak it again after unmuting.
		currentText = txtDefinition;
		selectedItem = position;

		// Choice row: the dialog lists the localized choices, and a click goes to
		// itemChoiceListener.
		if (mode == 1 && position == choicePosition) {
			int choiceLocale = KeyboardConfig.currentLanguage;
			if (Strings.choiceItems.get(choiceLocale) == null) {
				choiceLocale = KeyboardConfig.defaultLanguage;
			}
			detailDialog.setItems(Strings.choiceItems.get(choiceLocale),
					itemChoiceListener);
		} else if (mode == 1 && position == topicPosition) {
			int choiceLocale = KeyboardConfig.currentLanguage;
			if (Strings.topicLists.get(choiceLocale) == null) {
				choiceLocale = KeyboardConfig.defaultLanguage;
			}
			// Topic row: the topic dialog replaces the detail dialog, so no detail dialog is
			// shown.
			showTopicList();
			return;
		} else {
			// Each definition line becomes a dialog row, and clicks go to this activity's onClick,
			// which toggles mute.
			detailDialog.setItems(txtDefinition.trim().split("\n"), this);
		}
		detailDialog.show();
	}


	/**
	 * Text already split in onItemClick has no colons left, so it passes through with one extra
	 * trailing newline. It is spoken through controller, not textToSpeech, so it need not wait for
	 * onInit.
	 */
	private void showText(String definition) {
		String text = "";

		String[] lpszDefinitions = definition.split(":");

		for (int i = 0; i < lpszDefinitions.length; i++) {
			text += lpszDefinitions[i];
			text += "\n";
		}

		currentText = text;

		controller.speakUtterance(text);
	}


	private void openTopicActivity() {

		// The base context is not an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK;
		// EXCLUDE_FROM_RECENTS keeps the screen out of the recents list.
		Context mContext = getBaseContext();

		String titleMessage = Strings.stringTables.get(KeyboardConfig.labelKey)[201];

		MyActivity.setHelpData(topics, titleMessage, controller);
		// The topics are read aloud as the screen opens.
		MyActivity.setAutoSpeakMode(1);

		Intent myIntent = new Intent(mContext, MyActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		mContext.startActivity(myIntent);
	}

	//Display the list of topics
	private void showTopicList() {

		// Entry 0 of the localized topic list holds every topic in the same "#1"/"#2" format
		// parsed by itemChoiceListener.
		int language = KeyboardConfig.currentLanguage;
		if (Strings.topicLists.get(language) == null) {
			language = KeyboardConfig.defaultLanguage;
		}

		String strTopics = Strings.topicLists.get(language)[0];

		String[] segments = strTopics.split("#1");

		if (segments != null) {
			ArrayList<String> topicNames = new ArrayList<String>();

			String lpszTopic = "";
			String strTopic = "";

			// Both arrays are sized by segment count. Segments without a topic leave null slots at
			// the end: showTopics skips those slots, and titles is cut to the filled ones.
			String[] titles = new String[segments.length];

			topics = null;
			topics = new String[segments.length];

			int m = 0;

			// Non-empty topics are packed to the front and m counts them. Example: segments "",
			// "x#2Home" and "y" give topics ["Home", null, null] and m = 1.
			for (int j = 0; j < segments.length; j++) {
				lpszTopic = "";
				String[] tokens = segments[j].split("#2");

				if (tokens != null && tokens.length > 1) {
					lpszTopic = "";

					for (int k = 1; k < tokens.length; k++) {
						lpszTopic += tokens[k] + " ";
					}
				}
				strTopic = lpszTopic.trim();

				if (strTopic.length() > 0) {
					topics[m] = strTopic;
					titles[m] = strTopic;
					m++;
				}
			}
			titles = Arrays.copyOf(titles, m);

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(topicDialog.getContext(),
					android.R.layout.simple_list_item_1);

			arrayAdapter.addAll(titles);

			topicList.setAdapter(arrayAdapter);
			LinearLayout.LayoutParams topicListLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			AlertDialog.Builder builder = topicDialog
					.setItems(titles, new DialogInterface.OnClickListener() {
						// Same pause and resume toggle as in topicChoiceListener.
						public void onClick(DialogInterface dialog, int which) {
							paused = !paused;

							if (!paused) {
								resetPosition();
								showTopics(lastIndex);
							} else {
								lastIndex = currentIndex;
								resetCounters();
							}
							if (currentDialog != null) {
								currentDialog.dismiss();
								currentDialog = null;
							}
							if (currentDialog == null) {
								currentDialog = topicDialog.create();
							}
							currentDialog.show();
						}
					});

			topicDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[271]);

			showTopics(0);

			// Unlike topicChoiceListener's button, this one only stops speech and closes; the
			// detail dialog is not reopened.
			topicDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					stopAndReset();
					dialog.cancel();
				}
			});

			if (currentDialog != null) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			if (currentDialog == null) {
				currentDialog = topicDialog.create();
			}
			currentDialog.show();
		}
	}


	public void announce(String stringToSpeak) {
	}

	/**
	 * Sets mode 0 and empties the shared queue, the same effect as clearQueue.
	 */
	void resetCounters() {
		TextEditor.speechQueueMode = 0;
		TextEditor.speechQueue.clear();
	}

	void resetPosition() {
	}

	/**
	 * Empty strings are ignored. The text is its own utterance ID, and QUEUE_ADD appends it after
	 * current speech instead of cutting it off.
	 */
	public void speak(String stringToSpeak) {
		if (stringToSpeak.length() == 0) {
			return;
		}
		HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, stringToSpeak);
		textToSpeech.setSpeechRate(1.0f);

		textToSpeech.speak(stringToSpeak, TextToSpeech.QUEUE_ADD, myHashAlarm);
	}


	/**
	 * The null check lets this run before onCreate has built the engine.
	 */
	public void stopSpeech() {
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
	}


	public void clearQueue() {
		TextEditor.speechQueue.clear();
		TextEditor.speechQueueMode = 0;
	}


	/**
	 * Out-of-range starts fall back to 0, so lastIndex -1 reads from the top. clearQueue resets
	 * the mode to 0; the controller gets 11 through setItems. Example: topics ["Home", "Enter",
	 * null] from 1 gives ["Enter", pauseTag2] and len 2.
	 */
	private void showTopics(int indx) {
		TextEditor.speechQueue.clear();
		TextEditor.speechQueueMode = 11;

		if (((indx < 0) || (indx >= topics.length))) {
			indx = 0;
		}
		clearQueue();
		currentIndex = indx; 
		lastIndex = -1;   
		ArrayList<String> itemsList = new ArrayList<String>();

		for (int i = indx; i < topics.length; i++) {
			if ((topics[i] == null) || (topics[i].length() <= 0)) {
				continue;
			}

			itemsList.add(topics[i]);
			itemsList.add(SpanTextHelper.pauseTag2);
		}

		CharSequence[] itemsS = new CharSequence[itemsList.size()];

		int len = itemsList.size();

		for (int i = 0; i < len; i++) {
			itemsS[i] = itemsList.get(i);
		}

		controller.setItems(itemsS, len, 11);
	}	

	/**
	 * Stores everything in statics shared by all instances. sections lands in this class's
	 * sectionIndex, but the table lookups use KBoardHelp_Level2.sectionIndex.
	 */
	public static void configure(TextEditor editor, int sections,
			int topics, int mode, String title, int indexId) {

		controller = editor;
		sectionIndex = sections;
		topicIndex = topics;
		KBoardHelp.mode = mode;
		headerTitle = title;
		sectionId = indexId;
	}

	/**
	 * Stops this engine and every TextEditor voice, and empties the shared queue, so nothing keeps
	 * talking after the help closes.
	 */
	private void stopAndReset() {
		if (textToSpeech != null) {
			textToSpeech.stop();
		}

		TextEditor.speechQueue.clear();
		TextEditor.speechQueueMode = 0;
		currentIndex = -1;
		TextEditor.stopAllSpeech();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the window so it does not interact with the input method; a touch outside closes
		// the activity.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setFinishOnTouchOutside(true);

		LinearLayout root = new LinearLayout(this);
		LinearLayout.LayoutParams rootLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.listview);

		cancelButton = (Button) findViewById(R.id.btCancel);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);

		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setTextColor(Color.RED);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopAndReset();
				finish();
			}
		});


		mainDialog = new DialogBuilder(this, "");
		mainDialog.setOnItemSelectedListener(this);

		mainDialog.setOnKeyListener(this);
		mainDialog.setOnDismissListener(this);
		mainDialog.setCancelable(true);
		mainDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				stopAndReset();
				dialog.cancel();
			}
		});
		String text = "";

		detailDialog = new DialogBuilder(this);
		secondaryDialog = new DialogBuilder(this);
		topicDialog = new DialogBuilder(this);

		detailDialog.createDialog(text);
		secondaryDialog.createDialog(text);
		// topicDialog's first dialog becomes currentDialog, so later show paths can dismiss it.
		currentDialog = topicDialog.createDialog(text);
		topicList = new ListView(this);

		topicList.setOnTouchListener(this);

		topicDialog.setOnKeyListener(keyListener);

		topicAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);

		String definition = "";

		boolean skip = false;

		// A section with one topic row always uses row 0, whatever topicIndex is.
		if (helpData[sectionId][KBoardHelp_Level2.sectionIndex].length == 1) {
			// A row with several entries lists its labels; a single entry shows its spoken text
			// instead and sets skip.
			if (helpData[sectionId][KBoardHelp_Level2.sectionIndex][0].length != 1) {
				topicAdapter
				.addAll(helpData[sectionId][KBoardHelp_Level2.sectionIndex][0]);
			} else {
				skip = true;
				topicAdapter
				.addAll(new String[] { spokenData[sectionId][KBoardHelp_Level2.sectionIndex][0][0] });
				definition = spokenData[sectionId][KBoardHelp_Level2.sectionIndex][0][0];
			}
		} else if (helpData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex].length != 1) {
			topicAdapter
			.addAll(helpData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex]);
		} else {
			skip = true;
			topicAdapter
			.addAll(new String[] { spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][0] });
			// Like the single-row branch above, this branch sets definition.
			definition = spokenData[sectionId][KBoardHelp_Level2.sectionIndex][topicIndex][0];
		}

		helpList = (ListView) findViewById(R.id.listHelpTopics);

		// Single-entry rows get no click listener, so onItemClick only runs for multi-entry rows.
		if (skip == false) {

			helpList.setOnItemClickListener(this);
		}

		helpList.setAdapter(topicAdapter);

		int heightLB = helpList.getMeasuredHeight();

		helpList.setOnFocusChangeListener(this);
		helpList.setFocusable(true);
		helpList.requestFocus();

		if (helpData[sectionId][KBoardHelp_Level2.sectionIndex].length > 0) {
			helpList.setSelection(0);
		}
		muted = false;
		paused = false;

		// Completion callbacks from this engine go to controller, not to this activity's
		// onUtteranceCompleted; the language is set later in onInit.
		textToSpeech = null;
		textToSpeech = new TextToSpeech(this, this);

		textToSpeech.setOnUtteranceCompletedListener(controller);

		// A single entry is read at once, through controller.
		if (skip == true) {
			showText(definition);
		}

		// setOnClickListener replaces the earlier listener, so cancel now only finishes; speech
		// stops in onDestroy.
		cancelButton = (Button) findViewById(R.id.btCancel);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);

		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setTextColor(Color.RED);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		cancelButton.setFocusable(true);
		cancelButton.requestFocus();

		setTitle(headerTitle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Only ACTION_DOWN on topicList toggles pausing; returning false lets the list still handle
	 * scrolling and clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		if (v.getId() != topicList.getId()) {
			return false;
		}
		paused = !paused;

		if (!paused) {
			resetPosition();
			showTopics(lastIndex);
		} else {
			lastIndex = currentIndex;
			resetCounters();
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

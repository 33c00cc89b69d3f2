/*
 * Shows a settings window whose controls write options onto the shared TextEditor and onto
 * Strings. The list rows come from the string table chosen by labelKey. setup must run first,
 * because onCreate and the handlers use the static controller and title. Switch toggles set the
 * controller's option flags or the selected style, radio taps set the selected size, and a list
 * selection sets the selected count. The speech engine created in onCreate is shut down in
 * onDestroy.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardNumberSettings extends Activity
		implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		DialogInterface.OnMultiChoiceClickListener, View.OnFocusChangeListener, DialogInterface.OnShowListener,
		View.OnTouchListener {

	DialogBuilder optionPanelA = null;
	DialogBuilder optionPanelB = null;
	/**
	 * Written by setup and read by onCreate; being static, this survives across instances.
	 */
	static String title = "";
	private static TextEditor controller = null;
	private static int dialogMode = 0;
	/**
	 * Compared by identity in onCheckedChanged to tell which option changed.
	 */
	private Switch hintSwitch = null, modeSwitch, thirdSwitch, fourthSwitch;
	private RadioButton radioSmall = null, radioMedium = null, radioLarge = null;
	private ListView sizeList = null, precisionList = null, angleTypeList = null;
	Button closeButton = null;
	ArrayAdapter<String> stringAdapter = null;

	/**
	 * Entry k is the text of k, so selecting row k sets selectedCount to k.
	 */
	String[] sizeValues = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};

	private ButtonBarView panelOne = null;
	private ButtonBarView panelTwo = null;
	private ButtonBarView panelThree = null;

	/**
	 * Static, replaced in each onCreate and shut down in onDestroy.
	 */
	public static TextToSpeech speechEngine = null;

	/**
	 * Must be called before the activity starts; the mode is kept in dialogMode.
	 */
	public static void setup(TextEditor c, int mode, String titleText) {

		controller = c;
		dialogMode = mode;
		title = titleText;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events from any other compound button are ignored, so they also skip saveSettings.
		if (buttonView != hintSwitch &&
				buttonView != modeSwitch && buttonView != thirdSwitch && buttonView != fourthSwitch) {
			return;
		}

		// Each switch maps checked to 1 and unchecked to 0, except modeSwitch, which picks styleOn
		// or styleOff.
		if (buttonView == hintSwitch) {
			if (isChecked) {
				controller.optionOne = 1;
			} else {
				controller.optionOne = 0;
			}
		} else if (buttonView == modeSwitch) {
			if (isChecked) {
				Strings.selectedStyle = Strings.styleOn;
			} else {
				Strings.selectedStyle = Strings.styleOff;
			}
		} else if (buttonView == thirdSwitch) {
			if (isChecked) {
				controller.optionTwo = 1;
			} else {
				controller.optionTwo = 0;
			}
		} else if (buttonView == fourthSwitch) {
			if (isChecked) {
				controller.optionThree = 1;
			} else {
				controller.optionThree = 0;
			}
		}
		// Every handled toggle is saved at once.
		controller.saveSettings();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

	@Override
	public void onClick(View v) {
		// Radio taps change Strings.selectedSize but, unlike switches and list selections, do not
		// call saveSettings.
		if (v == radioSmall) {
			Strings.selectedSize = Strings.sizeSmall;
		} else if (v == radioMedium) {
			Strings.selectedSize = Strings.sizeMedium;
		} else if (v == radioLarge) {
			Strings.selectedSize = Strings.sizeLarge;
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
		// Touching outside the window closes it.
		setFinishOnTouchOutside(true);
		// prepare the lists
		this.sizeList = new ListView(this);
		this.precisionList = new ListView(this);
		this.angleTypeList = new ListView(this);

		// Six rows for the main list, taken by index from the active string table; an index beyond
		// the table's length throws.
		ArrayList<String> list = new ArrayList<String>();
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[333]);
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[334]);
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[335]);
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[355]);
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[124]);
		list.add(Strings.stringTables.get(KeyboardConfig.labelKey)[356]);

		// Single-row lists for the other two adapters.
		ArrayList<String> precisionRows = new ArrayList<String>();
		precisionRows.add(Strings.stringTables.get(KeyboardConfig.labelKey)[333]);
		ArrayList<String> angleTypeRows = new ArrayList<String>();
		angleTypeRows.add(Strings.stringTables.get(KeyboardConfig.labelKey)[334]);
		// Each adapter gets the controller, its rows, the application and this activity.
		this.sizeList.setAdapter(new SettingsAdapter(controller, list, this.getApplication(), this));
		this.panelOne = new ButtonBarView(this, true);
		this.panelTwo = new ButtonBarView(this, false);
		this.panelThree = new ButtonBarView(this, true);
		this.precisionList.setAdapter(new PrecisionAdapter(controller, precisionRows, this.getApplication(), this));
		this.angleTypeList.setAdapter(new AngleTypeAdapter(controller, angleTypeRows, this.getApplication(), this));

		this.sizeList.setOnItemSelectedListener(this);

		this.precisionList.setOnItemSelectedListener(this);

		this.angleTypeList.setOnItemSelectedListener(this);
		LinearLayout view = new LinearLayout(this);
		LinearLayout panel = new LinearLayout(this);
		LinearLayout buttonPane = new LinearLayout(this);
		RelativeLayout container = new RelativeLayout(this);

		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		closeButton = new Button(this);
		closeButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		optionPanelA = new DialogBuilder(this, "");
		optionPanelB = new DialogBuilder(this, "");

		KBoardNumberSettings.speechEngine = null;
		// Completions go to the controller, not to this activity's own onUtteranceCompleted.
		KBoardNumberSettings.speechEngine =
				new TextToSpeech(this, this);
		KBoardNumberSettings.speechEngine.setOnUtteranceCompletedListener(this.controller);

		// Only the panel wrapping sizeList is added to the content view below.
		LinearLayout checkPanel = this.panelOne.wrapList(this.sizeList);
		this.panelTwo.wrapList(this.precisionList);
		this.panelThree.buildFullFooterList(this.angleTypeList);
		View primSeparator = new View(this);

		int color = Color.GRAY;
		primSeparator.setBackgroundColor(color); // separator color

		// Each separator is a full-width gray line one pixel tall.
		RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		primSeparator.setLayoutParams(separatorParams);

		View secSeparator = new View(this);
		color = Color.GRAY;
		secSeparator.setBackgroundColor(color); // separator color

		separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		secSeparator.setLayoutParams(separatorParams);

		View ternSeparator = new View(this);
		color = Color.GRAY;
		ternSeparator.setBackgroundColor(color); // separator color

		separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		ternSeparator.setLayoutParams(separatorParams);

		view.setOrientation(LinearLayout.VERTICAL);
		view.addView(checkPanel);
		this.setTitle(title);
		this.addContentView(view, params);

	}

	@Override
	public void onDestroy() {
		// The null check covers an engine that was never created, since the field is static and
		// set in onCreate.
		if (speechEngine != null)
			speechEngine.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	// Implement OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onInit(int status) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == this.sizeList) {
			// Positions outside sizeValues are ignored. With six rows, positions 0 to 5 give
			// counts 0 to 5; position 3, for example, saves selectedCount 3.
			if (position < 0 || position >= this.sizeValues.length) {
				return;
			}
			int value = Integer.parseInt(this.sizeValues[position]);
			Strings.selectedCount = value;
			controller.saveSettings();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onShow(DialogInterface dialog) {

	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

	}

}

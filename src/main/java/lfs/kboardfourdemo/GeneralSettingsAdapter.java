/*
 * Backs a settings list whose first three rows are plain labels that open the owner's menus, while
 * every later row is a switch tied to one flag. getView reads each flag from KeyboardConfig or the
 * owner to set its switch. onCheckedChanged writes the new value back by the switch's id, then
 * saves through the owner on a background task. Row position, switch id and flag are linked by a
 * fixed offset, so reordering items means changing both the switch cases in getView and the id
 * chain in onCheckedChanged.
 */
package lfs.kboardfourdemo;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

public class GeneralSettingsAdapter extends BaseAdapter implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ListAdapter {

	private ArrayList<String> items = new ArrayList<String>();
	private TextEditor owner = null;
	private Context context;

	public GeneralSettingsAdapter(TextEditor owner, ArrayList<String> items,
			Context context) {

		super();
		this.items = items;
		this.context = context;
		this.owner = owner;
	}

	/**
	 * Only 1 counts as on. Zero or any other value, such as 2, leaves the switch off.
	 */
	private void setSwitchState(Switch switchObj, int state) {
		if (state == 1)
			switchObj.setChecked(true);
		else
			switchObj.setChecked(false);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = null;
		TextView textview = null;
		Switch switchObj = null;
		// The two kinds of row use different layouts chosen by position, so a fresh view is
		// inflated each time; a recycled convertView could be of the other kind.
		if (position < 3) {
			v = layoutInflater.inflate(R.layout.general_settings_layout1, null);
			textview = (TextView) v.findViewById(R.id.label);
		} else {
			v = layoutInflater.inflate(R.layout.general_settings_layout2, null);
			switchObj = (Switch) v.findViewById(R.id.switch1);
		}

		if (position >= 3) {
			if (switchObj != null) {
				// Example: a textSize of 50 gives text of 20, and a rowHeight of 120 gives a left
				// padding of 12.
				switchObj.setTextSize((float) (0.4 * owner.keyboardView.textSize));
				switchObj.setTextColor(Color.BLACK);
				switchObj.setText(items.get(position));
				switchObj.setPadding((int) (0.1 * SpanTextHelper.rowHeight),
						0, 0, 0);						
				// the id (position + 1) identifies the setting in onCheckedChanged
				switchObj.setId(position + 1);
				switchObj.setOnClickListener(this);
				int state = 0;
				// Position 3 is settingId 0 and switch id 4, so settingId + 4 is the id that
				// onCheckedChanged tests. A position past 11 matches no case, and its switch keeps
				// the layout's default state.
				int settingId = position - 3;
				switch (settingId) {
				case 0:
					state = KeyboardConfig.speakWords;
					setSwitchState(switchObj, state);
					break;
				case 1:
					state = KeyboardConfig.speakLetters;
					setSwitchState(switchObj, state); 
					break;
				case 2:					
					state = KeyboardConfig.speakSentences;
					setSwitchState(switchObj, state);
					break;
				case 3:
					state = this.owner.soundEnabled;
					setSwitchState(switchObj, state);
					break;
				case 4:
					// The mode flag holds Strings on/off constants rather than 1 or 0, so it is
					// mapped to 1 or 0 here.
					if (this.owner.strings.modeState == Strings.modeOn)
						state = 1;
					else
						state = 0; 
					setSwitchState(switchObj, state);
					break;
				case 5:
					state = KeyboardConfig.speakPunctuation;
					setSwitchState(switchObj, state);
					break;
				case 6:
					state = this.owner.vibrateEnabled;
					setSwitchState(switchObj, state);
					break;
				case 7:
					state = KeyboardConfig.hapticFeedback;
					setSwitchState(switchObj, state);
					break;
				case 8:
					state = KeyboardConfig.showHints;
					setSwitchState(switchObj, state);
					break;
				}
				
				// The listener is attached only after the state is set, so filling in the switch
				// does not fire onCheckedChanged and start a save.
				switchObj.setOnCheckedChangeListener(this);
				switchObj.setHeight(SpanTextHelper.rowHeight);
			}
		} else {
			textview.setText(items.get(position));
			textview.setTextSize((float) (0.4 * owner.keyboardView.textSize));
			textview.setHeight(SpanTextHelper.rowHeight);
			textview.setPadding((int) (0.1 * SpanTextHelper.rowHeight), 0, 0, 0);

			textview.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Positions 0 and 1 open the language menu with arguments 2 and 3. Position 2
					// opens the delete menu.
					switch (position) {
					case 0:
						GeneralSettingsAdapter.this.owner.openLangMenu(2);
						break;
					case 1:
						GeneralSettingsAdapter.this.owner.openLangMenu(3);
						break;
					case 2:
						GeneralSettingsAdapter.this.owner.openDeleteMenu();
						break;
					}
				}
			});
		}

		return v;
	}

	@Override
	public void onCheckedChanged(CompoundButton switchObj, boolean isChecked) {
		

		// Ids 4 to 12 map to the same flags as settingId 0 to 8 in getView. Example: the switch at
		// position 8 has id 9 and sets both speakPunctuation and speakSymbols.
		int switchId = switchObj.getId();
		if (switchId == 4) {
			if (isChecked)
				KeyboardConfig.speakWords = 1;
			else
				KeyboardConfig.speakWords = 0;
		} else {
			if (switchId == 5) {
				if (isChecked)
					KeyboardConfig.speakLetters = 1;
				else
					KeyboardConfig.speakLetters = 0;
			} else {
				if (switchId == 6) {
					if (isChecked)
						KeyboardConfig.speakSentences = 1;
					else
						KeyboardConfig.speakSentences = 0;
				} else {
					if (switchId == 7) {
						if (isChecked)
							owner.soundEnabled = 1;
						else
							this.owner.soundEnabled = 0;
					} else {
						if (switchId == 8) {
							if (isChecked)
								owner.strings.modeState = Strings.modeOn;
							else
								owner.strings.modeState = Strings.modeOff;
						} else {
							if (switchId == 9) {
								if (isChecked)
								{
									KeyboardConfig.speakPunctuation = 1;
									KeyboardConfig.speakSymbols = 1;
								}
								else
								{
									KeyboardConfig.speakPunctuation = 0;
									KeyboardConfig.speakSymbols = 0;
								}
									
							} else {
								if (switchId == 10) {
									if (isChecked)
										this.owner.vibrateEnabled = 1;
									else
										this.owner.vibrateEnabled = 0;
								} else {

									if (switchId == 11) {
										if (isChecked)
											KeyboardConfig.hapticFeedback = 1;
										else
											KeyboardConfig.hapticFeedback = 0;
									} else {
										if (switchId == 12) {
											if (isChecked)
												KeyboardConfig.showHints = 1;
											else
												KeyboardConfig.showHints = 0;
										}

									}
								}
							}
						}
					}
				}
			}
		}

		
		// This runs on every toggle, including ids that matched no flag, so each change starts its
		// own save.
		ApplyTask applyTask = new ApplyTask();
		applyTask.execute(new String[] { "" });
	}

	/**
	 * This is a raw AsyncTask: the save runs in doInBackground, off the UI thread, and the
	 * returned text is never read.
	 */
	private class ApplyTask extends AsyncTask {
		protected String applyChanges(String... params) {

			owner.saveSettings();
			return "executed";
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because execute is handed a String[] as its whole varargs array, so
			// params is that same array.
			return applyChanges((String[]) params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {

		Switch switchObj = (Switch) v;

	}
}

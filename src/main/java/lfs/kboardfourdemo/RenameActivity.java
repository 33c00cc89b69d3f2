package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input2.Strings;

/**
 * Screen form of AutoCompleteListMenu's rename dialog: one entry name in an edit field, with OK
 * and cancel. Either way the result goes back through caller.saveEntry, which stores a non-blank
 * name and clears the menu's rename state; cancel passes "" so nothing is stored.
 */
public class RenameActivity extends Activity implements View.OnClickListener
{
	private static String entryName = "";
	private static AutoCompleteListMenu caller = null;
	private EditText nameEditor = null;
	private Button okButton = null;
	private Button cancelButton = null;

	/**
	 * Must be called before the screen starts. name is the entry label without its "N. " prefix;
	 * the 1-based index stays with the caller, whose saveEntry stores the name under it.
	 */
	public static void launch(String name, int index, AutoCompleteListMenu menu)
	{
		entryName = name;
		caller = menu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[316]);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEditor = new EditText(this);
		nameEditor.setSingleLine(true);
		nameEditor.setText(entryName);
		nameEditor.selectAll();
		layout.addView(nameEditor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonRow = new LinearLayout(this);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		okButton = new Button(this);
		okButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[224]);
		okButton.setOnClickListener(this);
		cancelButton = new Button(this);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[225]);
		cancelButton.setOnClickListener(this);
		buttonRow.addView(okButton);
		buttonRow.addView(cancelButton);
		layout.addView(buttonRow);

		setContentView(layout);
		nameEditor.requestFocus();
	}

	@Override
	public void onClick(View v)
	{
		if (v == okButton)
			close(nameEditor.getText().toString());
		else
			close("");
	}

	/**
	 * Back counts as cancel, so the menu's rename state is cleared here too.
	 */
	@Override
	public void onBackPressed()
	{
		close("");
	}

	private void close(String name)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEditor.getWindowToken(), 0);
		caller.saveEntry(name);
		finish();
	}
}

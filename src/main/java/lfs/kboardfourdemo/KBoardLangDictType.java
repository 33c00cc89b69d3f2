/*
 * Lets the user pick a dictionary type from KeyboardConfig.dictTypeNames. Picking a row stores it
 * 1-based in the editor's dictType, saves settings, speaks the type's name, runs the editor's back
 * handling and closes. Until a type is chosen (dictType 0), the back key is blocked with a toast,
 * and touches outside the window are ignored. KeyboardConfig.dictTypeMenuOpen is 1 from onCreate
 * until onDestroy, and setController must run before launch.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

public class KBoardLangDictType extends Activity
        implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private static TextEditor controller;

    private ListView listView;
    private ArrayAdapter<String> adapter;

    private DialogBuilder dialog;

    private ButtonBarView layoutHelper = null;


    /**
     * The editor's dictType decides whether back is allowed, and it receives the chosen type.
     */
    public static void setController(TextEditor c) {
        controller = c;
    }

    @Override
    public void onBackPressed() {
        // A dictType of 0 means no type has been chosen yet, so back shows a reminder instead of
        // closing.
        if (controller.dictType == 0) {

            Toast.makeText(getApplicationContext(), Strings.stringTables.get(KeyboardConfig.labelKey)[29],
                    Toast.LENGTH_SHORT).show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedstate) {
        super.onCreate(savedstate);
        this.setFinishOnTouchOutside(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        LinearLayout layout = new LinearLayout(this);

        LinearLayout.LayoutParams menuViewParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog = new DialogBuilder(this, "", true);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, KeyboardConfig.dictTypeNames);


        listView = new ListView(this);
        listView.setLayoutParams(menuViewParams);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);


        layoutHelper = new ButtonBarView(this, false);

        LinearLayout finalLayout = layoutHelper.wrapList(listView);

        setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[268]);

        // Set to 1 while the activity exists; onDestroy resets it to 0.
        KeyboardConfig.dictTypeMenuOpen = 1;

        addContentView(finalLayout, menuViewParams);
    }


    @Override
    public void onDestroy() {
        KeyboardConfig.dictTypeMenuOpen = 0;
        super.onDestroy();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyboardConfig.dictTypeSelected = 1;
        // Types are stored 1-based: row 0 becomes dictType 1, leaving 0 to mean none chosen.
        controller.dictType = position + 1;
        // The new type is saved and its name spoken, then the editor's back handling runs and the
        // menu closes.
        controller.saveSettings();
        controller.speakUtterance(KeyboardConfig.dictTypeNames[position]);
        controller.handleBack();
        finish();
    }
}

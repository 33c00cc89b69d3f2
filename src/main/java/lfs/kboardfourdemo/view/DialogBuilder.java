/*
 * Extends AlertDialog.Builder to build a titled dialog whose key, dismiss and item-selection
 * callbacks go to the host activity, with a chosen cancelability and, when string tables are
 * loaded, a negative button that stops all speech before cancelling. The constructors that take a
 * title build the dialog at once and store it in the dialog field. showDialog shows a dialog first
 * and only then colours its buttons, because an AlertDialog's buttons exist only after it is
 * shown; before that getButton yields null and nothing is coloured.
 */
package lfs.kboardfourdemo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.Button;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

public class DialogBuilder extends AlertDialog.Builder {
    /**
     * Last dialog built by createDialog or createDialogWithCancelable; each call replaces it with
     * a fresh one from create().
     */
    AlertDialog dialog=null;

    private Button positiveButton=null;
    private Button negativeButton=null;
    private  Button neutralButton=null;
    private Activity activity=null;


    /**
     * Builds nothing; the caller must call one of the create methods, or create() itself, before
     * there is a dialog.
     */
    public DialogBuilder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public DialogBuilder(Activity activity,String dialogTitle) {
        super(activity);
        this.activity = activity;
        createDialog(dialogTitle);
    }

    public DialogBuilder(Activity activity,String dialogTitle,boolean cancelAble) {
        super(activity);
        this.activity = activity;
        createDialogWithCancelable(dialogTitle,cancelAble);
    }

    public AlertDialog createDialog(String dialogTitle) {
        setupDialog(dialogTitle, activity,true);
        dialog = create();
        return dialog;


    }
    public AlertDialog createDialogWithCancelable(String dialogTitle,boolean cancelAble) {
        setupDialog(dialogTitle, activity,cancelAble);
        dialog = create();
        return dialog;


    }
    public void applyButtonColors(AlertDialog dialog) {
        if(dialog==null)
            dialog = create(); // build a dialog when none was given

        // get the buttons, do nothing if the dialog couldn't be created
        // (prevent null-exceptions)
        if(dialog != null){
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

            // apply the button colors
            if(positiveButton!=null)
                positiveButton.setTextColor(SpanTextHelper.accentColor);
            if(negativeButton!=null)
                negativeButton.setTextColor(Color.RED);
            if(neutralButton!=null)
                neutralButton.setTextColor(Color.GRAY);
        }


    }
    void setupDialog(String dialogTitle, final Activity activity,boolean cancelable) {
        setTitle(dialogTitle);

        // the activity is expected to implement these listener interfaces
        setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);
        setOnKeyListener((DialogInterface.OnKeyListener) activity);
        setOnDismissListener((DialogInterface.OnDismissListener) activity);
        setCancelable(cancelable);
        // With no tables loaded, or with labelKey past their end (for example labelKey 3 against
        // three tables), setup stops here and the dialog has no negative button.
        if(Strings.stringTables==null || KeyboardConfig.labelKey>=Strings.stringTables.size()) {
            return;
        }

        // The button label is entry 211 of the table chosen by labelKey; speech is stopped before
        // cancel so that it does not continue after the dialog closes.
        setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211],
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextEditor.stopAllSpeech();
                        dialog.cancel();
                    }
                });


    }
    public void showDialog(AlertDialog dialog){
        dialog.show();
        applyButtonColors(dialog);
    }
}

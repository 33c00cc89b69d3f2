/*
 * Adapts an Android EditText to the EditorController operations, forwarding nearly every call to
 * the widget. Edits go through getEditable, so they act on the widget's current buffer. Undo and
 * redo are handed to a TextUndoManager that the constructor builds over the same widget and
 * buffer. The int-returning operations always return 1, and bad offsets surface as exceptions from
 * the widget or its Editable.
 */
package lfs.kboardfourdemo.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;
import android.widget.EditText;

import lfs.kboardfourdemo.UndoManager;
import lfs.kboardfourdemo.input.TextUndoManager;

public class EditTextController extends EditorController {

    public Editable editable=null;
    public EditText editText=null;
    private Context context=null;
    UndoManager helper=null;
    TextUndoManager undoManager=null;

    /**
     * With a null editText, editable, helper and undoManager stay null; state is reset to 0 for
     * every new controller.
     */
    public EditTextController(EditText editText, Context context) {
        this.editText = editText;
        if(this.editText!=null){
             editable = editText.getEditableText();
            helper = new UndoManager(this.editText);
            undoManager = new TextUndoManager(this.editText, editable);
        }
        state=0;
       this.context = context;

    }

    @Override
    public int selectPosition(int position) {
        // setSelection throws when position lies outside the text.
        editText.setSelection(position);
        return 1;
    }

    /**
     * Deletes from start up to, but not including, end; offsets outside the text, or a start after
     * end, make Editable throw IndexOutOfBoundsException.
     */
    @Override
    public int deleteRange(int start, int end) {
        getEditable().delete(start,end);
        return 1;
    }

    @Override
    public int replaceRange(int start, int end, CharSequence text) {
        getEditable().replace(start,end,text);
        return 1;
    }

    /**
     * Inserting at a position equal to the text length appends; for example, inserting "ab" at 3
     * in "xyz" gives "xyzab".
     */
    @Override
    public int insertText(int position,  String text) {
        getEditable().insert(position,text);
        return 1;
    }

    @Override
    public Editable getEditable() {
        // Re-reads the buffer, since EditText can swap in a new Editable on setText. The other
        // edit methods go through here, so they edit the buffer on show.
        editable =editText.getEditableText();
        return editable;
    }

    @Override
    public void setEnabledState(boolean enabled) {
        editText.setEnabled(enabled);
    }

    @Override
    public boolean dispatchKey(KeyEvent event) {

       return  editText.dispatchKeyEvent(event);
    }

    /**
     * start may be greater than end, which gives a reversed selection; getSelectedText handles
     * either order.
     */
    @Override
    public int selectRange(int start, int end) {
        editText.setSelection(start,end);
        return  1;
    }

    /**
     * Returns the widget's live text, so changes made to it show in the view without going through
     * getEditable.
     */
    @Override
    public Spannable getSpannableText() {
        return editText.getText();
    }

    @Override
    public void setAccessibility(int mode) {
        // mode takes the View IMPORTANT_FOR_ACCESSIBILITY_* constants.
        editText.setImportantForAccessibility(mode);
    }

    @Override
    public void setFocusableState(boolean focusable) {
        editText.setFocusable(focusable);
    }

    @Override
    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    @Override
    public int getSelectionEnd() {
        return  editText.getSelectionEnd();
    }

    @Override
    public boolean isEnabled() {
        return editText.isEnabled();
    }

    @Override
    public void invalidateView() {
        editText.invalidate();
    }

    @Override
    public void selectAll() {
        editText.selectAll();
    }

    @Override
    public void performLongClick() {
        editText.performLongClick();
    }

    /**
     * The size is in pixels, as TextView reports it.
     */
    @Override
    public float getTextSize() {
        return  editText.getTextSize();
    }

    /**
     * Delegated to the TextUndoManager built over the widget and the Editable captured at
     * construction.
     */
    @Override
    public void undo() {
        undoManager.undo();
    }

    @Override
    public void redo() {
        undoManager.redo();
    }

    @Override
    public CharSequence getSelectedText() {
        // Returns an empty sequence when the selection is collapsed; a selection made backwards
        // (start after end) gives the same text as one made forwards.
        return  editText.getText().subSequence(Math.min(editText.getSelectionStart(),editText.getSelectionEnd()),Math.max(editText.getSelectionStart(),editText.getSelectionEnd()));
    }

    @Override
    public void requestFocus() {
        editText.requestFocus();
    }


}

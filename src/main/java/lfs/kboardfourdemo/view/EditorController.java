/*
 * Abstract editor surface that callers use for selection, editing, focus, accessibility, key
 * dispatch and undo without touching a concrete view; EditTextController backs it with an
 * EditText.
 */
package lfs.kboardfourdemo.view;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;

public abstract class EditorController {

    /**
     * Public mutable state shared with subclasses and callers; EditTextController resets it to 0.
     */
    @SuppressLint("ServiceCast")
    public int state =0;


    public abstract Editable getEditable();


    public abstract void setAccessibility(int mode);


    public abstract void setFocusableState(boolean focusable);

    public abstract  void setEnabledState(boolean enabled);

    public abstract int selectPosition(int position);

    public abstract int deleteRange(int start, int end);

    /**
     * Start and end may come in either order when the selection was made backwards.
     */
    public abstract int getSelectionStart();

    public abstract int getSelectionEnd();

    /**
     * Replaces the characters from start up to end with text.
     */
    public abstract int replaceRange(int start, int end, CharSequence text);

    public abstract boolean isEnabled();

    public abstract void invalidateView();

    /**
     * Returns whether the key event was handled.
     */
    public abstract boolean dispatchKey(KeyEvent event);

    public abstract int insertText(int position, String text);

    public abstract Spannable getSpannableText();

    public abstract void selectAll();

    public abstract float getTextSize();

    public abstract void performLongClick();

    public abstract void undo();

    public abstract void redo();

    public abstract CharSequence getSelectedText();

    public abstract int selectRange(int start, int end);

    public abstract void requestFocus();
}

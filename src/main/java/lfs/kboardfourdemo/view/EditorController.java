package lfs.kboardfourdemo.view;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;

/**
 * Widget-neutral editing surface, so callers can edit text, move the selection and undo without
 * touching the view.
 */
public abstract class EditorController {

    @SuppressLint("ServiceCast")
    public int state =0;


    public abstract Editable getEditable();


    public abstract void setAccessibility(int i);


    public abstract void setFocusableState(boolean b);

    public abstract  void setEnabledState(boolean b);

    /**
     * The int results report success. The EditText version always returns 1.
     */
    public abstract int selectPosition(int cp);

    public abstract int deleteRange(int ss, int se);

    public abstract int getSelectionStart();

    public abstract int getSelectionEnd();

    /**
     * Replaces the characters from completeIndex up to i with word.
     */
    public abstract int replaceRange(int completeIndex, int i, CharSequence word);

    public abstract boolean isEnabled();

    public abstract void invalidateView();

    public abstract boolean dispatchKey(KeyEvent k1);

    public abstract int insertText(int sCur, String space);

    public abstract Spannable getSpannableText();

    public abstract void selectAll();

    public abstract float getTextSize();

    public abstract void performLongClick();

    public abstract void undo();

    public abstract void redo();

    public abstract CharSequence getSelectedText();

    public abstract int selectRange(int ss, int se);

    public abstract void requestFocus();
}

/*
 * Records each edit of one EditText as its start, the replaced text and the inserted text. These
 * go into a list with a cursor marking where the next change goes. The watcher is registered in
 * the constructor, and the suppressed flag makes it skip edits.
 */
package lfs.kboardfourdemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.LinkedList;

public class UndoManager {
	private ChangeHistory history;
	private ChangeWatcher watcher;
	private boolean suppressed = false;
	private EditText editText;

	public UndoManager(EditText editText) {
		this.editText = editText;
		this.history = new ChangeHistory();
		this.watcher = new ChangeWatcher();
		this.editText.addTextChangedListener(watcher);
	}

	private final class ChangeWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (suppressed)
				return;
			// The replaced text is saved here because onTextChanged sees the text only after the
			// replacement. Example: typing "dog" over "cat" at 4 records (4, "cat", "dog").
			textBefore = s.subSequence(start, start + count);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (suppressed)
				return;
			textAfter = s.subSequence(start, start + count);
			history.recordChange(new TextChange(start, textBefore, textAfter));
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing to do
		}

		private CharSequence textBefore, textAfter;
	}

	private final class TextChange {
		public TextChange(int position, CharSequence oldText,
				CharSequence newText) {
			super();
			this.position = position;
			this.oldText = oldText;
			this.newText = newText;
		}

		private final int position;
		private final CharSequence oldText;
		private final CharSequence newText;
	}

	private final class ChangeHistory {
		private void recordChange(TextChange change) {
			// Drops any changes at or after the cursor before appending.
			while (changes.size() > cursor) {
				changes.removeLast();
			}
			changes.add(change);
			++cursor;

			// A negative limit means no bound. A limit of 0 or more trims the oldest entries and
			// moves the cursor back with them.
			if (limit >= 0)
				trimHistory();
		}

		private void trimHistory() {
			while (changes.size() > limit) {
				changes.removeFirst();
				--cursor;
			}
			if (cursor < 0)
				cursor = 0;
		}

		final private LinkedList<TextChange> changes = new LinkedList<TextChange>();
		private int cursor = 0;
		private int limit = -1;
	}
}

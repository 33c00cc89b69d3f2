package lfs.kboardfourdemo;

import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.view.EditorController;

public class WholeWordFinder {

	/**
	 * Case-insensitive whole-word search from just after currentIndex. It selects the match and
	 * returns 1, or returns -1. A miss wraps around once to the start of the text.
	 */
	public static int findWholeWord(EditorController view, String target,
			int currentIndex) {
		boolean found = false;
		String strVal = view.getSpannableText().toString();
		int offset = 0;

		// Selection mode searches the selected text but falls back to the whole text when the
		// selection is blank; a match in the selection is offset by its start.
		if (mode == 1) {
			strVal = host.getSelectedText();
			if (strVal.trim().length() == 0)
				strVal = view.getSpannableText().toString();
			else
				offset = view.getSelectionStart();
		}

		// Line breaks in the target take the text's ending so that CRLF line endings on only one
		// side cannot block a match, and positions stay those of the text.
		target = target.replaceAll("\r\n", "\n");
		target = strVal.contains("\r\n") ? target.replace("\n", "\r\n") : target;
		if (target.length() > 0) {

			strVal = strVal.toLowerCase();
			target = target.toLowerCase();

			int matchPos;
			boolean wrapped = false;
			// restarts once from the beginning when nothing is found after currentIndex
			while (true) {

				matchPos = strVal.indexOf(target, currentIndex + 1);

				if (matchPos != -1) {
					if (matchPos >= 0) {
						if (matchPos > 0) {
							int prevCharClass = host.findCharClass(strVal
									.charAt(matchPos - 1));

							// A neighbour of character class 0 on either side rejects the match,
							// and the next search starts after it.
							if (prevCharClass == 0
									|| (matchPos + target.length() < strVal
											.length() && host.findCharClass(strVal
											.charAt(matchPos
													+ target.length())) == 0))
								currentIndex = matchPos;
							else {
								view.selectRange(offset + matchPos,
										offset + matchPos + target.length());
								found = true;
								break;
							}

						} else if (matchPos + target.length() < strVal.length()
								&& host.findCharClass(strVal.charAt(matchPos
										+ target.length())) == 0)
							currentIndex = matchPos;
						else {

							view.selectRange(offset + matchPos,
									offset + matchPos + target.length());
							found = true;
							break;

						}

					}
				} else if (currentIndex == -1 || wrapped)
					break;
				else {
					wrapped = true;
					currentIndex = -1;
				}

			}

		}
		if (!found)
			return -1;
		else
			return 1;
	}

	public void setHost(TextEditor editor) {
		this.host = editor;
	}

	public String note = "";
	public static int mode = 1; // mode 0 = whole document mode 1 = selection
	public static TextEditor host = null;

}

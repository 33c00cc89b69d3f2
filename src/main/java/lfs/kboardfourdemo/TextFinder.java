/*
 * Finds, replaces and counts occurrences of the editor's find text in the text of an
 * EditorController, moving the editor selection onto each match. The static fields hold the
 * options and the search position shared by every call and every instance: searchPos marks where
 * the next forward search continues, and the search, replace and count methods read or reset it.
 * setEditor must be called before searching, since the search methods read the find text and
 * character classes through editor. Each search lowercases both sides when ignoreCase is 0,
 * rewrites line endings in the pattern to match the text, and the directional searches wrap at
 * most once when wrapAround is 1.
 */
package lfs.kboardfourdemo;

import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.view.EditorController;

public class TextFinder
{

    /**
     * The last match start; forward searches begin at searchPos + 1, so -1 starts them at index 0.
     */
    public static int searchPos = -1;
    public static int backwardMode = 1;
    public static int forwardMode = 2;
    /**
     * Start of the search in replaceAll when useSelection is 1, and the amount added to a match
     * position in findNext and findPrevious in that mode.
     */
    public static int offsetAdjust = -1;
    public static int pendingFlag = -1;

    /**
     * Set to 1 by replaceNext after a replacement so the findNext it calls right after does not
     * report a miss.
     */
    public static int replaced = 0;

    /**
     * Option flags where 1 turns the option on, except ignoreCase: at 0 both text and pattern are
     * lowercased, so the match ignores case, and any other value compares exactly.
     */
    public static int useSelection = 0;
    public static int wholeWord = 0;
    public static int ignoreCase = 0;
    public static int wrapAround = 1;
    public static int mode = forwardMode;

    /**
     * Source of the find and replace text, the character classes and the messages; null until
     * setEditor is called.
     */
    public TextEditor editor = null;
    public String findText = "";
    public String replaceText = "";

    public TextFinder()
    {
    }

    // Returns pos when the match at pos passes the whole word check, otherwise -9999.
    private int validateMatch(int pos, String text)
    {
        // A match at index 0 needs no check before it, and one that ends at the end of the text
        // needs no check after it. A negative class from findCharClass counts as a boundary; any
        // other class before the match rejects it.
        if(pos > 0)
        {
            int charClass = editor.findCharClass(text.charAt(pos - 1));
            int boundaryAfter = 0;
            int boundaryBefore;
            if(charClass < 0)
            {
                boundaryBefore = 1;
            }
            else
            {
                boundaryBefore = 0;
            }

            if(boundaryBefore == 0)
            {
                return -9999;
            }

            if(pos + findText.length() < text.length())
            {
                int nextCharClass = editor.findCharClass(text.charAt(pos + findText.length()));
                if (nextCharClass < 0 || boundaryBefore == KeyboardConfig.wordCharFlag)
                {
                   boundaryAfter = 1;
                }
                else
                {
                   boundaryAfter = 0;
                }

                if(boundaryAfter == 0)
                {
                    return -9999;
                }
            }
        }

        return pos;
    }

    public void setEditor(TextEditor editor)
    {
        this.editor = editor;
    }

    public void replaceAll(EditorController editorController)
    {
        // The search starts again from the beginning each time; indexOf treats the -1 as 0.
        searchPos = -1;
        int replaceCount = 0;

        findText = editor.getFindText();
        replaceText = editor.getReplaceText();
        String text = editorController.getSpannableText().toString();
        int tail = 0;

        // With the selection, the text is cut at the selection end and the search starts at its
        // start, so positions stay those of the whole text; tail counts the characters after it.
        if (useSelection == 1)
        {
            tail = text.length() - editorController.getSelectionEnd();
            text = text.substring(0, editorController.getSelectionEnd());
            searchPos = offsetAdjust;
        }

        // CR LF in the pattern takes the text's line ending so the two compare alike, and the
        // positions stay those of the text.
        findText = findText.replaceAll("\r\n", "\n");
        findText = text.contains("\r\n") ? findText.replace("\n", "\r\n") : findText;

        if(findText.length() > 0)
        {
            String pattern = findText;
            // pattern keeps the lowercased copy used for searching, while findText keeps the text
            // as entered for length checks.
            if(ignoreCase == 0)
            {
               text = text.toLowerCase();
               pattern = findText.toLowerCase();
            }

            while(true)
            {
                // Lines up with the text cut at the selection end, so a match past the selection
                // end is not found.
                int matchPos = text.indexOf(pattern, searchPos);
                if(matchPos == -1)
                {
                    break;
                }

                searchPos = matchPos;
                int countBefore = replaceCount;
                if (matchPos < 0)
                {
                    break;
                }

                // A character of class 0 counts as part of a word here. Since && binds tighter
                // than ||, the match is replaced when wholeWord is 0, or when the class before is
                // nonzero and the match either ends the text or is followed by a nonzero class.
                if(matchPos > 0)
                {
                    int prevCharClass = editor.findCharClass(text.charAt(matchPos-1));

                    if(wholeWord == 0 || prevCharClass != 0
                            && (matchPos + findText.length() >= text.length()
                            || editor.findCharClass(text.charAt(matchPos + findText.length())) != 0))
                    {
                        // The match is selected and then overwritten by insertText, so the
                        // replacement goes to the editor at that range.
                        editorController.selectRange(matchPos, matchPos + pattern.length());
                        editor.insertText(replaceText);
                        replaceCount++;
                    }
                }
                else if(wholeWord == 0 || matchPos + findText.length() >= text.length()
                        || editor.findCharClass(text.charAt(matchPos + findText.length())) != 0)
                {
                    editorController.selectRange(matchPos, matchPos + pattern.length());
                    editor.insertText(replaceText);
                    replaceCount++;
                }

                // The insert changed the text, so it is re-read and the search resumes at the
                // selection end, or past a match that was not replaced.
                text = currentText(editorController);
                // tail keeps the cut at the same place after each insert. With 100 characters and
                // the selection ending at 80, tail is 20; after replacing "ab" with "xyz" once the
                // text has 101 characters and is cut at 81.
                text = text.substring(0, text.length() - tail);
                searchPos = replaceCount > countBefore ? editorController.getSelectionEnd() : matchPos + 1;
            }
        }

        // The count is put in front of a message from the string table, so 3 replacements give "3"
        // followed by that entry.
        String message = Strings.stringTables.get( KeyboardConfig.labelKey )[272];
        editor.appendMessage(replaceCount + message);
    }

    public void replaceNext(EditorController editorController)
    {
        // Cleared first so the miss message at the end depends only on this call.
        replaced = 0;
        // With no search done yet, the first call only finds and selects a match; the replacement
        // happens on the next call.
        if (searchPos == -1)
        {
            findNext(editorController);
            return;
        }

        findText = editor.getFindText();
        replaceText = editor.getReplaceText();
        String text = editorController.getSpannableText().toString();

        String temp = text;
        if (useSelection == 1)
        {
            // In selection mode only the selected text is searched, so match positions are
            // relative to the selection start.
            temp = editor.getSelectedText();
        }

        text = temp;

        findText = findText.replaceAll("\r\n", "\n");
        findText = text.contains("\r\n") ? findText.replace("\n", "\r\n") : findText;

        if(findText.length() > 0)
        {
            String pattern = findText;
            if(ignoreCase == 0)
            {
                text = text.toLowerCase();
                pattern = findText.toLowerCase();
            }

            // The current selection is read to check whether it is the match found earlier.
            int selStart = editorController.getSelectionStart();
            int selEnd = editorController.getSelectionEnd();

            // the selected match itself is searched again
            if(selStart < selEnd && selStart == searchPos)
            {
                // If findNext selected a match at 10 to 13, searchPos is 10; lowering it to 9
                // makes the search begin at 10, so that same match is replaced rather than
                // skipped.
                searchPos -= 1;
            }

            boolean wrapped = false;

            while(true)
            {
                int matchPos = text.indexOf(pattern, searchPos + 1);

                if (wrapAround == 1)
                {
                    if (matchPos == -1)
                    {
                        // searchPos is -1 only when this search already started at index 0, so a
                        // miss means the text has no match at all.
                        if(searchPos == -1)
                        {
                            break;
                        }

                        // matchPos is -1 here, so this always breaks. The search wraps only once, so
                        // after a wrap it ends here.
                        if(wrapped)
                        {
                            if(searchPos > matchPos)
                            {
                                break;
                            }
                            searchPos = matchPos;
                            continue;
                        }

                        // wrap around to the start of the text
                        wrapped = true;
                        // indexOf then begins at searchPos + 1, which is 0.
                        searchPos = -1;
                        continue;
                    }
                }
                else if(matchPos == -1)
                {
                    // Without wrapping the search stops at the end of the text.
                    break;
                }

                searchPos = matchPos;
                if (matchPos >= 0)
                {
                    if(matchPos > 0)
                    {
                        int prevCharClass = editor.findCharClass(text.charAt(matchPos-1));

                        // A class of 0 before or after the match fails the whole word check.
                        // searchPos already holds this match, so continue searches past it.
                        if(wholeWord != 0 && (prevCharClass == 0
                                || matchPos + findText.length() < text.length()
                                && editor.findCharClass(text.charAt(matchPos + findText.length())) == 0))
                        {
                            continue;
                        }
                    }
                    else if(wholeWord != 0 && matchPos + findText.length() < text.length()
                            && editor.findCharClass(text.charAt(matchPos + findText.length())) == 0)
                    {
                        // A match at index 0 that fails the whole word check is skipped as well.
                        continue;
                    }

                    // the selected text starts at selStart
                    if (useSelection == 1)
                    {
                        // Turns a position in the selected text back into a position in the whole
                        // text.
                        matchPos += selStart;
                    }

                    // After the replacement findNext selects the following match, so the next call
                    // to replaceNext replaces it.
                    editorController.selectRange(matchPos, matchPos + pattern.length());
                    editor.insertText(replaceText);
                    replaced = 1;
                    findNext(editorController);
                }
                break;
            }
        }

        // The miss message is appended only when no replacement was made.
        if(replaced == 0)
        {
            String message = Strings.stringTables.get( KeyboardConfig.labelKey )[273] + findText;
            editor.appendMessage(message);
        }

    }

    /**
     * Returns the whole text, never the selected part, lowercased under the same ignoreCase rule
     * as the searches, so its positions match those of a text searched without the selection.
     */
    String currentText(EditorController editorController)
    {
        String text = editorController.getSpannableText().toString();

        if(ignoreCase == 0)
        {
          text = text.toLowerCase();

        }

        return text;
    }

    /**
     * Any mode other than the two constants does nothing. A search of its own reports a miss, so
     * replaced is cleared first.
     */
    public void find(EditorController editorController)
    {
        replaced = 0;

        // findPrevious starts from the cursor, while findNext continues from searchPos, so the two
        // directions keep separate starting points.
        if (mode == backwardMode)
        {
            findPrevious(editorController);
        }
        else if (mode == forwardMode)
        {
            findNext(editorController);
        }
        return;
    }

    public void findPrevious(EditorController editorController)
    {

        findText = editor.getFindText();
        String text = editorController.getSpannableText().toString();

        String temp = text;
        if (useSelection == 1)
        {
            temp = editor.getSelectedText();
        }

        // The backward search starts at the cursor and not at searchPos.
        searchPos = editor.getCursorPosition();

        text = temp;

        findText = findText.replaceAll("\r\n", "\n");
        findText = text.contains("\r\n") ? findText.replace("\n", "\r\n") : findText;

        boolean exactMatch = false;

        if(findText.length() > 0)
        {
            String pattern = findText;
            String searchText = text;
            if(ignoreCase == 0)
            {
                searchText = text.toLowerCase();
                pattern = findText.toLowerCase();
            }

            // A cursor at the very start begins the search at the end of the text.
            if (searchPos == 0)
            {
                searchPos = text.length();
            }

            boolean wrapped = false;

            while(true)
            {
                // lastIndexOf finds the last match that starts before searchPos. With the cursor
                // at 20 and a match at 15 to 18, the search from 19 finds 15.
                int matchPos = searchText.lastIndexOf(pattern, searchPos - 1);

                if(wrapAround == 1)
                {
                    if (matchPos == -1)
                    {
                        // Either a full pass found nothing or the one allowed wrap has already
                        // happened.
                        if(searchPos == -1 || wrapped)
                        {
                            break;
                        }
                        else
                        {
                            // wrap around to the end of the text, only once
                            wrapped = true;
                            searchPos = text.length();
                            continue;
                        }
                    }
                }
                else
                {
                    if (matchPos == -1)
                    {
                        break;
                    }
                }

                // When a match fails the whole word check, searchPos stays on it, so continue
                // searches back from just before it.
                searchPos = matchPos;
                if (matchPos >= 0)
                {
                    if(matchPos > 0)
                    {
                        int prevCharClass = editor.findCharClass(searchText.charAt(matchPos-1));

                        if(wholeWord != 0)
                        {
                            if(prevCharClass == 0)
                            {
                                continue;
                            }

                            if(matchPos + findText.length() < searchText.length()
                                    && editor.findCharClass(searchText.charAt(matchPos + findText.length())) == 0)
                            {
                                continue;
                            }
                        }
                    }
                    else if(wholeWord != 0 && matchPos + findText.length() < searchText.length()
                            && editor.findCharClass(searchText.charAt(matchPos + findText.length())) == 0)
                    {
                        continue;
                    }

                    if (useSelection == 1)
                    {
                        // The shift is offsetAdjust, not the selection start that replaceNext
                        // adds.
                        matchPos += offsetAdjust;
                    }

                    editorController.selectRange(matchPos, matchPos + pattern.length());
                    // selectMatch works on the selection just set and leaves the match selected.
                    selectMatch(editorController);
                    exactMatch = true;
                }
                break;
            }

        }

        // Unlike findNext, this reports a miss without looking at replaced.
        if(exactMatch == false)
        {
            String message = Strings.stringTables.get( KeyboardConfig.labelKey )[273] + findText;
            editor.appendMessage(message);
        }

        return;
    }

    /**
     * The caller must have selected the match. The text before the match is selected for
     * commitCandidate, then the match is selected again for replaceWord and once more after it, so
     * the match remains selected when this returns; replaceNext relies on that selection starting
     * at searchPos.
     */
    void selectMatch(EditorController editorController)
    {
        int selStart = editorController.getSelectionStart();
        int selEnd = editorController.getSelectionEnd();

        // Moving to the line changes the selection; comparing its new start with the match start
        // picks the range that is selected next.
        editor.moveCursorToLine(editorController);

        int pos1 = editorController.getSelectionStart();
        int pos2;

        // A match at index 0 has nothing before it, so the match range itself is used.
        if(selStart == 0)
        {
            pos1 = selStart;
            pos2 = selEnd;
        }
        else if(pos1 == selStart)
        {
            // If the line move left the start in place, the previous sentence is selected instead.
            editor.selectPreviousSentence(editorController, 1);
            pos1 = editorController.getSelectionStart();
            pos2 = editorController.getSelectionEnd();
        }
        else
        {
            // Otherwise the range runs from the line position to just before the match.
            pos2 = selStart - 1;
        }

        editorController.selectRange(pos1, pos2);

        editor.commitCandidate(1);

        editorController.selectRange(selStart, selEnd);

        editor.replaceWord(0);

        editorController.selectRange(selStart, selEnd);
    }

    public void findNext(EditorController editorController)
    {

        // searchPos is not reset, so the search continues after the last match found, counted, or
        // replaced.
        findText = editor.getFindText();
        String text = editorController.getSpannableText().toString();
        String temp = text;
        if (useSelection == 1)
        {
            temp = editor.getSelectedText();
        }

        text = temp;

        findText = findText.replaceAll("\r\n", "\n");
        findText = text.contains("\r\n") ? findText.replace("\n", "\r\n") : findText;

        boolean exactMatch = false;

        if(findText.length() > 0)
        {
            String pattern = findText;
            if(ignoreCase == 0)
            {
                text = text.toLowerCase();
                pattern = findText.toLowerCase();
            }

            int selStart = editorController.getSelectionStart();
            boolean wrapped = false;

            while(true)
            {
                // Searching from searchPos + 1 steps past the match found last time, so repeated
                // calls go through the matches in order.
                int matchPos = text.indexOf(pattern, searchPos + 1);

                if (wrapAround == 1)
                {
                    if (matchPos == -1)
                    {
                        if(searchPos == -1)
                        {
                            break;
                        }

                        // matchPos is -1 here, so this always breaks. The search wraps only once, so
                        // after a wrap it ends here.
                        if(wrapped)
                        {
                            if(searchPos > matchPos)
                            {
                                break;
                            }
                            searchPos = matchPos;
                            continue;
                        }

                        // wrap around to the start of the text
                        wrapped = true;
                        searchPos = -1;
                        continue;
                    }

                    // A match failing validateMatch is stepped over by moving searchPos onto it,
                    // so the next indexOf starts just after it.
                    if(wholeWord == 1 && validateMatch(matchPos, text) == -9999)
                    {
                        if(searchPos > matchPos)
                        {
                            break;
                        }
                        searchPos = matchPos;
                        continue;
                    }
                }
                else
                {
                    if (matchPos == -1)
                    {
                        break;
                    }
                }

                searchPos = matchPos;
                if (matchPos >= 0)
                {
                    if(matchPos > 0)
                    {
                        int boundaryBefore;
                        // A negative character class before the match marks a word boundary, as in
                        // validateMatch.
                        if (editor.findCharClass(text.charAt(matchPos-1)) < 0)
                        {
                            boundaryBefore = 1;
                        }
                        else
                        {
                            boundaryBefore = 0;
                        }

                        if(wholeWord != 0)
                        {
                            if(boundaryBefore == 0)
                            {
                                // The text is read again through currentText before the next match
                                // is tried.
                                text = currentText(editorController);
                                continue;
                            }

                            // A non-negative class after the match rejects it unless
                            // boundaryBefore equals KeyboardConfig.wordCharFlag.
                            if(matchPos + findText.length() < text.length()
                                    && editor.findCharClass(text.charAt(matchPos + findText.length())) >= 0
                                    && boundaryBefore != KeyboardConfig.wordCharFlag)
                            {
                                continue;
                            }
                        }
                    }
                    else if(wholeWord != 0 && matchPos + findText.length() < text.length()
                            && editor.findCharClass(text.charAt(matchPos + findText.length())) == 0)
                    {
                        continue;
                    }

                    if (useSelection == 1)
                    {
                        matchPos += offsetAdjust;
                    }

                    editorController.selectRange(matchPos, matchPos + pattern.length());
                    selectMatch(editorController);
                    exactMatch = true;
                }
                break;
            }
        }

        // After replaceNext has set replaced, no miss is reported even when no further match is
        // found.
        if(exactMatch == false && replaced == 0)
        {
            String message = Strings.stringTables.get( KeyboardConfig.labelKey )[273] + findText;
            editor.appendMessage(message);
        }

        return;
    }

    /**
     * Returns the number of matches and selects each one in turn, so the selection ends on the
     * last match visited and searchPos holds its start. Later findNext calls continue from there.
     */
    public int countMatches(EditorController editorController)
    {
        int matchCount = 0;

        findText = editor.getFindText();
        String text = editorController.getSpannableText().toString();

            String temp = text;
            if (useSelection == 1)
            {
                temp = editor.getSelectedText();
            }

            text = temp;

            findText = findText.replaceAll("\r\n", "\n");
            findText = text.contains("\r\n") ? findText.replace("\n", "\r\n") : findText;

            if(findText.length() > 0)
            {

                String pattern = findText;
                if(ignoreCase == 0)
                {
                    text = text.toLowerCase();
                    pattern = findText.toLowerCase();
                }

                // Counting always covers the whole text, or the whole selection, from index 0.
                searchPos = -1;

                int matchPos = text.indexOf(pattern, searchPos + 1);

                while(matchPos != -1)
                {
                    searchPos = matchPos;
                    if (matchPos >= 0)
                    {
                        if(matchPos > 0)
                        {
                            int prevCharClass = editor.findCharClass(text.charAt(matchPos-1));

                            if(wholeWord != 0)
                            {
                                // With a class of 0 before the match, it is neither selected nor
                                // counted, and the search goes on from just after its start.
                                if(prevCharClass == 0)
                                {
                                    text = currentText(editorController);
                                }
                                else
                                {
                                    // the match is selected either way, only whole words are counted
                                    if(matchPos + findText.length() < text.length()
                                            && editor.findCharClass(text.charAt(matchPos + findText.length())) == 0)
                                    {
                                        editorController.selectRange(matchPos, matchPos + pattern.length());
                                    }
                                    else
                                    {
                                        editorController.selectRange(matchPos, matchPos + pattern.length());
                                        matchCount++;
                                    }

                                    text = currentText(editorController);
                                    // The next search starts from the selection end. With "ab" in
                                    // "ab ab" and wholeWord off, the first match selects 0 to 2,
                                    // the next search from 3 finds 3, and the count is 2.
                                    matchPos = editorController.getSelectionEnd();
                                }
                            }
                            else
                            {
                                editorController.selectRange(matchPos, matchPos + pattern.length());
                                matchCount++;

                                text = currentText(editorController);
                                matchPos = editorController.getSelectionEnd();
                            }
                        }
                        else
                        {
                            if(wholeWord != 0 && matchPos + findText.length() < text.length()
                                    && editor.findCharClass(text.charAt(matchPos + findText.length())) == 0)
                            {
                                // A match at index 0 that fails the check is still selected but
                                // not counted.
                                editorController.selectRange(matchPos, matchPos + pattern.length());
                            }
                            else
                            {
                                editorController.selectRange(matchPos, matchPos + pattern.length());
                                matchCount++;
                            }

                            text = currentText(editorController);
                            matchPos = editorController.getSelectionEnd();
                        }
                    }
                    else
                    {
                        break;
                    }

                    searchPos = matchPos;
                    // The loop ends when indexOf returns -1, so an empty text or a pattern that
                    // does not occur gives 0.
                    matchPos = text.indexOf(pattern, searchPos + 1);
                }
            }

        return matchCount;

    }

}

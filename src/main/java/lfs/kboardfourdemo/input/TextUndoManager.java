package lfs.kboardfourdemo.input;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.LinkedList;

import lfs.kboardfourdemo.SpanTextHelper;

/**
 * TextUndoManager 클래스는 EditText 위젯에서 실행 취소 및 다시 실행 기능을 관리
 */
public class TextUndoManager {
	private boolean disable = false; // 기능 비활성화 여부
	private EditText editText; // 관리할 EditText 위젯
	Editable editable; // EditText의 편집 가능한 텍스트
	private UndoStack history; // 변경 이력 관리 스택
	private ChangeWatcher watcher; // 텍스트 변경 감지기

	/**
	 * Edits are recorded from editText, but undo and redo write to editable, so both must be the
	 * same text for the recorded offsets to match.
	 */
	public TextUndoManager(EditText editText, Editable editable) {
		this.editText = editText;
		this.editable = editable;
		history = new UndoStack();
		watcher = new ChangeWatcher();
		this.editText.addTextChangedListener(watcher); // 변경 감지기 등록
	}

	public void undo() {
		TextChange change = history.previous();
		if (change == null) return; // 변경 이력이 없으면 종료

		// A null after counts as zero length, so only the old text is put back.
		int start = change.start;
		int end = start + (change.after != null ? change.after.length() : 0);

		// The watcher is suppressed so the replayed edit is not pushed as a new change, which
		// would drop the redo entries.
		disable = true; // 변경 감지 기능 일시 중지
		editable.replace(start, end, ""); // 변경 후 텍스트 제거
		editable.insert(start, change.before); // 변경 전 텍스트 삽입

		disable = false; // 변경 감지 기능 재개
		// The cursor goes to the end of the restored text.
		Selection.setSelection(editable, change.before != null ? start + change.before.length() : start); // 커서 이동
	}

	public void redo() {
		TextChange change = history.next();
		if (change == null) return; // 다음 변경 이력이 없으면 종료

		int start = change.start;
		int end = start + (change.before != null ? change.before.length() : 0);

		disable = true; // 변경 감지 기능 일시 중지
		editable.replace(start, end, ""); // 변경 전 텍스트 제거
		editable.insert(start, change.after); // 변경 후 텍스트 삽입

		disable = false; // 변경 감지 기능 재개
		Selection.setSelection(editable, change.after != null ? start + change.after.length() : start); // 커서 이동
	}

	private final class ChangeWatcher implements TextWatcher {
		private CharSequence before, after; // 변경 전후 텍스트

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (disable) return; // 기능 비활성화 여부 확인
			if ((start + count) <= s.length()) {
				ForegroundColorSpan[] colors = SpanTextHelper.getForegroundSpans(editText.getText(), start, start + count); // 변경 범위의 색상 스팬 가져오기
				before = s.subSequence(start, start + count); // 변경 전 텍스트 추출
				if (colors != null && colors.length > 0) {
					before = SpanTextHelper.applyForegroundColor(colors, before); // 색상 스팬 적용
				}
			} else {
				before = s; // 전체 텍스트 변경 전 상태
				ForegroundColorSpan[] colors = SpanTextHelper.getForegroundSpans(editText.getText(), 0, editText.getText().length()); // 전체 텍스트 색상 스팬 가져오기
				if (colors != null && colors.length > 0) {
					before = SpanTextHelper.applyForegroundColor(colors, before); // 색상 스팬 적용
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int removed, int added) {
			if (disable) return; // 기능 비활성화 여부 확인
			if ((start + added) <= s.length()) {
				after = s.subSequence(start, start + added); // 변경 후 텍스트 추출
				ForegroundColorSpan[] colors = SpanTextHelper.getForegroundSpans(editText.getText(), start, start + added); // 변경 범위의 색상 스팬 가져오기
				if (colors != null && colors.length > 0) {
					after = SpanTextHelper.applyForegroundColor(colors, after); // 색상 스팬 적용
				}
			} else {
				after = s; // 전체 텍스트 변경 후 상태
				ForegroundColorSpan[] colors = SpanTextHelper.getForegroundSpans(editText.getText(), 0, editText.getText().length()); // 전체 텍스트 색상 스팬 가져오기
				if (colors != null && colors.length > 0) {
					after = SpanTextHelper.applyForegroundColor(colors, after); // 색상 스팬 적용
				}
			}
			history.push(new TextChange(start, before, after)); // 변경 이력 추가
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This space intentionally left blank
		}
	}

	private final class TextChange {
		private final int start; // 변경 시작 위치
		private final CharSequence before, after; // 변경 전후 텍스트

		public TextChange(int start, CharSequence before, CharSequence after) {
			this.start = start;
			this.before = before;
			this.after = after;
		}
	}

	/**
	 * position counts applied entries: those below it can be undone, and those from it on can be
	 * redone.
	 */
	private final class UndoStack {
		private int position = 0; // 현재 위치
		private int limit = -1; // 이력 관리 제한 (-1은 무제한)
		private final LinkedList<TextChange> entries = new LinkedList<TextChange>(); // 변경 이력 목록

		/**
		 * This drops the oldest entries and moves position back with them, never below zero.
		 */
		private void trimToLimit() {
			while (entries.size() > limit) {
				entries.removeFirst();
				position--;
			}
			if (position < 0) {
				position = 0;
			}
		}

		/**
		 * A new edit discards the redo tail. For example, [a,b,c] at position 1 with d pushed
		 * becomes [a,d] at position 2.
		 */
		private void push(TextChange entry) {
			// 현재 위치 이후의 이력 제거
			while (entries.size() > position) {
				entries.removeLast();
			}
			entries.add(entry); // 새로운 변경 이력 추가
			position++;
			if (limit >= 0) {
				trimToLimit(); // 이력 관리 제한 적용
			}
		}

		private TextChange previous() {
			if (position == 0) return null; // 이전 이력이 없으면 null 반환
			position--;
			return entries.get(position); // 이전 이력 반환
		}

		private TextChange next() {
			if (position >= entries.size()) return null; // 다음 이력이 없으면 null 반환
			TextChange entry = entries.get(position);
			position++;
			return entry; // 다음 이력 반환
		}
	}
}

/*
 * Presents stored content entries as a spoken list activity in one of two modes, chosen by the
 * static init call made before launch. In mode 0, parseItems turns entries into groups, using
 * entries handed over through setPendingItems or, if there are none, entries read from
 * KeyboardConfig.contentStore. Picking a list row leads to showGroup; a row with several titles
 * first asks for one of them in listDialog. showGroup opens itemDialog with the group's items and
 * passes them to the host for speech five seconds later. In any other mode, loadItems fills
 * parallel arrays from the store and shows one check box per entry; confirming turns the checked
 * entries into a path string, and validateSelection clears each store level that holds one. The
 * static TextEditor speech queue is shared state: speakItems refills it, clearQueue and resetQueue
 * stop it, and speechListener plays it one item at a time through checkQueue.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.DialogBuilder;

/**
 * The activity registers itself only as the list's item-click and hover listener and as the speech
 * engine's init listener; the other interface methods it implements have empty bodies or return a
 * constant.
 */
public class UserListMenu extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnMultiChoiceClickListener, TextToSpeech.OnInitListener, View.OnFocusChangeListener, View.OnHoverListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * listDialog lists the separate titles of a merged row when that row holds more than one;
	 * itemDialog lists the spoken items of one group and is rebuilt by showGroup and
	 * orderListener.
	 */
	DialogBuilder listDialog;
	DialogBuilder itemDialog;
	
	/**
	 * Filled by parseItems. groupItems holds one String[] per ';'-split line. groupEnds holds, for
	 * each group, the size of groupItems right after that group was added, so with groupEnds [3,5]
	 * group 1 covers groupItems 3 and 4. groupTitles shares indices with groupEnds. groupIds,
	 * filled only outside the search branch, holds each group's top-level table index, and that
	 * branch appends a final "all" title with id -1.
	 */
	ArrayList<Integer> groupIds = new ArrayList<Integer>();
	ArrayList<String[]> groupItems = new ArrayList<String[]>();
	ArrayList<Integer> groupEnds = new ArrayList<Integer>();
	ArrayList<String> groupTitles = new ArrayList<String>();
	
	/**
	 * Set to 1 when onItemClick opens listDialog, so the item dialog's negative button returns to
	 * it; set back to 0 when a single-title row goes straight to speakGroup.
	 */
	int dialogState = 0;
	
	/**
	 * Static so setPendingItems can fill it before the activity exists; onCreate consumes it once
	 * in mode 0 and then sets it to null.
	 */
	private static CharSequence[] pendingItems;	
	private boolean pendingFlag = false;	
	/**
	 * Flipped by every tap on an item in the item dialog: true means speech was paused, false
	 * means it was resumed.
	 */
	private boolean reversed = false;	
	LinearLayout container = null;	
	CheckedTextView selectAllBox = null;
	
	/**
	 * Static handle used by the static speakText; onCreate replaces it with a new engine on each
	 * launch and onDestroy shuts it down.
	 */
	public static TextToSpeech tts;	
	ArrayList<String> tempList = new ArrayList<String>();	
	/**
	 * Parallel arrays filled by loadCategories in store order, one slot per stored entry; paths[k]
	 * is "top,sub,index" for the entry shown as titles[k]. parseItems later replaces titles with
	 * the merged row names.
	 */
	String[] titles = null;
	String[] codes = null;	
	String[] paths = null;
	String[] ids = null;
	
	/**
	 * selectedGroup is a row of the group list, or -1 before any click. groupBoundaries[r] is the
	 * groupTitles index of the last title in row r, so row r spans groupBoundaries[r-1]+1 through
	 * groupBoundaries[r], and row 0 starts at 0.
	 */
	int selectedGroup = -1; 
	int[] groupBoundaries = null; 
	
	private DialogBuilder tempDialog = null;
	private ArrayAdapter<String> adapter = null;
	private String[] items = null;
	private ListView listView = null;
	private CheckBox[] checkBoxes = null;
	private int firstVisible = 0;
	/**
	 * lastPosition is the start index passed to the most recent speakItems; pendingPosition keeps
	 * it while speech is paused and is -1 otherwise.
	 */
	public static int lastPosition = -1;	
	public static int pendingPosition = -1;	
	private ButtonBarView layoutHelper = null;
	
	/**
	 * Used only outside mode 0: choices copies the check box labels, checked[k] mirrors box k, and
	 * checkedCount is the number of true entries, which the select-all star and confirmListener
	 * read.
	 */
	private CharSequence[] choices = null;
	private boolean[] checked = null;
	int checkedCount = 0;
	AlertDialog alert = null;
	
	/**
	 * Set by init before the activity starts; being static, they keep their values across launches
	 * until init is called again.
	 */
	private static TextEditor host;
	private static int mode = -1;
	private static String searchKey = "";
	
	/**
	 * Updates checked[0] and checkedCount from the clicked item's state, then sets the select-all
	 * star the same way checkListener does.
	 */
	private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() 
	{
	    	@Override
	    	public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
	    	{
	        		if(item.isChecked() == false)
	        		{
	            			checked[0] = false;
	            			checkedCount--;
	        		}
	        		else
	        		{
	            			checked[0] = true;
	            			checkedCount++;
	        		}
	
	        		if(checkedCount != checked.length)
	        		{
	        			selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
					selectAllBox.setChecked(false);
	        		}
	        		else
	        		{
	        			selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
	        	    		selectAllBox.setChecked(true);
	        		}
	
	        		return true;
	    	}
	
	    	@Override
	    	public boolean onCreateActionMode(ActionMode mode, Menu menu) 
	    	{
	    		// Returning false here tells the list not to start an action mode.
	    		return false;
	    	}
	
	    	@Override
	    	public void onDestroyActionMode(ActionMode mode) 
	    	{
	    	}
	
	    	@Override
	    	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	    	{
	        		return false;
	    	}
	
	    	@Override
	    	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) 
	    	{
	    	}
    	};
    	
	private int finishedFlag = 0;
	private AlertDialog dialog = null;
	private CountDownTimer speechDelayTimer = null;
	private String[] lastItems = null;
	
	/**
	 * Builds the speech list from index p onward, putting SpanTextHelper.pauseTag2 after each
	 * non-empty item, so ["a", "", "b"] becomes a, pause, b, pause with length 4. An out-of-range
	 * p, such as 5 for three items, starts at 0. The list and its length go to the host with mode
	 * 0xb, and p is kept in lastPosition for the pause and resume toggle in orderListener.
	 */
	private void speakItems(int p, String[] items)
	{
	        // Returns before touching the queue when there is nothing to speak or the shared queue
	        // does not exist yet.
	        if (items == null || TextEditor.speechQueue == null)
	            return;
	        
        	TextEditor.speechQueue.clear();
        	TextEditor.speechQueueMode = 0xb;
        	
	 	if (p < 0 || p >= items.length)
	 		p = 0;
	
		clearQueue();
		lastPosition = p;
		pendingPosition = -1;		
		
		ArrayList<Object> list = new ArrayList<Object>();
		
		for(int k = p;k < items.length;k++)
		{
			if (items[k] != null && items[k].length() > 0)
			{
				list.add(items[k]);
				list.add(SpanTextHelper.pauseTag2);
			}
		}
		
		CharSequence[] objects = new CharSequence[list.size()];
		int len = list.size();
		
		for(int k = 0;k < len;k++)
			objects[k] = (CharSequence) list.get(k);
		
		host.setItems(objects, len, 0xb);
	}

        /**
         * Adds text to the engine's queue behind anything already playing. The utterance id, here
         * the text itself, is what lets speechListener receive onDone and pull the next queue
         * item. tts must already have been created by onCreate.
         */
        public static void speakText(String text)
        {
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            tts.setSpeechRate(1.0f); 
            tts.speak (text, TextToSpeech.QUEUE_ADD, hash);                          
        }

	
	/**
	 * Must be called before the activity is launched: onCreate reads mode, parseItems uses host
	 * and searchKey, and confirmSelection uses host.
	 */
	public static void init(TextEditor act, int mode, String search)
	{
		host = act;
		UserListMenu.mode = mode;
		searchKey = search;
	}
	
	/**
	 * Sets every checked entry to flag and checkedCount to the full length or 0, then unchecks
	 * every box; selectAllListener rechecks the boxes afterwards when flag is true. In mode 0,
	 * where choices is null, it only zeroes checkedCount.
	 */
	private void selectAll(boolean flag)
	{
		checkedCount = 0;
		
		if (choices == null)
			return;
		
	    	for(int k = 0;k < choices.length;k++)
	    		checked[k] = flag;
	    	
	    	if (flag == true)
	    		checkedCount = checked.length;
	    	else
	    		checkedCount = 0;
	    	
	    	// 가능한 상태를 리셋한다.
	    	for(int k = 0;k < checked.length;k++)
	    		checkBoxes[k].setChecked(false);
	}
	
	/**
	 * Keeps its own copy of the array, so later changes to the caller's array do not reach
	 * onCreate.
	 */
	public static void setPendingItems(CharSequence[] pending)
	{
		pendingItems = pending.clone();
	}
	
	private String[] loadItems()
	{
		tempList.clear();
		return this.loadCategories(tempList);
	}

	/**
	 * Walks the store in the same order as loadCategories, top levels 1 to 9 and sub levels 0 to
	 * 3, and returns each entry passed through SpanTextHelper.converter. An empty store gives an
	 * empty list, which parseItems turns into no groups.
	 */
	private ArrayList<String> collectItems()
	{
		// DB에 기록된 컨텐츠의 총 수를 얻는다.
		ArrayList<String> list = new ArrayList<String>();
		
		KeyboardConfig.contentStore.refresh();
		
		if (KeyboardConfig.contentStore.count > 0)
		{
			for(int i = 1;i <= 9;i++)
			{
				for(int j = 0;j < 4;j++)
				{
					for(int k = 0;k < KeyboardConfig.contentStore.counts[i][j];k++)
						list.add(SpanTextHelper.converter.convertString(KeyboardConfig.contentStore.entries[i][j][k]));
				}
			}
		}
		return list;
	}

	/**
	 * The chain stops once speechQueueMode is 0, which is what clearQueue and resetQueue set.
	 */
	private void checkQueue()
	{
		// 큐가 연속이면 다음 항목을 재생한다.
		if (TextEditor.speechQueueMode > 0 && TextEditor.speechQueue.size() > 0)
			this.playQueueItem();

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
	}
	
        @Override
        public void onInit(int status)
        {
        }

	/**
	 * Used when the selected row has a single title, so start equals end and last is that title's
	 * groupTitles index. That index goes to showGroup with flag 1; for the "all" row it equals
	 * groupEnds.size(), which showGroup reads as every item.
	 */
	private void speakGroup()
	{
	        String[] immediate = null;
	        int len = 0;
	        int start = 0;
	        int end = 0;
	        int k = 0;
	        int last = 0;

	        if (selectedGroup < 0)
	        	return;
	        
	        start = (selectedGroup > 0 ? groupBoundaries[selectedGroup - 1] + 1 : 0);
	        end = groupBoundaries[selectedGroup];
	        len = end - start + 1;
	        immediate = new String[len];
	        
	        k = 0;
	        
	        for(int m = start;m <= end;m++)
	        {
	        	immediate[k] = groupTitles.get(m);
	        	k++;
	        	last = m;
	        }

	        showGroup(last, 1);
	        
	        return;
	}

	void clearState()
	{
	}
	
	/**
	 * position is a groupTitles index, which equals the matching groupEnds index for real groups.
	 * With groupEnds [3,5,9], position 0 gives groupItems 0 to 2, position 1 gives 3 and 4, and
	 * position 3 gives 0 to 8, the whole set. Only non-empty strings from the chosen lines are
	 * kept, so a line split from "a;;b" adds a and b.
	 */
	void showGroup(int position, int flag)
	{
	        int start = 0;
	        int end = 0;
	        
	        // A position equal to groupEnds.size() selects every item in either branch; the flag
	        // only decides which branch handles it.
	        if (flag == 1 && position == groupEnds.size())
	        	end = groupEnds.get(groupEnds.size() - 1);
	        else if (position == 0)
	            end = groupEnds.get(position);
	        else if (position > 0)
	        {
	            start = groupEnds.get(position - 1);
	            
	            if (position < groupEnds.size())
	                end = groupEnds.get(position);
	            else
	            {
	                end = groupEnds.get(position - 1);
	                start = 0;
	            }
	        }           

	        ArrayList<String> buffer = new ArrayList<String>();    	
	        int len = 0;
	        
	        // 유효한 데이터 항목만 복사한다.
	        
	        for(int k = start;k < end;k++)
	        {
	        	String[] group = groupItems.get(k);
	        	
	        	for(int m = 0;m < group.length;m++)
	        	{
	        		if (group[m].length() > 0)
	        		{
	        			buffer.add(group[m]);
	        			len++;
	        		}
	        	}
	        }
	        
	        String[] list = new String[len];
	        
	        len = 0;
	        
	        for (String elem : buffer) 
	        	list[len++] = elem;	
	        
	        // lastItems is what the delay timer speaks and what orderListener resumes from.
	        lastItems = null;
		lastItems = list.clone();

	        itemDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[271]);
	        itemDialog.setItems(lastItems, orderListener);
	        // Stops the queue and the pending speech start; when the dialog was reached through
	        // listDialog, the row's title list is shown again.
	        itemDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener() 
		{
			@Override
		       	public void onClick(DialogInterface dialog, int which) 
			{
				clearQueue();
				speechDelayTimer.cancel();
				if (dialogState == 1)
					listDialog.show();
			}
		});

	
	        // Any item dialog still open from an earlier group is dismissed, and a fresh one is
	        // created from the builder that now holds this group's title and items.
	        if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
	        }

		if (dialog == null)
		{
	        	dialog = itemDialog.create();
	        }
	        
	        dialog.show();
	        
		// Item speech starts five seconds after the dialog appears, in place of any start still
		// pending. The ticks do nothing.
		if (speechDelayTimer != null)
			speechDelayTimer.cancel();
		speechDelayTimer = new CountDownTimer(5000, 1000) 
		{
			@Override
			public void onFinish()
			{
				speakItems(0, lastItems);
			}

			@Override
			public void onTick(long millis)
			{
			}
		};
		
		speechDelayTimer.start();
	}

    	/**
    	 * Appends the entry's path and a separator, so with paths[3] = "2,1,0" the string "1,0,0;"
    	 * becomes "1,0,0;2,1,0;". position indexes paths, which holds the same entries in the same
    	 * order as the check boxes.
    	 */
    	private String buildEntry(int position, String entry)
    	{
	    	entry += paths[position] + ";";
	    	return entry;
    	}

	/**
	 * After this, checkQueue finds mode 0 and an empty queue, so the onDone chain ends with the
	 * utterance already playing.
	 */
	void resetQueue()
	{
		// 활성 항목을 모두 정리한다.
		TextEditor.speechQueueMode = 0;
		TextEditor.speechQueue.clear();
	}

	/**
	 * Skips null or empty text and does nothing unless KeyboardConfig.speechEnabled is 1;
	 * otherwise it speaks the same way speakText does.
	 */
	public void speakIfEnabled(String text)
	{
	        if (text == null)
	        	return;
	        else if (text.length() == 0)
	        	return;
		else if (KeyboardConfig.speechEnabled != 1)
			return;

	        HashMap<String, String> hash = new HashMap<String, String>();
	        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);

	        tts.setSpeechRate(1.0f); 
	        tts.speak (text, TextToSpeech.QUEUE_ADD, hash);                          
	}

	/**
	 * Takes "top,sub,index" tokens joined by ';', marks each top level whose countAt is positive,
	 * then clears each marked level from 1 to 9; level 0 is never cleared. For "1,0,2;3,1,0" with
	 * both counts positive, levels 1 and 3 are cleared. Tokens without exactly three parts are
	 * skipped, and an empty string gives one empty token, which is skipped too. A non-numeric part
	 * throws NumberFormatException, and a top level must be 0 to 9, the size of active. Every path
	 * returns 0.
	 */
	protected int validateSelection(String entries)
	{
		String[] tokens = entries.split(";");
		
		if (tokens != null && tokens.length > 0)
		{
			int[] active = new int[10];
			
			for(int k = 0;k < active.length;k++)
				active[k] = 0;
			
			for(int k = 0;k < tokens.length;k++)
			{
				// 톱 리벨 <- 서브레벨 <- 인덱스
                		String[] levels = tokens[k].split(",");

                		// 이 아이템이 정상적인지 검사한다.
                		if (levels == null || levels.length != 3)
                    			continue;

				int m = Integer.parseInt(levels[0]);
				int n = Integer.parseInt(levels[1]);
				int o = Integer.parseInt(levels[2]);
				
				if (KeyboardConfig.contentStore.countAt(m, n, o) > 0)
					active[m] = 1;
			}
			
			// DB를 클리어 한다: only the groups that hold a selected entry.
			for(int k = 1;k <= 9;k++)
				if (active[k] == 1)
					KeyboardConfig.contentStore.clearIndex(k);
			
			return 0;
		}
		
		return 0;
	}

	/**
	 * Refills titles, codes, paths and ids in store order, one slot per entry, and returns titles,
	 * or null when the store is empty. For top level 3, sub level 1 and index 0, ids gets "32" and
	 * paths gets "3,1,0". The per-slot counts must add up to contentStore.count, since that count
	 * sizes the arrays.
	 */
	public String[] loadCategories(ArrayList<String> categories)
    	{
	        int start = 0;

		categories.clear();
		KeyboardConfig.contentStore.refresh();
		titles = null;
		codes = null;
		paths = null;
		ids = null;
		
	        if (KeyboardConfig.contentStore.count > 0)
	        {
	        	titles = new String[KeyboardConfig.contentStore.count];
	        	codes = new String[KeyboardConfig.contentStore.count];
	        	paths = new String[KeyboardConfig.contentStore.count];
	        	ids = new String[KeyboardConfig.contentStore.count];
	        	
	            	for(int k1 = 1;k1 <= 9;k1++)
	            	{
	               		for(int t2 = 0;t2 < 4;t2++)
	               		{
	                			for(int t3 = 0;t3 < KeyboardConfig.contentStore.counts[k1][t2];t3++)
	                			{
	                				ids[start] = String.valueOf(k1*10+(t2+1));
		                       		codes[start] = KeyboardConfig.contentStore.entries[k1][t2][t3];
		                        	titles[start] = SpanTextHelper.converter.convertString(KeyboardConfig.contentStore.entries[k1][t2][t3]);
		                        	paths[start] = String.valueOf(k1)+","+String.valueOf(t2)+","+String.valueOf(t3);
			                        
		                        	start++;
	                			}
	               		}
	            	}
	        }           

	        return titles;
    	}
    
    	/**
    	 * Has the same effect as resetQueue: checkQueue stops at the next onDone.
    	 */
    	public void clearQueue()
    	{
        		TextEditor.speechQueue.clear();
        		TextEditor.speechQueueMode = 0;
    	}
    	
    	/**
    	 * Builds groups through SpanTextHelper.buildTableIndex, reading table[i][j][0][0] as the
    	 * title of slot (i, j) and every later row as lines. Each line is split on ';' into one
    	 * groupItems entry; slots without a non-empty line are dropped, and i = 0 is skipped. With
    	 * sourceMode 1 and a search key, only the slot titled exactly searchKey is used, its group
    	 * is shown at once, and the activity finishes. Otherwise the list rows are built and
    	 * returned.
    	 */
    	public String[] parseItems(ArrayList<String> items)
	{
	        String[][][][] table = SpanTextHelper.buildTableIndex(items);

	        if (SpanTextHelper.sourceMode == 1 && searchKey.length() > 0)
		{
			int offset = searchKey.charAt(0);
			int n = SpanTextHelper.sectionIndex;
			int k = -1;
			int m = -1;
				
			// break leaves only the inner loop, so when several top levels hold the title, the
			// match with the highest i is kept.
			for(int i = 1;i < table.length;i++)
			{
				for(int j = 0;j < table[i].length;j++)
				{
					if (table[i][j][0][0].equals(searchKey) == true)
					{
						// 일치하는 항목을 찾았다.
						k = i;
						m = j;
						break;
					}
				}
			}	
			
			if (k >= 0 && m >= 0)
			{
				String title = table[k][m][0][0];
				ArrayList<String[]> extracted = new ArrayList<String[]>();

				for(int i = 1;i < table[k][m].length;i++)
				{
					for(int j = 0;j < table[k][m][i].length;j++)
					{
						String trimmed = table[k][m][i][j].trim();
						
						if (trimmed.length() > 0)
						{
							String[] split = trimmed.split(";");
							extracted.add(split);
						}
					}
				}

				if (extracted.size() > 0)
				{
					groupItems.addAll(extracted);
					groupTitles.add(title);
					groupEnds.add(groupItems.size());
				}
				
				// finishedFlag 1 makes onDestroy leave the shared queue, speech and timer alone
				// after the finish below.
				finishedFlag = 1;
				
				if (groupItems.size() == 0)
				{
					host.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
				}
				else
					showGroup(0, 0);
			}
			else
			{
				finishedFlag = 1;
				host.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[232]);
			}
			
			finish();
        	}
		else
        	{
	        	for(int i = 1;i < table.length;i++)
	        	{
	            	for(int j = 0;j < table[i].length;j++)
		        {
			    String title = table[i][j][0][0];
                	    ArrayList<String[]> extracted = new ArrayList<String[]>();

			    for(int k = 1;k < table[i][j].length;k++)
			    {
				for(int m = 0;m < table[i][j][k].length;m++)
				{
					String trimmed = table[i][j][k][m].trim();
				
					if (trimmed.length() > 0)
					{
						String[] split = trimmed.split(";");
						extracted.add(split);
					}
				}
			    }

			    if (extracted.size() > 0)
			    {
				groupItems.addAll(extracted);
				groupIds.add(i);
				groupTitles.add(title);
				groupEnds.add(groupItems.size());
			    }
                }
            }

	        if (groupTitles.size() > 0)
	        {
	        	// The "all" title lands at index groupEnds.size() in groupTitles, which showGroup
	        	// reads as the full item range.
	        	groupTitles.add("all"); // 이 값이 필요함.
	            groupIds.add(-1);
	        	
	        	String[] titles = new String[9];
	        	groupBoundaries = new int[9];
	        	
                int j = -1;
                int prevId = -1;
                
                // Consecutive groups with the same top-level id merge into one row whose title
                // joins theirs with spaces, and "all" gets a row of its own. For ids [1,1,2]
                // titled A, B and C, the rows are "A B", "C" and "all", with groupBoundaries
                // [1,2,3].
                for(int k = 0;k < groupTitles.size();k++)
                {
                	int currentId = groupIds.get(k);
                	
                    if (prevId == -1 || currentId == -1)
                    {
                    	j++;
                        titles[j] = groupTitles.get(k);
                        
                        if (currentId == -1)
                        {
                        	// Closes the previous row at the title before "all" and makes "all" a
                        	// one-title row.
                        	groupBoundaries[j - 1] = k - 1;
                        	groupBoundaries[j] = k;
                        }
                    }
                        else if (prevId == currentId)
                            titles[j] += " " + groupTitles.get(k);  // 공백 추가해야 함.
                        else // (prevId != currentId)
                        {
                            groupBoundaries[j] = k - 1;
                            j++;
                            titles[j] = groupTitles.get(k);
                        }
                                                                
                        prevId = currentId;
                    }
	        		
		    // j is the last row written, so the copy trims the nine-slot buffer to the rows
		    // actually used.
		    int len = j + 1;
		    this.titles = new String[len];
		
	            for(int k = 0;k < len;k++)
	            	this.titles[k] = titles[k];	            
	        }
        	}
		
		return this.titles;
    	}
    	
    	/**
    	 * Stops queued and current speech before the activity closes.
    	 */
    	@Override
    	public void onBackPressed()
    	{
		TextEditor.speechQueue.clear();
		TextEditor.stopAllSpeech();
        	super.onBackPressed();
    	}
    
    	/**
    	 * Plays and removes the head of the shared queue, which must not be empty; checkQueue
    	 * makes sure it is not. A head made of pauseTag and a number queues the silence length
    	 * stored at that index of SpanTextHelper.delayValues, without params, and then an empty
    	 * speakText, which does carry an utterance id. Any other head goes through speakIfEnabled.
    	 * In mode 22, the emptied queue finishes the activity while exitGroup is -1.
    	 */
    	public void playQueueItem()
    	{
		String item = TextEditor.speechQueue.get(0);

		if (item.startsWith(SpanTextHelper.pauseTag))
		{
			int silenceIndex = Integer.parseInt(item.substring(SpanTextHelper.pauseTag.length()));
			tts.playSilence(SpanTextHelper.delayValues[silenceIndex], TextToSpeech.QUEUE_ADD, null);
			speakText("");
		}
		else
			speakIfEnabled(item);
			
		TextEditor.speechQueue.remove(0);
		
		if (TextEditor.speechQueueMode == 22 && TextEditor.speechQueue.size() == 0)
		{
			TextEditor.speechQueue.clear();
			
			if (exitGroup == -1)
				finish();
		}
	}
    
    	private UtteranceProgressListener speechListener = new UtteranceProgressListener()
    	{
	    	@Override
	    	public void onDone(String utteranceId)
	    	{
	        		// Each finished utterance pulls the next queue item, so the queue plays as a
	        		// chain driven by onDone. onDone comes on the engine's thread, so the shared queue
	        		// is read on the UI thread.
	        		runOnUiThread(new Runnable()
	        		{
	        			public void run()
	        			{
	        				checkQueue();
	        			}
	        		});
	    	}
    	    
	    	@Override
	    	@Deprecated
	    	public void onError(String utteranceId)
	    	{
	    	}
    	    
	    	@Override
	    	public void onStart(String utteranceId)
	    	{
	    	}
    	};

    	/**
    	 * Read only in playQueueItem, where -1 lets the end of a mode 22 queue finish the
    	 * activity.
    	 */
    	private int exitGroup = -1;
    
    	/**
    	 * Joins the paths of every checked entry into one ';'-separated string, so paths "1,0,0"
    	 * and "2,3,1" give "1,0,0;2,3,1" once the trailing separator is cut. validateSelection
    	 * then clears the matching store levels; since it returns 0, message 134 is the one
    	 * spoken. The activity then finishes.
    	 */
    	int confirmSelection()
    	{
        		String saved = "";
        
        		for(int k = 0;k < choices.length;k++)
        		{
        			if (checked[k] == true)
        				saved = buildEntry(k, saved);
        		}
        
        		saved = saved.trim();

        		if (saved.endsWith(";") == true)
            			saved = saved.substring(0, saved.length() - 1);
        
        		if (validateSelection(saved) == 0) // 이전 선택을 클리어 함.
            			host.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[134]); 
        		else
            			host.speakUtterance(Strings.stringTables.get(KeyboardConfig.labelKey)[132]); 	
            
        		finish();
        		return 1;
    	}
    
    	/**
    	 * Builds the UI in code. Mode 0 fills the plain list with group rows from parseItems,
    	 * using handed-over pending items when there are any and the store otherwise; any other
    	 * mode shows a check box per stored entry from loadItems. An empty result finishes at
    	 * once, and outside mode 0 it also adds message 104 to the speech queue.
    	 */
    	@Override
    	public void onCreate(Bundle instance) 
    	{
	        super.onCreate(instance);

	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        // Touches outside the window do not finish the activity.
	        this.setFinishOnTouchOutside(false);
	        
	        LinearLayout layout = new LinearLayout(this);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	        selectAllBox = new CheckedTextView(this);
	        selectAllBox.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[227]);
	        selectAllBox.setOnClickListener(selectAllListener);
	        
	        selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
	        selectAllBox.setGravity(Gravity.LEFT);
	        
	        tempList.clear();	        
	        tempDialog = new DialogBuilder(this);	    
	        tempDialog.createDialogWithCancelable("", false);
	        // Built before parseItems, whose search branch shows a group at once.
	        itemDialog = new DialogBuilder(this);
	        itemDialog.createDialogWithCancelable("", false);

       		if (mode == 0)
           		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        	else
       			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		
        	if (mode == 0)
        	{
			if (pendingItems != null)
        		{
        			ArrayList<String> extracted = new ArrayList<String>();

				for(int k = 0;k < pendingItems.length;k++)
				{
					// Blank entries are dropped and the rest are trimmed; the cast needs each
					// pending item to be a String.
					if (pendingItems[k].toString().trim().length() > 0)
						extracted.add(((String) pendingItems[k]).trim());
				}
			
				items = this.parseItems(extracted);
            			// Cleared so the next launch reads the store unless new items are handed
            			// over.
            			pendingItems = null;
			}
        		else
            			items = this.parseItems(collectItems());
        	}
        	else
            		items = this.loadItems();
	      	
        	if(items == null || items.length == 0)
        	{
			if (mode != 0)
            			TextEditor.speechQueue.add(Strings.stringTables.get(KeyboardConfig.labelKey)[104]);
			
            		this.finish();
        	}
        	else
       	 	{
            		listDialog = new DialogBuilder(this);
            		listDialog.createDialogWithCancelable("", false);
		        
            		adapter.addAll(items);
		        
            		listView = new ListView(this);
            		listView.setLayoutParams(params);
	        
	            	listView.setMultiChoiceModeListener(multiChoiceListener);
		    	
            		listView.setAdapter(adapter);
            			
            		// A new engine is made on each launch; onInit is empty, so nothing waits for
            		// the engine to be ready.
            		tts = null;
	    		tts = new TextToSpeech(getApplicationContext(), this);
	
	    		tts.setOnUtteranceProgressListener(speechListener);
            		firstVisible = 0;
            		this.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[204]);	   
            		LinearLayout panel = null;
            		
        		if (mode == 0)
        		{
        			listView.setOnItemClickListener(this);
        			listView.setOnHoverListener(this);

	            		layoutHelper = new ButtonBarView(this, 1, confirmListener);
	            		panel = layoutHelper.wrapListReset(listView, 0);
		        }
        		else
        		{
    	            		// Box k, checked[k], choices[k] and paths[k] all describe the same
    	            		// entry.
    	            		checkBoxes = new CheckBox[items.length];
	            		checked = new boolean[items.length];
	            		choices = items.clone();
	            	
	            		for(int k = 0;k < items.length;k++)
	            		{
	            			checkBoxes[k] = new CheckBox(this);
	            			
	            			checkBoxes[k].setLayoutParams(params);
	            			// The index doubles as the view id, so checkListener can find
	            			// checked[k] from the clicked view.
	            			checkBoxes[k].setId(k);
	            			checkBoxes[k].setText(items[k]);
	            			checkBoxes[k].setOnClickListener(checkListener);
	            			checkBoxes[k].setChecked(false);        	
	            			checkBoxes[k].setGravity(Gravity.CENTER);

	            			checked[k] = false;
	            		}
	                                
	           		layoutHelper = new ButtonBarView(this, 1, confirmListener);
	            		panel = layoutHelper.buildSizedCheckBoxPanel(checkBoxes, selectAllBox, (int) (SpanTextHelper.screenWidth * 0.75f), (int) (SpanTextHelper.screenHeight * 0.60f));
        		}
        			
        		this.addContentView(panel, params);
        	}
    	}
    
    	/**
    	 * Any hover over the list silences the queue and current speech; returning false lets the
    	 * event continue to the view's own handling.
    	 */
    	@Override
    	public boolean onHover (View v, MotionEvent event)
    	{
        		TextEditor.speechQueue.clear();
        		TextEditor.stopAllSpeech();
		return false;
    	}
	
	/**
	 * With nothing checked, only a message is appended; otherwise confirmSelection applies the
	 * choice and finishes.
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener()
    	{   
        	public void onClick(View v)
        	{
            		if (checkedCount <= 0)
            		{
            			host.appendMessage(Strings.stringTables.get(KeyboardConfig.labelKey)[205]);
            		}
		    	else
            			confirmSelection();
        	}
    	};

	/**
	 * Reads the box's state after the click and moves checkedCount by one; with three boxes,
	 * checking the third while two are already checked makes the count 3 and turns the select-all
	 * star on.
	 */
	private View.OnClickListener checkListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			boolean isChecked = ((CheckBox) v).isChecked();
	        	int id = v.getId();
	        	
	        	if(isChecked == false)
			{
				checked[id] = false;
				checkedCount--;
	        		}
			else
			{
				checked[id] = true;
				checkedCount++;
	        	}

			if (checkedCount != checked.length)
			{
				selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
	        		selectAllBox.setChecked(false);
	        	}
			else
			{
				selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
		        	selectAllBox.setChecked(true);
	        	}
	    	}
	};

	/**
	 * Checks everything unless everything is already checked, in which case it unchecks
	 * everything: with two of three checked, a tap checks all three and shows star_on. selectAll
	 * unchecks every box first, so the loop below rechecks them when all are selected.
	 */
	private View.OnClickListener selectAllListener = new View.OnClickListener()
    	{   
        	public void onClick(View v)
        	{
        		boolean checkAll;
        		
        		if (checkedCount == checked.length)
        			checkAll = false;
        		else
        			checkAll = true;
        		
        		selectAll(checkAll);
        		
        		if (checkedCount == 0)
        		{
        			for(int k = 0;k < checked.length;k++)
        				checkBoxes[k].setChecked(false);
        		}
        		   else if (checkedCount == checked.length)
        		{
            			for(int k = 0;k < checked.length;k++)
            				checkBoxes[k].setChecked(true);
        		}	
			
			if (checkedCount != checked.length)
			{
	        			selectAllBox.setCheckMarkDrawable(android.R.drawable.star_off);
	       				selectAllBox.setChecked(false);
	        	}
			else
			{
		        		selectAllBox.setCheckMarkDrawable(android.R.drawable.star_on);
	        			selectAllBox.setChecked(true);
	        	}
	    	}
    	};
    	
    	/**
    	 * Any tap on an item, whatever its index, toggles speech: the first tap pauses by saving
    	 * lastPosition and emptying the queue, and the next calls speakItems from that saved
    	 * index. lastPosition is set only by speakItems, so resuming restarts from the start of
    	 * the last spoken run, not from the item reached. The item dialog is then recreated and
    	 * shown.
    	 */
    	private DialogInterface.OnClickListener orderListener = new DialogInterface.OnClickListener()
    	{
		@Override
       		public void onClick(DialogInterface dialogInterface, int which) 
		{
        		reversed = !reversed;
        		
        		if (reversed == false)
			{
				clearState();
	        		speakItems(pendingPosition, lastItems);
			}
        		else
	        	{
                    pendingPosition = lastPosition;
                    resetQueue();
            }

            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }

            if (UserListMenu.this.dialog == null)
            {
                dialog = itemDialog.create();
            }

            dialog.show();
    	    }
    	};
    	
    	/**
    	 * which is the index among the row's titles, so the loop stops at m = start + which: for a
    	 * row spanning titles 2 to 4, which 1 gives position 3 and showGroup(3, 1).
    	 */
    	private DialogInterface.OnClickListener groupListener = new DialogInterface.OnClickListener()
    	{
		@Override
       		public void onClick(DialogInterface dialog, int which) 
		{
        		String[] list;
        		int position = 0;
        		int start = 0;
        		int end = 0;
        		int k = 0;

        		if (selectedGroup < 0)
            			return;
        		
        		start = (selectedGroup > 0 ? groupBoundaries[selectedGroup - 1] + 1 : 0);
        		end = groupBoundaries[selectedGroup];
        		
        		list = new String[end - start + 1];
        		
        		k = 0;
        		
        		// 선택된 항목이 없으면 마지막 항목의 위치가 남는다.
        		for(int m = start;m <= end;m++)
        		{
        			position = m;

        			if(k == which)
        				break;
			
			list[k] = groupTitles.get(m);
       			k++;
        		}
			
       	 		showGroup(position, 1);			
			return;
    	    	}
	};
	
    	@Override
    	public boolean onTouch(View v, MotionEvent event)
    	{
		return false;
    	}

    	@Override
    	public void onClick(DialogInterface dialog, int which, boolean isChecked)
    	{
    	}

   	 @Override
    	public void onFocusChange(View v, boolean hasFocus) 
    	{
    	}

    	/**
    	 * The shared queue, speech and timer are stopped only when finishedFlag is 0; this
    	 * launch's engine is shut down either way.
    	 */
    	@Override
    	public void onDestroy()
    	{
		if (finishedFlag == 0)
		{
        		TextEditor.speechQueue.clear();
        		TextEditor.stopAllSpeech();
        		if (speechDelayTimer != null)
        			speechDelayTimer.cancel();
		}
		
		if (tts != null)
			tts.shutdown();
		super.onDestroy();
    	}

    	/**
    	 * Losing the window finishes the activity as well.
    	 */
    	@Override
    	public void onDetachedFromWindow()
    	{
        		super.onDetachedFromWindow();
			finish();
    	}

   	/**
   	 * Only mode 0 clicks on the group list are handled. The row's title range comes from
   	 * groupBoundaries: with boundaries [1,2,3], row 0 spans titles 0 and 1 and opens listDialog
   	 * with both, while row 2, the "all" row, has one title and goes straight to speakGroup.
   	 */
   	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	{
        		if (mode == 0 && parent == listView)
        		{
		    dialogState = 1;
		    listDialog.setTitle(Strings.stringTables.get(KeyboardConfig.labelKey)[201]);
		    String[] list;
		    int len = 0;
		    int start = 0;
		    int end = 0;
		    int k = 0;
        		
		    start = (position > 0 ? groupBoundaries[position - 1] + 1 : 0);
		    end = groupBoundaries[position];
		    len = end - start + 1;
		    list = new String[len];
		    
		    k = 0;
		    
		    for(int m = start;m <= end;m++)
		    {
	        		    list[k] = groupTitles.get(m);
	        		    k++;
		    }
		    
		    selectedGroup = position; 
		    
		    if (len == 1)
		    {
	        		speakGroup();
				dialogState = 0;
		    }
		    else
		    {
	        		listDialog.setItems(list, groupListener);
	        		listDialog.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener() 
				{
                    		@Override
                    		public void onClick(DialogInterface dialog, int which) 
				{
		                    	dialog.cancel();
				}
			});
	                
		   	listDialog.show();
            	}
        	}
    	}

    	@Override
   	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
    	{
    	}

    	@Override
    	public void onNothingSelected(AdapterView<?> parent) 
    	{
    	}
 }

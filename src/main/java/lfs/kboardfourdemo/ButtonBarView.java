/*
 * Holds a cancel button and, depending on the constructor, an extra button, then wraps a ListView
 * or a set of check boxes in layouts that place those buttons in a row below the content or in the
 * list footer. The buttons are made in the constructor and only read by the build methods, so a
 * build must follow construction. Callers show the LinearLayout or RelativeLayout a build method
 * returns, not this view. Because an Android view can have only one parent, each instance's
 * buttons can go into at most one built layout.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input2.Strings;

public class ButtonBarView extends View{
	
	/**
	 * Its label comes from entry 211 of the current label table. The two boolean constructors
	 * leave it null when cancel is false, and then no build method adds a cancel button.
	 */
	Button cancelButton = null;
	/**
	 * Non-null only after the flag constructor with flag 1 or 2. Its presence switches every build
	 * method from a lone cancel button to a two-button row.
	 */
	public Button extraButton = null; 
	
	
    private ListView listView = null;
    private Activity activity = null; 
	/**
	 * Builds cancel alone, in red, and a click on it finishes the hosting activity.
	 */
	public ButtonBarView(Activity act)
	{
		super(act);
		
		activity = act;
		
		extraButton = null;

		cancelButton = new Button(act);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setTextColor(Color.RED);
		cancelButton.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					activity.finish();
					
				}
			});
	}
	/**
	 * Flag 1 gives an extra button labelled from entry 252 in red, with cancel in the accent
	 * colour. Flag 2 gives an extra button labelled from entry 70 in the accent colour, with a red
	 * cancel. Any other flag gives cancel alone. The listener goes only to the extra button;
	 * cancel always finishes the activity.
	 */
	public ButtonBarView(Activity act, int flag,
            OnClickListener listener)
	{
		super(act);
		
		activity = act;
		
		if(flag==1)
		{
		
			extraButton = new Button(act);
			extraButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[252]);
			extraButton.setBackgroundColor(Color.TRANSPARENT);
			extraButton.setTextColor(Color.RED);
			extraButton.setOnClickListener(listener);
			
						
		}
		else
			if(flag==2)
			{
				extraButton = new Button(act);
				extraButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[70]);
				extraButton.setBackgroundColor(Color.TRANSPARENT);
				extraButton.setTextColor(SpanTextHelper.accentColor);
				extraButton.setOnClickListener(listener);
				
				
			}
				
		

		cancelButton = new Button(act);
		cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
	    if(flag==1)
		 cancelButton.setTextColor(SpanTextHelper.accentColor);
		else
		cancelButton.setTextColor(Color.RED);
	
		cancelButton.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					activity.finish();
					
				}
			});
	}
	/**
	 * The caller's listener replaces the default finish-on-cancel action, so closing the activity
	 * is left to it.
	 */
	public ButtonBarView(Activity act,boolean cancel,View.OnClickListener listener)
	{		
		super(act);
		
		this.activity = act;		
		
		extraButton = null;

		if(cancel)
		{		
			cancelButton = new Button(act);
			cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
			cancelButton.setBackgroundColor(Color.TRANSPARENT);
			cancelButton.setTextColor(Color.RED);
			cancelButton.setOnClickListener(listener);
		}

	}
	/**
	 * Like the one-argument constructor, but cancel can be left out entirely.
	 */
	public ButtonBarView(Activity act,boolean cancel)
	{
		
		
		super(act);
		
		this.activity = act;		
		
		extraButton = null;

		if(cancel)
		{		
			cancelButton = new Button(act);
			cancelButton.setText(Strings.stringTables.get(KeyboardConfig.labelKey)[211]);
			cancelButton.setBackgroundColor(Color.TRANSPARENT);
			cancelButton.setTextColor(Color.RED);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					activity.finish();
					
				}
			});
		}

	}
	
	/**
	 * MATCH_PARENT is negative, so buildListLayout falls back to the key-based width for the
	 * buttons.
	 */
	public LinearLayout wrapList(ListView list)
	{						
		LinearLayout lin = buildListLayout(list,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);		
		return lin;		
	}
	
	public LinearLayout wrapListReset(ListView list,int flag)
	{
		// Clearing the field lasts for the whole instance, so later builds also leave out the
		// extra button.
		if(flag==0)		
			extraButton = null;
		LinearLayout lin = buildListLayout(list,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		return lin;		
	}
	
	/**
	 * Stacks the boxes, then the text view reset to unchecked, then the button row, all at full
	 * width.
	 */
	public LinearLayout buildCheckBoxPanel(CheckBox [] items,CheckedTextView textView)
	{
		LinearLayout linLayout = new LinearLayout(activity);
		LayoutParams lytParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		
		for(int pos=0;pos<items.length;pos++)
		{
			linLayout.addView(items[pos],lytParam);			
		}
		
		textView.setPadding(30, 20, 30, 20);
		textView.setChecked(false);
		linLayout.addView(textView);
				
		lytParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);	
		
		
		LinearLayout linLayoutz = new LinearLayout(activity);
		linLayoutz.setOrientation(LinearLayout.HORIZONTAL);
		
		// Example: a keyWidth of 200 gives 150, so with two buttons each one is 75 pixels wide.
		int buttonRowWidth = (int)(0.75f*SpanTextHelper.keyWidth);

		// Two buttons split the row width between them. A lone cancel button takes lytParam
		// instead and fills the row.
		if(extraButton!=null)			
    	{    		    		
			if(cancelButton!=null)
	    		linLayoutz.addView(cancelButton,(int)(0.5*buttonRowWidth),LayoutParams.WRAP_CONTENT);
	    	linLayoutz.addView(extraButton,(int)(0.5*buttonRowWidth),LayoutParams.WRAP_CONTENT);
    	}
		else
			if(cancelButton!=null)
				linLayoutz.addView(cancelButton,lytParam);
		
		linLayout.addView(linLayoutz,lytParam);
		
		
		return linLayout;		
	}
	
	/**
	 * Works like buildCheckBoxPanel, but w and h size the button row, a lone cancel button and the
	 * inner column, and the column is wrapped in one more LinearLayout.
	 */
	public LinearLayout buildSizedCheckBoxPanel(CheckBox [] items,CheckedTextView textView,int w,int h)
	{
		LinearLayout linLayouta = new LinearLayout(activity);
		LinearLayout linLayout = new LinearLayout(activity);
		LayoutParams lytParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		
		for(int pos=0;pos<items.length;pos++)
		{
			linLayout.addView(items[pos],lytParam);			
		}
		
		textView.setPadding(30, 20, 30, 20);
		textView.setChecked(false);
		linLayout.addView(textView);
				
		lytParam = new LayoutParams(w, h);	
		
		LinearLayout linLayoutz = new LinearLayout(activity);
		linLayoutz.setOrientation(LinearLayout.HORIZONTAL);
		
		if(extraButton!=null)			
    	{    		    		
			if(cancelButton!=null)
	    		linLayoutz.addView(cancelButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);	    	
	    	linLayoutz.addView(extraButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);
    	}
		else
			if(cancelButton!=null)
				linLayoutz.addView(cancelButton,lytParam);
		
		
		linLayout.addView(linLayoutz,lytParam);
		
		linLayouta.addView(linLayout,lytParam);
		return linLayouta;		
	}
	
	/**
	 * The list fills a RelativeLayout. A lone cancel button becomes the list footer and scrolls
	 * with it; so does the row of both buttons.
	 */
	public RelativeLayout buildFooterListLayout(ListView list,int w,int h)
	{
		
		list.setItemsCanFocus(true);
		
		this.listView = list;
		this.listView.setItemsCanFocus(true);
		
		LayoutParams wholeParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout wholeLay = new RelativeLayout(activity);
		wholeLay.setLayoutParams(wholeParam);
		
		
		LayoutParams lytParam = new LayoutParams(w, h);
		
		LayoutParams lytParam1 = new LayoutParams(w, h);	
		
		LinearLayout linLayoutz = new LinearLayout(activity);
		LinearLayout linLayouta = new LinearLayout(activity);
		
		linLayoutz.setOrientation(LinearLayout.HORIZONTAL);
		
		// The list has already taken the caller's w through lytParam1. Only the button widths use
		// the fallback of three quarters of a key width, which applies when w is MATCH_PARENT,
		// WRAP_CONTENT or zero.
		if(w<=0)
			w = (int)(0.75f*SpanTextHelper.keyWidth);
		if(extraButton!=null)			
    	{    		    		
			if(cancelButton!=null)
	    		linLayoutz.addView(cancelButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);	    	
	    	linLayoutz.addView(extraButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);
    	}
		else
			if(cancelButton!=null)
				linLayouta.addView(cancelButton,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		         
		
		// The frame becomes the footer, so its buttons scroll in after the last row. Only one of
		// its two children ever holds buttons, because the branch above fills either the row or
		// the lone-cancel holder.
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(linLayouta);
		listView.addFooterView(frame);
		wholeLay.addView(listView,lytParam1);
		// This still shows in the footer even though it is added after addFooterView, because the
		// footer is the frame object itself.
		frame.addView(linLayoutz);
	   
		return wholeLay;
	}
	public LinearLayout buildSizedListLayout(ListView list,int w,int h)
	{
		return buildListLayout(list,w,h);
	}
	/**
	 * Both sizes are MATCH_PARENT, so the list fills the RelativeLayout and the button widths use
	 * the key-width fallback.
	 */
	public RelativeLayout buildFullFooterList(ListView list)
	{
		return buildFooterListLayout(list,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Returns a vertical column: the list sized w by h, then the two-button row, then the
	 * lone-cancel holder. One of the last two always stays empty.
	 */
	public LinearLayout buildListLayout(ListView list,int w,int h)
	{
		list.setItemsCanFocus(true);
		
		this.listView = list;
		this.listView.setItemsCanFocus(true);
		LinearLayout linLayout = new LinearLayout(activity);
		LayoutParams lytParam = new LayoutParams(w, h);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lytParam1 = new LayoutParams(w, h);	
		
		linLayout.addView(listView,lytParam1);
		
		LinearLayout linLayoutz = new LinearLayout(activity);
		LinearLayout linLayouta = new LinearLayout(activity);
		
		linLayoutz.setOrientation(LinearLayout.HORIZONTAL);
		
		// Example: wrapList passes MATCH_PARENT, which is -1. The list has already taken -1 and
		// fills the width, while with a keyWidth of 200 each of two buttons gets 75.
		if(w<=0)
			w = (int)(0.75f*SpanTextHelper.keyWidth);
		if(extraButton!=null)			
    	{    		    		
			if(cancelButton!=null)
	    		linLayoutz.addView(cancelButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);	    	
	    	linLayoutz.addView(extraButton,(int)(0.5*w),LayoutParams.WRAP_CONTENT);
    	}
		else
			if(cancelButton!=null)
				linLayouta.addView(cancelButton,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		         
		
	    linLayout.addView(linLayoutz);
	    linLayout.addView(linLayouta);
	   
		return linLayout;
	}
	
	/**
	 * Every build method overwrites this field with the list it is given.
	 */
	public void setListObj(ListView obj)
	{
		listView = obj;
	}
	
}

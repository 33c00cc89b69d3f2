/*
 * Builds the dialog's labels once in the constructor and turns a picked label back into a number,
 * so each label always equals its own index. Every row shares one listener and one dialog, and the
 * owner speaks the value in effect when the dialog opens.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

/**
 * List adapter whose rows all open the same dialog for picking a precision. The choice goes into
 * Strings.decimalPlaces and is saved through the owner.
 */
public class PrecisionAdapter extends BaseAdapter implements View.OnClickListener, ListAdapter{
	private ArrayList<String> items = new ArrayList<String>();
	private TextEditor owner = null;
	String[] values = null;
		
    private Context viewContext;
    private Context activity = null;
	
	public PrecisionAdapter(TextEditor owner,ArrayList<String> items,
			Context context,Activity act){
		
		super();		
		this.items = items;
		this.viewContext = context;
		this.owner = owner;
		this.activity = act;
		this.values = new String[Strings.precisionCount];
		// Label i is the digit string of i, so the index and the parsed value always match. For
		// example, with precisionCount at 10 the labels are 0 to 9, and tapping 3 gives 3.
		for(int i=0;i<values.length;i++)
		{
			values[i] =""+i;					
		}
	}

    
    
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// A recycled row gets its text and listener set again, so a reused view always shows the
		// current item.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.precission_layout, null);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.lblprecission);
		
		textview.setTextColor(Color.BLACK);
		textview.setText(items.get(position));
		textview.setOnClickListener(this);
		
		textview.setHeight(SpanTextHelper.rowHeight);
		return convertView;
	}
	  private DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() { 
          int selected = -1; 
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
         	 // An index outside the labels leaves the setting unchanged. The dialog closes either
         	 // way.
         	 if(which>=0&&which<values.length)
         	 {
         		Strings.decimalPlaces = Integer.parseInt(values[which]);
         		owner.saveSettings();
         	 }                      
              dialog.cancel(); 
          } 
  };

	
	@Override
	public void onClick(View v) {
								 		

		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
        builder.setTitle("Select PrecissionValue");   
      
        builder.setItems(values,itemListener);
       
        builder.setNegativeButton(Strings.stringTables.get(KeyboardConfig.labelKey)[211], new DialogInterface.OnClickListener()
        {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                  dialog.cancel();
              }
         });

   
        builder.show();
        // This is spoken right after show() and before any choice, so it reports the value already
        // in effect.
        owner.speakUtterance("Current precission value is "+ Strings.decimalPlaces);
           
	
	}
	
	

}

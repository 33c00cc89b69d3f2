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
 * List adapter whose rows open a dialog for choosing degrees, radians or grads. The choice goes
 * into Strings.calcMode and is saved through the owner.
 */
public class AngleTypeAdapter extends BaseAdapter implements View.OnClickListener, ListAdapter{

	private ArrayList<String> items = new ArrayList<String>();
	private TextEditor owner = null;
	String[] values = null;
		
    private Context viewContext;
    private Context activity = null;
	    
	public AngleTypeAdapter(TextEditor owner,ArrayList<String> items,
			Context context,Activity act){
		
		super();						
		this.items = items;
		this.viewContext = context;
		this.owner = owner;
		this.activity = act;
		// The order here is binding. The item listener maps positions 0, 1 and 2 to the three
		// angle constants, and onClick reads a label back with values[Strings.calcMode].
		this.values = new String[3];
		values[0]="Degree";
		values[1]="Radians";
		values[2]="Grads";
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
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.angletype_layout, null);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.lblselangtype);
		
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
         	 if(which>=0&&which<values.length)
         	 {
         		// The dialog position is mapped to the stored constant, so these checks must
         		// follow the label order in values.
         		if(which==0)
         		Strings.calcMode = Strings.angleDegree;
         		else if(which==1)
         			Strings.calcMode = Strings.radianMode;
         		else if(which==2)
         			Strings.calcMode = Strings.scaledMode;
         		owner.saveSettings();
         	 }                      
              dialog.cancel(); 
          } 
  };

	
	@Override
	public void onClick(View v) {
								 		

		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
        builder.setTitle("Select Angle Type");   
      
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
        // Spoken right after show(), before any choice, so it names the current type. It needs
        // Strings.calcMode to be 0..2, or the array lookup throws.
        owner.speakUtterance("Current angle type is "+ values[Strings.calcMode]);
           
	

	}
	
	
	
}

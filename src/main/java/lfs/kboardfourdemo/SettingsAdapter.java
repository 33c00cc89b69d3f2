/*
 * Supplies the rows of a settings list and writes each change into shared settings, saving them
 * through the host editor. Positions 0 and 1 are labels that open pick lists, one for decimal
 * places and one for angle type, which set Strings.decimalPlaces or Strings.calcMode. Positions 2
 * and up are switches bound to host.optionOne, Strings.selectedStyle, host.optionTwo and
 * host.optionThree. A switch change goes to onCheckedChanged, which picks the setting by the
 * switch id and then saves on a background task; the dialog pick handlers save directly.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

public class SettingsAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ListAdapter
{
	private ArrayList<String> items = new ArrayList<String>();
	private Context context;
	private TextEditor host = null;
	private Context activity = null;
	
	/**
	 * Both arrays are filled in the constructor and serve as the item lists of the two dialogs, so
	 * a dialog index maps straight onto them.
	 */
	String [] precisionValues = null;
	String [] angleTypeValues = null;
	
	private DialogInterface.OnClickListener dialogPrecisionItems = new DialogInterface.OnClickListener()
	{
		int lastItemSelected = -1;
		
		@Override
		public void onClick( DialogInterface dialog, int which ) 
		{
			// The bounds check keeps a negative or too-large index from the dialog out of the
			// array. Each entry is its own index as text, so picking item 3 parses "3" and sets 3
			// decimal places.
			if(which >= 0 && which < precisionValues.length)
			{
				String selected = precisionValues[which];
				
				Strings.decimalPlaces = Integer.parseInt(selected);
				
				host.saveSettings();
			}
			// The dialog is closed whether or not a value was stored.
			dialog.cancel();
		}
	};
	
	private DialogInterface.OnClickListener dialogAngleTypeItems = new DialogInterface.OnClickListener()
	{
		int lastItemSelected = -1;
		
		@Override
		public void onClick( DialogInterface dialog, int which ) 
		{
			// Index 0 maps to angleDegree, 1 to radianMode and 2 to scaledMode, the same order as
			// angleTypeValues.
			if(which >= 0 && which < angleTypeValues.length)
			{
				if(which == 0)
				{
					Strings.calcMode = Strings.angleDegree;
				}
				else if(which == 1)
				{
					Strings.calcMode = Strings.radianMode;
				}
				else if(which == 2)
				{
					Strings.calcMode = Strings.scaledMode;
				}
				
				host.saveSettings();
			}
			dialog.cancel();
		}
	};
	
	/**
	 * The host must be set here because every save and every text size goes through it; activity
	 * is the context the dialogs are built on.
	 */
	public SettingsAdapter( TextEditor host, ArrayList<String> items, Context context, Activity activity)
	{
		this.items = items;
		this.context = context;
		this.host = host;
		this.activity = activity;
		
		// With a precisionCount of 5 the list reads "0" to "4", one entry per allowed number of
		// decimal places.
		precisionValues = new String [ Strings.precisionCount ];
		
		for( int i = 0; i < precisionValues.length; i++ )
		{
			precisionValues[i] = "" + i;
		}
		
		angleTypeValues = new String [3];
		angleTypeValues[0] = "Degree";
		angleTypeValues[1] = "Radians";
		angleTypeValues[2] = "Grads";
	}
	
	/**
	 * Only the value 1 checks the switch; 0 or any other number leaves it off.
	 */
	private void setSwitchChecked( Switch switchA, int value )
	{
		if(value == 1)
		{
			switchA.setChecked(true);
		}
		else
		{
			switchA.setChecked(false);
		}
	}
	
	@Override
	public int getCount() 
	{
		return this.items.size();
	}

	@Override
	public long getItemId( int position ) 
	{
		// The id is one more than the position, the same offset getView uses for switch ids.
		return position + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public View getView( final int position, View view, ViewGroup parent ) 
	{
		// A new row is inflated on every call and the recycled view passed in is not used, so each
		// row is built from scratch.
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		TextView label;
		Switch switchA;
		View row;
		
		switchA = null;
		label = null;
		
		// The first two positions use the label layout and all later positions use the switch
		// layout, so label is null exactly when position is 2 or more.
		if( position < 2 )
		{
			row = inflater.inflate( R.layout.general_settings_layout1, null );
			label = (TextView) row.findViewById( R.id.label );
		}
		else
		{
			row = inflater.inflate( R.layout.general_settings_layout2, null );
			
			switchA = (Switch) row.findViewById( R.id.switch1 );
		}
		
		if( position >= 2 )
		{
			// findViewById can return null, so the switch is styled only when the layout really
			// holds it.
			if(switchA != null)
			{
				switchA.setTextColor( Color.BLACK );
		        // Text size and left padding are fractions of the keyboard text size and row
		        // height, so rows scale with those values.
		        switchA.setTextSize( (float)(0.40 * host.keyboardView.textSize));
		        switchA.setPadding( (int)(0.10 * SpanTextHelper.rowHeight), 0, 0, 0 );
		        
		        switchA.setText(items.get(position));
		        // ids 3 to 6 tell the switches apart in onCheckedChanged
		        switchA.setId( position + 1 );
		        switchA.setOnClickListener(this);
		        
		        // Position 3 has no int option on the host; it is checked only when the selected
		        // style equals styleOn.
		        if( position == 2 )
		        {
		        	setSwitchChecked(switchA, host.optionOne);
		        }
		        else if(position == 3)
		        {
		        	if( Strings.selectedStyle != Strings.styleOn)
		        	{
		        		setSwitchChecked(switchA, 0);
		        	}
		        	else
		        	{
		        		setSwitchChecked(switchA, 1);
		        	}
		        	
		        }
		        else if(position == 4)
		        {
		        	
		        	setSwitchChecked(switchA, host.optionTwo);
		        }
		        else if(position == 5)
		        {
		        	setSwitchChecked(switchA, host.optionThree);
		        }
		        
		        // The listener is attached only after the initial state is set, so filling in the
		        // stored value does not fire onCheckedChanged and start a save.
		        switchA.setOnCheckedChangeListener(this);
		        
				switchA.setHeight( SpanTextHelper.rowHeight );
				
				SpanTextHelper.buildSwitchColors(switchA);
			}
		}
		else
		{
			label.setHeight( SpanTextHelper.rowHeight );
	        label.setText(items.get(position));
	        label.setPadding((int)(0.10 * SpanTextHelper.rowHeight),0,0,0);
	        label.setTextSize( (float)(0.40 * host.keyboardView.textSize));
       
	        label.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					String speechText = "";
					AlertDialog.Builder builder;
					WindowManager.LayoutParams params;
					
					// position is final so the click handler can read it; positions 0 and 1 are
					// the only cases, matching the rows built as labels.
					switch(position)
					{
						case 0:
							builder = new AlertDialog.Builder( activity );
							builder.setTitle("Select PrecissionValue");
							
							builder.setItems( precisionValues, dialogPrecisionItems );
	        				
	        				// The cancel label is looked up in Strings.stringTables under
	        				// KeyboardConfig.labelKey.
	        				builder.setNegativeButton( Strings.stringTables.get( KeyboardConfig.labelKey )[211], new DialogInterface.OnClickListener()
	        				{
	        					@Override
	        					public void onClick(DialogInterface dialog, int id)
	        					{
	        						dialog.cancel();
	        					}
	        				});
    		        
	        				// show returns before the user picks, so the spoken text reports the
	        				// value in force when the dialog opens.
	        				builder.show();
	        				
	        				speechText = "Current precission value is " + Strings.decimalPlaces;
	        				
	        				host.speakUtterance(speechText);
	        				break;
	        				
						case 1:
						{
							builder = new AlertDialog.Builder( activity );
							builder.setTitle("Select Angle Type");
							
							builder.setItems( angleTypeValues, dialogAngleTypeItems );
	        		        
							params = new WindowManager.LayoutParams();
							params.width = WindowManager.LayoutParams.FILL_PARENT;
							params.height = WindowManager.LayoutParams.FILL_PARENT;
			        				
			        		builder.setNegativeButton( Strings.stringTables.get( KeyboardConfig.labelKey )[211], new DialogInterface.OnClickListener()
			        		{
			        			@Override
			        			public void onClick(DialogInterface dialog, int id)
			        			{
			        				dialog.cancel();
			        			}
			        		});
	        		        
			        		builder.show();
			        		
			        		// This indexes by Strings.calcMode, so the angle type constants must
			        		// be 0, 1 and 2 in the order of angleTypeValues.
			        		speechText = "Current angle type is " + angleTypeValues[ Strings.calcMode ];
	        				
	        				host.speakUtterance(speechText);
							
							break;
						}
					}
				}
			});
		}

		return row;
	}
	
	/**
	 * Runs host.saveSettings off the UI thread; the returned string is not used by the caller.
	 */
	private class SaveTask extends AsyncTask<String, String, String>
	{
        @Override
        protected String doInBackground(String... uri)
        {
            String responseString = saveSettings( uri );

            return responseString;
        }

        protected String saveSettings( String... value )
        {
        	String rc = "executed";
            
            host.saveSettings();

            return rc;
        }

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();

        }

	}
	
	/**
	 * The id is the one getView gave the switch, position plus one, so 3 to 6 select the setting
	 * for positions 2 to 5.
	 */
	@Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        int id = buttonView.getId();
        
        if( id == 3 )
        {
        	if( isChecked )
        	{
        		host.optionOne = 1;
        	}
        	else
        	{
        		host.optionOne = 0;
        	}
        }
        else if(id == 4)
        {
        	if( isChecked )
        	{
        		Strings.selectedStyle = Strings.styleOn;
        	}
        	else
        	{
        		Strings.selectedStyle = Strings.styleOff;
        	}
        }
        else if(id == 5)
        {
        	if( isChecked )
        	{
        		host.optionTwo = 1;
        	}
        	else
        	{
        		host.optionTwo = 0;
        	}
        }
        else if(id == 6)
        {
        	if( isChecked )
        	{
        		host.optionThree = 1;
        	}
        	else
        	{
        		host.optionThree = 0;
        	}
        }
        
    	// An AsyncTask runs only once, so each change starts a new task; any id outside 3 to 6
    	// still triggers a save.
    	new SaveTask().execute( "" );
    }

	@Override
	public void onClick( View v )
	{
	}
}

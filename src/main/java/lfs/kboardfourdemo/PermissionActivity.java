/*
 * Checks whether the app may write to external storage, asks the user when it may not, and records
 * the outcome in SpanTextHelper.storageState, where 1 means granted and 0 means not. The screen
 * finishes on success, and a refusal ends the whole process.
 */
package lfs.kboardfourdemo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import lfs.kboardfourdemo.input.TextEditor;

public class PermissionActivity extends Activity
{
	private static TextEditor editor = null;		
	
	private FileBrowserDialog.OnFileSelectedListener callback = null;
	private FileBrowserDialog fileDialog = null;

	private boolean hasStoragePermission()
	{
		return getBaseContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}			
	
	private boolean requestStoragePermission()
	{	      
      String[] requests = new String[1];
    	requests[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    	// Request code 100 ties the answer to the check in onRequestPermissionsResult.
    	requestPermissions(requests, 100);
      return true;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		// Reset first so that a stale 1 never survives into a new check.
		SpanTextHelper.storageState = 0;
		
		if(!hasStoragePermission())
		{
			requestStoragePermission();		
		}
		else
		{
			SpanTextHelper.storageState = 1;
			finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults)
	{
	  if(permissionRequestCode == 100)
	  {
      boolean valid = true;
      
      if(grantResults.length > 0)
      {
      	int validCount = 0;
      	for(int index =0;index<grantResults.length;index++)
      	{
      		if(grantResults[index] == PackageManager.PERMISSION_GRANTED)
      			validCount++;
      	}
      	// Every requested permission must be granted: one request with a GRANTED result gives 1 ==
      	// 1 and passes, while an empty result array counts as refused.
      	valid = validCount == permissions.length;
      }
      else
      {
          valid = false;
      }
      
    	if(!valid)
    	{
    		SpanTextHelper.storageState = 0;
    		// Exits the whole process rather than only closing this screen.
    		System.exit(0);		
    	}
    	else
    	{
  			SpanTextHelper.storageState = 1;		
    		finish();    		
    	}		  
	  }
	}	
}

/*
 * A host activity for work the editor starts outside its own window: configure stores the editor,
 * task and action in static fields before launch. For file modes onCreate shows a
 * FileBrowserDialog. Mode 2 hands the chosen file to setDataFile and mode 3 hands it to loadFile,
 * and then the activity finishes. With action -1 it shows a placeholder layout and starts the
 * task. It also handles storage-permission result 100 by setting SpanTextHelper.storageState.
 */
package lfs.kboardfourdemo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;

import lfs.kboardfourdemo.input.TextEditor;

public class DummyActivity extends Activity
{
    private FileBrowserDialog dialog = null;
    private FileBrowserDialog.OnFileSelectedListener resultListener = null;
    /**
     * Static so that configure, called before the activity exists, can hand values to onCreate.
     */
    private static TextEditor session;
    private static TextEditor.ProgressTask task;
    private static int pendingAction;

    /**
     * The engine's way in: a file mode (2 or 3) opens the file browser, -1 runs task behind the
     * placeholder layout.
     */
    public static void configure(TextEditor editor, TextEditor.ProgressTask progressTask, int action)
    {
        session = editor;
        task = progressTask;
        pendingAction = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A null file is ignored, and modes other than 2 or 3 return without finishing, so the
        // activity stays open.
        resultListener = new FileBrowserDialog.OnFileSelectedListener() {
            public void onFileSelected(File file, int mode)
            {
                if (file != null) {
                    if(mode==2) {
                        session.setDataFile(file);
                    }
                    else if(mode==3) {
                        session.loadFile(file);
                    }
                    else {
                        return;
                    }
                    finish();
                }
            }
        };
    	// pendingAction of -1 means no file pick. In that case task must be non-null, and it runs
    	// behind the placeholder layout; a recreated activity does not start it a second time.
    	if(pendingAction!=-1) {
    		dialog = new FileBrowserDialog(this);
    		dialog.setFileMode(pendingAction);
    		dialog.setOnFileSelectedListener(resultListener);
    		dialog.show();
    	}
    	else {
	        setContentView(R.layout.dummy_activity);
	        if (task.getStatus() == AsyncTask.Status.PENDING) task.execute("");
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If every permission is granted, storageState becomes 1 and the activity finishes. If any
        // is denied, e.g. one of two, or the result array is empty, storageState becomes 0 and
        // System.exit ends the whole process.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
	        	int grantedCount=0;
    			for (int i = 0; i < grantResults.length; i++) {
    				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) grantedCount++;
    			}	        	
	        	if(grantedCount==permissions.length) {
	        		SpanTextHelper.storageState=1;
	    			finish();
	        	}
	        	else
	        	{
	        		SpanTextHelper.storageState=0;
		        	System.exit(0);
	        	}
            } else {
        		SpanTextHelper.storageState=0;
            	System.exit(0);
            }
        }
    }    
}

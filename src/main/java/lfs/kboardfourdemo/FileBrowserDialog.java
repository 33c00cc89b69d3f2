/*
 * A modal file picker that lists entries found under a folder built from the browsed path, or
 * under fixed editor data folders depending on the mode, and reports the user's choice to a
 * listener before closing. onCreate builds the row listener and buttons, resets the history and
 * browses the external storage root. browseFolder gathers entries with the collect helpers,
 * records the folder in folderHistory and hands the list to populateList, which rebuilds the rows.
 * Row clicks all go through one shared listener that updates selectedFile, opens an entry on a
 * repeated click and steps back through the history on the ".." row. setFileMode and
 * setOnFileSelectedListener need to be called before the dialog is first created, since onCreate
 * already browses using fileMode.
 */
package lfs.kboardfourdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

public class FileBrowserDialog extends AlertDialog {
	
	Context context = null;
	
	OnFileSelectedListener listener = null;
	/**
	 * Selects what browseFolder lists: 0 lists folders and keeps the browsed folder itself as the
	 * selection, 1 adds plain files to the folders, 2 adds TextEditor.dataDir files minus
	 * fast-word files, and 3 adds every file in TextEditor.dataPath; the Open button passes this
	 * value back unchanged.
	 */
	int fileMode = 0;

	View.OnClickListener itemClickListener = null;
	int highlightColor = Color.argb(0xFF, 0x64, 0xB4, 0x32); 
    Button selectButton, backButton;
	

	/**
	 * Value handed to the listener on Open; set by a row click, set to the browsed folder in mode
	 * 0, and cleared to null in modes 1 to 3 whenever a non-empty listing replaces the rows.
	 */
	File selectedFile = null;

    /**
     * Stack of visited folders indexed by historyIndex; onCreate allocates 100 slots and sets the
     * index to -1, so the first successful browse lands at slot 0, and the index has to stay below
     * 100.
     */
    File[] folderHistory = null;
	int historyIndex = 0;
	
	
	/**
	 * Entries shown in the rows, in the same order; a row's view id is its index here, which is
	 * how the click listener maps a tapped row back to its File.
	 */
	ArrayList<File> currentFiles = null;
	
    
   
    LinearLayout listLayout = null;

	public FileBrowserDialog(Context con) {
		super(con);
		context = con;
	}

	private void populateList(ArrayList<File> files){

		// The layout is looked up and cleared on every call, so each listing replaces the previous
		// rows instead of appending to them.
		listLayout = (LinearLayout) findViewById(R.id.layoutList);
	    if(listLayout != null)
	    	listLayout.removeAllViews();
	    
	    if(files == null)
	    	return;
	    
	    int fileCount = files.size();
	    File currentFile = null;
	    
	    View itemView;
	    TextView nameView;
	    ImageView picView;
	    
	    //For ".." item
	    itemView = View.inflate(context, R.layout.view_pd_fileitem, null);
		// Id -1 marks the back row while file rows use ids from 0 upward, so the click listener
		// tells them apart by sign.
		itemView.setId(-1);
		itemView.setOnClickListener(itemClickListener);

	    nameView = (TextView) itemView.findViewById(R.id.txtFileName);
	    if(nameView != null){
	    	nameView.setText("....");
	    }

	    picView = (ImageView) itemView.findViewById(R.id.imgFileType);
	    if(picView != null){
	    	picView.setVisibility(View.GONE);
	    }

	    itemView.setOnClickListener(itemClickListener);
		listLayout.addView(itemView);

	    for(int ii=0; ii < fileCount; ii++){
	    	
	    	itemView = View.inflate(context, R.layout.view_pd_fileitem, null);
			itemView.setId(ii);
			itemView.setOnClickListener(itemClickListener);
			
		    nameView = (TextView) itemView.findViewById(R.id.txtFileName);
		    if(nameView != null){
		    	currentFile = files.get(ii);
		    	nameView.setText(currentFile.getName());
		    }

		    picView = (ImageView) itemView.findViewById(R.id.imgFileType);
		    if(picView != null){
		    	picView.setBackgroundResource(currentFile.isDirectory() ? 
		    				R.drawable.folder : R.drawable.file);
		    }

		    itemView.setOnClickListener(itemClickListener);
			listLayout.addView(itemView);
	    }
	}

	private void initButtons(){
		
    	this.selectButton = (Button) findViewById(R.id.btSelect);
		this.backButton = (Button) findViewById(R.id.btBack);
		
		selectButton.setText("Open");
		
		selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open reports selectedFile with the current mode; it can be null, for example in
                // modes 1 to 3 before any row is clicked.
                if(listener != null)
                    listener.onFileSelected(selectedFile, fileMode);

                dismiss();
            }
        });
		
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back reports a null file with mode -1, which lets the listener tell a cancel
                // apart from a real choice.
                if(listener != null)
                    listener.onFileSelected(null, -1);

                dismiss();
            }
        });
	}
	
	public  void createItemClickListener(){
		
		// One listener is shared by every row, and its fields keep the last two clicked views and
		// ids between clicks, so the highlight and repeated-click checks work across rows.
		itemClickListener = new View.OnClickListener() {

			View prevView = null;
			View currentView = null;
			int prevId = -1;
			int currentId = -1;

			@Override
			public void onClick(View view) {

				prevView = currentView;
				currentView = view;

				// Only the previously clicked view is reset to white, so at most one row carries
				// the item_bg highlight.
				if(prevView != null)
					prevView.setBackgroundColor(Color.WHITE);

				if(currentView != null){
					currentView.setBackgroundResource(R.drawable.item_bg);
					prevId = currentId;
					currentId = currentView.getId();

					// Example: clicking row 2 sets selectedFile to currentFiles.get(2); clicking
					// row 2 again right away finds prevId == currentId == 2 and browses that
					// entry.
					if(currentId >= 0){
						selectedFile = currentFiles.get(currentId);
						// a second click on the same item opens it
						if(prevId == currentId)
							browseFolder(currentFiles.get(currentId));
					}else if(currentView.getId() == -1 && historyIndex > 0){
						// Example: with the root at slot 0 and folder A at slot 1, historyIndex is
						// 1; this drops it to -1 and browses slot 0, and a successful browse
						// raises it back to 0. At index 0 the guard above makes the back row do
						// nothing.
						historyIndex -= 2;
						
						// ".." item: return to the previous folder
						browseFolder(folderHistory[historyIndex + 1]);
					}
				}
			}
		};
	}
	
	public  void setFileMode(int mode){
		fileMode = mode;
	}
	
	
	public void browseFolder(File path){
		
		// Null or missing paths return before any state changes.
		if(path == null)
			return;
		
		if(!path.exists())
			return;
		
		if(fileMode == 0)
			selectedFile = path;
	
		ArrayList<File> files = new ArrayList<File>();
		
		// Entries are read not from path itself but from path + "/ExampleStudio/savedStroke/" +
		// language name + "PonMadal/"; for example a root of /sdcard with language name <lang>
		// gives /sdcard/ExampleStudio/savedStroke/<lang>PonMadal/.
		String pathStr = path.getAbsolutePath();
		pathStr += "/ExampleStudio/savedStroke/";
		String language = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex);
		pathStr += language + "PonMadal/";
		
		// Subfolders of that derived path are gathered in every mode, so in modes 2 and 3 they
		// come ahead of the data-folder files.
		collectDirectories(files, pathStr);
		
		if(fileMode == 1)
			collectFiles(files, pathStr);
		
		if(fileMode == 2){
			pathStr = TextEditor.dataDir;
		
			File userDir = new File(pathStr);
			
			if (!userDir.exists()) 
				userDir.mkdirs();

			collectNonFastWordFiles(files, pathStr);
		}
		
		if(fileMode == 3){
			pathStr = TextEditor.dataPath;
			
			File dataDir = new File(pathStr);
			
			if (!dataDir.exists()) 
			{
				dataDir.mkdirs();
			}
			collectFilteredFiles(files, pathStr);
		}
			
		// An empty result leaves the rows, currentFiles, selectedFile in modes 1 to 3, and the
		// history as they were, and only shows a toast.
		if(files.size() > 0){
			
			if(fileMode == 1 || fileMode == 2 || fileMode == 3)
				selectedFile = null;
			
			currentFiles = files;
			// The index advances before storing, so the folder shown always sits at historyIndex.
			// The ".." item steps back two slots first, so this step stores the previous folder in
			// its own slot again.
			historyIndex ++;
			folderHistory[historyIndex] = path;
			
			populateList(files);
			
		}else{
			
			Toast.makeText(context, "This folder has no item.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void collectFiles(ArrayList<File> files, String folderName){
		
		File dir = new File(folderName);
		// A missing folder adds nothing; listFiles can also return null, for example when the path
		// is not a directory or cannot be read, and that case is skipped below.
		if(!dir.exists())
			return;

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
		    	return file.isFile();
		    }
		};
		
		File[] children = dir.listFiles(fileFilter);
		if(children != null){
		
			for (int ii=0; ii < children.length; ii++){
				files.add(children[ii]);
			}
		}
	}
	
	public interface OnFileSelectedListener{
		void onFileSelected(File file, int mode);
	}
	
	public void setOnFileSelectedListener(OnFileSelectedListener l) {
		listener = l;
	}
	
	public void collectFilteredFiles(ArrayList<File> files, String folderName){
		
        File dir = new File(folderName);
		if(!dir.exists())
			return;

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
		    	return (file.isFile());
		    }
		};

		// With selectWord empty, the length check passes for every name, so every plain file in
		// the folder is added.
		String selectWord = "";
		File[] children = dir.listFiles(fileFilter);
		
		if(children != null){
			selectWord = selectWord.toLowerCase();
			
			for (int ii=0; ii < children.length; ii++){
                String fn = children[ii].getName();
                fn = fn.toLowerCase();
                if(selectWord.length() == 0 || fn.startsWith(selectWord) == false)
					files.add(children[ii]);
            }
        }
	}
	
/**
 * Appends the files whose names do not start with "fastwords_", the current language code and "_".
 * Both sides are lowercased, so the match ignores case.
 */
public void collectNonFastWordFiles(ArrayList<File> files, String folderName){
		
		String selectWord = "fastwords_";
		String lang = KeyboardConfig.languageCode;
		selectWord += lang + "_";
		
        File dir = new File(folderName);
		if(!dir.exists())
			return;

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
		    	return (file.isFile());
		    }
		};

		File[] children = dir.listFiles(fileFilter);
		
		if(children != null){
			selectWord = selectWord.toLowerCase();
			
			for (int ii=0; ii < children.length; ii++){
                String fn = children[ii].getName();
                fn = fn.toLowerCase();
                // Example: with language code "en", "FastWords_EN_1.txt" lowercases to
                // "fastwords_en_1.txt" and is skipped, while "notes.txt" is added.
                if(fn.startsWith(selectWord) == false)
					files.add(children[ii]);
            }
        }
	}
	
	public  void collectDirectories(ArrayList<File> files, String folderName){
		
		File dir = new File(folderName);
		if(!dir.exists())
			return;

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
		    	return file.isDirectory();
		    }
		};
		
		File[] children = dir.listFiles(fileFilter);
		if(children != null){
		
			for (int ii=0; ii < children.length; ii++){
				files.add(children[ii]);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_pd_filelist);
        
        createItemClickListener();
        initButtons();
	    
		// The history is reset before the first browse; the storage root is stored at slot 0 only
		// if its derived folder has any entries.
		this.folderHistory = new File[100];
		this.historyIndex = -1;
		
    	File rootPath = Environment.getExternalStorageDirectory();
    	browseFolder(rootPath);
	}
	
}

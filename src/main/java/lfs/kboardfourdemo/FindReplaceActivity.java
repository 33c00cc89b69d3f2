package lfs.kboardfourdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FindReplaceActivity extends Activity implements View.OnClickListener
{
	public static TextView findView;
	public static TextView replaceView;
	/** The screen while it is open; the engine's close gesture finishes it. */
	public static FindReplaceActivity active = null;
	
	public static void setViews( EditText find, EditText replace )
	{
		findView = find;
		replaceView = replace;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A strip at the top: the keyboard below keeps its touches, so the search gestures reach it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setGravity(Gravity.TOP);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.find_replace);
                
        LinearLayout findLayout = findViewById( R.id.find_layout );
        
        // For example, a screen height of 1920 gives 288.
        findLayout.getLayoutParams().height = (int) ( SpanTextHelper.screenHeight * 0.15f );
        
        findLayout.requestLayout();
        findLayout.setGravity( Gravity.TOP );
        
        // addView rejects a child that already has a parent, so views that an earlier screen
        // still holds (a screen made again, as on rotation) are taken off it first.
        if( findView.getParent() != null ) ((ViewGroup) findView.getParent()).removeView( findView );
        if( replaceView.getParent() != null ) ((ViewGroup) replaceView.getParent()).removeView( replaceView );
        findLayout.addView( findView );
        findLayout.addView( replaceView );
        
        findView.setMinWidth( (int) ( 0.50 * SpanTextHelper.screenWidth ) );
        replaceView.setMinWidth( (int) ( 0.50 * SpanTextHelper.screenWidth ) );
        
        findView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
    }
	
	@Override
	public void onClick( View v )
	{
		v.getId();
	}
}

/*
 * Static state shared across the input view: view and layout references, a mode that starts at 1,
 * an index, and a default key copied from the inherited defaultKeyCode when the class is
 * initialized.
 */
package lfs.kboardfourdemo.inputview;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lfs.kboardfourdemo.KeyboardView;
import lfs.kboardfourdemo.input.KeyboardConfig;

public class InputViewState extends KeyboardConfig {

    static int mode = 1;

    public static int index;
    public static  RelativeLayout rootLayout;
    public static KeyboardView settings;
    public static LinearLayout bottomBar;
    static TextView titleView;
    public static int defaultKey = defaultKeyCode;
}

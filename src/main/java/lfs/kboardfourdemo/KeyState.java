/*
 * Holds one key's state as public mutable fields: its name, its current label and the label it was
 * built with, its grid position and size, a selection flag, a code, a weight and a last index. The
 * six-argument constructor fills the position fields and keeps the starting label in
 * originalLabel, and copyFrom overwrites every field from another key.
 */
package lfs.kboardfourdemo;

import lfs.kboardfourdemo.input.KeyboardConfig;

public class KeyState
{
    public int lastIndex = -1;
    public String label = "";
    public String originalLabel = "";
    public String name = "";
    public int height;
    public int row = 0;
    public int width = 0;
    public int column = 0;

    public boolean selected;
    public int code = 0;
    public int weight = 1;

    public KeyState()
    {
        label = "";
        originalLabel = "";
        weight = 1;
        lastIndex = -1;
    }

    /**
     * code stays 0 and selected starts false; weight 1 and lastIndex -1 match the no-argument
     * constructor.
     */
    public KeyState(String name, String label, int row, int column, int width, int height)
    {
        this.name = name;
        this.label = label;
        KeyboardConfig.accessibilityManager.isEnabled();

        this.originalLabel = label;
        this.height = height;
        this.row = row;
        this.width = width;
        this.column = column;
        this.selected = false;
        this.weight = 1;
        this.lastIndex = -1;
    }

    /**
     * Copies all eleven fields one by one; other must not be null.
     */
    public void copyFrom(KeyState other)
    {
        this.name = other.name;
        this.label = other.label;
        this.originalLabel = other.originalLabel;
        this.height = other.height;
        this.row = other.row;
        this.width = other.width;
        this.column = other.column;
        this.selected = other.selected;
        this.code = other.code;
        this.weight = other.weight;
        this.lastIndex = other.lastIndex;
    }
}

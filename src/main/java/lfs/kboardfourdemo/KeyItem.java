package lfs.kboardfourdemo;

/**
 * One key of the grids kept in input.KeyboardConfig (keyItems by row and column, keyItemList in
 * order). The code uses no member of it.
 */
public class KeyItem {
}

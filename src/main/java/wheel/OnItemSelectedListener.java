package wheel;

/**
 * Told the index of the item a wheel (LoopView) settles on after the user scrolls it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

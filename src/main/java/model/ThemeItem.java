package model;

/**
 * One keyboard theme of the KEYS grid: its drawable and whether it is the chosen one.
 */
public class ThemeItem {
    /**
     * A drawable resource id that is fixed at construction; only the selection can change.
     */
    private final int imageRes;
    private boolean selected;

    public ThemeItem(int imageRes, boolean selected) {
        this.imageRes = imageRes;
        this.selected = selected;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

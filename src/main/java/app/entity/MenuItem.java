package app.entity;

/**
 * One tile of the home menu: its label and icon resources and the code (0 to 6) the screen
 * switches on when the tile is tapped.
 */
public class MenuItem {

    private final int labelRes;
    private final int iconRes;
    private final int code;

    public MenuItem(int labelRes, int iconRes, int code) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.code = code;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCode() {
        return code;
    }
}

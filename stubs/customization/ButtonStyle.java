package customization;

/** Stands in for the 3-D Secure SDK's button customization (not served). Unset values: -1 radius, 0 size and height, null text. */
public class ButtonStyle {
    public String backgroundColor;
    public String textColor;
    public String textFontName;
    public int textFontSize;
    public int cornerRadius = -1;
    public int height;
    /** Left, top, right and bottom margins in pixels, or null. */
    public int[] margins;
}

package customization;

/** Stands in for the 3-D Secure SDK's toolbar customization (not served). Unset values are null, and 0 for the size. */
public class ToolbarStyle {
    public String headerText;
    public String buttonText;
    public String backgroundColor;
    public String textColor;
    public String textFontName;
    public int textFontSize;
}

package customization;

/** Stands in for the 3-D Secure SDK's text box customization (not served). Unset values: -1 border and radius, 0 size, null text. */
public class ChallengeCache {
    public String borderColor;
    public int borderWidth = -1;
    public int cornerRadius = -1;
    public String textColor;
    public String textFontName;
    public int textFontSize;
}

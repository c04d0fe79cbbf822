package customization;

import java.util.HashMap;

import ui.ChallengeButtons;

/**
 * Stands in for the 3-D Secure SDK's label customization (not served): colours, fonts and sizes for the header label
 * and for the others, each of which a role's own entry in the maps replaces.
 */
public class ChallengeBinder {
    public String textColor;
    public String headerTextColor;
    public String fontName;
    public String headerFontName;
    public int fontSize;
    public int headerFontSize;
    public HashMap<ChallengeButtons.LabelRole, String> textColors;
    public HashMap<ChallengeButtons.LabelRole, String> fontNames;
    public HashMap<ChallengeButtons.LabelRole, Integer> fontSizes;
    public HashMap<ChallengeButtons.LabelRole, int[]> paddings;
    public HashMap<ChallengeButtons.LabelRole, String> backgroundColors;

    /** The background colour given for the role, or null. */
    public String backgroundColorFor(ChallengeButtons.LabelRole role) {
        return backgroundColors == null ? null : backgroundColors.get(role);
    }
}

package ui;

import customization.ButtonStyle;

import java.util.HashMap;

/**
 * Stands in for the 3-D Secure SDK's UI customization (not served): the service keeps it, and the challenge UI's
 * styling (nts.StringTable) reads the toolbar's customization from {@code customizations} and each button's by role.
 */
public class ChallengeButtons {
    /** The kinds of button a customization is given for. */
    public enum ButtonRole { CANCEL }

    /** The kinds of label a customization is given for. */
    public enum LabelRole { INFO_HEADER }

    /** Customizations by their class (the toolbar's is a ToolbarStyle). */
    public final HashMap<Class<?>, Object> customizations = new HashMap<>();

    private final HashMap<ButtonRole, ButtonStyle> buttons = new HashMap<>();

    /** The customization of the button of this role, made (with nothing set) when none was given yet. */
    public ButtonStyle getButtonCustomization(ButtonRole role) {
        ButtonStyle style = buttons.get(role);
        if (style == null) {
            buttons.put(role, style = new ButtonStyle());
        }
        return style;
    }
}

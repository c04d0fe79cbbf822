package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

import java.util.List;
import java.util.Vector;

public class AllowedTypeResolver extends Registry {

  public List allowedSchemes = new Vector<>();

  @Override
  public DataHolder findRegistry(String type) {
    try {
      String normalized = type.toLowerCase();
      if (!allowedSchemes.contains(normalized)) {
        // The error message is built from the type as given, not the lower-cased one.
        StringBuilder message = new StringBuilder();
        s0_2.j("", 3610, 40, 87, message, type);
        String text = EnumNames.appendDecodedText("", 3650, 16, 77, message);
        throw new AppException(text);
      }
      return new MacDigest(normalized);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }
}

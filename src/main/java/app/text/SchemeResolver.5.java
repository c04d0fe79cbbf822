package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class SchemeResolver extends HandlerResolver {

  @Override
  public ByteFiller findLoader(String scheme) throws AppException {
    String lower = scheme.toLowerCase();
    // Map an alias onto its canonical scheme name
    if (lower.equals(StringTable.decodeChars("", 3095, 3, 88))) {
      lower = StringTable.decodeChars("", 3098, 7, 5);
    }

    if (closingTokens.contains(lower)) return new Modes(lower);
    StringBuilder builder = new StringBuilder();
    s0_2.j("", 3105, 43, 85, builder, scheme);
    throw new AppException(EnumNames.appendDecodedText("", 3148, 16, 15, builder));
  }

  @Override
  public String getName() {
    return text;
  }

  @Override
  public Hash findHandle(String scheme) {
    return toSourceCode(scheme);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

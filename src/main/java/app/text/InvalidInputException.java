package app.text;

import nts.SubstringHelper;

public class InvalidInputException extends IllegalArgumentException
{
  public InvalidInputException(String s)
  {
    super(
      SubstringHelper.concatInts2(
        0,
        10,
        29) + s + SubstringHelper.concatInts2(
        10,
        16,
        29));
  }
}

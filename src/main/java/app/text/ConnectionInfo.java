package app.text;

public class ConnectionInfo
{
  public String label;
  public String value;
  public PairSequence parent;
  public DefaultCodec target;

  public ConnectionInfo()
  {
    this.label = "";
    this.value = "";
    this.parent = null;
    this.target = null;
  }
}

package app.text;

public abstract class BaseKeyParams
{

    public RsaParameterSet items[];
    public int count;
}

package app.text;

public abstract class BaseKeyParams
{

    public IntTriple items[];
    public int count;
}

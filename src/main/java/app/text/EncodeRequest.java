package app.text;

public class EncodeRequest
{
    public StateMachine state;
    public ByteBuilder input;
    public ByteBuilder output;

    public EncodeRequest()
    {
        state = new StateMachine();
        input = new ByteBuilder();
        output = new ByteBuilder();
    }
}

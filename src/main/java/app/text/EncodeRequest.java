package app.text;

public class EncodeRequest
{
    public StateMachine state;
    public TextBuffer input;
    public TextBuffer output;

    public EncodeRequest()
    {
        state = new StateMachine();
        input = new TextBuffer();
        output = new TextBuffer();
    }
}

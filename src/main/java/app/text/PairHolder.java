package app.text;

public class PairHolder extends Document {
    public TextBuffer requestBuffer = new TextBuffer();
    public TextBuffer responseBuffer = new TextBuffer();
}

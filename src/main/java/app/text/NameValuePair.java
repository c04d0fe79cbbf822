/*
 * Document holding two text buffers; the text constructor takes the second value before the first.
 */
package app.text;

public class NameValuePair extends Document {
    public ByteBuilder first = new ByteBuilder();
    public ByteBuilder second = new ByteBuilder();

    public NameValuePair () {
    }

    public NameValuePair (String secondText, String firstText) {
        this.second.setText(secondText);
        this.first.setText(firstText);
    }
}

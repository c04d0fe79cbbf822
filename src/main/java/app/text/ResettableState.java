/*
 * Holds public search and form fields plus a page number; reset empties each text field and
 * returns the page to 0, except color, which takes a value from StringCipher.decode.
 */
package app.text;

public class ResettableState {
    public String query = "";
    public String category = "";
    public String title = "";
    public String description = "";
    public String color = "";
    public String size = "";
    public int page = 0;

    public void reset() {
        query = "";
        category = "";
        title = "";
        description = "";
        // The default value is stored encoded and decoded at runtime
        color = StringCipher.decode("",
                5281, 3, 18);
        size = "";
        page = 0;
    }
}

package app.text;

/** One open level of a StateStack: its type (0 or 1), the position reached in it and the count of its items. */
public class StackNode {
    public int type;
    public int position;
    public int count;

    public StackNode(int type) {
        this.type = type;
    }
}

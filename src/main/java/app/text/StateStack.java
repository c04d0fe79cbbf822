/*
 * Tracks nesting as a stack of StackNode entries. Position and counting act on the innermost node,
 * or on state when nothing is nested. Popping the last node sets state to 4.
 */
package app.text;

import java.util.Vector;

public class StateStack {
    public Vector nodes = new Vector<>();
    public StackNode current = null;
    public int state = 0;

    public int getPosition() {
        StackNode node = current;
        if (node == null) {
            return state;
        }
        return node.position;
    }

    public void setPosition(int position) {
        StackNode node = current;
        if (node != null) {
            node.position = position;
        } else {
            state = position;
        }
    }

    public boolean isNested() {
        return current != null;
    }

    public void increment() {
        // Needs a pushed node, because current is null when nothing is nested.
        current.count++;
    }

    public void push(int type) {
        // Types other than 0 and 1 are ignored and leave the stack unchanged.
        if (type == 0 || type == 1) {
            nodes.add(new StackNode(type));
            Vector vector = nodes;
            current = (StackNode) vector.get(vector.size() - 1);
        }
    }

    public void pop() {
        // Popping an empty stack does nothing.
        if (nodes.size() > 0) {
            Vector vector = nodes;
            vector.removeElementAt(vector.size() - 1);
            StackNode node;
            if (nodes.size() > 0) {
                // The new top becomes current, so position calls then act on the parent node.
                Vector parents = nodes;
                node = (StackNode) parents.get(parents.size() - 1);
            } else {
                node = null;
            }
            current = node;
            if (node == null) {
                state = 4;
            }
        }
    }
}

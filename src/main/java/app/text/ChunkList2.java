package app.text;

/** A doubly linked list whose nodes may be removed while it is walked (the walker keeps node.next). */
public class ChunkList2 {

    public static class ChunkNode {
        public Object item;
        public ChunkNode prev;
        public ChunkNode next;
    }

    public ChunkNode head;
    public ChunkNode tail;

    public ChunkNode add(Object item) {
        ChunkNode node = new ChunkNode();
        node.item = item;
        node.prev = tail;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        return node;
    }

    public void remove(ChunkNode node) {
        if (node.prev == null) {
            head = node.next;
        } else {
            node.prev.next = node.next;
        }
        if (node.next == null) {
            tail = node.prev;
        } else {
            node.next.prev = node.prev;
        }
    }
}

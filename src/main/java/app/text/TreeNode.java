/*
 * Binary tree node that holds a char value and left and right child links, both null by default.
 */
package app.text;

public class TreeNode {
    public TreeNode left = null;
    public TreeNode right = null;
    public char value;

    public TreeNode(TreeNode treeNode, TreeNode treeNode2, TreeNode treeNode3) {
    }
}

package link.zhidou.free.talk.beans;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;

/**
 * A markdown node in the mind map: a heading keeps its sub-headings in headingList and the other
 * nodes under it in childrenList.
 */
public class MindMapNode {
    private final Node node;
    private final List<MindMapNode> headingList = new ArrayList<>();
    private final List<MindMapNode> childrenList = new ArrayList<>();

    public MindMapNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public List<MindMapNode> getHeadingList() {
        return headingList;
    }

    public List<MindMapNode> getChildrenList() {
        return childrenList;
    }

    public boolean isHeading() {
        return node instanceof Heading;
    }

    @NonNull
    @Override
    public String toString() {
        return "MindMapNode{" + node + ", headings=" + headingList.size() + ", children=" + childrenList.size() + '}';
    }
}

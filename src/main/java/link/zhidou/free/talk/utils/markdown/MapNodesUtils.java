/*
 * Builds a tree of MindMapNode objects from the top-level blocks of a parsed CommonMark document.
 * initNode resets state and calls getAllHeading. That method groups each non-heading block under
 * the heading before it, finds the smallest heading level and the first heading at that level, and
 * drops earlier headings. inductionHeading then nests lower headings under higher ones. Results
 * live in the singleton's fields, so rootNode, maxHead and markdownHasNode reflect only the latest
 * initNode call.
 */
package link.zhidou.free.talk.utils.markdown;

import org.commonmark.node.ThematicBreak;
import org.commonmark.node.Paragraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import link.zhidou.free.talk.beans.MindMapNode;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import org.commonmark.node.Heading;
import org.commonmark.node.Node;

public class MapNodesUtils implements IDefaultLogTool {

    public MindMapNode rootNode;
    private final List<Node> allNode = new ArrayList<>();
    /**
     * Top-level headings in document order. After initNode it may start with a synthetic root
     * added by inductionHeading.
     */
    private List<MindMapNode> allHeadingList = new ArrayList<>();
    private static volatile MapNodesUtils mapNodesUtils;

    /**
     * 最大标题
     */
    public int maxHead = Integer.MAX_VALUE;

    /**
     * 生成文档全部Node树
     */
    private void getAllHeading(Node node) {
        if (node == null) {
            return;
        }
        Node child = node.getFirstChild();
        // Only direct children of node are visited; nested blocks such as list items are not
        // entered. Blocks before the first heading get no parent and stay out of the tree, but
        // they still count in allNode.
        allNode.clear();
        while (child != null) {
            if (!(child instanceof Paragraph || child instanceof ThematicBreak)) {
                allNode.add(child);
            }
            MindMapNode mindMapNode = new MindMapNode(child);
            if (child instanceof Heading) {
                allHeadingList.add(mindMapNode);
            } else {
                if (!allHeadingList.isEmpty()) {
                    //收集所有节点在他最近的上级标题下
                    MindMapNode lastHeading = allHeadingList.get(allHeadingList.size() - 1);
                    allHeadingList.remove(lastHeading);
                    List<MindMapNode> children = lastHeading.getChildrenList();
                    children.add(mindMapNode);
                    allHeadingList.add(lastHeading);
                }
            }
            child = child.getNext();
        }
        log("全部头部：" + allHeadingList + ",全部节点：" + allNode.size());
        //找到最大标题
        maxHead = Integer.MAX_VALUE;
        for (MindMapNode mindMapNode : allHeadingList) {
            if (mindMapNode.getNode() instanceof Heading) {
                // The strict comparison keeps the first heading at the smallest level. For H2 a,
                // H1 b, H1 d, rootNode is b and maxHead is 1. With no headings, maxHead stays
                // Integer.MAX_VALUE and rootNode stays null.
                if (maxHead > ((Heading) mindMapNode.getNode()).getLevel()) {
                    maxHead = ((Heading) mindMapNode.getNode()).getLevel();
                    this.rootNode = mindMapNode;
                }
            }
        }

        //找到标题Node之前的所有节点，并且删除
        if (rootNode != null && !allHeadingList.isEmpty()) {
            // For H2 a, H1 b, H2 c this removes a, so the list starts at a top-level heading.
            // inductionHeading needs that heading as the first parent on its stack.
            List<MindMapNode> tempNodes = allHeadingList.subList(0, allHeadingList.indexOf(rootNode));
            allHeadingList.removeAll(tempNodes);
        }
        //整理这些数据结构
        inductionHeading(allHeadingList, maxHead);
    }

    public static MapNodesUtils getInstance() {
        if (mapNodesUtils == null) {
            synchronized (MapNodesUtils.class) {
                if (mapNodesUtils == null) {
                    mapNodesUtils = new MapNodesUtils();
                }
            }
        }
        return mapNodesUtils;
    }


    private void inductionHeading(List<MindMapNode> list, int maxHead) {
        if (!list.isEmpty()) {
            List<MindMapNode> allResultNodes = new ArrayList<>();
            List<MindMapNode> tempNodes = new ArrayList<>();
            // tempNodes holds the chain from the current top-level heading down to the last
            // heading seen. For H1 b, H2 c, H3 e, H2 f: c goes under b and e under c. Then f pops
            // e and c and goes under b.
            int lastIndex = 0;
            for (MindMapNode mindMapNode : list) {
                if (!(mindMapNode.getNode() instanceof Heading)) {
                    continue;
                }
                int headIndex = ((Heading) mindMapNode.getNode()).getLevel();
                if (headIndex == maxHead) {
                    allResultNodes.add(mindMapNode);
                    tempNodes.clear();
                    tempNodes.add(mindMapNode);
                } else {
                    if (headIndex <= lastIndex) {
                        while (tempNodes.size() > 1 && ((Heading) tempNodes.get(tempNodes.size() - 1).getNode()).getLevel() >= headIndex) {
                            tempNodes.remove(tempNodes.size() - 1);
                        }
                    }
                    MindMapNode lastMindNode = tempNodes.get(tempNodes.size() - 1);
                    List<MindMapNode> children = lastMindNode.getHeadingList();
                    children.add(mindMapNode);
                    tempNodes.add(mindMapNode);
                }
                lastIndex = headIndex;
            }
            log("整理后的数据：" + allResultNodes);
            boolean remove = false;
            // When more than one heading sits at the top level, a new node wrapping the first
            // heading's Node is inserted at index 0. It takes all top-level headings as children,
            // so the tree has a single root.
            if (allHeadingList.size() > 1) {
                for (MindMapNode mindMapNode : allHeadingList) {
                    if (mindMapNode.isHeading()) {
                        if (((Heading) mindMapNode.getNode()).getLevel() != maxHead) {
                            continue;
                        }
                        remove = remove || mindMapNode != allHeadingList.get(0);
                    }
                }
            }
            if (remove) {
                rootNode = new MindMapNode(allHeadingList.get(0).getNode());
                rootNode.getHeadingList().addAll(allResultNodes);
                allHeadingList.add(0, rootNode);
                log("最终调整过的数据：" + allHeadingList);
            }
        }
    }

    /**
     * 初始化
     */
    public void initNode(Node node) {
        // A null node leaves allNode and maxHead from the previous call unchanged.
        allHeadingList = new ArrayList<>();
        rootNode = null;
        getAllHeading(node);
    }

    public boolean markdownHasNode() {
        return !allNode.isEmpty();
    }
}

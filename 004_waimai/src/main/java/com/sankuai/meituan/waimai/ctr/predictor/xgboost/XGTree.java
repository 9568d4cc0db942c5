/*
 * Builds one regression tree from a JSON object of nodes and forwards predictions to its root
 * node. The constructor first creates an XGTreeNode for each entry, keyed by the node's own id
 * field. It then links children by id in a second pass and takes node 0 as root.
 */
package com.sankuai.meituan.waimai.ctr.predictor.xgboost;

import com.alibaba.fastjson.JSONObject;
import com.sankuai.meituan.waimai.ctr.constant.UtilConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XGTree {
    private XGTreeNode root;

    public XGTree(XGTreeNode root) {
        this.root = root;
    }

    public XGTree(JSONObject jsonTree) {
        Map<Integer, XGTreeNode> id2Node = new HashMap<>(UtilConstant.hashMapInitCap, UtilConstant.hashMapLoad);
        // The outer keys are ignored; each node's identity comes from its id field, so a repeated
        // id keeps the last node read.
        for (Object nodeIdStr : jsonTree.keySet()) {
            JSONObject nodeJson = JSONObject.parseObject(jsonTree.get(nodeIdStr).toString());
            int nodeId = nodeJson.getInteger("id");
            boolean isLeaf = nodeJson.getBoolean("leaf");
            int leftChildId = nodeJson.getInteger("leftChildId");
            int rightChildId = nodeJson.getInteger("rightChildId");
            int missingChildId = nodeJson.getInteger("missingChildId");

            double missingValue = nodeJson.getDouble("missingValue");
            double score = nodeJson.getDouble("score");
            int splitFeatureIndex = nodeJson.getInteger("splitFeatureIndex");
            double splitValue = nodeJson.getDouble("splitValue");

            XGTreeNode treeNode = new XGTreeNode();
            treeNode.setId(nodeId);
            treeNode.setLeaf(isLeaf);
            treeNode.setLeftChildId(leftChildId);
            treeNode.setRightChildId(rightChildId);
            treeNode.setMissingChildId(missingChildId);
            treeNode.setMissingValue(missingValue);
            treeNode.setScore(score);
            treeNode.setSplitFeatureIndex(splitFeatureIndex);
            treeNode.setSplitValue(splitValue);

            id2Node.put(nodeId, treeNode);
        }
        // Linking only after every node exists lets children appear before their parents in the
        // JSON; -1 means no child, and an id with no node leaves the child null.
        for (XGTreeNode node : id2Node.values()) {
            int leftChildId = node.getLeftChildId();
            int rightChildId = node.getRightChildId();
            int missingChildId = node.getMissingChildId();

            if (-1 != leftChildId) {
                node.setLeftChild(id2Node.get(leftChildId));
            }
            if (-1 != rightChildId) {
                node.setRightChild(id2Node.get(rightChildId));
            }
            if (-1 != missingChildId) {
                node.setMissingChild(id2Node.get(missingChildId));
            }
        }

        // Without a node of id 0, root stays null and predict throws NullPointerException.
        root = id2Node.get(0);
    }

    public double predict(List<Double> features) {
        return root.predict(features);
    }

    public XGTreeNode getRoot() {
        return root;
    }

    public void setRoot(XGTreeNode root) {
        this.root = root;
    }
}

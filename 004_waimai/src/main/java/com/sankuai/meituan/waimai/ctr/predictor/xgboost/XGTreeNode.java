/*
 * One node of a boosted decision tree. predict walks from this node down the linked children until
 * it reaches a leaf, then returns that leaf's score. The id fields name the children by node id,
 * but predict follows only the child references. Those references must therefore be set on every
 * non-leaf node that a walk can reach before predict is called.
 */
package com.sankuai.meituan.waimai.ctr.predictor.xgboost;

import java.util.List;

public class XGTreeNode {
    private int id;
    private boolean leaf;
    private int leftChildId;
    private int rightChildId;
    private int missingChildId;
    /**
     * Compared with ==, so a feature exactly equal to it counts as missing. With the default 0.0,
     * a feature of exactly 0 goes to the missing child.
     */
    private double missingValue;
    /**
     * Read only when leaf is true.
     */
    private double score;
    /**
     * A negative index or one past the end of the list makes the value count as missing.
     */
    private int splitFeatureIndex;
    /**
     * The test is strict: a value equal to splitValue goes right.
     */
    private double splitValue;

    /**
     * These links are what predict follows; the *ChildId fields are not read by it.
     */
    private XGTreeNode leftChild;
    private XGTreeNode rightChild;
    private XGTreeNode missingChild;

    /**
     * A leaf gives its score. Otherwise a missing value (null, past the end of features, NaN, or
     * equal to missingValue) follows the missing child, a value below splitValue the left child,
     * and any other value the right child.
     */
    public double predict(List<Double> features) {
        if (leaf) {
            return score;
        }
        // For example, index 5 with a 3-element list gives null, which then takes the missing
        // branch.
        Double value = splitFeatureIndex >= 0 && splitFeatureIndex < features.size() ? features.get(splitFeatureIndex) : null;
        // isNaN is needed because NaN == NaN is false.
        if (value == null || value.isNaN() || value == missingValue) {
            return missingChild.predict(features);
        }
        // With splitValue 0.5, a value of 0.4 goes left, while 0.5 or 0.6 goes right.
        if (value < splitValue) {
            return leftChild.predict(features);
        }
        return rightChild.predict(features);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getLeftChildId() {
        return leftChildId;
    }

    public void setLeftChildId(int leftChildId) {
        this.leftChildId = leftChildId;
    }

    public int getRightChildId() {
        return rightChildId;
    }

    public void setRightChildId(int rightChildId) {
        this.rightChildId = rightChildId;
    }

    public int getMissingChildId() {
        return missingChildId;
    }

    public void setMissingChildId(int missingChildId) {
        this.missingChildId = missingChildId;
    }

    public double getMissingValue() {
        return missingValue;
    }

    public void setMissingValue(double missingValue) {
        this.missingValue = missingValue;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getSplitFeatureIndex() {
        return splitFeatureIndex;
    }

    public void setSplitFeatureIndex(int splitFeatureIndex) {
        this.splitFeatureIndex = splitFeatureIndex;
    }

    public double getSplitValue() {
        return splitValue;
    }

    public void setSplitValue(double splitValue) {
        this.splitValue = splitValue;
    }

    public XGTreeNode getLeftChild() {
        return leftChild;
    }

    public void setLeftChild(XGTreeNode leftChild) {
        this.leftChild = leftChild;
    }

    public XGTreeNode getRightChild() {
        return rightChild;
    }

    public void setRightChild(XGTreeNode rightChild) {
        this.rightChild = rightChild;
    }

    public XGTreeNode getMissingChild() {
        return missingChild;
    }

    public void setMissingChild(XGTreeNode missingChild) {
        this.missingChild = missingChild;
    }
}

/*
 * Plain holder of a left and a right text; the no-argument constructor leaves both null, and the
 * setters fill or change either side later.
 */
package com.quavenix.hrservice.bean;

/**
 * 左右两列文字的通用条目
 */
public class BeanCommon {
    private String left;
    private String right;

    public BeanCommon() {
    }

    public BeanCommon(String left, String right) {
        this.left = left;
        this.right = right;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}

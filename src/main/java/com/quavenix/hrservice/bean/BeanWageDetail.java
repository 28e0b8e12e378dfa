/*
 * Holds one month's wage breakdown: should, deduct and actual totals as strings, plus two lists of
 * name-value Detail items. The constructor sets only the month and two empty lists. init then
 * fills the three totals and replaces both lists in one call. month has a getter but no setter, so
 * it is fixed once the object is built.
 */
package com.quavenix.hrservice.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanWageDetail {
    private String month;
    private String should;
    private String deduct;
    private String actual;
    private List<Detail> should_data;
    private List<Detail> deduct_data;

    /**
     * should, deduct and actual stay null until init or their setters run.
     */
    public BeanWageDetail(String month) {
        this.month = month;
        should_data = new ArrayList<>();
        deduct_data = new ArrayList<>();
    }

    /**
     * Stores the lists passed in instead of copying their items, so later changes to the caller's
     * lists show up here, and a null argument leaves the field null.
     */
    public void init(String should, String deduct, String actual, List<Detail> should_data, List<Detail> deduct_data) {
        this.should = should;
        this.deduct = deduct;
        this.actual = actual;
        this.should_data = should_data;
        this.deduct_data = deduct_data;
    }

    public String getMonth() {
        return month;
    }

    public List<Detail> getShould_data() {
        return should_data;
    }

    public void setShould_data(List<Detail> should_data) {
        this.should_data = should_data;
    }

    public List<Detail> getDeduct_data() {
        return deduct_data;
    }

    public void setDeduct_data(List<Detail> deduct_data) {
        this.deduct_data = deduct_data;
    }

    public String getShould() {
        return should;
    }

    public void setShould(String should) {
        this.should = should;
    }

    public String getDeduct() {
        return deduct;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    /**
     * One named amount within the should or deduct lists; both the name and the value are kept as
     * text.
     */
    public static class Detail {
        private String name;
        private String value;

        public Detail(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

/*
 * ActiveAndroid model for one staff record in structure_staffs_table. Every mapped field is a
 * string column except the isHaveDetail flag. department has no column, so it lives only in
 * memory.
 */
package com.quavenix.hrservice.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "structure_staffs_table")
public class BeanStructStaff extends Model {
    /**
     * Unique column with replace on conflict, so saving a record with an existing staff_id
     * overwrites that row instead of adding a second one.
     */
    @Column(name = "staff_id",onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String staff_id;
    @Column(name = "name")
    public String name;
    @Column(name = "origin")
    public String origin;
    @Column(name = "enter_work")
    public String enter_work;
    @Column(name = "bankcard")
    public String bankcard;
    @Column(name = "belong")
    public String belong;
    @Column(name = "telphone")
    public String telphone;
    @Column(name = "sex")
    public String sex;
    @Column(name = "archives_address")
    public String archives_address;
    @Column(name = "age")
    public String age;
    @Column(name = "marry")
    public String marry;
    @Column(name = "law_address")
    public String law_address;
    /**
     * The Java field named id maps to the identity_card_num column, not to the row id
     * ActiveAndroid keeps for each model.
     */
    @Column(name = "identity_card_num")
    public String id;
    @Column(name = "work_id")
    public String work_id;
    @Column(name = "fpid")
    public String fpid;
    @Column(name = "extend")
    public String extend;
    @Column(name = "state")
    public String state;
    @Column(name = "education")
    public String education;
    @Column(name = "nation")
    public String nation;
    @Column(name = "emergency_people")
    public String emergency_people;
    @Column(name = "emergency_relation")
    public String emergency_relation;
    @Column(name = "emergency_phone")
    public String emergency_phone;
    @Column(name = "uname")
    public String uname;
    @Column(name = "contract_start")
    public String contract_start;
    @Column(name = "contract_end")
    public String contract_end;
    @Column(name = "toppic")
    public String toppic;
    @Column(name = "entrydate")
    public String entrydate;
    @Column(name = "cdate")
    public String cdate;
    @Column(name = "email")
    public String email;
    @Column(name = "birthday")
    public String birthday;
    @Column(name = "wechat")
    public String wechat;
    @Column(name = "quitdate")
    public String quitdate;
    @Column(name = "school")
    public String school;
    @Column(name = "major")
    public String major;
    @Column(name = "graduation")
    public String graduation;
    @Column(name = "probation_time")
    public String probation_time;
    @Column(name = "formal")
    public String formal;
    @Column(name = "position")
    public String position;
    @Column(name = "hrid")
    public String hrid;
    /**
     * Starts false on each new object and is stored with the row.
     */
    @Column(name = "isHaveDetail")
    public Boolean isHaveDetail = false;
    public String department;
}

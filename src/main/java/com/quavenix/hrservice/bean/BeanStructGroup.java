/*
 * ActiveAndroid model for one row of structure_table, a node with its own id, a level, a name and
 * a parent id pId.
 */
package com.quavenix.hrservice.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "structure_table")
public class BeanStructGroup extends Model {
    /**
     * Unique column; saving a row whose _id already exists replaces the stored row.
     */
    @Column(name = "_id",onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String id;
    @Column(name = "level")
    public String level;
    @Column(name = "name")
    public String name;
    @Column(name = "pId")
    public String pId;
    /**
     * ActiveAndroid uses this no-argument constructor when it builds objects from rows.
     */
    public BeanStructGroup(){

    }
    public BeanStructGroup(String id, String level, String name, String pId) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.pId = pId;
    }
}

/*
 * Keeps each staff member's message list in the local ActiveAndroid database and reads it back
 * sorted. saveMessageGroup first loads the stored rows for the staff id and matches them against
 * the incoming rows by msgid. It then saves every incoming row inside one transaction and, if
 * asked, queries the table again.
 */
package com.quavenix.hrservice.utils.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.quavenix.hrservice.bean.BeanMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDBManager {


    /**
     * @param listFromNet
     * @param staff_id    该消息组的主人。取到自身的staff_id
     * @param isReturn    true 返回所有的
     *                    false 不返回
     */
    public static List<BeanMessage> saveMessageGroup(List<BeanMessage> listFromNet, String staff_id, boolean isReturn) {
        //自身就该消息组的主人
        List<BeanMessage> beanMessagesFromDB = queryMessageGroup(staff_id);

        // Collects stored rows whose msgid also appears in the incoming list; the break stops at
        // the first match, so each stored row is added at most once.
        List<BeanMessage> temp2removeList = new ArrayList<>();

        //判断现有的是否有跟新的重叠的msgid
        for (BeanMessage temp1 : beanMessagesFromDB) {
            for (BeanMessage temp2 : listFromNet) {
                if (temp1.getMsgid().equals(temp2.getMsgid())) {
                    //代表要删除
                    temp2removeList.add(temp1);
                    break;
                }
            }
        }

        beanMessagesFromDB.removeAll(temp2removeList);

        //在判断没有重叠之后就可以添加
        beanMessagesFromDB.addAll(listFromNet);

        // All saves share one transaction: if any save throws, setTransactionSuccessful is skipped
        // and endTransaction in the finally block closes without committing.
        ActiveAndroid.beginTransaction();
        try {
            for (BeanMessage item : listFromNet) {
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // The returned list comes from a fresh query, so it reflects what was committed rather
        // than the incoming list.
        return (isReturn) ? queryMessageGroup(staff_id) : null;
    }

    /**
     * 根据staff_id查询消息，并排序
     *
     * @param staff_id
     * @return
     */
    public static List<BeanMessage> queryMessageGroup(String staff_id) {
        List<BeanMessage> beanMessageList = new Select()
                .from(BeanMessage.class)
                .where("staff_id = ?", String.valueOf(staff_id))
                .execute();
        // Collections.sort relies on BeanMessage's own natural ordering.
        Collections.sort(beanMessageList);
        return beanMessageList;
    }

}

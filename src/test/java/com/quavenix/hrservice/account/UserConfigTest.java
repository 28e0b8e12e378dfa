/*
 * Tests UserConfig's storage without the UI. saveIdentity writes a login identity and an entry
 * date. forgetMemory wipes the class's static fields by reflection, as a new process would find
 * them, and init must then reload from storage. It also checks that after logout init loads
 * nothing, and how getMine parses the saved profile JSON.
 */
package com.quavenix.hrservice.account;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.bean.BeanLoginIdentity;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.app.App;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserConfigTest extends HrTestBase {

    /**
     * Every value here differs from the server's users, so later reads can only have come from
     * this save.
     */
    private static void saveIdentity() {
        BeanLoginIdentity identity = new BeanLoginIdentity();
        identity.setStaff_id("20001");
        identity.setToken("tok-1");
        identity.setSecretkey("key-1");
        identity.setTimeout("3600");
        identity.setFirstlogin(true);
        identity.setPrivacy(true);
        UserConfig.saveConfig(identity);
        UserConfig.setEntrydate("2020-01-02");
    }

    /** Clears UserConfig's memory as a new process would have it. */
    private static void forgetMemory() throws IllegalAccessException {
        // isTest is left alone. Other statics are set to false if boolean and to null otherwise,
        // so a static of another primitive type would make set throw.
        for (Field f : UserConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !f.getName().equals("isTest")) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    @Test
    public void initAfterSaveReadsValuesBack() throws Exception {
        saveIdentity();
        forgetMemory();
        UserConfig.init();
        assertTrue(UserConfig.is_login());
        assertEquals("20001", UserConfig.getStaff_id());
        assertEquals("tok-1", UserConfig.getToken());
        assertEquals("key-1", UserConfig.getSecretkey());
        assertEquals("3600", UserConfig.getTimeout());
        // The device id is not part of the identity. It is read through Tools.getIMEI, for which
        // the base class grants READ_PHONE_STATE.
        assertEquals(Tools.getIMEI(App.getApp()), UserConfig.getDeviceid());
        assertEquals("2020-01-02", UserConfig.getEntrydate());
        assertTrue(UserConfig.is_first_login());
        assertTrue(UserConfig.isHas_privacy_psw());
    }

    @Test
    public void initWhenLoggedOutLoadsNothing() throws Exception {
        saveIdentity();
        // logout runs before the wipe, so init reads only what logout left in storage.
        UserConfig.logout();
        forgetMemory();
        UserConfig.init();
        assertFalse(UserConfig.is_login());
        assertNull(UserConfig.getStaff_id());
        assertNull(UserConfig.getToken());
        assertFalse(UserConfig.isHas_privacy_psw());
    }

    @Test
    public void getMineJoinsDepartmentFromRootAndRejectsInvalidJson() {
        // The department array runs from the innermost unit to the root, and getMine joins it
        // reversed with slashes: [研发部, 技术中心, 总部] becomes 总部/技术中心/研发部.
        UserConfig.saveMineJson("{\"name\":\"王五\",\"uname\":\"wangwu\",\"toppic\":\"\",\"sex\":\"男\","
                + "\"department\":[\"研发部\",\"技术中心\",\"总部\"],\"position\":\"工程师\","
                + "\"telphone\":\"13800000000\",\"email\":\"w@x.example\",\"wechat\":\"ww\"}");
        BeanStructStaff mine = UserConfig.getMine();
        assertEquals("王五", mine.name);
        assertEquals("wangwu", mine.uname);
        assertEquals("总部/技术中心/研发部", mine.department);
        assertEquals("工程师", mine.position);
        assertEquals("ww", mine.wechat);

        // A string that is not JSON makes getMine return null rather than throw.
        UserConfig.saveMineJson("{not json");
        assertNull(UserConfig.getMine());
    }
}

/*
 * Sets up process-wide services when the application starts: push messaging, logging, toasts, the
 * ActiveAndroid database, the user configuration and Bugtags reporting. It keeps the running
 * instance in a static field for getApp, and holds one WorkNewsFragment reference that other code
 * can set and read.
 */
package com.quavenix.hrservice.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.bugtags.library.Bugtags;
import com.socks.library.KLog;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.bean.BeanMessage;
import com.quavenix.hrservice.bean.BeanStructGroup;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.db.WorkLogPage;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

public class App extends Application {
    private static App app;
    private WorkNewsFragment newsFragment;
    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        KLog.init(false);
        // Stored before ToastUtils.init and UserConfig.init run, so a getApp call made from those
        // steps already gets this instance.
        app = this;
        ToastUtils.init(app);

        Configuration.Builder config = new Configuration.Builder(this);
        // Only these four classes become tables, and initialize must run before any of them is
        // saved or queried.
        config.addModelClasses(BeanMessage.class, BeanStructStaff.class, BeanStructGroup.class, WorkLogPage.class);
        ActiveAndroid.initialize(config.create());

        UserConfig.init();

        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
    }

    public static App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public WorkNewsFragment getNewsFragment() {
        return newsFragment;
    }

    public void setNewsFragment(WorkNewsFragment newsFragment) {
        this.newsFragment = newsFragment;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}

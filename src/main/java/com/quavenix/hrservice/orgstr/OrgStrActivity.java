/*
 * Shows the organization structure as a drill-down list of groups and staff. Data is fetched from
 * the server, stored through OrgStrDBManager, then read back one level at a time into the shared
 * mData list, which a main-thread Handler pushes to the adapter. On start, a saved preference
 * decides whether to clear and refetch the data or to read the stored top level (parent id "0") at
 * once. The manager's completedDB callback posts that same top-level read. Tapping a group adds a
 * breadcrumb and lists its subgroups and staff; the search action swaps the list for staff matched
 * by name.
 */
package com.quavenix.hrservice.orgstr;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.Model;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanStructGroup;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.net.ApiResponse;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.SPUtils;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.utils.db.OrgStrDBManager;
import com.quavenix.hrservice.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for toolbar menu clicks and is registered in onCreate as the database manager's
 * callback, so it must be unregistered in onDestroy.
 */
public class OrgStrActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, OrgStrDBManager.DataBaseHandlerCallback {
    private RecyclerView mRecyclerView;
    private StructRecycleViewAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private LinearLayout container_ll;

    /**
     * Holds groups and staff together, so item clicks tell them apart with instanceof. Every
     * reload clears and refills this list and then notifies the Handler.
     */
    private List<Model> mData;
    /**
     * Breadcrumb path; entry 0 is the root node, whose name labels the first breadcrumb and whose
     * pId is queried when that breadcrumb is tapped.
     */
    private List<BeanStructGroup> mGroupName;

    private LinearLayout mLayoutNavigationItem;
    private HorizontalScrollView mLayoutNavigation;
    /**
     * Index of the tapped breadcrumb, used only inside that breadcrumb's click handler.
     */
    private int clickGroupPosi;

    /**
     * Set only between search expand and collapse, so text changes made while the search box is
     * closed don't replace the list.
     */
    private boolean isSearchViewOpen = false;


    /**
     * Both message codes are handled by the same case in the Handler.
     */
    private final int what_query = 1;
    private final int what_reset = 2;

    /**
     * False until the first list is delivered, so the loading view is dismissed only once; a sync
     * sets it back to false to dismiss it again.
     */
    private boolean hasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgstr);
        initToolbar(R.string.orgstr_title, true);
        getToolbar().setOnMenuItemClickListener(this);

        initViews();
        OrgStrDBManager.setCallback(this);
        // When the stored data is not marked valid, the tables are cleared and both downloads
        // start once clearing reports done. With no network, no request is made.
        if (!SPUtils.getValue("hrservice", "is_orgstrdata_valid", false)) {
            if (Tools.isNetworkAvailable(this)) {
                OrgStrDBManager.clearAllData(new OrgStrDBManager.IclearAllData() {
                    @Override
                    public void onClear() {
                        loadStructFromNet();
                        loadStaffsFromNet();
                    }
                });
            }
        } else {
            // Posted rather than called directly, so the query runs after onCreate returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //显示一级组织结构
                    timeConsumingOperation(what_query, "0", null);
                }
            });
        }
    }

    /**
     * 从网络加载组织结构数据
     */
    private void loadStructFromNet() {
        // The group and staff requests run at the same time; each success parses and saves its own
        // part.
        RequestEntrance.getInstance().getStruct(getLocalClassName(), new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onSuccess(String result) {
                KLog.e(result);
                saveStruct(result);
            }

            // A failure shows the server message and removes the loading view; hasData stays
            // false, so a later successful delivery would still run the stop-loading step.
            @Override
            public void onFailed(String code, String msg) {
                KLog.d(msg);
                ToastUtils.showShort(msg);
                hideLoading();
            }
        });
    }

    /**
     * 从网络加载员工数据
     */
    private void loadStaffsFromNet() {
        RequestEntrance.getInstance().getStaffs(getLocalClassName(), new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                saveStaffs(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                KLog.d(msg);
                ToastUtils.showShort(msg);
                hideLoading();
            }
        });
    }


    /**
     * 将组织机构数据保存到数据库
     *
     * @param jsonStr 组织机构数据
     */
    private void saveStruct(String jsonStr) {
        // The response is a JSON object whose values are themselves JSON text, so each value is
        // read as a string and parsed a second time. The keys are ignored; only id, pId, name and
        // level are kept.
        List<BeanStructGroup> structList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<?> objKeys = jsonObject.keys();
            while (objKeys.hasNext()) {
                String key = (String) objKeys.next();
                String beanStr = jsonObject.getString(key);
                JSONObject temp = new JSONObject(beanStr);
                BeanStructGroup beanStructGroup = new BeanStructGroup();
                beanStructGroup.id = temp.getString("id");
                beanStructGroup.pId = temp.getString("pId");
                beanStructGroup.name = temp.getString("name");
                beanStructGroup.level = temp.getString("level");
                structList.add(beanStructGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        KLog.d(structList);
        // The group list is saved even when it is empty.
        OrgStrDBManager.saveStructGroup(structList);

    }

    /**
     * 将员工信息存入数据库
     *
     * @param jsonStr 员工信息字符串
     */
    private void saveStaffs(String jsonStr) {
        KLog.d(jsonStr);
        List<BeanStructStaff> listStaffs = new ArrayList<>();
        try {
            // Staff arrive as a JSON array; each element must have all fifteen string fields, or
            // getString throws and the loop ends.
            final JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                BeanStructStaff beanStructStaff = new BeanStructStaff();
                beanStructStaff.staff_id = temp.getString("staff_id");
                beanStructStaff.id = temp.getString("id");
                beanStructStaff.uname = temp.getString("uname");
                beanStructStaff.fpid = temp.getString("fpid");
                beanStructStaff.name = temp.getString("name");
                beanStructStaff.position = temp.getString("position");
                beanStructStaff.state = temp.getString("state");
                beanStructStaff.cdate = temp.getString("cdate");
                beanStructStaff.entrydate = temp.getString("entrydate");
                beanStructStaff.quitdate = temp.getString("quitdate");
                beanStructStaff.email = temp.getString("email");
                beanStructStaff.telphone = temp.getString("telphone");
                beanStructStaff.hrid = temp.getString("hrid");
                beanStructStaff.work_id = temp.getString("work_id");
                beanStructStaff.toppic = temp.getString("toppic");
                listStaffs.add(beanStructStaff);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever was parsed before any error is passed on, even an empty list.
        OrgStrDBManager.saveStructStaffs(listStaffs);

    }

    /**
     * 从数据库中获取需要的数据
     *
     * @param pidBigGroup 组的父级id
     * @param fpidGroup   属于哪个组
     */
    private void timeConsumingOperation(int flag, String pidBigGroup, String fpidGroup) {
        // Rebuilds the list for one level. It holds the groups whose parent id is pidBigGroup,
        // followed by the staff whose fpid is fpidGroup when that is not null. For example,
        // tapping group "12" calls this with ("12", "12"), which gives the subgroups of 12
        // followed by its members. The Handler message then makes the adapter show the result.
        mData.clear();
        mData.addAll(OrgStrDBManager.queryStructGroup(pidBigGroup));
        if (fpidGroup != null) {
            mData.addAll(OrgStrDBManager.queryStructStaff(fpidGroup));
        }
        KLog.e(mData.size());
        handler.sendEmptyMessage(flag);
    }

    /**
     * Created when the activity object is constructed, so its messages and posted runnables run on
     * the main thread, in the order they were queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_query:
                case what_reset:
                    // On the first delivery after start or after a sync, the content is swapped in
                    // for the loading view.
                    if (!hasData) {
                        mLoadingLayout.setOnStopLoading(OrgStrActivity.this, container_ll);
                        hideLoading();
                    }
                    // The adapter receives the same list object that every reload clears and
                    // refills.
                    mAdapter.setData(mData);
                    hasData = true;
                    break;
            }
        }
    };


    private void initViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.layout_loading);
        container_ll = (LinearLayout) findViewById(R.id.container_ll);
        mLoadingLayout.setOnStartLoading(container_ll);


        mData = new ArrayList<>();
        mGroupName = new ArrayList<>();
        // Root breadcrumb entry; setIndicator reads its name for the first tab.
        mGroupName.add(new BeanStructGroup(null, null, "组织架构", "0"));

        // The adapter is built over mData, so the list shows whatever the last reload put there.
        mAdapter = new StructRecycleViewAdapter(this, mData);

        //设置item的监听事件的接口
        mAdapter.setOnItemClickLitener(new StructRecycleViewAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, final int position) {
                // A staff row opens that person's page with staff_id; any other row is a group to
                // drill into.
                if (mData.get(position) instanceof BeanStructStaff) {
                    Intent intent = new Intent(OrgStrActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("staff_id", ((BeanStructStaff) mData.get(position)).staff_id);
                    startActivity(intent);
                } else {
                    // Read at tap time: an earlier posted tap may replace mData before this runs.
                    final BeanStructGroup group = (BeanStructGroup) mData.get(position);
                    // The breadcrumb and query work is deferred to the Handler, so it runs after
                    // the click handling returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tapped group's id becomes the parent id for its subgroups and the
                            // fpid for its staff.
                            mGroupName.add(group);//保存在队列里，用来点击层级导航跳转
                            addIndicator(group);//添加层级导航
                            //mData在此函数中被清理，因此mData在此处改变了
                            timeConsumingOperation(what_query, group.id, group.id);
                        }
                    });

                }
            }

        });
        mRecyclerView =
                (RecyclerView) findViewById(R.id.rv_show_items);

        mLoadingLayout.setOnStartLoading(container_ll);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置adapter
        mRecyclerView.setAdapter(mAdapter);
        //纵向分隔线
        mRecyclerView.addItemDecoration(new DividerItemDecorationStruct(this, LinearLayoutManager.VERTICAL));

        mLayoutNavigationItem = (LinearLayout) findViewById(R.id.orgstr_navigation_ll);
        mLayoutNavigation = (HorizontalScrollView) findViewById(R.id.orgstr_navigation_hsv);

        // Creates the root breadcrumb, which stays at index 0; resetNavigation relies on it never
        // being removed.
        setIndicator();
    }


    /**
     * 设置组织结构的初始的标题栏
     */
    private void setIndicator() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_title, null, false);
        TextView title_group_name = (TextView) view.findViewById(R.id.title_group_name);
        // The root's name comes from mGroupName entry 0, so that entry must exist before this
        // runs.
        title_group_name.setText(mGroupName.get(0).name);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLayoutNavigationItem.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetNavigation();
                // Breadcrumbs are trimmed at once; the reload of the root level is posted and runs
                // afterwards.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //显示第一次打开页面时，显示的一级组织结构
                        timeConsumingOperation(what_query, mGroupName.get(0).pId, null);
                    }
                });

            }
        });
    }


    /**
     * 添加组织结构的标题栏
     *
     * @param beanStructGroup 组织结点
     */
    private void addIndicator(final BeanStructGroup beanStructGroup) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_title, null, false);
        TextView title_group_name = (TextView) view.findViewById(R.id.title_group_name);
        title_group_name.setText(beanStructGroup.name);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // After the new tab is appended, the tab before it (count minus 2) is recoloured and shows
        // its arrow, marking it as a clickable ancestor.
        mLayoutNavigationItem.addView(view);
        //获取当前栏的前一个布局
        ((TextView) mLayoutNavigationItem.getChildAt(mLayoutNavigationItem.getChildCount() - 2).findViewById(R.id.title_group_name)).setTextColor(getResources().getColor(R.color.login_bg_btn));
        mLayoutNavigationItem.getChildAt(mLayoutNavigationItem.getChildCount() - 2).findViewById(R.id.iv_nav_right_arrow).setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's position is read at click time, because tabs are removed and added as
                // the user navigates.
                clickGroupPosi = mLayoutNavigationItem.indexOfChild(v);//获取当前布局的索引

                // Tapping the last tab, the current level, does nothing.
                if (clickGroupPosi != mLayoutNavigationItem.getChildCount() - 1) {
                    // Removes every tab after the tapped one. With [root, A, B, C] and A tapped
                    // (index 1), C and then B are removed, leaving [root, A].
                    while (mLayoutNavigationItem.getChildCount() - 1 > clickGroupPosi) {
                        mLayoutNavigationItem.removeView(mLayoutNavigationItem.getChildAt(clickGroupPosi + 1));
                    }
                    //更改点击的栏的字体颜色
                    ((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(getResources().getColor(R.color.c_black));
                    //设置图标为消失状态
                    ((LinearLayout) v).getChildAt(1).setVisibility(View.INVISIBLE);
                    // Reloads the tapped group's subgroups and staff, as when the group was first
                    // opened from the list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeConsumingOperation(what_query, beanStructGroup.id, beanStructGroup.id);
                        }
                    });
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // 填充menu布局
        getMenuInflater().inflate(R.menu.menu_demo, menu);
        // 获取SearchManager(这是搜索框的管理者)
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // 获取菜单项
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // 通过菜单项获取SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // 获取SearchableInfo对象
        ComponentName componentName = getComponentName();
        // Ties the search view to this activity's searchable configuration from SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        // 设置提示的字段
        searchView.setQueryHint(getString(R.string.orgstr_edt_hint));
        // 默认是缩小图标
        searchView.setIconifiedByDefault(true);
        // 对搜索内容的监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text leaves the current results in place; any other text hides the
                // breadcrumbs and shows the staff whose names match.
                if (newText.length() != 0 && isSearchViewOpen) {
                    mLayoutNavigation.setVisibility(View.GONE);
                    mData.clear();
                    mData.addAll(OrgStrDBManager.queryStaffByName(newText));
                    handler.sendEmptyMessage(what_query);
                }
                return true;
            }
        });
        // 设置展开和关闭搜索栏的监听
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Opening search empties the list and hides both the breadcrumbs and the sync
                // action, so the list starts blank until text is typed.
                isSearchViewOpen = true;
                mLayoutNavigation.setVisibility(View.GONE);
                mData.clear();
                handler.sendEmptyMessage(what_query);
                menu.findItem(R.id.action_sync_data).setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search always resets the breadcrumbs to the root. The top level is
                // reloaded only if the breadcrumb bar was hidden.
                isSearchViewOpen = false;
                resetNavigation();
                if (mLayoutNavigation.getVisibility() == View.GONE) {
                    mLayoutNavigation.setVisibility(View.VISIBLE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //mData的数据在timeConsumingOperation()中清理，因此此处进行改变
                            timeConsumingOperation(what_query, "0", null);
                        }
                    });
                    // Queued after the posted reload, so it runs after that reload has refilled
                    // mData.
                    handler.sendEmptyMessage(what_query);

                }
                menu.findItem(R.id.action_sync_data).setVisible(true);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync_data:
                // Sync starts again from the root: breadcrumbs reset, the loading view shown, and
                // both downloads requested.
                resetNavigation();
                // Cleared so the Handler removes the loading view once the refreshed data arrives.
                hasData = false;
                OrgStrDBManager.setDoneTimesZero();//将两条消息都完成的标志置空
                showLoading();
                loadStructFromNet();
                loadStaffsFromNet();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 恢复添加的标题栏为初始显示状态
     */
    private void resetNavigation() {
        // Removes every tab at index 1 or later, leaving only the root, then restores the root's
        // colour and hides its arrow.
        while (mLayoutNavigationItem.getChildCount() >= 2) {
            mLayoutNavigationItem.removeViewAt(1);
        }
        ((TextView) mLayoutNavigationItem.getChildAt(0).findViewById(R.id.title_group_name)).setTextColor(getResources().getColor(R.color.c_black));
        mLayoutNavigationItem.getChildAt(0).findViewById(R.id.iv_nav_right_arrow).setVisibility(View.INVISIBLE);

    }

    @Override
    public void completedDB() {
        // Called by the database manager; the top-level read is posted to the Handler, which runs
        // it on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                KLog.e();
                //第一次打开页面时，显示的一级组织结构
                timeConsumingOperation(what_query, "0", null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback that onCreate registered, so the database manager stops holding this
        // destroyed activity.
        OrgStrDBManager.setCallback(null);
    }

}

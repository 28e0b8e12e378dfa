/*
 * Shows the attendance log as an expandable list, loaded page by page, with one group per day and
 * one child row per clock-in, clock-out, leave or rest-day clock entry. onCreateView builds the
 * view once and then starts one of two loaders. network() asks the server for a page and saves
 * each reply through WorkLogDBManager; getDBData() reads those stored pages back when there is no
 * connection. Both loaders pass the JSON array to afterGetArray, which turns it into BeanWorkLog
 * objects in the shared workLogs list that MyExpandableAdapter draws. currentPage, canLoadMore,
 * hasData and hasNetConnect are shared by every path, and pull-to-refresh, the reload button and
 * the footer decide which loader runs next.
 */
package com.quavenix.hrservice.fun.attendance;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.bean.BeanWorkLog;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.utils.db.WorkLogDBManager;
import com.quavenix.hrservice.utils.db.WorkLogPage;
import com.quavenix.hrservice.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 考勤-最近情况
 */
public class RecentSituationFragment extends BaseFragment {

    /**
     * Inflated only when null, so later onCreateView calls reuse the same tree and keep the loaded
     * list and paging state.
     */
    private View rootView;

    /**
     * Passed as the request tag with every worklog call made by network().
     */
    public static final String TAG = "RecentSituationFragment";

    /**
     * The arguments bundle is empty, so the fragment reads nothing from it.
     */
    public static BaseFragment newInstance() {
        RecentSituationFragment fragment = new RecentSituationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ExpandableListView rs_explv;
    private LoadingLayout mLoadingLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MyExpandableAdapter adapter;
    /**
     * The adapter reads this list directly by position, so each change is followed by
     * notifyDataSetChanged in afterGetArray.
     */
    private List<BeanWorkLog> workLogs;

    /**
     * Added as the list footer; it is shown while canLoadMore is true and hidden once the last
     * page is reached.
     */
    private View footerView;
    private TextView footer_load_more;

    //----------分页数据---------------
    private final int itemCountPerPage = 30;//每页显示数据条目数量
    /**
     * Next page to load, starting at 1. network() advances it as soon as the request is sent,
     * while getDBData() advances it only after the page is parsed. So during afterGetArray it is 2
     * after a first server page but 1 after a first stored page.
     */
    private int currentPage = 1;//当前所在页
    private boolean canLoadMore = true;//是否可以加载更多


    /**
     * 标记页面是否已经显示过数据,
     * 未显示过数据时加载过程中显示加载状态, 第一次显示数据后停止加载状态.
     */
    private boolean hasData = false;

    /**
     * 标记是否有网络连接,
     * 有网络连接时请求服务端数据, 没有时直接去数据库查询数据.
     */
    private boolean hasNetConnect = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes the inflation, wiring and first load run once per fragment
        // instance, not once per view creation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_rs, null);

            initData();

            initViews();
            initEvents();

            // Connectivity is checked only once, here. The footer and the later loads route on
            // this flag until a reload or a server reply sets it to true.
            hasNetConnect = Tools.isNetworkAvailable(getContext());
            // hasData is false only until the first page is shown, so a recreated view does not
            // start a second first load.
            if (!hasData) {
                if (hasNetConnect) {
                    network();
                } else {
                    getDBData();
                }
            }
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * 从数据库中查询所需要的数据
     */
    private void getDBData() {

        // The loading indicator covers only the first load; later pages load behind the visible
        // list.
        if (!hasData) {
            mLoadingLayout.setOnStartLoading(mSwipeRefreshLayout);
        }
        // After the last stored page has been read, footer taps reach here and do nothing until a
        // refresh resets the flag.
        if (canLoadMore) {
            WorkLogPage workLogPage = WorkLogDBManager.queryLogPage(currentPage);
            if (workLogPage != null) {
                String jsonArrayData = workLogPage.getJsonArrayData();//JsonArray的字符串数据
                try {
                    JSONArray dataArray = new JSONArray(jsonArrayData);
                    afterGetArray(dataArray);

                    currentPage++;
                    //根据当前页判断是否可以加载更多
                    if (WorkLogDBManager.count == currentPage - 1) {
                        canLoadMore = false;
                        footerView.setVisibility(View.GONE);
                    } else {
                        canLoadMore = true;
                        footerView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                canLoadMore = false;
                footerView.setVisibility(View.GONE);
            }
        }//if else canLoadMore
    }

    /**
     * Converts one page of day objects into BeanWorkLog groups, appends them to workLogs, ends the
     * first-load indicator and, on a first page, expands the top group. It throws on a missing
     * key, so a bad record drops the whole page before anything is added.
     */
    private void afterGetArray(JSONArray dataArray) throws JSONException {
        List<BeanWorkLog> tempList = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); ++i) {
            JSONObject tempObject = dataArray.getJSONObject(i);

            BeanWorkLog beanWorkLog = new BeanWorkLog();

            String day_info = tempObject.getString("day");
            // Expects a day string of the form YYYY-MM-DD: the part from index 5 on is shown as
            // the day and the first four characters as the year.
            beanWorkLog.setDay(day_info.substring(5));
            beanWorkLog.setYear(day_info.substring(0, 4));
            beanWorkLog.setWeek(tempObject.getString("week"));
            beanWorkLog.setStatus(tempObject.getInt("status"));

            //work_time可能为null，用isNull判断
            if (tempObject.isNull("work_time")) {
                //当日不是休息日
                beanWorkLog.setHoliday(false);

                if (!tempObject.isNull("work_uptime")) {
                    BeanWorkLog.Item item = new BeanWorkLog.Item();
                    JSONObject workObject = tempObject.getJSONObject("work_uptime");
                    item.setRight("签到");
                    item.setLeft(workObject.getString("time"));
                    // A status above 20 replaces the clock-in label with the late label and marks
                    // the row red. A status of 20 or below keeps the plain label.
                    if (workObject.getInt("status") > 20) {
                        item.setRight("迟到");
                        item.setRed(true);
                    }
                    beanWorkLog.getItems().add(item);
                }

                if (!tempObject.isNull("work_downtime")) {
                    BeanWorkLog.Item item = new BeanWorkLog.Item();
                    JSONObject workObject = tempObject.getJSONObject("work_downtime");
                    item.setRight("签退");
                    item.setLeft(workObject.getString("time"));
                    // The same threshold applies on clock-out, switching the label to the
                    // early-leave text.
                    if (workObject.getInt("status") > 20) {
                        item.setRight("早退");
                        item.setRed(true);
                    }
                    beanWorkLog.getItems().add(item);
                }

                if (!tempObject.isNull("leave_time")) {
                    JSONArray leaveArray = tempObject.getJSONArray("leave_time");
                    // Each leave entry becomes its own child row, so one day can have several.
                    for (int j = 0; j < leaveArray.length(); ++j) {
                        BeanWorkLog.Item item = new BeanWorkLog.Item();
                        JSONObject leaveObject = leaveArray.getJSONObject(j);
                        String start = leaveObject.getString("start");
                        String end = leaveObject.getString("end");
                        String hours = leaveObject.getString("hours");
                        item.setRight("请假");
                        // For example, start "09:00", end "12:00" and hours "3" give the row text
                        // "09:00~12:00 3小时".
                        item.setLeft(start + "~" + end + " " + hours + "小时");
                        beanWorkLog.getItems().add(item);
                    }
                }
            } else {
                //当日是休息日
                BeanWorkLog.Item item = new BeanWorkLog.Item();
                JSONObject workObject = tempObject.getJSONObject("work_time");
                item.setRight("打卡");
                item.setLeft(workObject.getString("time"));
                item.setRed(false);//默认不显示红色
                beanWorkLog.getItems().add(item);

                beanWorkLog.setHoliday(true);
            }

            tempList.add(beanWorkLog);
        }//for

        if (currentPage == 2 && hasNetConnect) {
            //从网络加载第一页时(请求后currentPage已加1), 清空原来的数据集合
            workLogs.clear();
        }

        // Rows are appended, so groups keep their load order. Offline pages are never cleared here
        // because this branch also needs hasNetConnect.
        workLogs.addAll(tempList);
        adapter.notifyDataSetChanged();
        // The first page to arrive, from either source, ends the loading state, and hasData then
        // keeps every later load in the background.
        if (!hasData) {
            mLoadingLayout.setOnStopLoading(getContext(), mSwipeRefreshLayout);
            hasData = true;
        }

        //从网络加载第一页完成之后，
        //对第一条数据(最上面的group)对应的Child展开
        if (currentPage == 2 && workLogs.size() > 0 && hasNetConnect) {
            rs_explv.expandGroup(0);
        }
        //当用户没有网络的时候, 从数据库中查询第一页的时候, 将第一条数据展开
        if (currentPage == 1 && workLogs.size() > 0 && !hasNetConnect) {
            rs_explv.expandGroup(0);
        }
    }

    /**
     * 请求网络加载数据
     */
    private void network() {
        if (!hasData) {
            mLoadingLayout.setOnStartLoading(mSwipeRefreshLayout);
        }
        // The request is skipped only when the server has reported the last page while the
        // connection flag is set.
        if (canLoadMore || !hasNetConnect) {
            // The post-increment sends the current page number and leaves currentPage one ahead
            // before the reply arrives.
            RequestEntrance.getInstance().worklog(TAG, currentPage++, itemCountPerPage, new MyResponseListener(getActivity()) {
                @Override
                public void onSuccess(String resultJson) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // A reply means the connection is back, so a first page replaces stored rows.
                    hasNetConnect = true;

                    try {
                        JSONObject resultObject = new JSONObject(resultJson);

                        //解析分页信息，从中获取当前页码
                        JSONObject pagesObject = resultObject.getJSONObject("pages");
                        // When current equals pageCount, for example page 3 of 3, paging stops and
                        // the footer is hidden. Otherwise the footer stays available for the next
                        // page.
                        if (pagesObject.getInt("pageCount") == pagesObject.getInt("current")) {
                            canLoadMore = false;
                            footerView.setVisibility(View.GONE);
                        } else {
                            canLoadMore = true;
                            footerView.setVisibility(View.VISIBLE);
                        }

                        JSONArray dataArray = resultObject.getJSONArray("data");
                        afterGetArray(dataArray);

                        //所有数据都存进数据库,方便离线使用
                        if (currentPage == 2) {//请求后加1了，所以所有这里请求后的当前页为2的时候清空数据
                            // Clearing the table before saving page 1 keeps the stored pages in
                            // step with the latest server data, which getDBData later reads in the
                            // same numbering.
                            WorkLogDBManager.clearData();
                        }
                        WorkLogDBManager.saveLogPage(new WorkLogPage(currentPage - 1, dataArray.toString()));//这里的currentPage是请求后加1之后的页码了，要保存的时候-1
                    } catch (JSONException e) {
                        // A parse failure before anything has been shown puts up the error view
                        // and resets to page 1, so a reload starts from the first page. Once data
                        // is shown, the list is left as it is and the counter goes back, so the
                        // same page is asked for again.
                        if (!hasData) {
                            mLoadingLayout.setOnLoadingError(getContext(), mSwipeRefreshLayout);
                            currentPage = 1;
                        } else {
                            currentPage--;
                            ToastUtils.showShort(R.string.exception_json);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showShort(msg);
                    // A server failure puts up the error view and does not step currentPage back.
                    // A reload then restarts from page 1.
                    mLoadingLayout.setOnLoadingError(getContext(), mSwipeRefreshLayout);
                }
            });
        }
    }

    /**
     * Creates the backing list before initViews builds the adapter that reads it.
     */
    private void initData() {

        workLogs = new ArrayList<>();

    }

    /**
     * Must run after rootView is inflated and before initEvents, which attaches listeners to the
     * views found here.
     */
    private void initViews() {
        //---------LoadingLayout---------
        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.layout_loading);

        //---------SwipeRefreshLayout---------
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);

        //-------------ExpandableListView--------------
        rs_explv = (ExpandableListView) rootView.findViewById(R.id.rs_explv);
        adapter = new MyExpandableAdapter();
        rs_explv.setAdapter(adapter);

        //---------底部的视图---------
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_load_more, null);
        footer_load_more = (TextView) footerView.findViewById(R.id.footer_load_more);
        // The footer is added after setAdapter; it sits below the groups and holds the load-more
        // tap target.
        rs_explv.addFooterView(footerView);

    }

    private void initEvents() {

        //----------LoadingLayout----------
        mLoadingLayout.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
            @Override
            public void onReload(View v) {
                //应该重新加载数据
                currentPage = 1;
                hasNetConnect = true;
                network();
            }
        });

        //---------SwipeRefreshLayout---------
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                // Resetting canLoadMore lets the request pass network()'s guard even after the
                // last page was reached. The first reply, seen as page 2, then replaces the list.
                canLoadMore = true;
                network();
            }
        });

        //---------底部的视图---------
        footer_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer follows the connection flag from the last check or the last server
                // reply, so an offline session keeps reading stored pages.
                if (hasNetConnect) {
                    network();
                } else {
                    getDBData();
                }
            }
        });

        //-------------EXPLV--------------

        //屏蔽Group默认的点击展开收起
        rs_explv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // 取消展开和收起
                return true;
            }
        });

    }

    /**
     * Builds rows straight from workLogs. Groups are days and children are the Item rows of each
     * BeanWorkLog.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return workLogs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's child count is the number of Items that afterGetArray built for that
            // day.
            return workLogs.get(groupPosition).getItems().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // Recycled views are reused, so every field below is set on each bind and none may be
            // left from a previous day.
            if (null==view) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_rs_group, null);
            }

            View view_vertical_line = view.findViewById(R.id.vertical_line);
            // The first group hides its vertical connector line; every other group shows it.
            if (groupPosition == 0) {
                view_vertical_line.setVisibility(View.INVISIBLE);
            } else {
                view_vertical_line.setVisibility(View.VISIBLE);
            }
            final TextView itemRsGroupDay = (TextView) view.findViewById(R.id.item_rs_group_day);
            final TextView itemRsGroupYear = (TextView) view.findViewById(R.id.item_rs_group_year);
            final ImageView itemRsGroupFingerprintIv = (ImageView) view.findViewById(R.id.item_rs_group_fingerprint_iv);
            final TextView itemRsGroupWeek = (TextView) view.findViewById(R.id.item_rs_group_week);
            final ImageView itemRsGroupEcIv = (ImageView) view.findViewById(R.id.item_rs_group_ec_iv);
            final LinearLayout itemRsGroupLl = (LinearLayout) view.findViewById(R.id.item_rs_group_ll);

            final BeanWorkLog beanWorkLog = workLogs.get(groupPosition);
            itemRsGroupDay.setText(beanWorkLog.getDay());
            itemRsGroupYear.setText(beanWorkLog.getYear());
            itemRsGroupWeek.setText(beanWorkLog.getWeek());

            // The arrow icon and background are chosen from the list's current expansion state
            // each time the view is bound.
            if (rs_explv.isGroupExpanded(groupPosition)) {
                itemRsGroupEcIv.setImageResource(R.mipmap.item_attendance_upward);
                itemRsGroupLl.setBackgroundResource(R.drawable.item_rs_group_close);
            } else {
                itemRsGroupEcIv.setImageResource(R.mipmap.item_attendance_down);
                itemRsGroupLl.setBackgroundResource(R.drawable.item_rs_group_expand);
            }

            // The listener is set again on each bind, so it captures this bind's groupPosition and
            // bean rather than those of an earlier day.
            itemRsGroupLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断该分组是否展开
                    //setOnGroupClickListener后不能再展开收起，这里手动写展开收起代码
                    if (rs_explv.isGroupExpanded(groupPosition)) {
                        //该分组展开，而且点击了，则收起
                        rs_explv.collapseGroup(groupPosition);
                        itemRsGroupEcIv.setImageResource(R.mipmap.item_attendance_down);
                        itemRsGroupLl.setBackgroundResource(R.drawable.item_rs_group_close);
                        // setOpen records the state on the bean, but drawing reads isGroupExpanded
                        // from the list, not this flag.
                        beanWorkLog.setOpen(false);
                    } else {//该分组未展开
                        //未展开而且点击了，则展开
                        rs_explv.expandGroup(groupPosition, true);//第二个参数表示展开时是否使用动画
                        itemRsGroupEcIv.setImageResource(R.mipmap.item_attendance_upward);
                        itemRsGroupLl.setBackgroundResource(R.drawable.item_rs_group_expand);
                        beanWorkLog.setOpen(true);
                    }
                }
            });

            //根据status和isHoliday设置指纹图标
            int res_id = R.mipmap.item_attendance_right;
            switch (beanWorkLog.getStatus()) {
                case 0:
                    res_id = R.mipmap.item_attendance_exclamation;
                    break;
                case 10:
                    // Statuses 10 and 20 share one icon choice: a rest day gets the star icon, a
                    // working day the tick.
                    if (beanWorkLog.isHoliday()) {
                        res_id = R.mipmap.item_attendance_stars;
                    } else {
                        res_id = R.mipmap.item_attendance_right;
                    }
                    break;
                case 20:
                    if (beanWorkLog.isHoliday()) {
                        res_id = R.mipmap.item_attendance_stars;
                    } else {
                        res_id = R.mipmap.item_attendance_right;
                    }
                    break;
                case 45:
                case 50:
                case 55:
                    res_id = R.mipmap.item_attendance_exclamation;
                    break;
                case 90:
                    res_id = R.mipmap.item_attendance_wrong;
                    break;
            }
            itemRsGroupFingerprintIv.setImageResource(res_id);

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            //item_rs_child
            if (null==view) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_rs_child, null);
            }
            LinearLayout temp_3 = (LinearLayout) view.findViewById(R.id.temp_3);
            //最后一个孩子使用结尾的背景，其它孩子使用普通背景
            if (childPosition == workLogs.get(groupPosition).getItems().size() - 1) {
                temp_3.setBackgroundResource(R.drawable.item_rs_child_end);
            } else {
                temp_3.setBackgroundResource(R.drawable.item_rs_child_normal);
            }
            TextView item_rs_child_left = (TextView) view.findViewById(R.id.item_rs_child_left);
            TextView item_rs_child_right = (TextView) view.findViewById(R.id.item_rs_child_right);

            BeanWorkLog.Item item = workLogs.get(groupPosition).getItems().get(childPosition);
            item_rs_child_left.setText(item.getLeft());
            item_rs_child_right.setText(item.getRight());
            // Both branches set the colour, because a recycled row may still carry red from an
            // earlier item.
            if (item.isRed()) {
                //红色警告
                item_rs_child_left.setTextColor(getResources().getColor(R.color.c_cqqk_red));
                item_rs_child_right.setTextColor(getResources().getColor(R.color.c_cqqk_red));
            } else {
                item_rs_child_left.setTextColor(getResources().getColor(R.color.c_cqqk_black));
                item_rs_child_right.setTextColor(getResources().getColor(R.color.c_cqqk_black));
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Maps the same status codes as the icon switch to text labels. A code outside the list yields
     * a label that carries the raw number.
     */
    private String convert(int flag) {
        String desc = "";
        switch (flag) {
            case 0:
                desc = "无打卡数据";
                break;
            case 10:
                desc = "正常打卡";
                break;
            case 20:
                desc = "打卡";
                break;
            case 45:
                desc = "漏卡";
                break;
            case 50:
                desc = "迟到";
                break;
            case 55:
                desc = "早退";
                break;
            case 90:
                desc = "矿工";
                break;
            default:
                desc = "未处理的状态值:" + flag;
        }
        return desc;
    }
}

/*
 * Shows the signed-in staff member's messages as a swipeable list, starting from rows stored
 * locally for their staff id and then replacing them with the first page fetched from the server.
 * Server rows are parsed here, passed through MessageDBManager.saveMessageGroup, and whatever it
 * returns becomes the shared list `data`. The inner adapter, the click and swipe handlers and
 * every network callback read that one list; each reload clears it, refills it and notifies the
 * adapter. Tapping a row routes its path keyword to a screen through the static handlePath and
 * then marks the message read on the server. The instance that first builds its view stores itself
 * in a static field, which is how handlePath reaches a fragment without being given one.
 */
package com.quavenix.hrservice.work_news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.SetPrivacyPswActivity;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.bean.BeanMessage;
import com.quavenix.hrservice.fun.attendance.AttendanceActivity;
import com.quavenix.hrservice.fun.vacation.VacationActivity;
import com.quavenix.hrservice.jgts.MyReceiver;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.mine.MessageActivity;
import com.quavenix.hrservice.mine.PersonalDataActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.orgstr.OrgStrActivity;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.utils.db.MessageDBManager;
import com.quavenix.hrservice.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkNewsFragment extends BaseFragment {
    public static final String TAG = "WorkNewsFragment";
    private SwipeMenuListView worknews_lv;
    private MyAdapter adapter;
    private LoadingLayout mLoadingLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mRootView;
    /**
     * Stays false until the first reply parses, and while false the LoadingLayout shows its
     * full-screen loading and error states; after that, failed loads leave the current list on
     * screen.
     */
    private boolean hasData = false;
    /**
     * Adapter positions index straight into this list, so every handler that takes a position
     * reads it with data.get(position).
     */
    private List<BeanMessage> data = new ArrayList<>();
    /**
     * Set once in onCreateView and never cleared, so getFragment returns null until a view has
     * been built.
     */
    private static WorkNewsFragment fragment;
    /**
     * Coordinates of the last touch-down on the list, compared against later move events to tell a
     * sideways swipe from a vertical pull.
     */
    private float mDownX;
    private float mDownY;

    /**
     * Same path as pull-to-refresh: passing true makes the callbacks stop the refresh spinner when
     * the request ends.
     */
    public void refresh() {
        networkInit(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once and then cached, so the local load, listeners
        // and first network request are not repeated when the fragment's view is created again.
        if (mRootView == null) {
            fragment = this;
            App.getApp().setNewsFragment(this);
            // Locally stored messages go into the list before the adapter is attached, so cached
            // rows appear before the server replies.
            data.addAll(MessageDBManager.queryMessageGroup(UserConfig.getStaff_id()));

            mRootView = inflater.inflate(R.layout.fragment_work_news, container, false);
            worknews_lv = (SwipeMenuListView) mRootView.findViewById(R.id.worknews_lv);
            mLoadingLayout = (LoadingLayout) mRootView.findViewById(R.id.mLoadingLayout);
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.mSwipeRefreshLayout);

            mLoadingLayout.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
                @Override
                public void onReload(View v) {
                    networkInit(false);
                }
            });
            adapter = new MyAdapter();
            worknews_lv.setAdapter(adapter);

            // The first load passes false because no pull-to-refresh spinner was started, so
            // nothing needs to be stopped afterwards.
            networkInit(false);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    networkInit(true);
                }
            });

            // Turns pull-to-refresh off while the finger moves sideways, so opening a row's swipe
            // menu is not taken as a pull. Example: down at (100, 200), move to (160, 220): x = 60
            // > 50 and y = 20 < 40, so refresh is disabled until ACTION_UP. Returning false leaves
            // the event to the list.
            worknews_lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        mDownX = motionEvent.getX();
                        mDownY = motionEvent.getY();
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        float x = Math.abs(motionEvent.getX() - mDownX);
                        float y = Math.abs(motionEvent.getY() - mDownY);

                        if (x > 50 && y < 40) { //代表左滑动和右滑动
                            mSwipeRefreshLayout.setEnabled(false);
                            KLog.e("mSwipeRefreshLayout.setEnabled(false);");
                        }
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    return false;
                }
            });

            // Pull-to-refresh starts enabled; only the touch listener above switches it off, and
            // only for the length of a sideways gesture.
            mSwipeRefreshLayout.setEnabled(true);

            // handlePath reaches afterClick2Browse for the same msgid, which sends its own read
            // request, so one tap can send two read requests. The cast requires the host activity
            // to be a BaseActivity.
            worknews_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BeanMessage bean = data.get(position);
                    handlePath(bean.getMsgid(), bean.getPath(), (BaseActivity) getActivity());
                    setRead(bean);
                }
            });
            // The view type comes from MyAdapter.getItemViewType, where 0 is unread and 1 is read.
            // Unread rows get a grey mark-as-read button and read rows a red delete button, each
            // menu holding exactly one item.
            worknews_lv.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    switch (menu.getViewType()) {
                        case 0:
                            // 创建1ItemView
                            SwipeMenuItem item0_2 = new SwipeMenuItem(getContext());
                            // 设置背景
                            item0_2.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                            //设置按钮的宽度
                            item0_2.setWidth(Tools.dp2px(90));
                            //设置标题
                            item0_2.setTitle("标为已读");
                            // 设置字体大小
                            item0_2.setTitleSize(16);
                            // 设置字体颜色
                            item0_2.setTitleColor(Color.WHITE);
                            // 3. 添加到menu
                            menu.addMenuItem(item0_2);
                            break;
                        case 1:
                            // 创建2ItemView
                            SwipeMenuItem item1 = new SwipeMenuItem(getContext());
                            item1.setBackground(new ColorDrawable(Color.rgb(229, 24, 94)));
                            item1.setWidth(Tools.dp2px(90));
                            item1.setTitle("删除");
                            item1.setTitleSize(16);
                            item1.setTitleColor(Color.WHITE);
                            menu.addMenuItem(item1);
                            break;
                    }
                }
            });
            // Because each menu has one button, the action is chosen by the row's current read
            // state, and index is not consulted.
            worknews_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    BeanMessage beanMessage = data.get(position);
                    if (beanMessage.isHasRead()) {
                        // Removes the stored record; the list entry is then removed by position,
                        // so the screen updates without querying storage again.
                        beanMessage.delete();
                        KLog.e("delete");
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        setRead(beanMessage);
                    }
                    return false;
                }
            });
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Reads `data` directly. getItem returns null and getItemId 0, so every caller here takes rows
     * from `data` by position instead.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Two types keep recycled views apart for read and unread rows, and the swipe menu
            // creator uses the same type numbers to pick the button.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Mapping read to 1 and unread to 0 must match the case labels in the
            // SwipeMenuCreator, or rows would get the wrong button.
            return data.get(position).isHasRead() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A view is inflated only when none is recycled, and its children are looked up again
            // on every call because no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message, null);
            }
            ImageView item_worknews_iv = (ImageView) convertView.findViewById(R.id.item_worknews_iv);
            ImageView item_worknews_point_iv = (ImageView) convertView.findViewById(R.id.item_worknews_point_iv);
            TextView item_worknews_title_tv = (TextView) convertView.findViewById(R.id.item_worknews_title_tv);
            TextView item_worknews_contents_tv = (TextView) convertView.findViewById(R.id.item_worknews_contents_tv);
            TextView item_worknews_time_tv = (TextView) convertView.findViewById(R.id.item_worknews_time_tv);
            BeanMessage temp = data.get(position);
            // The icon is loaded with Glide from the value stored on the message.
            Glide.with(getContext()).load(temp.getIcon()).into(item_worknews_iv);
            item_worknews_title_tv.setText(temp.getTitle());
            item_worknews_contents_tv.setText(temp.getContents());
            item_worknews_time_tv.setText(temp.getCtime());

            // Both branches set an image so a recycled view never keeps the previous row's dot.
            if (temp.isHasRead()) {
                item_worknews_point_iv.setImageResource(R.mipmap.nothing);
            } else {
                item_worknews_point_iv.setImageResource(R.drawable.bg_temp_grid);
            }

            return convertView;
        }
    }

    /**
     * path must not be null, since it is lowercased before matching; known keywords open fixed
     * screens. Example: "Salary" becomes "salary" and calls
     * MainActivity.getMainActivity().beforeIntoWage() without using the activity argument. After
     * the switch, the read bookkeeping runs for every path, including empty ones and appupdate.
     */
    public static void handlePath(String msgid, String path, BaseActivity activity) {
        if (activity == null) KLog.e("activity == null");

        switch (path.toLowerCase()) {
            case "struct":
                activity.startActivity(new Intent(activity, OrgStrActivity.class));
                break;
            // Opens the same screen as "struct", with no extra telling them apart.
            case "staffdetail":
                activity.startActivity(new Intent(activity, OrgStrActivity.class));
                break;
            case "accountsettingprivacypassword":
                // The setup screen opens only when no privacy password is set yet; otherwise a
                // toast says one has already been set.
                if (UserConfig.isHas_privacy_psw()) {
                    ToastUtils.showShort("已经设置过了隐私密码");
                } else {
                    activity.startActivity(new Intent(activity, SetPrivacyPswActivity.class));
                }
                break;
            case "accountsettingheadpicture":
                activity.startActivity(new Intent(activity, PersonalDataActivity.class));
                break;
            case "accountsettingnotification":
                activity.startActivity(new Intent(activity, MessageActivity.class));
                break;
            case "salary":
                MainActivity.getMainActivity().beforeIntoWage();
                break;
            case "checkinstatus":
                activity.startActivity(new Intent(activity, AttendanceActivity.class));
                break;
            case "checkinstatistics":
                // Differs from checkinstatus only by adding a string extra whose key and value are
                // both "StatisticsFragment".
                Intent intent1 = new Intent(activity, AttendanceActivity.class);
                intent1.putExtra("StatisticsFragment", "StatisticsFragment");
                activity.startActivity(intent1);
                break;
            case "vacation":
                activity.startActivity(new Intent(activity, VacationActivity.class));
                break;
            case "meetingroom":
                // The meeting and audit keywords both open WebActivity with a URL constant from
                // RequestEntrance under the "url" extra.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", RequestEntrance.URL_MEETING);
                activity.startActivity(intent);
                break;
            case "audits":
                Intent intent2 = new Intent(activity, WebActivity.class);
                intent2.putExtra("url", RequestEntrance.URL_APPROVE);
                activity.startActivity(intent2);
                break;
            // Only logs; no screen is opened for this keyword.
            case "appupdate":
                KLog.e("应用更新");
                break;
            default:
                // Any other non-empty path is treated as a URL and opened in WebActivity; an empty
                // path opens nothing.
                if (path.length() != 0) {
                    Intent intent3 = new Intent(activity, WebActivity.class);
                    intent3.putExtra("url", path);
                    activity.startActivity(intent3);
                }
                break;
        }

        // The fragment marks the message read on the server only if one has been created, while
        // MyReceiver.removeByMsgId runs in every case.
        if (getFragment() != null) {
            getFragment().afterClick2Browse(msgid);
        }
        MyReceiver.removeByMsgId(msgid);
    }

    /**
     * Requests page "1" with size "60". Only before the first successful parse does it put the
     * LoadingLayout into its loading state.
     */
    public void networkInit(boolean refresh) {
        if (!hasData) {
            mLoadingLayout.setOnStartLoading(mSwipeRefreshLayout);
        }

        RequestEntrance.getInstance().message(TAG, "1", "60",
                new MyResponseListener(getActivity()) {
                    @Override
                    public void onSuccess(String resultJson) {
                        try {
                            // The reply must be a JSON array of objects, and getString throws if
                            // any of the eleven keys is missing, which sends the whole batch to
                            // the catch block.
                            JSONArray dataArray = new JSONArray(resultJson);
                            List<BeanMessage> beansFromNet = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);

                                BeanMessage beanMessage = new BeanMessage();
                                beanMessage.setMsgid(jsonObject.getString("msgid"));
                                beanMessage.setIcon(jsonObject.getString("icon"));
                                beanMessage.setTitle(jsonObject.getString("title"));
                                beanMessage.setContents(jsonObject.getString("contents"));
                                beanMessage.setParams(jsonObject.getString("params"));
                                beanMessage.setPath(jsonObject.getString("path"));
                                beanMessage.setLevel(jsonObject.getString("level"));
                                beanMessage.setType(jsonObject.getString("type"));
                                beanMessage.setPlatform(jsonObject.getString("platform"));
                                beanMessage.setStaff_id(jsonObject.getString("staff_id"));
                                beanMessage.setCtime(jsonObject.getString("ctime"));

                                beansFromNet.add(beanMessage);
                            }
                            // The list is cleared only after every row has parsed, so a malformed
                            // reply leaves the current rows untouched. The new contents come from
                            // saveMessageGroup's return value, not from beansFromNet directly.
                            data.clear();
                            data.addAll(MessageDBManager.saveMessageGroup(beansFromNet, UserConfig.getStaff_id(), true));
                            KLog.e("................................." + data.size());

                            adapter.notifyDataSetChanged();

                            // Only the first success hides the loading layout and sets hasData;
                            // later successes just refresh the list.
                            if (!hasData) {
                                mLoadingLayout.setOnStopLoading(getContext(), mSwipeRefreshLayout);
                                hasData = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Once data has been shown, a parse error changes nothing on screen
                            // apart from the stack trace.
                            if (!hasData) {
                                mLoadingLayout.setOnLoadingError(getContext(), mSwipeRefreshLayout);
                            }
                        } finally {
                            // Runs after success or a parse error; the spinner is stopped only for
                            // calls made with refresh true.
                            if (refresh) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            // A second redraw is posted 2000 ms later on the refresh layout,
                            // whether or not parsing succeeded; the failure callback below posts
                            // none.
                            mSwipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ToastUtils.showShort(msg);

                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        if (!hasData) {
                            mLoadingLayout.setOnLoadingError(getContext(), mSwipeRefreshLayout);
                        }
                    }
                });
    }

    /**
     * Only a reply body exactly equal to "true" marks the message read: the bean is saved with
     * hasRead set, and the list is reloaded from storage so order and read state come from
     * queryMessageGroup. Any other reply is only logged and the list stays as it was.
     */
    private void setRead(BeanMessage bean) {
        final String temp = bean.getMsgid();
        KLog.e("开始设置msgid" + temp + "为已读");
        RequestEntrance.getInstance().read_message(TAG, bean.getMsgid(),
                new MyResponseListener(getActivity()) {
                    @Override
                    public void onSuccess(String resultJson) {
                        if (resultJson.equals("true")) {
                            KLog.e("true---" + temp);
                            bean.setHasRead(true);
                            bean.save();
                            data.clear();
                            data.addAll(MessageDBManager.queryMessageGroup(UserConfig.getStaff_id()));
                            adapter.notifyDataSetChanged();
                        } else {
                            KLog.e("false---" + temp);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        ToastUtils.showShort(msg);
                        KLog.e("failed---" + temp);
                    }
                });
    }

    /**
     * Finds the first row whose msgid matches and sends one read request for it; the loop breaks
     * right after sending, and no request is sent if no row matches.
     */
    public void afterClick2Browse(final String msgid) {
        KLog.e("msgid:" + msgid);
        for (final BeanMessage beanMessage : data) {
            KLog.e("msgid in data" + beanMessage.getMsgid());
            if (beanMessage.getMsgid().equals(msgid)) {
                KLog.e("afterClick2Browse--hasData");
                RequestEntrance.getInstance().read_message(TAG, beanMessage.getMsgid(),
                        new MyResponseListener(getActivity()) {
                            @Override
                            public void onSuccess(String resultJson) {
                                // On a "true" reply a new record is built with hasRead true and
                                // eleven fields copied from the row. It is saved before the old
                                // record is deleted, then the list is reloaded from storage.
                                if (resultJson.equals("true")) {
                                    BeanMessage temp = new BeanMessage();
                                    temp.setHasRead(true);
                                    temp.setContents(beanMessage.getContents());
                                    temp.setCtime(beanMessage.getCtime());
                                    temp.setIcon(beanMessage.getIcon());
                                    temp.setLevel(beanMessage.getLevel());
                                    temp.setParams(beanMessage.getParams());
                                    temp.setPath(beanMessage.getPath());
                                    temp.setStaff_id(beanMessage.getStaff_id());
                                    temp.setTitle(beanMessage.getTitle());
                                    temp.setType(beanMessage.getType());
                                    temp.setPlatform(beanMessage.getPlatform());
                                    temp.setMsgid(beanMessage.getMsgid());
                                    temp.save();

                                    beanMessage.delete();
                                    data.clear();
                                    data.addAll(MessageDBManager.queryMessageGroup(UserConfig.getStaff_id()));
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                ToastUtils.showShort(msg);
                            }
                        });
                break;
            }
        }
    }

    /**
     * Returns the stored instance, or null before any view has been built; handlePath checks for
     * null before using it.
     */
    public static WorkNewsFragment getFragment() {
        return fragment;
    }
}

/*
 * Shows one month of work-log statistics as a list of name/value rows fetched from the server,
 * with a wheel dialog for picking the month. onCreateView builds the view only once and caches it
 * in rootView, so a later call returns the same view and only detaches it from its old parent.
 * network() requests the month held in currentMonthFormat, refills the shared data list, and
 * refresh() updates the month/year labels from netCalendar and redraws the adapter. The first load
 * uses the full-screen states of LoadingLayout, and later loads use showLoading/hideLoading;
 * hasData chooses between them.
 */
package com.quavenix.hrservice.fun.attendance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.bean.BeanCommon;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.LoadingLayout;
import com.quavenix.hrservice.widget.wheel.WheelViewDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFragment extends BaseFragment {
    public static final String TAG = "StatisticsFragment";

    private RecyclerView statistic_rv;

    private TextView statistic_month;
    private TextView statistic_year;

    /**
     * Shared by the network callback and MyAdapter; it is cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private List<BeanCommon> data = new ArrayList<>();
    private MyAdapter adapter;

    private LoadingLayout layout_loading;
    private View container_ll;

    private WheelViewDialog wheelViewDialog;
    /**
     * The request month: the six-digit year and month from df followed by "01", the first day of
     * that month, passed to worklogAnalysis.
     */
    private String currentMonthFormat;

    private SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
    private Calendar calendar = Calendar.getInstance();// 当前所在日期
    /**
     * The month whose data is on screen; refresh() reads the labels from it, so it must be set
     * together with currentMonthFormat.
     */
    private Calendar netCalendar;

    /**
     * Month numbers as strings, newest first; an item's position equals how many months before
     * today it is, which the dialog handler relies on.
     */
    private ArrayList<String> monthArrays;
    /**
     * With 2, the wheel offers the current month and the one before it.
     */
    private int monthSize = 2;

    public static BaseFragment newInstance() {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cached across onCreateView calls, so the views, the adapter and the loaded data survive the
     * fragment's view being recreated.
     */
    private View rootView;
    /**
     * False until the first successful load; it decides between the full-screen loading/error
     * states and the lighter overlay.
     */
    private boolean hasData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All setup and the first request run only on the first call; later calls skip straight to
        // detaching and returning the cached view.
        if (rootView == null) {
            df = new SimpleDateFormat("yyyyMM");
            calendar = Calendar.getInstance();
            netCalendar = Calendar.getInstance();
            // Starts on the current month, matching position 0 of monthArrays.
            currentMonthFormat = df.format(calendar.getTime()) + "01";
            monthArrays = createArrays();

            KLog.e(currentMonthFormat);

            rootView = inflater.inflate(R.layout.fragment_statistics, null);

            /************************** 1.loading *****************************/
            layout_loading = (LoadingLayout) rootView.findViewById(R.id.layout_loading);
            // The retry from the error state repeats the request for whatever month is currently
            // selected.
            layout_loading.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
                @Override
                public void onReload(View v) {
                    network();
                }
            });

            container_ll = rootView.findViewById(R.id.container_ll);
            /************************** 2.view *****************************/
            rootView.findViewById(R.id.statistic_showwheel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is built once; the starting index is computed only here, and
                    // later shows keep the dialog's own selection.
                    if (wheelViewDialog == null) {
                        int index = 0;
                        try {
                            // The "yyyyMM" pattern reads the year and month and leaves the
                            // trailing "01" unparsed. getMonth() is zero-based, so March gives 2
                            // and matches the item "3".
                            Date parse = df.parse(currentMonthFormat);
                            int month = parse.getMonth();

                            for (int i = 0; i < monthArrays.size(); i++) {
                                // getMonth() 从0开始，列表中的月份从1开始
                                if (monthArrays.get(i).equals("" + (month + 1))) {
                                    // If nothing matches, index stays 0 and the wheel opens on the
                                    // current month.
                                    index = i;
                                    break;
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        wheelViewDialog = new WheelViewDialog(getContext());
                        wheelViewDialog.setTitle(getString(R.string.statistics_select_month))
                                .setItems(monthArrays)
                                .setButtonText(getString(R.string.confirm))
                                .setDialogStyle(getResources().getColor(R.color.colorPrimary))
                                .setCount(5)
                                .setExtraText("月", getResources().getColor(R.color.colorPrimary), 40, 70)
                                .setSelection(index)
                                .setButtonSize(16);

                        wheelViewDialog.setOnButtonClickListener(new WheelViewDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(Object s, int position) {
                                KLog.e(s);
                                netCalendar = Calendar.getInstance();
                                // Counting back from today by the wheel position keeps the year
                                // right across a year boundary: in January, position 1 gives
                                // December of the previous year, and df formats that year too.
                                netCalendar.add(Calendar.MONTH, -position);
                                currentMonthFormat = df.format(netCalendar.getTime()) + "01";

                                KLog.e(currentMonthFormat);

                                network();

                                wheelViewDialog.dismiss();
                            }
                        });
                    }

                    wheelViewDialog.show();
                }
            });

            statistic_rv = (RecyclerView) rootView.findViewById(R.id.statistic_rv);
            //适配器
            adapter = new MyAdapter();

            //布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            statistic_rv.setLayoutManager(layoutManager);
            //绑定
            statistic_rv.setAdapter(adapter);

            statistic_rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .color(getResources().getColor(R.color.c_light_gary))
                    .size(getResources().getDimensionPixelSize(R.dimen.d_item_divider_height))
                    .margin(getResources().getDimensionPixelSize(R.dimen.d_item_divider_left), getResources().getDimensionPixelSize(R.dimen.d_item_divider_right))
                    .build());

            statistic_month = (TextView) rootView.findViewById(R.id.statistic_month);
            statistic_year = (TextView) rootView.findViewById(R.id.statistic_year);

            network();
        }

        // The cached view can still be attached to the container from an earlier call; a view that
        // already has a parent cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    // 从当前月份往前生成 monthSize 个月份
    private ArrayList<String> createArrays() {
        ArrayList<String> list = new ArrayList<>();

        // Starts at today and steps back one month per item; in January with monthSize 2 the list
        // is "1", "12".
        Calendar tempC = Calendar.getInstance();
        for (int i = 0; i < monthSize; i++) {
            int temp = tempC.get(Calendar.MONTH) + 1;// 默认从0开始

            KLog.e(temp);
            list.add(temp + "");

            tempC.add(Calendar.MONTH, -1);
        }

        return list;
    }

    /**
     * Only redraws; the caller must have filled data and set netCalendar first.
     */
    private void refresh() {
        statistic_month.setText("" + (netCalendar.get(Calendar.MONTH) + 1));
        statistic_year.setText("/" + netCalendar.get(Calendar.YEAR) + "年");

        adapter.notifyDataSetChanged();
    }

    /************************** 以下是加载数据 *****************************/
    private void network() {
        // On the first load the content is swapped for the loading view; afterwards the current
        // list stays visible under the overlay.
        if (!hasData) {
            layout_loading.setOnStartLoading(container_ll);
        } else {
            showLoading();
        }

        // TAG is passed as the request tag, and currentMonthFormat is read at call time, so it
        // must already hold the new month.
        RequestEntrance.getInstance().worklogAnalysis(TAG, currentMonthFormat, new MyResponseListener(getActivity()) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONArray array = new JSONArray(resultJson);
                    // Cleared only after the reply parses as a JSON array, so a reply that is not
                    // an array leaves the previous rows in place.
                    data.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        BeanCommon beanCommon = new BeanCommon();
                        beanCommon.setLeft(temp.getString("name"));
                        beanCommon.setRight(temp.getString("value"));
                        data.add(beanCommon);
                    }

                    refresh();

                    // hasData flips only on success, so before the first good reply, a failure
                    // shows the full-screen error with its reload action.
                    if (!hasData) {
                        layout_loading.setOnStopLoading(getContext(), container_ll);
                        hasData = true;
                    } else {
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!hasData) {
                        layout_loading.setOnLoadingError(getContext(), container_ll);
                    } else {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);

                if (!hasData) {
                    layout_loading.setOnLoadingError(getContext(), container_ll);
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Reads the fragment's data list directly, so the row count follows data.size() and the rows
     * change only when notifyDataSetChanged is called in refresh().
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_statistic, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            BeanCommon beanCommon = data.get(position);
            itemViewHolder.item_statistic_left.setText(beanCommon.getLeft());
            itemViewHolder.item_statistic_right.setText(beanCommon.getRight());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView item_statistic_left, item_statistic_right;

            public ItemViewHolder(View itemView) {
                super(itemView);

                item_statistic_left = (TextView) itemView.findViewById(R.id.item_statistic_left);
                item_statistic_right = (TextView) itemView.findViewById(R.id.item_statistic_right);
            }
        }
    }
}

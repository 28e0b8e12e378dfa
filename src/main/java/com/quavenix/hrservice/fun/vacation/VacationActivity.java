/*
 * Shows the user's vacation balance on an arc progress bar, an end time, and a list of past
 * vacation uses. network() starts two independent requests at once, and each one reports to
 * afterSingleSucceed or afterSingleFailed. Those two methods count finished and successful replies
 * in shared counters. The list is redrawn and the loading view cleared only when both requests
 * succeed. Any failure resets the counters, cancels outstanding requests through MyRequestManager
 * and shows the error state, and its reload action calls network() again.
 */
package com.quavenix.hrservice.fun.vacation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanCommon;
import com.quavenix.hrservice.net.MyRequestManager;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.ColorArcProgressBar;
import com.quavenix.hrservice.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationActivity extends BaseActivity {

    private ListView vacation_lv;
    private MyAdapter adapter;

    private ColorArcProgressBar arcProgressBar;
    private TextView vacation_endtime;

    private TextView vacation_info;

    private LoadingLayout mLoadingLayout;
    private LinearLayout container_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation);

        initToolbar(R.string.vacation_title, true);
        /************************** 1.loading *****************************/

        mLoadingLayout = (LoadingLayout) findViewById(R.id.mLoadingLayout);
        container_ll = (LinearLayout) findViewById(R.id.container_ll);

        mLoadingLayout.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
            @Override
            public void onReload(View v) {
                network();
            }
        });
        /************************** 2.view *****************************/

        arcProgressBar = (ColorArcProgressBar) findViewById(R.id.bar1);
        vacation_endtime = (TextView) findViewById(R.id.vacation_endtime);

        vacation_info = (TextView) findViewById(R.id.vacation_info);

        vacation_lv = (ListView) findViewById(R.id.vacation_lv);
        // The header is added before setAdapter, because older Android versions refuse
        // addHeaderView once an adapter is set.
        View headerView = LayoutInflater.from(this).inflate(R.layout.common_header, null);
        vacation_lv.addHeaderView(headerView);


        adapter = new MyAdapter();
        vacation_lv.setAdapter(adapter);

        // 数据
        network();
    }

    /************************** 以下是加载数据 *****************************/
    private int succeed_times = 0;
    /**
     * The counter above tracks replies that succeeded, and this one tracks all replies that
     * finished; both go back to 0 on any failure, so a retry starts counting fresh.
     */
    private int done_times = 0;

    private void network() {
        // Covers both requests; only afterSingleSucceed or afterSingleFailed takes it down.
        mLoadingLayout.setOnStartLoading(container_ll);

        RequestEntrance.getInstance().vacation(getLocalClassName(), new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONObject resultObject = new JSONObject(resultJson);

                    String vacationInfo = resultObject.getString("vacationInfo");
                    String overVacation = resultObject.getString("overVacation");
                    String endtime = resultObject.getString("endtime");

                    // The total is the bar's maximum and the used amount its current value; both
                    // are strings in the reply, parsed as floats.
                    arcProgressBar.setMaxValues(Float.parseFloat(vacationInfo));
                    arcProgressBar.setCurrentValues(Float.parseFloat(overVacation));
                    // The bar and end time are written at once, before the other request has
                    // finished.
                    vacation_endtime.setText(endtime);

                    afterSingleSucceed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    afterSingleFailed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);

                afterSingleFailed();
            }
        });

        RequestEntrance.getInstance().vacation_item(getLocalClassName(), new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONArray resultArray = new JSONArray(resultJson);

                    // An empty array hides the label and the list instead of showing rows, and it
                    // still counts as a success.
                    if(resultArray.length() == 0){
                        vacation_info.setVisibility(View.GONE);
                        vacation_lv.setVisibility(View.GONE);
                    }else{
                        vacation_info.setVisibility(View.VISIBLE);
                        vacation_lv.setVisibility(View.VISIBLE);
                        data.clear();
                        for(int i = 0; i < resultArray.length(); i++){
                            JSONObject temp = resultArray.getJSONObject(i);
                            // Days become a label such as "使用3天" for a days value of "3".
                            data.add(new BeanCommon(temp.getString("date"),"使用" + temp.getString("days") + "天"));
                        }
                    }

                    afterSingleSucceed();

                } catch (JSONException e) {
                    e.printStackTrace();

                    afterSingleFailed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);

                afterSingleFailed();
            }
        });

    }

    /**
     * When both succeed, the counters reach 2 and 2 on the second reply, and only then is the list
     * redrawn and the content shown.
     */
    private void afterSingleSucceed() {
        succeed_times ++ ;
        done_times ++;

        if(done_times == 2){
            if(succeed_times != 2){
                succeed_times = 0;
                done_times = 0;

                // Cancels whatever MyRequestManager holds for this activity, so the other reply no
                // longer reaches the counters.
                MyRequestManager.getInstance().cancelRequest(this);
                mLoadingLayout.setOnLoadingError(this, container_ll);
            }else{
                adapter.notifyDataSetChanged();

                mLoadingLayout.setOnStopLoading(this, container_ll);
            }
        }
    }

    /**
     * Does not wait for the other request: one failure is enough to stop loading and show the
     * error with its reload action.
     */
    private void afterSingleFailed() {
        // 所有停掉
        succeed_times = 0;
        done_times = 0;

        MyRequestManager.getInstance().cancelRequest(this);
        mLoadingLayout.setOnLoadingError(this, container_ll);
    }

    //  数据
    private List<BeanCommon> data = new ArrayList<>();

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is recycled when given, but the two text views are looked up again on every
         * call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(VacationActivity.this).inflate(R.layout.item_vacation, null);
            }

            TextView item_vacation_date = (TextView) convertView.findViewById(R.id.item_vacation_date);
            TextView item_vacation_days = (TextView) convertView.findViewById(R.id.item_vacation_days);

            // ListView passes adapter positions that do not include the header row, so position
            // indexes data directly.
            BeanCommon beanCommon = data.get(position);
            item_vacation_date.setText(beanCommon.getLeft());
            item_vacation_days.setText(beanCommon.getRight());

            return convertView;
        }
    }
}

/*
 * Shows the salary of one month: totals for should, deduct and actual, plus two itemised lists,
 * fetched from RequestEntrance.salary with a month key in yyyyMM. currentMonth starts at the
 * present month. Picking a wheel entry recomputes it and calls network() again, and so does the
 * LoadingLayout reload after an error. network() puts the layout into its loading state; the reply
 * either fills the views through refresh() and stops loading, or, on a server failure or a missing
 * JSON field, switches the layout to its error state.
 */
package com.quavenix.hrservice.fun.wage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanWageDetail;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.LoadingLayout;
import com.quavenix.hrservice.widget.wheel.WheelViewDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the salary sheet of one month. The privacy password checked before opening comes in the
 * "verify" extra and is sent with every request.
 */
public class WageDetailActivity extends BaseActivity {

    /**
     * Number of months offered in the picker, the current one and the five before it.
     */
    private static final int MONTH_SIZE = 6;

    private String verify;
    private String currentMonth;

    /**
     * df is the format of the request key and of currentMonth, showDf the display format;
     * formatMonth converts from one to the other.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
    private SimpleDateFormat showDf = new SimpleDateFormat("yyyy年MM月");

    private LoadingLayout mLoadingLayout;
    private View container_sv;

    private TextView wage_month;
    private TextView wage_should;
    private TextView wage_deduct;
    private TextView wage_actual;
    private LinearLayout wage_should_ll;
    private LinearLayout wage_deduct_ll;

    private WheelViewDialog wheelViewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wage_detail);
        initToolbar(R.string.wage_title, true);

        verify = getIntent().getStringExtra("verify");
        // Must be set before network() at the end of onCreate reads it, so the first request asks
        // for the current month.
        currentMonth = df.format(Calendar.getInstance().getTime());

        /************************** 1.loading *****************************/
        mLoadingLayout = (LoadingLayout) findViewById(R.id.mLoadingLayout);
        container_sv = findViewById(R.id.container_sv);
        mLoadingLayout.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
            @Override
            public void onReload(View v) {
                network();
            }
        });

        /************************** 2.view *****************************/
        wage_month = (TextView) findViewById(R.id.wage_month);
        wage_should = (TextView) findViewById(R.id.wage_should);
        wage_deduct = (TextView) findViewById(R.id.wage_deduct);
        wage_actual = (TextView) findViewById(R.id.wage_actual);
        wage_should_ll = (LinearLayout) findViewById(R.id.wage_should_ll);
        wage_deduct_ll = (LinearLayout) findViewById(R.id.wage_deduct_ll);

        wage_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheel();
            }
        });

        // Runs last, because network() writes to wage_month and the success path fills every view
        // bound above.
        network();
    }

    private void showWheel() {
        // The dialog and its months are built on the first tap only; later taps reuse it, so the
        // entries stay those of the moment it was built.
        if (wheelViewDialog == null) {
            // 从当前月份往前的 MONTH_SIZE 个月份，位置 i 即 i 个月之前
            List<String> months = new ArrayList<>();
            // Example: in the sixth month of a year the list runs from month 6 down to month 1,
            // and a step back past the first month rolls into the previous year through Calendar.
            Calendar tempC = Calendar.getInstance();
            for (int i = 0; i < MONTH_SIZE; i++) {
                months.add(showDf.format(tempC.getTime()));
                tempC.add(Calendar.MONTH, -1);
            }

            wheelViewDialog = new WheelViewDialog(this);
            // Selection 0 starts the wheel on the current month, the same month currentMonth
            // begins with.
            wheelViewDialog.setTitle(getString(R.string.statistics_select_month))
                    .setItems(months)
                    .setButtonText(getString(R.string.confirm))
                    .setDialogStyle(getResources().getColor(R.color.colorPrimary))
                    .setCount(5)
                    .setSelection(0)
                    .setButtonSize(16);

            wheelViewDialog.setOnButtonClickListener(new WheelViewDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(Object item, int position) {
                    KLog.e(item);
                    // The month is rebuilt from the current date and the position, not parsed from
                    // the item text, since position i means i months back; e.g. position 2 in the
                    // sixth month gives month 4 of the same year.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -position);
                    currentMonth = df.format(calendar.getTime());

                    network();

                    wheelViewDialog.dismiss();
                }
            });
        }

        wheelViewDialog.show();
    }

    /************************** 以下是加载数据 *****************************/
    private void network() {
        // The label changes before the reply arrives, so the requested month shows while loading;
        // refresh() later rewrites it with the month the server returns.
        wage_month.setText(formatMonth(currentMonth));
        mLoadingLayout.setOnStartLoading(container_sv);

        RequestEntrance.getInstance().salary(getLocalClassName(), verify, currentMonth, new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    // An absent key or wrong type throws JSONException, which lands in the catch
                    // below as a load error; refresh() runs only after every field and both arrays
                    // have parsed, so no partial sheet is shown.
                    JSONObject resultObject = new JSONObject(resultJson);

                    BeanWageDetail beanWageDetail = new BeanWageDetail(resultObject.getString("month"));
                    beanWageDetail.init(resultObject.getString("should"),
                            resultObject.getString("deduct"),
                            resultObject.getString("actual"),
                            parseDetails(resultObject.getJSONArray("should_data")),
                            parseDetails(resultObject.getJSONArray("deduct_data")));

                    refresh(beanWageDetail);
                    mLoadingLayout.setOnStopLoading(WageDetailActivity.this, container_sv);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingLayout.setOnLoadingError(WageDetailActivity.this, container_sv);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);
                mLoadingLayout.setOnLoadingError(WageDetailActivity.this, container_sv);
            }
        });
    }

    /**
     * Builds one name/value Detail per array element, in order; an empty array gives an empty
     * list, and an element lacking name or value throws and fails the whole reply.
     */
    private List<BeanWageDetail.Detail> parseDetails(JSONArray array) throws JSONException {
        List<BeanWageDetail.Detail> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.getJSONObject(i);
            list.add(new BeanWageDetail.Detail(temp.getString("name"), temp.getString("value")));
        }
        return list;
    }

    private void refresh(BeanWageDetail beanWageDetail) {
        // The month shown comes from the response; a value that does not parse as yyyyMM is shown
        // as received.
        wage_month.setText(formatMonth(beanWageDetail.getMonth()));
        wage_should.setText(beanWageDetail.getShould());
        wage_deduct.setText(beanWageDetail.getDeduct());
        wage_actual.setText(beanWageDetail.getActual());

        fillRows(wage_should_ll, beanWageDetail.getShould_data());
        fillRows(wage_deduct_ll, beanWageDetail.getDeduct_data());
    }

    /**
     * Replaces the rows of a list with one item_wage_detail row per entry.
     */
    private void fillRows(LinearLayout layout, List<BeanWageDetail.Detail> details) {
        // Old rows are removed first, so switching months replaces the previous month's rows
        // instead of appending to them.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (BeanWageDetail.Detail detail : details) {
            // Inflated with the parent for its layout params but not attached, since addView below
            // attaches it.
            View row = inflater.inflate(R.layout.item_wage_detail, layout, false);
            ((TextView) row.findViewById(R.id.item_wage_name)).setText(detail.getName());
            ((TextView) row.findViewById(R.id.item_wage_value)).setText(detail.getValue());
            layout.addView(row);
        }
    }

    // "yyyyMM" 显示为 "yyyy年MM月"
    private String formatMonth(String month) {
        try {
            // On a ParseException the raw input comes back unchanged, so the label still shows
            // something.
            return showDf.format(df.parse(month));
        } catch (ParseException e) {
            e.printStackTrace();
            return month;
        }
    }
}

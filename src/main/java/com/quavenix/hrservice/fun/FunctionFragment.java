/*
 * Shows the function menu as a three-column grid and opens a feature screen for each tapped cell.
 * onCreate picks a label list and matching icon and background arrays according to
 * UserConfig.isTest. The adapter reads all three by position, and the click handler maps the same
 * positions to targets, so the label resource, the icon arrays and the switch cases must keep the
 * same order. The wage entry is handed to the main activity, and an OK result carrying the wage
 * request code opens the wage detail screen.
 */
package com.quavenix.hrservice.fun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.fun.attendance.AttendanceActivity;
import com.quavenix.hrservice.fun.vacation.VacationActivity;
import com.quavenix.hrservice.fun.wage.WageDetailActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.orgstr.OrgStrActivity;
import com.quavenix.hrservice.utils.DoubleClickUtils;
import com.quavenix.hrservice.utils.ViewHolder;
import com.quavenix.hrservice.widget.MyGridView;

/*
 *
 * 功能模块
 * 
 * 
 */
public class FunctionFragment extends BaseFragment {

	public static final String TAG = "FunctionFragment";
	private String[] mStringArray;
	private View mRootView;
	/**
	 * Background per grid cell, indexed by position; onCreate replaces this array, so these
	 * starting values hold only until then.
	 */
	private int[] bgArrays = { R.mipmap.nothing, R.mipmap.nothing,
			R.mipmap.nothing, R.mipmap.nothing, R.mipmap.nothing,
			R.mipmap.nothing, R.mipmap.nothing };
	private int[] imageArrays = { R.mipmap.fra_fun_wages,
			R.mipmap.fra_fun_attendance, R.mipmap.fra_fun_vacation,
			R.mipmap.fra_fun_conference_room, R.mipmap.fra_fun_apply_approval,
			R.mipmap.fra_fun_orgstr };
	/**
	 * onActivityResult checks for this code to open the wage detail screen.
	 */
	private final int REQUEST_CODE_IPP_WAGE = 111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Test mode uses the shorter test label list with four icons: wages, attendance, vacation
		// and org structure; the meeting and approval web pages are left out.
		if (UserConfig.isTest)
			mStringArray = getResources()
					.getStringArray(R.array.function_array_test);
		else
			mStringArray = getResources().getStringArray(R.array.function_array);
		if (UserConfig.isTest) {
			bgArrays = new int[] { R.mipmap.nothing, R.mipmap.nothing,
					R.mipmap.nothing, R.mipmap.nothing, R.mipmap.nothing };
			imageArrays = new int[] { R.mipmap.fra_fun_wages,
					R.mipmap.fra_fun_attendance, R.mipmap.fra_fun_vacation,
					R.mipmap.fra_fun_orgstr };
		} else {
			bgArrays = new int[] { R.mipmap.nothing, R.mipmap.nothing,
					R.mipmap.nothing, R.mipmap.nothing, R.mipmap.nothing,
					R.mipmap.nothing, R.mipmap.nothing };
			imageArrays = new int[] { R.mipmap.fra_fun_wages,
					R.mipmap.fra_fun_attendance, R.mipmap.fra_fun_vacation,
					R.mipmap.fra_fun_conference_room,
					R.mipmap.fra_fun_apply_approval, R.mipmap.fra_fun_orgstr };
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in the field and reused on later calls instead of being
		// inflated again.
		if (mRootView == null) {
			Log.e("666", "ReportFragment");
			mRootView = inflater.inflate(R.layout.fragment_function, container,
					false);
		}
		// A view can have only one parent, so a reused root still attached to an old container is
		// detached first; adding it again while attached would throw.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		MyGridView gridView = (MyGridView) mRootView
				.findViewById(R.id.gridView);
		gridView.setNumColumns(3);
		gridView.setAdapter(new MyGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores the second tap of a quick double tap so the same screen is not opened
				// twice.
				if (DoubleClickUtils.isFastDoubleClick())
					return;
				// Cases must follow the label order of the active mode; for example, position 3
				// opens the org structure in test mode but the meeting page otherwise.
				if (UserConfig.isTest) {
					switch (position) {
					case 0:
						MainActivity.getMainActivity().beforeIntoWage();
						break;
					case 1:
						startActivity(new Intent(getActivity(),AttendanceActivity.class));
						break;
					case 2:
						startActivity(new Intent(getActivity(),VacationActivity.class));
						break;
					case 3:
						startActivity(new Intent(getActivity(),OrgStrActivity.class));
						break;
					}
				} else {
					switch (position) {
					case 0:
						MainActivity.getMainActivity().beforeIntoWage();
						break;
					case 1:
						startActivity(new Intent(getActivity(),AttendanceActivity.class));
						break;
					case 2:
						startActivity(new Intent(getActivity(),VacationActivity.class));
						break;
					case 3:
						// The meeting and approval items both open the shared web screen and pass
						// the page address under the "url" extra.
						Intent intent=new Intent(getActivity(), WebActivity.class);
						intent.putExtra("url", RequestEntrance.URL_MEETING);
						startActivity(intent);
						break;
					case 4:
						Intent intent2=new Intent(getActivity(), WebActivity.class);
						intent2.putExtra("url", RequestEntrance.URL_APPROVE);
						startActivity(intent2);
						break;
					case 5:
						startActivity(new Intent(getActivity(),OrgStrActivity.class));
						break;
					}

				}
			}
		});

		return mRootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled or failed result does nothing.
		if (resultCode == FragmentActivity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_IPP_WAGE:
				startActivity(new Intent(getActivity(), WageDetailActivity.class));
				break;
			}
		}
	}

	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The label list sets the item count, so each icon and background array must have at
			// least as many entries, or getView fails with an index error.
			return mStringArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated only when no recycled one is passed in; icon and text
			// are set on every call, so nothing from a previous position stays visible.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_function, null);
			ImageView view = ViewHolder.get(convertView, R.id.iv_icon);
			view.setBackgroundResource(bgArrays[position]);
			view.setImageResource(imageArrays[position]);
			TextView tvFunction = ViewHolder.get(convertView, R.id.tv_function);
			tvFunction.setText(mStringArray[position]);
			return convertView;
		}

	}

}

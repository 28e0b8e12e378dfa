/*
 * Shows the mine tab: the logged-in user's avatar, name and account, plus rows that open account
 * settings, about, personal data, notification settings and a feedback web page. The view is
 * inflated once and reused across onCreateView calls. initData fills in the profile, and it runs
 * again when the personal-data screen returns RESULT_OK. The most recently created instance is
 * kept in a static field for getFragment.
 */
package com.quavenix.hrservice.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.AccountSettingsActivity;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.net.RequestEntrance;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static MineFragment fragment;
    /**
     * Kept across view recreations, so the layout is inflated and its listeners are set only once.
     */
    private View rootView;

    /**
     * Filled once in onCreateView and refreshed by initData.
     */
    ImageView mine_avatar;
    TextView mine_name;
    TextView mine_account;

    public MineFragment() {
    }

    public static MineFragment getFragment() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires up the view; later calls reuse it.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine, null);
            mine_avatar = (ImageView) rootView.findViewById(R.id.mine_avatar);
            mine_name = (TextView) rootView.findViewById(R.id.mine_name);
            mine_account = (TextView) rootView.findViewById(R.id.mine_account);
            rootView.findViewById(R.id.mine_to_as).setOnClickListener(this);
            rootView.findViewById(R.id.mine_to_about).setOnClickListener(this);
            rootView.findViewById(R.id.mine_to_detail).setOnClickListener(this);
            rootView.findViewById(R.id.mine_to_notice).setOnClickListener(this);
            rootView.findViewById(R.id.mine_to_feedback).setOnClickListener(this);
            // In test mode the feedback row is hidden.
            if (UserConfig.isTest) {
                rootView.findViewById(R.id.mine_to_feedback).setVisibility(View.GONE);
            }
            initData();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    public void initData() {
        // Skipped when the user is not logged in or the fragment has no context, which leaves the
        // earlier values in place.
        if (UserConfig.is_login()) {
            if (getContext() != null) {
                BeanStructStaff me = UserConfig.getMine();
                Glide.with(getContext()).load(me.toppic).into(mine_avatar);
                mine_name.setText(me.name);
                mine_account.setText(me.uname);
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_to_detail:// 跳转至我的资料页
                // Request code 101 is checked in onActivityResult to refresh the profile.
                startActivityForResult(new Intent(this.getActivity(), PersonalDataActivity.class), 101);
                break;
            case R.id.mine_to_as:// 跳转至账号设置页
                startActivity(new Intent(this.getActivity(), AccountSettingsActivity.class));
                break;
            case R.id.mine_to_notice:// 跳转至通知设置页
                startActivity(new Intent(this.getActivity(), MessageActivity.class));
                break;
            case R.id.mine_to_feedback:// 跳转至帮助页
                Intent intent1 = new Intent(this.getActivity(), WebActivity.class);
                intent1.putExtra("url", RequestEntrance.URL_FEEDBACK);
                startActivity(intent1);
                break;
            case R.id.mine_to_about:// 跳转至关于页
                startActivity(new Intent(this.getActivity(), AboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }
}

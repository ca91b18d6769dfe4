/*
 * Restyles the tabs of a MasterActivity's TabLayout as the selection changes. The selected tab
 * gets a larger black label on the checked background, and the deselected one a smaller gray label
 * on the unchecked background.
 */
package app.ui.listener;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.common.SdkUtils;
import com.privovo.cqsdk.ui.activity.MasterActivity;

public class MasterTabListener implements TabLayout.OnTabSelectedListener {
    public final MasterActivity activity;

    public MasterTabListener(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A fresh TextView is inflated on every change. Its text comes from activity.tabTitles by
        // tab position, so that list needs one entry per tab.
        TextView tv = (TextView) LayoutInflater.from(activity.getApplicationContext()).inflate(SdkUtils.getLayoutId(activity.context, "cq_tablayout_select"), null, false);
        tv.setBackground(activity.checkedDrawable);
        tv.setPadding(0, 0, 0, 8);
        // Sizes 16 and 13 are in sp, the unit setTextSize(float) uses.
        tv.setTextSize(16f);
        tv.setText(activity.tabTitles.get(tab.getPosition()));
        tv.setTextColor(Color.BLACK);

        tab.setCustomView(null);
        tab.setCustomView(tv);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tv = (TextView) LayoutInflater.from(activity.getApplicationContext()).inflate(SdkUtils.getLayoutId(activity.context, "cq_tablayout_select"), null, false);
        tv.setBackground(activity.uncheckedDrawable);
        tv.setText(activity.tabTitles.get(tab.getPosition()));
        tv.setTextSize(13f);
        tv.setTextColor(Color.GRAY);
        tab.setCustomView(null);
        tab.setCustomView(tv);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

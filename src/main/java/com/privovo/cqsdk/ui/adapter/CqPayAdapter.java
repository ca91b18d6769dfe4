/*
 * Feeds a ListView one CheckedTextView per pay type, showing the type's name. The selected index
 * is the only state that changes: changeSelected stores a position and calls notifyDataSetChanged,
 * so the list redraws and getView checks only that row.
 */
package com.privovo.cqsdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.common.SdkUtils;
import com.privovo.cqsdk.model.pay.PayType;

import java.util.List;

/** The pay types, one checkable row each; the first is selected until another is chosen. */
public class CqPayAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<PayType> payTypes;
    /**
     * A position in payTypes, not a pay type; a value outside 0 to size-1 leaves every row
     * unchecked.
     */
    public int selected = 0;

    public CqPayAdapter(Activity activity, List<PayType> payTypes) {
        this.activity = activity;
        this.payTypes = payTypes;
    }

    public void changeSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when offered, else inflates cq_item_pay_type, whose root must be a
        // CheckedTextView for the cast to work.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(SdkUtils.getLayoutId(activity, "cq_item_pay_type"), parent, false));
        row.setText(payTypes.get(position).getName());
        row.setChecked(position == selected);
        return row;
    }
}

/*
 * Keeps the pay method list and the activity in step: a tapped row becomes the adapter's
 * selection, and its payway becomes activity.payType, which the pay request later sends.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.privovo.cqsdk.ui.activity.NewPayActivity;
import com.privovo.cqsdk.ui.adapter.CqPayAdapter;

public class PayTypeClickListener implements AdapterView.OnItemClickListener{
    public final NewPayActivity activity;
    public final CqPayAdapter adapter;
    public PayTypeClickListener(NewPayActivity activity,CqPayAdapter adapter){
        this.activity=activity;
        this.adapter=adapter;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.changeSelected(position);
        // position indexes activity.payTypes directly, so the adapter's rows must follow that
        // list's order.
        activity.payType=activity.payTypes.get(position).getPayway();
    }
}

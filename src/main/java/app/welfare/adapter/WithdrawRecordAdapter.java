/*
 * Displays withdrawal records in a RecyclerView, one row per record with a title, an amount, a
 * time and a status label whose text and colour depend on the status code. The adapter is
 * display-only and handles no clicks. setRecords replaces the list without notifying, so the
 * caller must trigger the refresh. getItemCount and isRecordListEmpty both treat a null list as
 * empty.
 */
package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.WithdrawRecordBean;

import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.RecordHolder> {
    public Context context;
    public List<WithdrawRecordBean> records;

    public WithdrawRecordAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns true for a null list as well as an empty one.
     */
    public boolean isRecordListEmpty() {
        return records == null || records.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder viewHolder, int position) {
        WithdrawRecordBean recordBean = records.get(position);
        viewHolder.titleView.setText(recordBean.getTitle());
        viewHolder.amountView.setText(recordBean.getCoinAmount());
        viewHolder.timeView.setText(recordBean.getWithdrawTime());
        // Status 1 means pending review, 2 pending payout, 6 paying out, 4 paid, 3 review rejected
        // and 5 payout failed. The cases are not in numeric order, and codes 2 and 6 share the
        // same green.
        switch (recordBean.getStatus()) {
            case 1:    // 状态：1待审核
                viewHolder.statusView.setText("待审核");
                viewHolder.statusView.setTextColor(Color.parseColor("#3DA7E8"));
                break;
            case 2:   // 2待发放
                viewHolder.statusView.setText("待发放");
                viewHolder.statusView.setTextColor(Color.parseColor("#25B27E"));
                break;
            case 6:    // 6发放中
                viewHolder.statusView.setText("发放中");
                viewHolder.statusView.setTextColor(Color.parseColor("#25B27E"));
                break;
            case 4:    // 4已发放
                viewHolder.statusView.setText("已发放");
                viewHolder.statusView.setTextColor(Color.parseColor("#FF8239"));
                break;
            case 3:    // 3审核拒绝
                viewHolder.statusView.setText("审核拒绝");
                viewHolder.statusView.setTextColor(Color.parseColor("#F34F4A"));
                break;
            case 5:    // 5发放失败
                viewHolder.statusView.setText("发放失败");
                viewHolder.statusView.setTextColor(Color.parseColor("#F35A55"));
                break;
        }
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attach lets RecyclerView add the row itself, while the parent still
        // supplies the layout params.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.withdraw_record_item, parent, false);
        return new RecordHolder(itemView);
    }


    public void setRecords(List<WithdrawRecordBean> records) {
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    public class RecordHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView statusView;
        public TextView amountView;
        public TextView timeView;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);   // 标题
            statusView = itemView.findViewById(R.id.status_tv); // 状态
            amountView = itemView.findViewById(R.id.money_tv);  // 钱
            timeView = itemView.findViewById(R.id.time_tv);     // 时间
        }
    }
}

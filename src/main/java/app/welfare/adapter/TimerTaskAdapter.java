/*
 * Binds timed welfare tasks into RecyclerView rows showing an icon, a description, a condition
 * line and a receive button styled by the task status. The list and the click listener are
 * supplied through setters that do not refresh the view. Each receive button gets the adapter as
 * its click listener when the holder is created, and each bind writes the row position into the
 * button's tag. onClick turns that tag back into a position for the listener, so the caller learns
 * which task was tapped.
 */
package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.WelfareBean;
import com.valmeren.box.dnsw.views.roundedimageview.RoundedImageView;

import app.ui.listener.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class TimerTaskAdapter extends RecyclerView.Adapter<TimerTaskAdapter.TimerTaskHolder> implements View.OnClickListener {
    /**
     * Used for Glide loads and for inflating rows, so it must outlive the list it backs.
     */
    public Context context;
    public List<WelfareBean.WelfareTask> tasks;
    public ItemClickListener itemClickListener;

    public TimerTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns true for a null list as well as an empty one, consistent with getItemCount returning
     * 0 in both cases.
     */
    public boolean isTaskListEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull TimerTaskHolder viewHolder, final int position) {
        WelfareBean.WelfareTask task = tasks.get(position);
        // Uses the pack placeholder rather than the daily-task one. The default drawable covers a
        // missing URL, the loading phase and a failed load alike.
        if (!TextUtils.isEmpty(task.getActivityIcon())) {
            Glide.with(context).load(task.getActivityIcon()).placeholder(R.drawable.icon_welfare_pack_def).error(R.drawable.icon_welfare_pack_def).into(viewHolder.iconView);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.icon_welfare_pack_def);
        }
        // 描述
        viewHolder.descView.setText(task.getActivityDesc());
        // Unlike the daily list, these rows show a condition line instead of a progress bar.
        viewHolder.conditionView.setText(task.getActivityCondition());
        // 1，未领取；2，已领取；3，未完成；4，已过期5，未开启
        switch (task.getStatus()) {
            case 1:    // 1：未领取
                // The spaces around the label widen the text, so the enabled button is drawn wider
                // than the disabled ones.
                viewHolder.receiveView.setText("  领 取  ");
                viewHolder.receiveView.setEnabled(true);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFEB77"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                break;
            case 2:      // 2：已领取
                viewHolder.receiveView.setText("已领取");
                viewHolder.receiveView.setEnabled(false);
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_white_corner_dp20_border);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FF8239"));
                break;
            case 3:      // 3：未完成
                viewHolder.receiveView.setText("未完成");
                viewHolder.receiveView.setEnabled(false);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                break;
            case 4:      // 4：已过期
                viewHolder.receiveView.setText("已过期");
                viewHolder.receiveView.setEnabled(false);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                break;
            case 5:      // 5，未开启
                viewHolder.receiveView.setText("未开启");
                viewHolder.receiveView.setEnabled(false);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                break;
        }
        // Must be refreshed on each bind, because a recycled holder still carries the position of
        // the row it showed before.
        viewHolder.receiveView.setTag(position);
    }

    @NonNull
    @Override
    public TimerTaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.welfare_timer_task_item, parent, false);
        TimerTaskHolder viewHolder = new TimerTaskHolder(itemView);
        // Set once per holder, not per bind. The clicked row is identified later through the tag
        // rather than through a captured position.
        viewHolder.receiveView.setOnClickListener(this);
        return viewHolder;
    }

    public void setTasks(List<WelfareBean.WelfareTask> tasks) {
        this.tasks = tasks;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public void onClick(View v) {
        // The cast expects the Integer tag from onBindViewHolder. Clicks made while no listener is
        // registered are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class TimerTaskHolder extends RecyclerView.ViewHolder {
        public RoundedImageView iconView;
        public TextView descView;
        public TextView conditionView;
        public TextView receiveView;

        public TimerTaskHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ad_iv);
            // Sizes the icon from its width using RoundedImageView's ratio setting; the ratio
            // differs from the daily-task icon.
            iconView.setRatio(RoundedImageView.RatioBase.WIDTH, 0.731f);
            descView = itemView.findViewById(R.id.desc_tv);
            conditionView = itemView.findViewById(R.id.condition_tv);
            receiveView = itemView.findViewById(R.id.receive_tv);
        }
    }
}

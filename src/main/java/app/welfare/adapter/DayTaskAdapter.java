/*
 * Binds a list of daily welfare tasks into RecyclerView rows, each with an icon, a description, a
 * progress button and a receive button whose text, colours and enabled state follow the task
 * status. setTasks supplies the list and setItemClickListener supplies the callback, but neither
 * call refreshes the view, so the caller must notify the adapter afterwards. Each holder's receive
 * button is wired to this adapter once, at creation. Every bind stores the row position in that
 * button's tag, and onClick reads it back and passes it to the listener.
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
import com.valmeren.box.dnsw.views.progressbar.ProgressButton;
import com.valmeren.box.dnsw.views.roundedimageview.RoundedImageView;

import app.ui.listener.ItemClickListener;
import app.util.NumberUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 每日任务适配器
 */
public class DayTaskAdapter extends RecyclerView.Adapter<DayTaskAdapter.DayTaskHolder> implements View.OnClickListener {
    /**
     * Used by Glide and the layout inflater, so it must stay valid for as long as rows are being
     * bound.
     */
    public Context context;
    public List<WelfareBean.WelfareTask> tasks;
    public ItemClickListener itemClickListener;

    public DayTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns true for both a null list and an empty one, matching the zero that getItemCount
     * reports in either case.
     */
    public boolean isTaskListEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull DayTaskHolder viewHolder, int position) {
        WelfareBean.WelfareTask welfareTask = tasks.get(position);
        // With no icon URL the default drawable is set directly. With a URL, Glide shows that same
        // drawable while loading and again if the load fails.
        if (!TextUtils.isEmpty(welfareTask.getActivityIcon())) {
            Glide.with(context).load(welfareTask.getActivityIcon()).placeholder(R.drawable.icon_welfare_days_def).error(R.drawable.icon_welfare_days_def).into(viewHolder.iconView);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.icon_welfare_days_def);
        }
        viewHolder.descView.setText(welfareTask.getActivityDesc());
        // The parsed integer, with 0 passed as the default, drives the bar, while the raw string
        // becomes the label: "45" gives progress 45 and the text "45%".
        int speed = NumberUtils.parseIntOrDefault(welfareTask.getSpeed(), 0);
        viewHolder.percentButton.setProgress(speed);
        viewHolder.percentButton.setText(welfareTask.getSpeed() + "%");
        // Status 1 gives an enabled claim button and status 2 a disabled outlined one. Status 3
        // keeps the filled style but is enabled only for the "task_video" sub-type, so the user
        // can go and watch.
        switch (welfareTask.getStatus()) {
            case 1:    // 1：未领取
                viewHolder.receiveView.setText("领取");
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                viewHolder.receiveView.setEnabled(true);
                break;
            case 2:      // 2：已领取
                viewHolder.receiveView.setText("已领取");
                viewHolder.receiveView.setEnabled(false);
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_white_corner_dp20_border);
                viewHolder.receiveView.setTextColor(Color.parseColor("#FF8239"));
                break;
            case 3:    // 3：未完成
                if ("task_video".equals(welfareTask.getActivitySubType())) {
                    viewHolder.receiveView.setText("去观看");
                    viewHolder.receiveView.setEnabled(true);
                } else {
                    viewHolder.receiveView.setText("未完成");
                    viewHolder.receiveView.setEnabled(false);
                }
                viewHolder.receiveView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.receiveView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
                break;
        }
        // Holders are reused, so the tag must be rewritten on every bind or a click would report
        // the position of an earlier row.
        viewHolder.receiveView.setTag(position);
    }

    @NonNull
    @Override
    public DayTaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.welfare_day_task_item, parent, false);
        DayTaskHolder viewHolder = new DayTaskHolder(itemView);
        // A single listener, the adapter itself, serves every row; rows are told apart only by the
        // tag set in onBindViewHolder.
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

    /**
     * Casts the tag to int, so it relies on onBindViewHolder having run for this holder before any
     * click. If no listener is set, the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class DayTaskHolder extends RecyclerView.ViewHolder {
        public RoundedImageView iconView;
        public TextView descView;
        public ProgressButton percentButton;
        public TextView receiveView;

        public DayTaskHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ad_iv);
            // Ties the icon's height to its width through RoundedImageView's ratio setting, so
            // every row's icon keeps the same shape.
            iconView.setRatio(RoundedImageView.RatioBase.WIDTH, 0.8366f);
            descView = itemView.findViewById(R.id.desc_tv);
            percentButton = itemView.findViewById(R.id.percent_btn);
            receiveView = itemView.findViewById(R.id.receive_tv);
        }
    }
}

/*
 * Lists a game's tasks, each with a progress button showing how far the player's current value has
 * reached that task's condition. updateProgress picks grade, recharge or gold as currentValue
 * according to the task type, and onBindViewHolder compares it against each task's parsed
 * condition to show a percentage and a finished or unfinished label. updateProgress has to run
 * before binding for the rows to reflect that value, and neither it nor setTasks refreshes the
 * list by itself.
 */
package app.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.util.NumberUtils;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameTaskContent;
import com.valmeren.box.dnsw.views.progressbar.ProgressButton;

import java.util.List;

public class TaskCategoryAdapter extends RecyclerView.Adapter<TaskCategoryAdapter.GameTaskViewHolder> {
    public List<GameTaskContent> tasks;
    public Context context;
    public String taskType;

    /**
     * Shared by all rows; set only by updateProgress and 0 until then.
     */
    public float currentValue;

    public class GameTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;

        public TextView conditionTv;
        public ProgressButton progressBtn;
        public TextView obtainTv;


        public GameTaskViewHolder(@NonNull View view) {
            super(view);
            this.titleTv = view.findViewById(R.id.title_tv);
            this.conditionTv = view.findViewById(R.id.condition_tv);
            this.progressBtn = view.findViewById(R.id.progress_btn);
            this.obtainTv = view.findViewById(R.id.obtain_tv);
        }
    }

    public TaskCategoryAdapter(Context context) {
        this.context = context;
    }

    public boolean isEmpty() {
        return this.tasks == null || this.tasks.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull GameTaskViewHolder viewHolder, int position) {
        GameTaskContent gameTaskContent = this.tasks.get(position);
        viewHolder.titleTv.setText(gameTaskContent.getTitle());
        viewHolder.conditionTv.setText(gameTaskContent.getDesc());
        // Clears the recycled button before new progress is set on it.
        viewHolder.progressBtn.reset();
        // The condition string is parsed with 0 as the fallback value.
        float condition = NumberUtils.parseFloatOrDefault(gameTaskContent.getCondition(), 0.0f);
        // A zero condition counts as already reached
        if (!(this.currentValue >= condition) && condition != 0.0f) {
            // The percent is truncated toward zero: currentValue 30 against condition 120 gives
            // 3000 / 120 = 25, shown as "25%", and 119.9 against 120 gives 99.
            int percent = (int) ((currentValue * 100.0f) / condition);
            viewHolder.progressBtn.setProgress(percent);
            viewHolder.progressBtn.setText(percent + "%");
            viewHolder.obtainTv.setText("未完成");
            // The obtain label stays disabled while the task is unfinished.
            viewHolder.obtainTv.setEnabled(false);
            return;
        }
        // A reached condition, or one of zero, shows a full bar and an enabled finished label.
        viewHolder.progressBtn.setProgress(100);
        viewHolder.progressBtn.setText("100%");
        viewHolder.obtainTv.setText("已完成");
        viewHolder.obtainTv.setEnabled(true);
    }

    @Override
    @NonNull
    public GameTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new GameTaskViewHolder(LayoutInflater.from(this.context).inflate(R.layout.game_detail_task_item, viewGroup, false));
    }

    public void setTasks(List<GameTaskContent> list) {
        this.tasks = list;
    }

    // Picks the value that matches the task type as the current progress
    public void updateProgress(String taskType, String grade, String recharge, String gold) {
        this.taskType = taskType;
        // Reset first so an unrecognised task type leaves currentValue at 0, which makes every
        // task with a positive condition show 0%.
        this.currentValue = 0.0f;
        if ("grade".equals(taskType)) {
            this.currentValue = NumberUtils.parseFloatOrDefault(grade, 0.0f);
        } else if ("recharge".equals(this.taskType)) {
            this.currentValue = NumberUtils.parseFloatOrDefault(recharge, 0.0f);
        } else if ("gold".equals(this.taskType)) {
            this.currentValue = NumberUtils.parseFloatOrDefault(gold, 0.0f);
        }
    }

    @Override
    public int getItemCount() {
        // A task list that was never set counts as zero rows.
        return this.tasks == null ? 0 : this.tasks.size();
    }
}

package app.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameTaskContent;
import com.valmeren.box.dnsw.bean.GameTaskReward;

import app.base.AppState;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private int defaultIndex = 0;
    /** 数据源 一级列表*/
    private List<GameTaskContent> groups = new ArrayList<>();
    /** 展开状态 一级列表 **/
    private List<Boolean> expanded = new ArrayList<>();


    public RankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        PositionInfo info = resolvePosition(position);
        return info.getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // resolvePosition only ever sets TYPE_GROUP or TYPE_SUB, so one of these branches runs.
        if (viewType == PositionInfo.TYPE_GROUP) {
            holder = createGroupHolder(parent);
        } else if (viewType == PositionInfo.TYPE_SUB) {
            holder = createSubHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PositionInfo info = resolvePosition(position);
        // For a child row the index is its parent's, so group holds the header's data in both
        // branches.
        GameTaskContent group = groups.get(info.getGroupIndex());
        if (info.getType() == PositionInfo.TYPE_GROUP) {            //一级item
            int groupIndex = info.getGroupIndex();
            boolean isExpand = expanded.get(groupIndex);
            bindGroup((GroupViewHolder) holder, info.getGroupIndex(), isExpand);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the notify call because RecyclerView then asks
                    // getItemCount and getItemViewType, which must already see the new state.
                    // Example: a header at adapter position 2 with 3 children inserts or removes
                    // positions 3 to 5.
                    if (!expanded.get(groupIndex)) {                                      //group从关闭到打开状态
                        bindGroupArrow(true, (GroupViewHolder) holder, groupIndex);
                        expanded.set(groupIndex, true);
                        // getAdapterPosition is read at tap time, so groups opened or closed above
                        // this one since the bind do not shift the range.
                        notifyItemRangeInserted(holder.getAdapterPosition() + 1, group.getRankItems().size());
                    } else {                                                             //group从打开到关闭状态
                        bindGroupArrow(false, (GroupViewHolder) holder, groupIndex);
                        expanded.set(groupIndex, false);
                        notifyItemRangeRemoved(holder.getAdapterPosition() + 1, group.getRankItems().size());
                    }
                }
            });
        } else if (info.getType() == PositionInfo.TYPE_SUB) {
            bindSubItem((SubItemViewHolder) holder, info.getGroupIndex(), info.getChildIndex());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubItemClick((SubItemViewHolder) holder,
                            info.getGroupIndex(), info.getChildIndex());
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        int size = 0;
        // With no flags the count is 0 even if groups were assigned.
        if (expanded.size() == 0) {
            return size;
        }
        int count = groups.size();
        // Each group adds 1 for its header plus its child count when expanded. Example: group A
        // with 3 children expanded and group B with 2 collapsed gives 1 + 3 + 1 = 5.
        for (int i = 0; i < count; i++) {
            if (expanded.get(i)) {
                size++;
                size += groups.get(i).getRankItems().size();
            } else {
                size++;
            }
        }
        return size;
    }

    public boolean isEmpty() {
        return (null == groups || groups.isEmpty());
    }

    /**
     * For a header row childIndex stays -1; only child rows set it.
     */
    public class PositionInfo {

        public static final int TYPE_GROUP = 0;
        public static final int TYPE_SUB = 1;

        private int groupIndex = 0;
        private int childIndex = -1;
        private int type;

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }

        public int getType() {
            return type;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** 根据设置的列表的展开状态获取adapter中的位置对应的item时真正位置*/
    private PositionInfo resolvePosition(int position) {
        // Walks the groups with itemCount holding the flat position of group i's header. If that
        // equals position, the row is the header; once it passes position, the row is a child of
        // group i - 1, whose children fill the slots just before itemCount. Example with A (3
        // children, expanded) and B (collapsed): position 2 reaches i = 1 with itemCount 4, giving
        // group 0, child 2 - (4 - 3) = 1.
        PositionInfo info = new PositionInfo();
        int count = expanded.size();
        int itemCount = 0;
        int i = 0;
        for (; i < count; i++) {
            if (itemCount == position) {
                info.setType(PositionInfo.TYPE_GROUP);
                info.setGroupIndex(i);
                break;
            }
            if (itemCount > position) {
                info.setType(PositionInfo.TYPE_SUB);
                info.setGroupIndex(i - 1);
                info.setChildIndex(position - (itemCount - groups.get(i - 1).getRankItems().size()));
                break;
            }
            itemCount++;
            if (expanded.get(i)) {
                itemCount += groups.get(i).getRankItems().size();
            }
        }
        // Reached only when the loop ran to the end, meaning position lies among the last group's
        // children. Example: if B were expanded with 2 children, position 5 ends with itemCount 7
        // and gives group 1, child 5 - (7 - 2) = 0.
        if (i >= expanded.size()) {
            info.setGroupIndex(i - 1);
            info.setType(PositionInfo.TYPE_SUB);
            info.setChildIndex(position - (itemCount - groups.get(i - 1).getRankItems().size()));
        }
        return info;
    }

    /**
     * The raw list is stored as given and its elements are cast to GameTaskContent on read; every
     * group starts collapsed and the whole list is redrawn.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        expanded.clear();
        fillCollapsed(expanded);
        notifyDataSetChanged();
    }

    /**
     * 展开指定下标的group
     */
    public void expandGroup(int groupIndex) {
        expandOnly(groupIndex);
    }

    /**
     * 只展开一个group，要打开的组设置为true,其他的设置为false
     */
    private void expandOnly(int groupIndex) {
        // An index past the last group leaves the flags unchanged.
        if (groupIndex > groups.size() - 1) {
            return;
        }
        // Rebuilds the flags so exactly one group is open; no notify call is made here, so rows
        // change on the next refresh.
        expanded.clear();
        for (int i = 0;i < groups.size();i++) {
            if (groupIndex == i) {
                expanded.add(true);
            } else {
                expanded.add(false);
            }
        }
    }


    /**
     * 填充空的展开列表
     */
    private void fillCollapsed(List<Boolean> list) {
        for (int i = 0; i < groups.size(); i++) {
            list.add(false);
        }
    }



    /**
     * 设置一级数据列表的展开状态
     */
    public void bindGroupArrow(Boolean isExpand, GroupViewHolder holder, int groupIndex) {
        // Up arrow marks an open group and down arrow a closed one, the same mapping bindGroup
        // applies when binding.
        if (isExpand) {                                      //展开状态
            holder.arrowImage.setImageResource(R.drawable.icon_arrow_up);
        } else {
            holder.arrowImage.setImageResource(R.drawable.icon_arrow_down);
        }
    }

    /**
     * Receives the tapped child's group and child indices; its body here is empty, so a child tap
     * has no visible effect.
     */
    public void onSubItemClick(@NonNull SubItemViewHolder holder, int groupIndex,
                                  int childIndex) {
    }


    /**
     * 创建二级索引列表的 ViewHolder
     */
    public RecyclerView.ViewHolder createSubHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.game_detail_rank_sub_item, parent, false);
        return new SubItemViewHolder(view);
    }

    public void bindSubItem(SubItemViewHolder holder, int groupIndex, int childIndex) {
        // Each rank item is cast to GameTaskReward, so getRankItems must hold only that type.
        GameTaskReward reward = (GameTaskReward)groups.get(groupIndex).getRankItems().get(childIndex);
        holder.sortText.setText(reward.getRank());
        holder.nameText.setText(reward.getUserName());
        // The amount passes through NumberUtils.formatChineseCount, then gets the 奖励 prefix and
        // the unit from AppState.getPubInit() as suffix.
        holder.amountText.setText("奖励"+NumberUtils.formatChineseCount(reward.getAmount()) + AppState.getPubInit().getUnit());
    }

    /**
     * 创建一级索引列表的 ViewHolder (是一级索引)
     */
    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.game_detail_rank_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    public void bindGroup(GroupViewHolder holder, int groupIndex, boolean isExpand) {
        GameTaskContent group = groups.get(groupIndex);
        holder.titleText.setText(group.getTitle());
        if (isExpand) {                                      //展开状态
            holder.arrowImage.setImageResource(R.drawable.icon_arrow_up);
        } else {
            holder.arrowImage.setImageResource(R.drawable.icon_arrow_down);
        }
    }

    /**
     * 一级索引
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView arrowImage;

        public GroupViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
            arrowImage = view.findViewById(R.id.arrow_iv);
        }
    }

    /**
     * 二级索引
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {

        public TextView sortText;
        public TextView nameText;
        public TextView amountText;

        public SubItemViewHolder(View view) {
            super(view);
            sortText = view.findViewById(R.id.sort_tv);
            nameText = view.findViewById(R.id.name_tv);
            amountText = view.findViewById(R.id.amount_tv);
        }
    }
}

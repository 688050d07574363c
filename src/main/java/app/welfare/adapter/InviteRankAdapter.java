/*
 * Displays an invite leaderboard in a RecyclerView, where each row's position in the list is its
 * rank. onBindViewHolder gives the first three rows medal backgrounds and later rows a plain rank
 * number, loads the avatar, and fills name, reward and invite count. Each row's itemView carries
 * its position as a tag, and onClick forwards that position to the registered ItemClickListener.
 */
package app.welfare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.ui.listener.ItemClickListener;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.InviteRankBean;

import java.util.List;
import com.bumptech.glide.Glide;

public class InviteRankAdapter extends RecyclerView.Adapter<InviteRankAdapter.InviteRankViewHolder> implements View.OnClickListener {
    public Context context;
    public List<InviteRankBean.Data> items;
    public ItemClickListener listener = null;

    public class InviteRankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankTv;
        public ImageView headIv;
        public TextView nameTv;
        public TextView rewardTv;
        public TextView countTv;


        public InviteRankViewHolder(@NonNull View view) {
            super(view);
            this.rankTv = view.findViewById(R.id.rank_tv);
            this.headIv = view.findViewById(R.id.head_iv);
            this.nameTv = view.findViewById(R.id.name_tv);
            this.rewardTv = view.findViewById(R.id.reward_tv);
            this.countTv = view.findViewById(R.id.count_tv);
        }
    }

    public InviteRankAdapter(Context context) {
        this.context = context;
    }

    public List<InviteRankBean.Data> getItems() {
        return this.items;
    }

    public boolean isEmpty() {
        // True both when no list has been set and when the set list has no items.
        return this.items == null || this.items.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull InviteRankViewHolder inviteRankViewHolder, int position) {
        InviteRankBean.Data data = this.items.get(position);
        // Rank comes only from list order; positions 0, 1 and 2 get the first, second and third
        // medal images with the text cleared so only the image shows.
        if (position == 0) {
            inviteRankViewHolder.rankTv.setBackgroundResource(R.drawable.icon_invite_rank_first);
            inviteRankViewHolder.rankTv.setText("");
        } else if (position == 1) {
            inviteRankViewHolder.rankTv.setBackgroundResource(R.drawable.icon_invite_rank_second);
            inviteRankViewHolder.rankTv.setText("");
        } else if (position == 2) {
            inviteRankViewHolder.rankTv.setBackgroundResource(R.drawable.icon_invite_rank_third);
            inviteRankViewHolder.rankTv.setText("");
        } else {
            // The background is cleared because a recycled holder may still carry a medal; the
            // rank text is one-based, so position 3 shows "4".
            inviteRankViewHolder.rankTv.setBackground(null);
            inviteRankViewHolder.rankTv.setText(String.valueOf(position + 1));
        }
        // A non-empty avatar URL is loaded by Glide with the default head image as placeholder and
        // error image; an empty one sets the default directly.
        if (!TextUtils.isEmpty(data.getUserImg())) {
            Glide.with(this.context).load(data.getUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(inviteRankViewHolder.headIv);
        } else {
            inviteRankViewHolder.headIv.setImageResource(R.drawable.icon_head_def);
        }
        inviteRankViewHolder.nameTv.setText(data.getUserName());
        // Reward and count both get a leading plus sign, and the count also gets the 人 suffix, so
        // 5 invites show "+5人".
        inviteRankViewHolder.rewardTv.setText("+" + data.getInvitationReward());
        inviteRankViewHolder.countTv.setText("+" + data.getInvitationNum() + "人");
        // Tag and click handler are set on itemView at every bind, so the whole row is clickable
        // and reports its current position.
        inviteRankViewHolder.itemView.setTag(position);
        inviteRankViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    @NonNull
    public InviteRankViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new InviteRankViewHolder(LayoutInflater.from(this.context).inflate(R.layout.invite_rank_item, viewGroup, false));
    }

    public void setItems(List<InviteRankBean.Data> list) {
        this.items = list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving while no listener is registered are ignored.
        if (this.listener != null) {
            this.listener.onItemClick(view, (int) view.getTag());
        }
    }
}

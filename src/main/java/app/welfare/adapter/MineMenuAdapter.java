/*
 * Builds the profile menu from two fixed parallel arrays, one of icons and one of titles, with one
 * row per icon. Each row's item layout stores its position as a tag, and onClick passes that
 * position to the ItemClickListener once ClickUtils allows the click.
 */
package app.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.ui.listener.ItemClickListener;
import app.util.ClickUtils;

import com.valmeren.box.dnsw.R;

public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MineMenuViewHolder> implements View.OnClickListener {
    public Context context;
    public ItemClickListener listener = null;
    /**
     * Icons and titles are matched by index and both hold seven entries; getItemCount uses
     * icons.length, so every icon needs a title at the same index for binding to succeed.
     */
    public int[] icons = {R.drawable.icon_mine_take, R.drawable.icon_mine_income, R.drawable.icon_mine_withdraw_record, R.drawable.icon_mine_phone, R.drawable.icon_mine_invite, R.drawable.icon_mine_customer, R.drawable.icon_mine_set};

    public String[] titles = {"我参与的", "收支记录", "提现记录", "绑定手机", "绑定邀请码", "联系客服", "设置"};

    public class MineMenuViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView img;

        public TextView tv;

        public MineMenuViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.item_layout);
            this.img = view.findViewById(R.id.img);
            this.tv = view.findViewById(R.id.tv);
        }
    }

    public MineMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MineMenuViewHolder mineMenuViewHolder, int position) {
        mineMenuViewHolder.img.setImageResource(this.icons[position]);
        mineMenuViewHolder.tv.setText(this.titles[position]);
        // The position tag is the value onClick reports to the listener.
        mineMenuViewHolder.itemLayout.setTag(position);
    }

    @Override
    @NonNull
    public MineMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        MineMenuViewHolder mineMenuViewHolder = new MineMenuViewHolder(LayoutInflater.from(this.context).inflate(R.layout.mine_item, viewGroup, false));
        // The click handler is attached once when the holder is created; binding never replaces
        // it.
        mineMenuViewHolder.itemLayout.setOnClickListener(this);
        return mineMenuViewHolder;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.icons.length;
    }

    @Override
    public void onClick(View view) {
        // The click goes through only when ClickUtils.isClickAllowed returns true for this view.
        if (!ClickUtils.isClickAllowed(view)) {
            return;
        }
        // When the ClickUtils check passes but no listener is registered, the click is dropped.
        if (this.listener != null) {
            this.listener.onItemClick(view, (int) view.getTag());
        }
    }
}

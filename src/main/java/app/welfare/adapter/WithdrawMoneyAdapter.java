/*
 * Supplies withdrawal amounts to an AdapterView, each amount string shown with a "元" suffix, and
 * tracks one selected row that is drawn highlighted. setData can prepend a "1" amount that carries
 * a newcomer badge. A click on an unselected row notifies the listener, records the new selection
 * and redraws every row, while a click on the selected row does nothing.
 */
package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import app.ui.listener.ItemClickListener;

import java.util.List;

public class WithdrawMoneyAdapter extends BaseAdapter {
    public Context context;
    public List<String> moneyItems;
    /**
     * -1 means no selection, so no row is highlighted until the first click.
     */
    public int selectedPosition = -1;   // 当前选中的position
    public ItemClickListener itemClickListener;
    // 新人徽章是否启用
    public boolean newerBadgeEnabled;

    public WithdrawMoneyAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isNewerBadgeEnabled() {
        return newerBadgeEnabled;
    }

    /**
     * When enabled and the list is non-null, "1" is inserted at index 0 of the passed list itself,
     * not a copy. For example, ["10","20"] becomes ["1","10","20"], and row 0 later gets the
     * badge. Nothing is redrawn here.
     */
    public void setData(List<String> moneyItems, boolean enabled) {
        if (moneyItems != null && enabled) {
            moneyItems.add(0, "1"); // 加入1元的
        }
        this.moneyItems = moneyItems;
        this.newerBadgeEnabled = enabled;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return moneyItems == null ? 0 : moneyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return moneyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoneyHolder holder;
        // Inflates and caches a holder only for a fresh view; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_money_item, null);
            holder = new MoneyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoneyHolder) convertView.getTag();
        }
        holder.moneyView.setText(moneyItems.get(position) + "元");
        // The badge appears on row 0 only while the badge is enabled, which lines up with the
        // entry setData prepends.
        if (position == 0 && newerBadgeEnabled) {
            holder.newerBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newerBadgeView.setVisibility(View.GONE);
        }

        if (selectedPosition == position) {
            holder.moneyView.setTextColor(Color.parseColor("#ffffff"));
            holder.itemLayout.setBackgroundResource(R.drawable.shape_orange_corner_dp5_bg);
        } else {
            holder.moneyView.setTextColor(Color.parseColor("#4A4A4A"));
            holder.itemLayout.setBackgroundResource(R.drawable.shape_gray_corner_dp5_bg);
        }

        // A new listener is attached on every getView call and captures this call's position, so a
        // recycled view always reports the row it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    return;
                }

                // The listener runs before selectedPosition changes, so calling
                // getSelectedPosition inside the callback still returns the previous choice.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }

                selectedPosition = position;

                // Redraws all rows so that the old selection turns gray and the new one turns
                // orange.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class MoneyHolder {
        public View itemLayout;
        public TextView moneyView;
        public ImageView newerBadgeView;

        public MoneyHolder(View itemView) {
            itemLayout = itemView.findViewById(R.id.item_layout);
            moneyView = itemView.findViewById(R.id.money_tv);
            newerBadgeView = itemView.findViewById(R.id.newer_iv);
        }
    }
}

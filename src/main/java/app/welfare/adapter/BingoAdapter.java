/*
 * Shows a list of red-packet messages in a ListView, choosing one of two row layouts per entry.
 * setRecords stores the list, and getItemViewType splits entries by getSelfRed: 0 uses the mine
 * layout and any other value uses the other layout. getView inflates or recycles the matching row
 * and binds avatar, name, coin, count and a status picture. It then wires a tap on the packet area
 * to the ItemClickListener with the row position. Both branches share the same binding steps and
 * differ only in layout and in right or left bubble backgrounds.
 */
package app.welfare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoListBean;

import app.ui.listener.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class BingoAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every call; null means an empty list.
     */
    private List<BingoListBean.Data> records;
    private Context context;
    private ItemClickListener listener = null;

    public BingoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; rows are not redrawn until notifyDataSetChanged is called on this
     * adapter.
     */
    public void setRecords(List<BingoListBean.Data> records) {
        this.records = records;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returning 0 for null means the ListView has no rows to request, so getItem,
        // getItemViewType and getView, which all index into records directly, are not reached.
        if (null == records) {
            return 0;
        }
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the ListView only passes getView a convertView from a row of the same
        // type, so the holder cast taken from the tag matches the layout in use.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only exactly 0 selects type 0; for example selfRed 1 or 2 both give type 1.
        if(records.get(position).getSelfRed() == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        BingoListBean.Data packet = records.get(position);
        if(type == 0){      //我发的红包
            MineViewHolder mineViewHolder = null;
            if (null == convertView) {
                // A fresh row gets its holder stored as the tag so later recycling can skip the
                // findViewById lookups.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bingo_list_mine_item, null);
                mineViewHolder = new MineViewHolder(view);
                view.setTag(mineViewHolder);
            } else {
                view = convertView;
                mineViewHolder = (MineViewHolder) view.getTag();
            }
            // An empty or null image URL skips Glide and sets the default head directly; while
            // loading or on failure Glide shows the same drawable through placeholder and error.
            if (!TextUtils.isEmpty(packet.getGiveUserImg())) {
                Glide.with(context).load(packet.getGiveUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(mineViewHolder.headImage);
            } else {
                mineViewHolder.headImage.setImageResource(R.drawable.icon_head_def);
            }
            mineViewHolder.nameText.setText(packet.getGiveUserName());
            mineViewHolder.coinText.setText(packet.getRedCoin());
            mineViewHolder.countText.setText("数量：" + packet.getRedNum());
            // Any one of three conditions picks the selected background and open icon: not fetched
            // (isFetched 0), timed out (timeout 1), or none left (remainRedNum 0 or less).
            // Example: isFetched 1, timeout 0, remainRedNum 3 takes the else branch with the
            // normal background and closed icon.
            if(packet.getIsFetched() == 0 || packet.getTimeout() == 1 || packet.getRemainRedNum() <= 0){
                mineViewHolder.packetLayout.setBackgroundResource(R.drawable.icon_bingo_msg_right_selected);
                mineViewHolder.statusImage.setImageResource(R.drawable.icon_bingo_open);
            }else{
                mineViewHolder.packetLayout.setBackgroundResource(R.drawable.icon_bingo_msg_right_normal);
                mineViewHolder.statusImage.setImageResource(R.drawable.icon_bingo_close);
            }
            // The listener is set again on every bind because a recycled row would otherwise
            // report the previous row's position; the null check ignores taps until setListener is
            // called.
            mineViewHolder.packetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }else {                 //别人发的红包
            OtherViewHolder otherViewHolder = null;
            if (null == convertView) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bingo_list_other_item, null);
                otherViewHolder = new OtherViewHolder(view);
                view.setTag(otherViewHolder);
            } else {
                view = convertView;
                otherViewHolder = (OtherViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(packet.getGiveUserImg())) {
                Glide.with(context).load(packet.getGiveUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(otherViewHolder.headImage);
            } else {
                otherViewHolder.headImage.setImageResource(R.drawable.icon_head_def);
            }
            otherViewHolder.nameText.setText(packet.getGiveUserName());
            otherViewHolder.coinText.setText(packet.getRedCoin());
            otherViewHolder.countText.setText("数量：" + packet.getRedNum());
            if(packet.getIsFetched() == 0 || packet.getTimeout() == 1 || packet.getRemainRedNum() <= 0){
                otherViewHolder.packetLayout.setBackgroundResource(R.drawable.icon_bingo_msg_left_selected);
                otherViewHolder.statusImage.setImageResource(R.drawable.icon_bingo_open);
            }else{
                otherViewHolder.packetLayout.setBackgroundResource(R.drawable.icon_bingo_msg_left_normal);
                otherViewHolder.statusImage.setImageResource(R.drawable.icon_bingo_close);
            }
            otherViewHolder.packetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Caches the six child views of the mine layout, which must define all of these ids.
     */
    public class MineViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public View packetLayout;
        public ImageView statusImage;
        public TextView coinText;
        public TextView countText;

        public MineViewHolder(View view) {
            headImage = view.findViewById(R.id.head_iv);
            nameText = view.findViewById(R.id.name_tv);
            packetLayout = view.findViewById(R.id.packet_layout);
            statusImage = view.findViewById(R.id.status_iv);
            coinText = view.findViewById(R.id.coin_tv);
            countText = view.findViewById(R.id.count_tv);
        }
    }

    /**
     * Looks up the same ids as MineViewHolder but in the other layout, so both layouts must define
     * them.
     */
    public class OtherViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public View packetLayout;
        public ImageView statusImage;
        public TextView coinText;
        public TextView countText;

        public OtherViewHolder(View view) {
            headImage = view.findViewById(R.id.head_iv);
            nameText = view.findViewById(R.id.name_tv);
            packetLayout = view.findViewById(R.id.packet_layout);
            statusImage = view.findViewById(R.id.status_iv);
            coinText = view.findViewById(R.id.coin_tv);
            countText = view.findViewById(R.id.count_tv);
        }
    }
}

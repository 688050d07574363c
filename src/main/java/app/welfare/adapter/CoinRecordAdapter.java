package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.CoinRecordBean;

import app.base.AppState;
import com.bumptech.glide.Glide;

import java.util.List;

public class CoinRecordAdapter extends RecyclerView.Adapter<CoinRecordAdapter.CoinRecordViewHolder> {

    private Context context;
    private List<CoinRecordBean> records;
    /**
     * Compared with "1" through equals on the literal, so null or any other value gives the
     * plus-sign mode.
     */
    private String type;

    public CoinRecordAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setRecords(List<CoinRecordBean> records) {
        this.records = records;
    }

    /**
     * True both before setRecords is called and for an empty list.
     */
    public boolean isEmpty() {
        return (null == records || records.isEmpty());
    }

    @Override
    public int getItemCount() {
        if (null == records) {
            return 0;
        }
        return records.size();
    }

    @NonNull
    @Override
    public CoinRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.coin_record_item, parent, false);
        return new CoinRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoinRecordViewHolder holder, int position) {
        CoinRecordBean record = records.get(position);
        // An empty icon URL skips Glide and sets the default game icon; Glide shows the same
        // drawable while loading or on error.
        if (!TextUtils.isEmpty(record.getRecordIcon())) {
            Glide.with(context).load(record.getRecordIcon()).placeholder(R.drawable.icon_game_def).error(R.drawable.icon_game_def).into(holder.logoImage);
        } else {
            holder.logoImage.setImageResource(R.drawable.icon_game_def);
        }
        holder.nameText.setText(record.getRecordTitle());
        holder.tipText.setText(record.getRecordDesc());
        // Example: type "1", amount 50 and unit "coin" give "-50coin"; any other type gives
        // "+50coin".
        String prefix = "1".equals(type)?"-":"+";
        holder.moneyText.setText(prefix+record.getAmount() + AppState.getPubInit().getUnit());
        holder.timeText.setText(record.getRecordDate());
        // Status 0 is orange, 1 red, and 2 and 3 blue; only the label for 0 depends on type.
        switch (record.getStatus()) {
            case 0:          //已发放
                if("1".equals(type)){
                    holder.statusText.setText("已完成");
                }else{
                    holder.statusText.setText("已发放");
                }
                holder.statusText.setTextColor(Color.parseColor("#FF8239"));
                break;
            case 1:         //已拒绝
                holder.statusText.setText("已拒绝");
                holder.statusText.setTextColor(Color.parseColor("#F34F4A"));
                break;
            case 2:         //待审核
                holder.statusText.setText("待审核");
                holder.statusText.setTextColor(Color.parseColor("#3DA7E8"));
                break;
            case 3:         //待发放
                holder.statusText.setText("待发放");
                holder.statusText.setTextColor(Color.parseColor("#3DA7E8"));
                break;
        }
    }

    /**
     * Finds the six row views once per holder so each bind only sets values.
     */
    public class CoinRecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoImage;
        public TextView nameText;
        public TextView tipText;
        public TextView moneyText;
        public TextView timeText;
        public TextView statusText;

        public CoinRecordViewHolder(@NonNull View view) {
            super(view);
            logoImage = view.findViewById(R.id.game_logo_iv);
            nameText = view.findViewById(R.id.game_name_tv);
            tipText = view.findViewById(R.id.game_tip_tv);
            moneyText = view.findViewById(R.id.game_money_tv);
            timeText = view.findViewById(R.id.time_tv);
            statusText = view.findViewById(R.id.status_tv);
        }
    }
}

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

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoRecevieBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ReceiveListAdapter extends RecyclerView.Adapter<ReceiveListAdapter.RecordViewHolder> {

    private Context context;
    private List<BingoRecevieBean.Data> records;

    public ReceiveListAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<BingoRecevieBean.Data> records) {
        this.records = records;
    }

    /**
     * True before setRecords is called and for an empty list.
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
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params while
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.bingo_receive_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        BingoRecevieBean.Data receive = records.get(position);
        // An empty URL skips Glide and uses the default head; Glide shows the same drawable while
        // loading or on error.
        if (!TextUtils.isEmpty(receive.getUserImg())) {
            Glide.with(context).load(receive.getUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(holder.headImage);
        } else {
            holder.headImage.setImageResource(R.drawable.icon_head_def);
        }
        holder.nameText.setText(receive.getUserName());
        holder.timeText.setText(receive.getReceiveTime());
        holder.coinText.setText(receive.getReceiveCoin());
        // Both branches set visibility because a recycled holder may still carry the previous
        // record's state. Example: isMine 0 shows the tip, isMine 1 hides it.
        if(receive.getIsMine() == 0){
            holder.tipText.setVisibility(View.VISIBLE);
        }else{
            holder.tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the five row views once per holder so each bind only sets values.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public TextView timeText;
        public TextView coinText;
        public TextView tipText;

        public RecordViewHolder(@NonNull View view) {
            super(view);
            headImage = view.findViewById(R.id.head_iv);
            nameText = view.findViewById(R.id.name_tv);
            timeText = view.findViewById(R.id.time_tv);
            coinText = view.findViewById(R.id.coin_tv);
            tipText = view.findViewById(R.id.tip_tv);
        }
    }
}

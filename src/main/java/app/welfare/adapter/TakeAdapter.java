/*
 * Lists games together with the user's accumulated gain and each offer's total reward, alongside
 * icon, name and intro. The holder's item layout gets this adapter as its click handler at
 * creation, binding writes the row position as that layout's tag, and onClick forwards the view
 * and position to the ItemClickListener. The item list is set with setItems and is not refreshed
 * by it.
 */
package app.welfare.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.base.AppState;
import app.ui.listener.ItemClickListener;
import app.util.NumberUtils;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameData;

import java.util.List;
import com.bumptech.glide.Glide;

public class TakeAdapter extends RecyclerView.Adapter<TakeAdapter.GameTakeViewHolder> implements View.OnClickListener {
    public Context context;
    public List<GameData> items;
    public ItemClickListener listener = null;

    public class GameTakeViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView logoIv;
        public TextView nameTv;
        public TextView tipTv;
        public TextView gainTv;
        public TextView moneyTv;
        public TextView timeTv;

        public GameTakeViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.item_layout);
            this.logoIv = view.findViewById(R.id.game_logo_iv);
            this.nameTv = view.findViewById(R.id.game_name_tv);
            this.tipTv = view.findViewById(R.id.game_tip_tv);
            this.gainTv = view.findViewById(R.id.game_gain_tv);
            this.moneyTv = view.findViewById(R.id.game_money_tv);
            this.timeTv = view.findViewById(R.id.time_tv);
        }
    }

    public TakeAdapter(Context context) {
        this.context = context;
    }

    public List<GameData> getItems() {
        return this.items;
    }

    public boolean isEmpty() {
        // True both when no list has been set and when the set list has no items.
        return this.items == null || this.items.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull GameTakeViewHolder gameTakeViewHolder, int position) {
        GameData gameData = this.items.get(position);
        // A non-empty icon URL is loaded by Glide with the default game icon as placeholder and
        // error image; an empty one sets the default directly, so a recycled row drops its
        // previous icon.
        if (!TextUtils.isEmpty(gameData.getIcon())) {
            Glide.with(this.context).load(gameData.getIcon()).placeholder(R.drawable.icon_game_def).error(R.drawable.icon_game_def).into(gameTakeViewHolder.logoIv);
        } else {
            gameTakeViewHolder.logoIv.setImageResource(R.drawable.icon_game_def);
        }
        gameTakeViewHolder.nameTv.setText(gameData.getAdvertName());
        gameTakeViewHolder.tipTv.setText(gameData.getAdvertIntro());
        // Only the formatted total gain sits inside the orange font tag; the unit from
        // AppState.getPubInit() follows outside it in the normal text colour.
        Spanned fromHtml = Html.fromHtml("你已累计赚取<font color='#FF8239'>" + NumberUtils.formatNumber(gameData.getTotalGain()) + "</font>" + AppState.getPubInit().getUnit());
        gameTakeViewHolder.gainTv.setText(fromHtml);
        // The reward line is a plus sign, the formatted total price and the same unit text.
        gameTakeViewHolder.moneyTv.setText("+" + NumberUtils.formatNumber(gameData.getAdvertTotalPrice()) + AppState.getPubInit().getUnit());
        // The tag is the position at bind time, and onClick reads it back as the item index.
        gameTakeViewHolder.itemLayout.setTag(position);
    }

    @Override
    @NonNull
    public GameTakeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        GameTakeViewHolder gameTakeViewHolder = new GameTakeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.game_take_item, viewGroup, false));
        // The click handler is attached once per holder; binding only updates the tag.
        gameTakeViewHolder.itemLayout.setOnClickListener(this);
        return gameTakeViewHolder;
    }

    public void setItems(List<GameData> list) {
        this.items = list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            // The listener receives the clicked view and the position stored as its tag.
            this.listener.onItemClick(view, (int) view.getTag());
        }
    }
}

/*
 * Shows recommended games in a RecyclerView with icon, name and average earnings per player. Rows
 * are inflated from home_recommend_item with this adapter as the click handler of their item
 * layout; binding stores the position as that layout's tag, and onClick hands the view and
 * position to the ItemClickListener if one is set. The list is set with setItems, which does not
 * refresh the view by itself.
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

import app.base.AppState;
import app.ui.listener.ItemClickListener;
import app.util.NumberUtils;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameData;

import java.util.List;
import com.bumptech.glide.Glide;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.HomeRecommendViewHolder> implements View.OnClickListener {
    public Context context;
    public List<GameData> items;
    public ItemClickListener listener = null;

    public class HomeRecommendViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView logoIv;
        public TextView nameTv;
        public TextView moneyTv;

        public HomeRecommendViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.item_layout);
            this.logoIv = view.findViewById(R.id.game_logo_iv);
            this.nameTv = view.findViewById(R.id.game_name_tv);
            this.moneyTv = view.findViewById(R.id.game_money_tv);
        }
    }

    public RecommendAdapter(Context context) {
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
    public void onBindViewHolder(@NonNull HomeRecommendViewHolder homeRecommendViewHolder, int position) {
        GameData gameData = this.items.get(position);
        // An empty icon shows the default image, so a recycled row drops the previous icon.
        if (!TextUtils.isEmpty(gameData.getIcon())) {
            Glide.with(this.context).load(gameData.getIcon()).placeholder(R.drawable.icon_game_def).error(R.drawable.icon_game_def).into(homeRecommendViewHolder.logoIv);
        } else {
            homeRecommendViewHolder.logoIv.setImageResource(R.drawable.icon_game_def);
        }
        homeRecommendViewHolder.nameTv.setText(gameData.getAdvertName());
        // The earnings text is the 人均赚 prefix, the average price formatted by NumberUtils, and the
        // unit text read from AppState.getPubInit().
        homeRecommendViewHolder.moneyTv.setText("人均赚" + NumberUtils.formatNumber(gameData.getAvgPrice()) + AppState.getPubInit().getUnit());
        // The tag is the position at bind time, and onClick reads it back as the item index.
        homeRecommendViewHolder.itemLayout.setTag(position);
    }

    @Override
    @NonNull
    public HomeRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        HomeRecommendViewHolder homeRecommendViewHolder = new HomeRecommendViewHolder(LayoutInflater.from(this.context).inflate(R.layout.home_recommend_item, viewGroup, false));
        // The click handler is attached once per holder; binding only updates the tag.
        homeRecommendViewHolder.itemLayout.setOnClickListener(this);
        return homeRecommendViewHolder;
    }

    public void setItems(List<GameData> list) {
        this.items = list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so the adapter can be attached before
        // data arrives.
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

/*
 * Shows game offers in a RecyclerView list. onCreateViewHolder inflates a row and makes this
 * adapter the click handler of its item layout, and onBindViewHolder fills icon, name, intro, join
 * count, button text and reward and stores the row position as the layout's tag. onClick reads
 * that tag back and passes the view and position to the registered ItemClickListener. The item
 * list is set with setItems and read as it is; setting it does not refresh the list by itself.
 */
package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> implements View.OnClickListener {
    public Context context;
    public List<GameData> items;
    public ItemClickListener listener = null;

    public class GameListViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView logoIv;
        public TextView nameTv;
        public TextView tipTv;
        public TextView playerTv;
        public TextView gainTv;
        public TextView moneyTv;
        public TextView timeTv;


        public GameListViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.item_layout);
            this.logoIv = view.findViewById(R.id.game_logo_iv);
            this.nameTv = view.findViewById(R.id.game_name_tv);
            this.tipTv = view.findViewById(R.id.game_tip_tv);
            this.playerTv = view.findViewById(R.id.game_player_tv);
            this.gainTv = view.findViewById(R.id.game_gain_tv);
            this.moneyTv = view.findViewById(R.id.game_money_tv);
            this.timeTv = view.findViewById(R.id.time_tv);
        }
    }

    public GameListAdapter(Context context) {
        this.context = context;
    }

    public List<GameData> getItems() {
        return this.items;
    }

    /**
     * True both when no list has been set and when the set list has no items.
     */
    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull GameListViewHolder gameListViewHolder, int position) {
        GameData gameData = this.items.get(position);
        // A non-empty icon URL is loaded by Glide with the default game icon as placeholder and
        // error image; an empty one sets the default directly, so a recycled row drops its
        // previous icon.
        if (!TextUtils.isEmpty(gameData.getIcon())) {
            Glide.with(this.context).load(gameData.getIcon()).placeholder(R.drawable.icon_game_def).error(R.drawable.icon_game_def).into(gameListViewHolder.logoIv);
        } else {
            gameListViewHolder.logoIv.setImageResource(R.drawable.icon_game_def);
        }
        gameListViewHolder.nameTv.setText(gameData.getAdvertName());
        gameListViewHolder.tipTv.setText(gameData.getAdvertIntro());
        // 0 and 8 are View.VISIBLE and View.GONE, so this list always shows the join count line
        // and hides the gain line.
        gameListViewHolder.playerTv.setVisibility(0);
        gameListViewHolder.gainTv.setVisibility(8);
        // The join count is formatted by NumberUtils and wrapped in a font tag, so only the number
        // is orange inside the surrounding text.
        Spanned fromHtml = Html.fromHtml("已有<font color='#FF8239'>" + NumberUtils.formatNumber(gameData.getJoinNum()) + "</font>参与试玩");
        gameListViewHolder.playerTv.setText(fromHtml);
        gameListViewHolder.timeTv.setText(gameData.getBtnText());
        // An isReceive of "0" gets an outlined button with orange text; any other value, null
        // included, gets a filled orange button with white text.
        if ("0".equals(gameData.getIsReceive())) {
            gameListViewHolder.timeTv.setBackgroundResource(R.drawable.shape_orange_white_corner_dp20_border);
            gameListViewHolder.timeTv.setTextColor(Color.parseColor("#FF8239"));
        } else {
            gameListViewHolder.timeTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_bg);
            gameListViewHolder.timeTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The reward line is a plus sign, the formatted total price and the unit text read from
        // AppState.getPubInit() on every bind.
        gameListViewHolder.moneyTv.setText("+" + NumberUtils.formatNumber(gameData.getAdvertTotalPrice()) + AppState.getPubInit().getUnit());
        // The tag is the position at bind time, and onClick reads it back as the item index.
        gameListViewHolder.itemLayout.setTag(position);
    }

    @Override
    @NonNull
    public GameListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        GameListViewHolder gameListViewHolder = new GameListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.game_list_item, viewGroup, false));
        // The click handler is attached once per holder here; binding only updates the tag.
        gameListViewHolder.itemLayout.setOnClickListener(this);
        return gameListViewHolder;
    }

    public void setItems(List<GameData> list) {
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

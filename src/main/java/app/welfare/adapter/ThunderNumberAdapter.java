package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import java.util.Arrays;
import java.util.List;

public class ThunderNumberAdapter extends BaseAdapter {

    private List<String> numbers;
    /**
     * Starts empty, so no label matches and nothing is highlighted; no method here clears a choice
     * once made.
     */
    private String selected = "";
    private Context context;
    private OnNumberClickListener listener = null;

    public ThunderNumberAdapter(Context context) {
        this.numbers = Arrays.asList("1","2","3","4","5","6","7","8","9","10");
        this.context = context;
    }

    /**
     * Returns the empty string until the first tap, then one of "1" to "10".
     */
    public String getSelected() {
        return this.selected;
    }

    public void setListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (null == numbers) {
            return 0;
        }
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ThunderViewHolder thunderViewHolder = null;
        if (null == convertView) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bingo_open_item, null);
            thunderViewHolder = new ThunderViewHolder(view);
            view.setTag(thunderViewHolder);
        } else {
            view = convertView;
            thunderViewHolder = (ThunderViewHolder) view.getTag();
        }
        final String number = numbers.get(position);
        thunderViewHolder.thunderText.setText(number);
        // Highlight is recomputed from selected on every bind, which keeps recycled rows correct
        // after a redraw.
        if(selected.equals(number)){
            thunderViewHolder.thunderText.setBackgroundResource(R.drawable.shape_orange_oval_bg);
            thunderViewHolder.thunderText.setTextColor(Color.parseColor("#ffffff"));
        }else{
            thunderViewHolder.thunderText.setBackgroundResource(R.drawable.shape_white_oval_bg);
            thunderViewHolder.thunderText.setTextColor(Color.parseColor("#C8C8C8"));
        }
        thunderViewHolder.thunderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw only happens when the choice changes; tapping the current label skips
                // it.
                if (!selected.equals(number)) {
                    selected = number;
                    ThunderNumberAdapter.this.notifyDataSetChanged();
                }
                if (listener != null) {
                    // All labels are digit strings, so parseInt yields 1 to 10; the listener fires
                    // even when the choice did not change.
                    listener.onNumberClick(Integer.parseInt(number));
                }
            }
        });
        return view;
    }

    public class ThunderViewHolder {
        public TextView thunderText;
        public ThunderViewHolder(View view) {
            thunderText = view.findViewById(R.id.thunder_tv);
        }
    }

    public interface OnNumberClickListener{
        void onNumberClick(int number);
    }
}

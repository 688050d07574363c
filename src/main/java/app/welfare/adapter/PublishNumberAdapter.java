package app.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishNumberAdapter extends BaseAdapter {

    private List<String> numbers;
    /**
     * Kept in tap order with no duplicates, since a label is only added when absent.
     */
    private List<String> selectedItems;
    private Context context;
    private OnSelectionChangedListener listener = null;
    private int maxSelect;
    public PublishNumberAdapter(Context context, int maxSelect) {
        this.numbers = Arrays.asList("1","2","3","4","5","6","7","8","9","10");
        this.context = context;
        this.selectedItems = new ArrayList<>();
        this.maxSelect= maxSelect;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it alter what the
     * rows highlight.
     */
    public List<String> getSelectedItems() {
        return this.selectedItems;
    }

    public int getSelectedCount(){
        return selectedItems.size();
    }

    public void setListener(OnSelectionChangedListener listener) {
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
        SelectViewHolder selectViewHolder = null;
        if (null == convertView) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bingo_publish_item, null);
            selectViewHolder = new SelectViewHolder(view);
            view.setTag(selectViewHolder);
        } else {
            view = convertView;
            selectViewHolder = (SelectViewHolder) view.getTag();
        }
        final String number = numbers.get(position);
        selectViewHolder.thunderText.setText(number);
        // Highlight is recomputed from selectedItems on every bind, which keeps recycled rows
        // correct after notifyDataSetChanged.
        if(selectedItems.contains(number)){
            selectViewHolder.thunderText.setBackgroundResource(R.drawable.shape_orange_oval_bg);
            selectViewHolder.thunderText.setTextColor(Color.parseColor("#ffffff"));
        }else{
            selectViewHolder.thunderText.setBackgroundResource(R.drawable.shape_white_oval_bg);
            selectViewHolder.thunderText.setTextColor(Color.parseColor("#C8C8C8"));
        }
        selectViewHolder.thunderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number is a String, so remove(Object) drops that label rather than an index.
                if (selectedItems.contains(number)) {
                    selectedItems.remove(number);
                    notifyDataSetChanged();
                    if(null!=listener){
                        listener.onSelectionChanged();
                    }
                }else{
                    // When the limit is reached, a tap on an unselected label does nothing and the
                    // listener is not called. Example: maxSelect 3 with 2, 5, 7 chosen: tapping 9
                    // is ignored, while tapping 5 leaves 2 and 7 and fires the listener.
                    if (selectedItems.size() < maxSelect) {
                        selectedItems.add(number);
                        notifyDataSetChanged();
                        if(null!=listener){
                            listener.onSelectionChanged();
                        }
                    }
                }
            }
        });
        return view;
    }

    public class SelectViewHolder {
        public TextView thunderText;
        public SelectViewHolder(View view) {
            thunderText = view.findViewById(R.id.thunder_tv);
        }
    }

    /**
     * Called after each accepted change, once the rows have been asked to redraw.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}

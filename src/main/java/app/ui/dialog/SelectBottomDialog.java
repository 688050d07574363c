/*
 * Shows a full-width single-choice list anchored to the bottom of the screen: items are the
 * display strings, values an optional list of codes matched by position, and selected holds the
 * chosen text. Constructors and setters only store configuration; onCreate reads it to build the
 * title row and a ListView whose ItemAdapter marks rows by comparing their text with selected. A
 * tap updates selected, then either calls OnSelectListener with the item and the value at the same
 * position or, without a listener, dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectBottomDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private String title;
    private String selected;
    /**
     * Never null, since it is only cleared and refilled; values, by contrast, may be null, in
     * which case the listener receives "" as the value.
     */
    private ArrayList<String> items = new ArrayList<>();
    private ArrayList<String> values;
    private ItemAdapter adapter;
    private OnSelectListener listener;
    // 选项显示位置
    private int gravity = Gravity.LEFT;
    // 是否显示选中标记
    private boolean showSelected = true;
    // 点击外部是否可以关闭
    private boolean cancelOutside = true;


    /**
     * The cast requires an Activity context; any other Context throws ClassCastException here.
     * Items stay empty and the title null, so no title row is shown.
     */
    public SelectBottomDialog(Context context) {

        super(context, R.style.dialog_theme);
        setOwnerActivity((Activity) context);

        this.context = context;
    }

    /**
     * @param context  上下文环境
     * @param title    对话框标题
     * @param items    显示的条目文本列表
     * @param values   显示的条目文本对应的值
     * @param selected 当前选中的条目文本
     */
    public SelectBottomDialog(Context context, String title, String[] items, String[] values, String selected) {

        super(context, R.style.dialog_theme);
        setOwnerActivity((Activity) context);

        this.context = context;
        this.title = title;

        // The array contents are copied into the dialog's own list, so later writes to the
        // caller's array do not change the list.
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }

        if (values != null) {
            this.values = new ArrayList<>();
            this.values.addAll(Arrays.asList(values));
        }

        this.selected = selected;
    }

    /**
     * @param context  上下文环境
     * @param title    对话框标题
     * @param items    显示的条目文本列表
     * @param values   显示的条目文本对应的值
     * @param selected 当前选中的条目文本
     */
    public SelectBottomDialog(Context context, String title, ArrayList<String> items, ArrayList<String> values, String selected) {

        super(context, R.style.dialog_theme);
        setOwnerActivity((Activity) context);

        this.context = context;
        this.title = title;

        if (items != null) {
            this.items.addAll(items);
        }

        if (values != null) {
            this.values = new ArrayList<>();
            this.values.addAll(values);
        }

        this.selected = selected;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置是否显示选中标记
     *
     * @param showSelected 是否显示
     */
    public void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Applied at once and also stored, so onCreate can apply it again when the dialog is first
     * built.
     */
    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        setCanceledOnTouchOutside(cancelOutside);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_tv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_bottom_single_view);
        // The later call with cancelOutside overrides this one.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // MATCH_PARENT width with BOTTOM gravity lays the dialog across the bottom edge, and
        // WRAP_CONTENT lets its height follow the list.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // 点击外部是否可以关闭
        setCanceledOnTouchOutside(cancelOutside);

        TextView titleTv = findViewById(R.id.title_tv);
        LinearLayout titleLl = findViewById(R.id.title_layout);

        // Only a null title hides the whole row; an empty string shows an empty title row.
        if (title != null) {
            titleLl.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleLl.setVisibility(View.GONE);
        }


        ListView listView = findViewById(R.id.menu_lv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. items ["A","B"] and values ["1","2"]: tapping position 1 sets selected to
                // "B" and calls onSelect("B","2"). values needs at least as many entries as items,
                // or get throws IndexOutOfBoundsException.
                selected = items.get(position);
                // With a listener the dialog stays open, so the listener has to dismiss it if that
                // is wanted.
                if (listener != null) {
                    // 执行回调
                    listener.onSelect(selected, values == null ? "" : values.get(position));
                } else {
                    // 关闭对话框
                    dismiss();
                }
                // Redraws the rows so the check mark moves to the new selection while the dialog
                // is still showing.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    /**
     * 选择回调接口
     **/
    public interface OnSelectListener {

        /**
         * 成功选择时的处理
         *
         * @param item  选中的条目文本
         * @param value 选中的条目文本对应的值
         */
        void onSelect(String item, String value);
    }

    /**
     * 通过值选择
     *
     * @param value 值
     */
    public void selectByValue(String value) {
        // E.g. values ["1","2"] and items ["A","B"]: selectByValue("2") sets selected to "B". An
        // empty or unknown value leaves the selection as it was, and because indexOf returns the
        // first match, a repeated value picks the earliest item.
        if (!TextUtils.isEmpty(value) && this.items != null && this.values != null) {
            int index = this.values.indexOf(value);
            if (index != -1) {
                selected = this.items.get(index);
            }
        }
    }

    /**
     * Read only in onCreate, so it affects the title row only if set before the dialog is first
     * shown.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * Refills the same list the adapter reads, so the new items appear the next time the list
     * redraws.
     */
    public void setItems(String[] items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public void setItemList(ArrayList<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Null clears the values, after which the listener receives "" as the value.
     */
    public void setValues(String[] values) {
        if (values != null) {
            this.values = new ArrayList<>();
            this.values.addAll(Arrays.asList(values));
        } else {
            this.values = null;
        }
    }

    public void setValueList(ArrayList<String> values) {
        if (values != null) {
            this.values = new ArrayList<>();
            this.values.addAll(values);
        } else {
            this.values = null;
        }
    }

    /**
     * 列表适配器
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String itemStr = items.get(position);
            ViewHolder holder = null;

            // A new row is inflated only when there is no view to recycle; its looked-up views are
            // cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_select_single_item, parent, false);

                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.item_tv);
                // Gravity is applied only when a row is inflated, so recycled rows keep the
                // gravity they were created with.
                holder.textView.setGravity(gravity);
                holder.checkIcon = convertView.findViewById(R.id.sel_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(itemStr);
            // Rows are matched by text, so two items with the same text both get a mark, and a
            // null or empty selected marks none.
            if (showSelected) {
                // 显示
                if (!TextUtils.isEmpty(selected) && selected.equals(items.get(position))) {
                    // 选中显示标记
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏标记
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else {
                // 不显示
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            // 显示TextView
            TextView textView;
            // 选中标记ImageView
            ImageView checkIcon;
        }
    }
}

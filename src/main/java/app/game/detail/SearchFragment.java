/*
 * Offers an in-memory search over the games passed to collectGames, along with a search history
 * and a grid of recommended games. onLazyAfterView wires the title bar so that a submit filters
 * gameList by substring into searchResult, which the list adapter shows. New keys go to the front
 * of both searchHistory and the history chip layout. History is restored from SpUtils as a JSON
 * string list once the view is ready, and written back, cut to 21 entries, in onDestroy. Tapping a
 * chip reruns the search, while tapping a result or a recommendation opens a GameDetailFragment
 * for that game's advert id.
 */
package app.game.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameData;
import com.valmeren.box.dnsw.bean.HomeBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.util.FragmentUtils;
import app.util.JsonUtils;
import app.util.ScreenUtils;
import app.util.SpUtils;
import app.util.StringUtils;
import app.welfare.adapter.GameListAdapter;
import app.welfare.adapter.RecommendAdapter;
import app.base.AppState;
import app.base.BaseFragment;
import app.ui.listener.ItemClickListener;
import app.widget.decoration.GridSpacingDecoration;
import app.widget.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private View historyLayout;
    private ImageView historyDeleteIv;
    private FlowLayout historyContentLayout;
    /**
     * Source of every search match; only collectGames adds to it, so a search finds nothing until
     * that method has been called.
     */
    private List<GameData> gameList = new ArrayList<>();
    /**
     * Shared with gameAdapter by reference: each submit clears and refills it, then hands it to
     * the adapter again.
     */
    public List<GameData> searchResult = new ArrayList<>();
    /**
     * Null until onLazyAfterView loads it; onClick and onDestroy assume it is set. Index 0 is the
     * most recent search.
     */
    private List<String> searchHistory;
    private GameListAdapter gameAdapter;
    private LayoutInflater inflater;
    private RecyclerView recommendRv;
    private RecommendAdapter recommendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.home_search_frg;
    }

    @Override
    public void initView(View v) {
        titleBar = v.findViewById(R.id.title_bar);
        recyclerView = v.findViewById(R.id.data_rv);
        emptyView = v.findViewById(R.id.empty_view);
        historyLayout = v.findViewById(R.id.history_layout);
        historyDeleteIv = v.findViewById(R.id.history_del_iv);
        historyContentLayout = v.findViewById(R.id.history_content_layout);
        recommendRv = v.findViewById(R.id.recommend_rv);
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                } else if(action == CommonTitleBar.ACTION_RIGHT_TEXT
                        || action == CommonTitleBar.ACTION_SEARCH_SUBMIT){
                    // Trims the key and removes every space, so an input of " ab c " becomes "abc"
                    // and only titles containing "abc" match.
                    String searchKey = titleBar.getSearchKey().trim().replace(" ", "");
                    if(TextUtils.isEmpty(searchKey)){
                        showToast("请输入搜索内容");
                    }else{
                        // 区分大小写
                        searchResult.clear();
                        for(int i=0; i<gameList.size(); i++){
                            String gameTitle = gameList.get(i).getAdvertName();
                            if(gameTitle.contains(searchKey)){
                                searchResult.add(gameList.get(i));
                            }
                        }
                        // A repeated key leaves both the list and the chip layout unchanged, so it
                        // keeps its old position; only a new key is put at index 0 of each.
                        if(!searchHistory.contains(searchKey)){
                            searchHistory.add(0, searchKey);
                            createHistoryItem(searchKey, true);
                        }
                        // After a search the history panel is hidden; it reappears only when the
                        // search text becomes empty again, in afterTextChanged below.
                        historyLayout.setVisibility(View.GONE);
                        gameAdapter.setItems(searchResult);
                        gameAdapter.notifyDataSetChanged();
                        updateEmptyState();
                    }
                }
            }
        });
        // The stored value is the JSON array that onDestroy writes.
        String jsonStr = SpUtils.getString(activity, SpUtils.KEY_SEARCH_HISTORY);
        if(!TextUtils.isEmpty(jsonStr)){
            Gson gson = new Gson();
            searchHistory = gson.fromJson(jsonStr, new TypeToken<List<String>>(){}.getType());
        }
        // Covers both a missing stored string and a parse that yields null, so later code can rely
        // on a non-null list.
        if(searchHistory == null){
            searchHistory = new ArrayList<>();
        }else{
            // 创建历史记录View
            for(int i=0; i<searchHistory.size(); i++){
                String history = searchHistory.get(i);
                // Appended in list order with isFirst false, so the first chip is the most recent
                // search.
                createHistoryItem(history, false);
            }
        }
        titleBar.getCenterSearchEditText().setHint("请输入搜索内容");
        titleBar.setSearchRightImageResource(-1);
        StringUtils.setTextFilter(activity, titleBar.getCenterSearchEditText(), 15);
        titleBar.getCenterSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        historyDeleteIv.setOnClickListener(this);
        titleBar.getCenterSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box changes the UI here: the history panel returns and the
                // result list is hidden. Typing alone never starts a search.
                if(TextUtils.isEmpty(s)){
                    historyLayout.setVisibility(View.VISIBLE);
                    emptyView.showDataView();
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(manager);
        gameAdapter = new GameListAdapter(activity);
        // The adapter starts on searchResult, which stays empty until the first submit.
        gameAdapter.setItems(searchResult);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Reads from the adapter's current items, which are the last search result, so pos
                // lines up with the row on screen.
                String advertId = gameAdapter.getItems().get(pos).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", advertId);
                Fragment fragment = new GameDetailFragment();
                fragment.setArguments(bundle);
                // Opens the detail page in the content_frg container with the advert id under key
                // "id"; the recommend grid below does the same.
                FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
            }
        });

        // Four-column grid of AppState.games, which is independent of gameList; the same margin is
        // passed twice to GridSpacingDecoration.
        GridLayoutManager recommendManager = new GridLayoutManager(activity, 4);
        int margin = ScreenUtils.dp2px(activity, 8);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(margin, margin);
        recommendRv.addItemDecoration(gridSpacingDecoration);

        recommendRv.setLayoutManager(recommendManager);
        recommendAdapter = new RecommendAdapter(activity);
        recommendAdapter.setItems(AppState.games);
        recommendRv.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                String advertId = recommendAdapter.getItems().get(pos).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", advertId);
                Fragment fragment = new GameDetailFragment();
                fragment.setArguments(bundle);
                FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
            }
        });
    }

    /**
     * Appends every advert from the non-null categories to gameList, skipping null categories and
     * null advert lists. It also skips any id already seen in this call: for categories A with
     * adverts 1 and 2 and B with adverts 2 and 3, gameList gains 1, 2 and 3. The ids list is
     * local, so it filters repeats only within one call.
     */
    public void collectGames(List<HomeBean.CategoryData> datalist){
        if(datalist != null && !datalist.isEmpty()){
            List<String> ids = new ArrayList<>();
            // check game duplicate
            for(int i=0; i<datalist.size(); i++){
                HomeBean.CategoryData data = datalist.get(i);
                if(data != null && data.getAdvertList() != null){
                    for(int j=0; j<data.getAdvertList().size(); j++){
                        String advertId = data.getAdvertList().get(j).getAdvertId();
                        if(!ids.contains(advertId)){
                            gameList.add(data.getAdvertList().get(j));
                            ids.add(advertId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == historyDeleteIv){
            // delete search history
            searchHistory.clear();
            historyContentLayout.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {

        // keep at most 21 history entries
        if(searchHistory.size() > 21){
            // Walks from the end so earlier indices stay valid; with 25 entries it removes 24, 23,
            // 22 and 21, leaving indices 0 to 20.
            for(int i=searchHistory.size()-1; i>20; i--){
                searchHistory.remove(i);
            }
        }
        // Saved only when serialisation gives a non-empty string; otherwise the previously stored
        // value stays.
        String jsonStr = JsonUtils.toJson(searchHistory);
        if(!TextUtils.isEmpty(jsonStr)){
            SpUtils.putString(activity, SpUtils.KEY_SEARCH_HISTORY, jsonStr);
        }
        super.onDestroy();
    }

    /**
     * Builds one history chip from home_search_history_item. isFirst puts the chip at the front
     * for a fresh search; otherwise it is appended while restoring saved history. The inflater is
     * created once and then reused.
     */
    private void createHistoryItem(String content, boolean isFirst){
        if(inflater == null){
            inflater = LayoutInflater.from(activity);
        }
        // Inflating with the parent but without attaching gives the chip the FlowLayout's layout
        // params before addView.
        TextView textView = (TextView) inflater.inflate(R.layout.home_search_history_item, historyContentLayout, false);
        textView.setText(content);
        textView.setOnClickListener(historyClickListener);
        if(isFirst){
            historyContentLayout.addView(textView, 0);
        }else{
            historyContentLayout.addView(textView);
        }
    }

    /**
     * Moves the tapped text to the front of searchHistory, removing its old copy first so there is
     * no duplicate. It then fills the box and reruns the search. The chip views keep their order.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String text = textView.getText().toString();
            searchHistory.remove(text);
            searchHistory.add(0, text);
            titleBar.getCenterSearchEditText().setText(text);
            // Clicks the title bar's right text so the search runs; the key is already in
            // searchHistory, so the submit branch adds no chip.
            titleBar.getRightTextView().performClick();
        }
    };

    /**
     * Chooses between the empty view and the list from the adapter's contents after each submit.
     */
    private void updateEmptyState(){
        if(gameAdapter.isEmpty()){
            emptyView.showEmptyView();
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.showDataView();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}

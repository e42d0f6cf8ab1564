/*
 * Runs the search screen, which has an input box, a history of past keywords, a fixed set of hot
 * keywords and a result area hosted by a SearchFragment. saveKeyword receives keywords from the
 * keyboard search action and from taps on history or hot tags, and receives an empty string when
 * the box is emptied. It switches between the default and result layouts, and for a non-empty
 * keyword it moves that keyword to the front of the history. History and hot keywords are held in
 * static lists on Constants, so they outlast this activity. onCreate runs initViews before
 * initHots and bindListeners, because both use the views that initViews looks up.
 */
package com.lorretia.zjz.module.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.library.AutoFlowLayout;
import com.lorretia.zjz.R;
import com.lorretia.zjz.config.Constants;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText searchEdit;
    /**
     * This is looked up in initViews and cast to SearchFragment in showResult, so the layout must
     * host that fragment type under R.id.mSearchFragment.
     */
    private Fragment searchFragment;
    private AutoFlowLayout recordsLayout;
    private AutoFlowLayout hotsLayout;
    private View emptyView;
    private RelativeLayout deleteButton;
    private RelativeLayout backButton;
    private LinearLayout defaultLayout;
    private LinearLayout resultLayout;

    private ImageView clearButton;

    /**
     * 保存搜索关键词到缓存
     */
    private void saveKeyword(String keyword) {
        // showResult runs first, even for empty input, so an emptied box always returns to the
        // default layout. Only a non-empty keyword goes on to change the history.
        showResult(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing before inserting keeps each keyword in the list once and moves a repeated
        // keyword to the front. Example: with 8 records, a new keyword makes 9, so index 8, the
        // oldest, is dropped. History is therefore capped at 8 entries.
        Constants.searchRecords.remove(keyword);
        Constants.searchRecords.add(0, keyword);
        if (Constants.searchRecords.size() >= 9) {
            Constants.searchRecords.remove(8);
        }
        // renderRecords rebuilds the tag views from the updated list. refreshRecords then sets the
        // empty hint and the delete button from the list's new size.
        renderRecords();
        refreshRecords();
    }

    private void showResult(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            defaultLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else {
            defaultLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            ((SearchFragment) searchFragment).showKeyword(keyword);
        }
    }

    private void applyKeyword(String keyword) {
        // Setting non-empty text only makes the TextWatcher show the clear button, so it is the
        // saveKeyword call below that runs the search. The selection call places the cursor after
        // the last character.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        saveKeyword(keyword);
    }

    private void refreshRecords() {
        // Each of the three views follows whether the history has any entry. With an empty
        // history, only the empty hint is visible.
        recordsLayout.setVisibility(View.GONE);
        emptyView.setVisibility(Constants.searchRecords.size() > 0 ? View.GONE : View.VISIBLE);
        recordsLayout.setVisibility(Constants.searchRecords.size() > 0 ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(Constants.searchRecords.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initHots() {
        // Clearing first stops the shared static list from collecting duplicates each time the
        // activity is created.
        Constants.searchHots.clear();
        Constants.searchHots.add("一寸");
        Constants.searchHots.add("二寸");
        Constants.searchHots.add("社保");
        Constants.searchHots.add("护士");
        Constants.searchHots.add("计算机");
        Constants.searchHots.add("普通话");
        Constants.searchHots.add("教师资格证");
        Constants.searchHots.add("小二寸");
        Constants.searchHots.add("成人自考");
        Constants.searchHots.add("身份证");
        // The adapter receives the hot list and a click listener. Each hot tag stores its index as
        // the view tag, and the listener reads that index back to look up the keyword in
        // Constants.searchHots.
        SearchTagAdapter hotTagAdapter = new SearchTagAdapter(Constants.searchHots, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                applyKeyword(Constants.searchHots.get(position));
            }
        });
        hotsLayout.setAdapter(hotTagAdapter);

        // History is drawn here as well, so it appears on first display.
        renderRecords();
        refreshRecords();
    }

    private void initViews() {
        searchFragment = getSupportFragmentManager().findFragmentById(R.id.mSearchFragment);
        resultLayout = findViewById(R.id.mLlSearchResult);
        emptyView = findViewById(R.id.mTvRecordEmpty);
        backButton = findViewById(R.id.mRLBack);
        // The back button is rotated 180 degrees in code, which flips its icon.
        backButton.setRotation(180);
        deleteButton = findViewById(R.id.mRlDelete);
        defaultLayout = findViewById(R.id.mLldefault);
        searchEdit = findViewById(R.id.mEtSearch);
        recordsLayout = findViewById(R.id.mRcycleViewRecords);
        hotsLayout = findViewById(R.id.mRcycleViewHots);
        clearButton = findViewById(R.id.mIvClear);
        clearButton.setOnClickListener(this);
        // The clear button starts hidden, and the TextWatcher shows it once the box has text.
        clearButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box calls saveKeyword, which returns to the default layout.
                // Typing alone never searches; a search waits for the keyboard search action or a
                // tag tap.
                if (TextUtils.isEmpty(s.toString())) {
                    saveKeyword(s.toString());
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks IME_ACTION_SEARCH as handled. Other actions return false
                // and get default handling. The keyword is trimmed before saving, so surrounding
                // spaces do not create separate history entries.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEdit);
                    saveKeyword(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("InflateParams")
    private void renderRecords() {
        // 清除数据
        recordsLayout.a();

        // Each history tag stores its index as the view tag so onClick can find its keyword in
        // Constants.searchRecords. Because the tags are rebuilt on every call, those indices match
        // the current list order.
        for (int i = 0; i < Constants.searchRecords.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.template_search_item_layout, null);
            TextView tvTip = itemView.findViewById(R.id.mTvTip);
            tvTip.setText(Constants.searchRecords.get(i));
            tvTip.setTag(i);
            tvTip.setOnClickListener(this);

            recordsLayout.addView(itemView);
        }
    }

    /**
     * 收缩键盘
     */
    public void hideKeyboard(View view) {
        // The keyboard is hidden through the given view's window token. Flag 0 places no
        // implicit-only restriction on hiding it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRLBack:
                finish();
                break;
            case R.id.mRlDelete:
                // The tag views are not rebuilt here. refreshRecords hides the whole records
                // layout instead, because the list is now empty.
                Constants.searchRecords.clear();
                refreshRecords();
                break;
            // History and hot tags share the id R.id.mTvTip. Hot tags are given SearchTagAdapter's
            // own listener, so only history tags reach this case.
            case R.id.mTvTip:
                int position = (int) v.getTag();
                applyKeyword(Constants.searchRecords.get(position));
                break;
            case R.id.mIvClear:
                // Setting empty text fires the TextWatcher, which calls saveKeyword with an empty
                // string. That returns the screen to the default layout and hides this button.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_layout);
        initViews();
        initHots();
        bindListeners();
    }

    class SearchTagAdapter extends com.example.library.b_2<String> {

        /**
         * The constructor copies the passed list's elements into this list, and b reads only from
         * the copy. Later changes to the original list are not seen here.
         */
        private final List<String> items = new ArrayList<>();
        View.OnClickListener clickListener;

        public SearchTagAdapter(List<String> datas, View.OnClickListener listener) {
            super(datas);
            items.clear();
            items.addAll(datas);
            clickListener = listener;
        }

        @SuppressLint("InflateParams")
        @Override
        public View b(int position) {
            // A fresh tag view is inflated for each position. Its text comes from the copy, and
            // the position is stored as the tag for the click listener to read back.
            View itemView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.template_search_item_layout, null);
            TextView tvTip = itemView.findViewById(R.id.mTvTip);
            tvTip.setText(items.get(position));
            tvTip.setTag(position);
            tvTip.setOnClickListener(clickListener);
            return itemView;
        }
    }
}

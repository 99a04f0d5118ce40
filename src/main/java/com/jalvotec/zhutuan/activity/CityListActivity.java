/*
 * Shows a list of city names read as a JSON string array from shared preferences, with a letter
 * bar that jumps the list and a search box that swaps in a filtered list. Each edit to the box
 * recomputes the filtered names from the full list, so the full list must be loaded before typing
 * starts. Picking the located city ends the screen and returns that name to the caller through
 * setResult.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.QuickLocationBar;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.adapter.CityAdapter;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * City list screen: wires up the views, the letter bar,
 * and the search box that filters the city names.
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener{

    private QuickLocationBar mQuicLocationBar;
    private List<String> mCityNames;
    private TextView overlay;
    private CityAdapter adapter;// 城市数据的适配器
    private ListView mCityLit;
    private Map<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    private LinearLayout ll_city_search_list;

    private ListView city_list_search;
    private EditText et_search;
    /**
     * Matches for the current query; it is handed to adapterSearch once, then cleared and refilled
     * on each edit rather than replaced.
     */
    private List<String> mCityNamesSearch;
    private CityAdapter adapterSearch;// 城市数据的适配器

    private LinearLayout ll_location;
    private TextView tv_location_name;

    String citys;

    private static final int BAIDU_ACCESS_FINE_LOCATION = 100;

    /**
     * Request and result codes for callers; setItemClick sends INTENT_RESULT_ERR_CODE for an empty
     * name and RESULT_OK for any other name.
     */
    public final static  int INTENT_REQUEST_CODE=100;//跳转
    public  final static int INTENT_RESULT_SUCC_CODE =101;//成功
    public final static  int INTENT_RESULT_ERR_CODE =102;//失败
    public final static  String INTENT_RESULT_CODE_VAULE="intent_result_code_value";//id值
    public final static  String INTENT_RESULT_NAME_VAULE="intent_result_name_value";//名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        setContentView(R.layout.activity_fund_area_list);

        mQuicLocationBar = (QuickLocationBar) this
                .findViewById(R.id.city_loactionbar);
        mQuicLocationBar.setOnTouchLitterChangedListener(new LetterListViewListener());
        overlay = (TextView) findViewById(R.id.city_dialog);
        mCityLit = (ListView) findViewById(R.id.city_list);
        city_list_search= (ListView) findViewById(R.id.city_list_search);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_city_search_list = (LinearLayout) findViewById(R.id.ll_city_search_list);

        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        tv_location_name = (TextView) findViewById(R.id.tv_location_name);

        mQuicLocationBar.setTextDialog(overlay);
        tv_location_name.setOnClickListener(this);

        // Loads the full list before the watcher is attached, since the filter reads mCityNames.
        getCityList();

        listenerSearchEdit();
        // The caller passes the located city under "location_name"; if that extra is absent the
        // row shows empty text, and a tap then returns the error code.
        tv_location_name.setText(getIntent().getStringExtra("location_name"));
    }

    /** The names MainActivity builds and saves under "citys" (a JSON array) at start. */
    private void getCityList() {
        citys = SharedUtils.getData(this, "citys");
        // The TypeToken keeps the generic element type so Gson builds a List of String rather than
        // a raw list.
        mCityNames = new Gson().fromJson(citys, new TypeToken<List<String>>() {
        }.getType());
        adapter = new CityAdapter(this, mCityNames, alphaIndexer, sections);
        mCityLit.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The located city's own row picks that city.
        if (v.getId() == R.id.tv_location_name) {
            setItemClick(tv_location_name.getText().toString());
        }
    }

    private void listenerSearchEdit() {
        mCityNamesSearch =new ArrayList<String>();
        Logger.e("-----2");

        adapterSearch = new CityAdapter(this, mCityNamesSearch,null,null);
        city_list_search.setAdapter(adapterSearch);

        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the box itself rather than s; both hold the edited text, and an empty
                // result restores the full list, the location row and the letter bar.
                boolean isEmptyStr = TextUtils.isEmpty(et_search.getText().toString());
                if (isEmptyStr) {
                    ll_city_search_list.setVisibility(View.GONE);
                    ll_location.setVisibility(View.VISIBLE);
                    mCityLit.setVisibility(View.VISIBLE);
                    mQuicLocationBar.setVisibility(View.VISIBLE);
                } else {
                    ll_city_search_list.setVisibility(View.VISIBLE);
                    ll_location.setVisibility(View.GONE);
                    mCityLit.setVisibility(View.GONE);
                    mQuicLocationBar.setVisibility(View.GONE);

                    //过滤
                    mCityNamesSearch.clear();
                    for (int i = 0; i < mCityNames.size(); i++) {
                        // Case-sensitive substring test: a query of "ing" keeps "Beijing" and
                        // "Nanjing" and drops "Shanghai".
                        if (mCityNames.get(i).contains(et_search.getText().toString())
                        ) {
                            mCityNamesSearch.add(mCityNames.get(i));
                        }
                    }
                    // The adapter is only told to redraw here; clearing alone would show an empty
                    // list until this call.
                    adapterSearch.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * 监听
     */
    private class LetterListViewListener implements QuickLocationBar.OnTouchLetterChangedListener {
        @Override
        public void touchLetterChanged(final String letter) {
            // 该字母首次出现的位置
            if (mCityNames == null || mCityNames.size() < 1) {
                return;
            }

            Map<String, Integer> cityMap = adapter.getCityMap();
            // A letter with no city has no entry, so the list stays put; the check also keeps a
            // null Integer from being unboxed into position.
            if (cityMap.get(letter) != null) {
                int position = cityMap.get(letter);
                mCityLit.setSelection(position);
            }
        }
    }

    //   设置item选中
    public void setItemClick(String cityName) {
        // With no names loaded this returns without setting a result or finishing, so the screen
        // stays open.
        if (mCityNames == null || mCityNames.size() < 1) {
            return;
        }
        if(TextUtils.isEmpty(cityName)){
            setResult(INTENT_RESULT_ERR_CODE);
        }else {
            Intent intent=new Intent();
            intent.putExtra(INTENT_RESULT_NAME_VAULE,cityName);
            // The chosen name travels back under INTENT_RESULT_NAME_VAULE; no id is put under
            // INTENT_RESULT_CODE_VAULE.
            setResult(RESULT_OK,intent);
        }
        // Both branches finish the screen, so a result is always paired with closing it.
        finish();
    }


}

package com.jalvotec.zhutuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.CityListActivity;
import com.jalvotec.zhutuan.utils.DigitUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City names of CityListActivity, each group headed by its pinyin initial. alphaIndexer maps an
 * initial to the first position holding it, sections[i] is the initial shown above row i (null
 * inside a group); both are worked out from the names when null is passed. A tap hands the name
 * to CityListActivity.setItemClick.
 */
public class CityAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> cityNames;
    private Map<String, Integer> alphaIndexer;
    private String[] sections;

    public CityAdapter(Context context, List<String> cityNames, Map<String, Integer> alphaIndexer, String[] sections) {
        this.context = context;
        this.cityNames = cityNames;
        this.alphaIndexer = alphaIndexer;
        this.sections = sections;
    }

    public Map<String, Integer> getCityMap() {
        if (alphaIndexer == null) {
            index();
        }
        return alphaIndexer;
    }

    @Override
    public void notifyDataSetChanged() {
        alphaIndexer = null;
        sections = null;
        super.notifyDataSetChanged();
    }

    private void index() {
        alphaIndexer = new HashMap<>();
        sections = new String[cityNames.size()];
        for (int i = 0; i < cityNames.size(); i++) {
            String alpha = getAlpha(cityNames.get(i));
            if (!alphaIndexer.containsKey(alpha)) {
                alphaIndexer.put(alpha, i);
                sections[i] = alpha;
            }
        }
    }

    /** Upper-case first letter of the name's pinyin, "#" when it is not a letter. */
    private static String getAlpha(String name) {
        String pinyin = DigitUtil.getPinYin(name);
        char c = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int getCount() {
        return cityNames.size();
    }

    @Override
    public Object getItem(int position) {
        return cityNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        }
        if (sections == null || sections.length != cityNames.size()) {
            index();
        }
        final String name = cityNames.get(position);
        TextView tvAlpha = convertView.findViewById(R.id.tv_alpha);
        tvAlpha.setText(sections[position]);
        tvAlpha.setVisibility(sections[position] == null ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CityListActivity) context).setItemClick(name);
            }
        });
        return convertView;
    }
}

/*
 * Shows a list of license images whose paths arrive in the "path" string-list extra, loading each
 * with Glide into an item_yyzz row. Tapping an image opens PreviewActivity with the same list and
 * the tapped position. Pull-to-refresh and load-more are switched off, so the list stays exactly
 * as it was passed in.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class YyzzActivity extends BasePullActivity {
    List<String> dataList = new ArrayList<>();
    RBaseAdapter<String> adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the inherited actionbar, recycleView and ptrlList from BasePullActivity are
        // touched below.
        super.onCreate(savedInstanceState);

        actionbar.setCenterText("营业资质");
        getData();
        recycleView.setBackgroundResource(R.color.white);
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
    }

    private void getData() {
        // Replaces the empty initial list with the intent's list, which is null if the "path"
        // extra is missing.
        dataList = getIntent().getStringArrayListExtra("path");

        adapter = new RBaseAdapter<String>(R.layout.item_yyzz, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, String path) {
                // The application context ties these image loads to the app's lifecycle rather
                // than to this activity's.
                Glide.with(YyzzActivity.this.getApplicationContext())
                        .load(path)
                        .into((ImageView) holder.getView(R.id.iv_yyzz));
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Bundle bundle = new Bundle();
                // The cast holds because getStringArrayListExtra returns an ArrayList. The preview
                // gets the whole list plus the index, so tapping the third image sends pos 2.
                bundle.putStringArrayList("path", (ArrayList<String>) dataList);
                bundle.putInt("pos", position);
                Intent intent = new Intent(YyzzActivity.this, PreviewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        setAdapter(adapter, 2);
    }
}

package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

import java.util.ArrayList;

/**
 * Pages through the images in the "path" list, starting at "pos"; the title shows "n/total" and a
 * tap on an image closes the screen.
 */
public class PreviewActivity extends BaseActivity {
	protected ViewPager2 vpPreview;
	ArrayList<String> paths;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		paths = getIntent().getStringArrayListExtra("path");
		if (paths == null) {
			paths = new ArrayList<>();
		}
		int pos = getIntent().getIntExtra("pos", 0);
		vpPreview = findViewById(R.id.vp_preview);
		vpPreview.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				ImageView iv = new ImageView(parent.getContext());
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return new RecyclerView.ViewHolder(iv) {
				};
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				Glide.with(PreviewActivity.this).load(paths.get(position)).into((ImageView) holder.itemView);
			}

			@Override
			public int getItemCount() {
				return paths.size();
			}
		});
		vpPreview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				actionbar.setCenterText((position + 1) + "/" + paths.size());
			}
		});
		actionbar.setCenterText((paths.isEmpty() ? 0 : pos + 1) + "/" + paths.size());
		vpPreview.setCurrentItem(pos, false);
	}
}

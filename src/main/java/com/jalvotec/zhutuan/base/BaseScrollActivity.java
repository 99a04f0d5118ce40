package com.jalvotec.zhutuan.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvotec.zhutuan.R;

/**
 * A screen with its own title bar (back + tvTitles) whose content scrolls as one page:
 * setContentView puts the layout inside the scroll view.
 */
public abstract class BaseScrollActivity extends BaseActivity {
	protected TextView tvTitles;
	protected LinearLayout llScrollContent;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitle();
		super.setContentView(R.layout.base_scroll_layout);
		tvTitles = findViewById(R.id.tv_titles);
		llScrollContent = findViewById(R.id.ll_scroll_content);
		findViewById(R.id.btn_scroll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, llScrollContent, false);
		llScrollContent.addView(view);
	}
}

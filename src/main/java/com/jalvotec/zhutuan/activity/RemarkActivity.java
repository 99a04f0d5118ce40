/*
 * Lets the user edit a remark, prefilled from the "remark" intent extra, and returns the trimmed
 * text as the "remark" result extra with RESULT_OK when the action-bar "完成" button is tapped.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

public class RemarkActivity extends BaseActivity {

    protected EditText etRemark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_remark);
        actionbar.setCenterText("添加备注");
        actionbar.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming turns a remark of only spaces into an empty string.
                intent.putExtra("remark", etRemark.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initView();

    }

    private void initView() {
        etRemark = findViewById(R.id.et_remark);
        etRemark.setText(getIntent().getStringExtra("remark"));
    }
}

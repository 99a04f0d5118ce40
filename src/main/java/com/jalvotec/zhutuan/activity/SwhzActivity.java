/*
 * Lets the user pick one of three cooperation options and then opens ApplyActivity for that
 * choice. Each option button sets type and shows only its own ShadowLayout. The OK button refuses
 * to continue until an option has been picked.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.ShadowLayout;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

public class SwhzActivity extends BaseActivity implements View.OnClickListener {
    protected RoundTextView btnOk;
    protected RoundLinearLayout btnQszm;
    protected RoundLinearLayout btnSjrz;
    protected ShadowLayout qszm;
    protected ShadowLayout sjrz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_swhz);
        actionbar.setCenterText("商务合作");
        initView();
    }

    /**
     * Empty until an option is tapped. btn_qszm sets "1", btn_sjrz sets "0" and btn_dljm sets "2",
     * and this value is passed unchanged as ApplyActivity's "type" extra.
     */
    String type = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_qszm) {
            type = "1";
            // INVISIBLE rather than GONE keeps each card's space in the layout, so switching
            // options highlights one card without shifting the others.
            qszm.setVisibility(View.VISIBLE);
            sjrz.setVisibility(View.INVISIBLE);
            dljm.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.btn_sjrz) {
            type = "0";
            qszm.setVisibility(View.INVISIBLE);
            sjrz.setVisibility(View.VISIBLE);
            dljm.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.btn_dljm) {
            type = "2";
            qszm.setVisibility(View.INVISIBLE);
            sjrz.setVisibility(View.INVISIBLE);
            dljm.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_ok) {
            // Pressing OK before choosing an option only shows a toast and does not leave the
            // screen.
            if (type.equals("")) {
                showToast("请选择合作方式");
                return;
            }
            Intent intent = new Intent(this, ApplyActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * These fields are declared after onClick but assigned in initView, which runs from onCreate
     * before any click can reach onClick.
     */
    protected RoundLinearLayout btnDljm;
    protected ShadowLayout dljm;

    private void initView() {

        btnQszm = (RoundLinearLayout) findViewById(R.id.btn_qszm);
        btnQszm.setOnClickListener(this);
        btnSjrz = (RoundLinearLayout) findViewById(R.id.btn_sjrz);
        btnSjrz.setOnClickListener(this);
        qszm = (ShadowLayout) findViewById(R.id.qszm);
        sjrz = (ShadowLayout) findViewById(R.id.sjrz);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnDljm = (RoundLinearLayout) findViewById(R.id.btn_dljm);
        btnDljm.setOnClickListener(this);
        dljm = (ShadowLayout) findViewById(R.id.dljm);
    }
}

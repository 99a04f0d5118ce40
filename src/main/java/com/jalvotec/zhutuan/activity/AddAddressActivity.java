/*
 * Edits or creates one delivery address. The form is prefilled from the launching intent's extras.
 * Tapping a chip sets contact_sex or label, and setTag then recolours every chip from those two
 * fields. The location text and coordinates come back from LocationActivity through request code
 * 105. upInfo checks the fields, posts them together with the intent's id to the editAddress
 * endpoint, and closes the screen once the server accepts them.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles every tap on its own views through onClick, so each clickable view registered in
 * initView needs a branch there.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etName;
    protected RoundTextView tvMan;
    protected RoundTextView tvWoman;
    protected EditText etPhone;
    protected TextView tvAddress;
    protected EditText etMph;
    protected RoundTextView tvTagHome;
    protected RoundTextView tvTagGs;
    protected RoundTextView tvTagSchool;
    protected RoundTextView btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("添加地址");
        setContentView(R.layout.activity_add_address);
        initView();
    }

    /**
     * Holds "1" or "2" once a sex chip is tapped. initView then replaces it with the intent extra,
     * so an empty extra leaves neither chip highlighted until the user taps one.
     */
    String contact_sex = "0";//1男2女

    /**
     * Holds one of the three label strings that setTag compares against. A value outside those
     * three leaves every label chip in the neutral colours.
     */
    String label = "家";

    @Override
    public void onClick(View v) {
        // Every chip branch changes only a field and then calls setTag, so the colours always come
        // from state rather than from the view that was tapped.
        if (v.getId() == R.id.tv_man) {
            contact_sex = "1";
            setTag();
        } else if (v.getId() == R.id.tv_woman) {
            contact_sex = "2";
            setTag();
        } else if (v.getId() == R.id.tv_address) {
            // The request code 105 must match the check in onActivityResult, or the picked address
            // is ignored.
            Intent intent = new Intent(AddAddressActivity.this, LocationActivity.class);
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.tv_tag_home) {
            label = "家";
            setTag();
        } else if (v.getId() == R.id.tv_tag_gs) {
            label = "公司";
            setTag();
        } else if (v.getId() == R.id.tv_tag_school) {
            label = "学校";
            setTag();
        } else if (v.getId() == R.id.btn_next) {
            upInfo();
        }
    }

    /**
     * Recomputes all five chips from label and contact_sex instead of toggling just the tapped
     * one, which keeps the choice exclusive within each group. For example, label set to the
     * company string and contact_sex "2" colour the company and woman chips, and the other three
     * get the shared neutral fill, stroke and grey text.
     */
    private void setTag() {
        tvTagHome.getDelegate().setBackgroundColor(label.equals("家") ? 0xFFDFDEFF : 0xFFFCFCFC);
        tvTagHome.getDelegate().setStrokeColor(label.equals("家") ? 0xFFC2C0FF : 0xFFEEEEEE);
        tvTagHome.setTextColor(label.equals("家") ? 0xFF928FFF : 0xFF999999);


        tvTagGs.getDelegate().setBackgroundColor(label.equals("公司") ? 0xFFFFDBBE : 0xFFFCFCFC);
        tvTagGs.getDelegate().setStrokeColor(label.equals("公司") ? 0xFFFFC18F : 0xFFEEEEEE);
        tvTagGs.setTextColor(label.equals("公司") ? 0xFFE17016 : 0xFF999999);


        tvTagSchool.getDelegate().setBackgroundColor(label.equals("学校") ? 0xFFB9FFC8 : 0xFFFCFCFC);
        tvTagSchool.getDelegate().setStrokeColor(label.equals("学校") ? 0xFF7BEE93 : 0xFFEEEEEE);
        tvTagSchool.setTextColor(label.equals("学校") ? 0xFF3FBF5A : 0xFF999999);


        tvWoman.getDelegate().setBackgroundColor(contact_sex.equals("2") ? 0xFFFFDBBE : 0xFFFCFCFC);
        tvWoman.getDelegate().setStrokeColor(contact_sex.equals("2") ? 0xFFFFC18F : 0xFFEEEEEE);
        tvWoman.setTextColor(contact_sex.equals("2") ? 0xFFE17016 : 0xFF999999);

        tvMan.getDelegate().setBackgroundColor(contact_sex.equals("1") ? 0xFFDFDEFF : 0xFFFCFCFC);
        tvMan.getDelegate().setStrokeColor(contact_sex.equals("1") ? 0xFFC2C0FF : 0xFFEEEEEE);
        tvMan.setTextColor(contact_sex.equals("1") ? 0xFF928FFF : 0xFF999999);

    }

    /**
     * Coordinates are kept as strings. They start from the intent extras, are replaced by the
     * picker result, and are sent as they are by upInfo.
     */
    String lat;
    String lng;

    private void initView() {
        etName = findViewById(R.id.et_name);
        tvMan = findViewById(R.id.tv_man);
        tvMan.setOnClickListener(this);
        tvWoman = findViewById(R.id.tv_woman);
        tvWoman.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        etMph = findViewById(R.id.et_mph);
        tvTagHome = findViewById(R.id.tv_tag_home);
        tvTagHome.setOnClickListener(this);
        tvTagGs = findViewById(R.id.tv_tag_gs);
        tvTagGs.setOnClickListener(this);
        tvTagSchool = findViewById(R.id.tv_tag_school);
        tvTagSchool.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // For a new address AddressActivity passes "" in every extra, so the form opens empty and
        // id stays "".
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        etName.setText(getIntent().getStringExtra("contact_name"));
        etPhone.setText(getIntent().getStringExtra("contact_phone"));
        tvAddress.setText(getIntent().getStringExtra("contact_address"));
        etMph.setText(getIntent().getStringExtra("house_number"));
        label = getIntent().getStringExtra("label");
        contact_sex = getIntent().getStringExtra("contact_sex");
        // Only label gets a default here. contact_sex is left exactly as passed, so a new address
        // starts with no sex chip selected.
        if (label == null || label.equals("")) {
            label = "家";
        }
        setTag();
    }

    /**
     * Checks run in order and the first failure shows its toast and returns, so the user sees one
     * message at a time. Thresholds are on trimmed length only: name at least 1, phone at least 11
     * (a 12-character entry passes), address at least 2 and house number at least 1.
     */
    private void upInfo() {
        if (etName.getText().toString().trim().length() < 1) {
            showToast("请输入姓名");
            return;
        }
        if (etPhone.getText().toString().trim().length() < 11) {
            showToast("手机号格式错误");
            return;
        }
        if (tvAddress.getText().toString().trim().length() < 2) {
            showToast("请选择收货地址");
            return;
        }

        if (etMph.getText().toString().trim().length() < 1) {
            showToast("请输入门牌号");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Sends the id received from the intent, which is "" when the screen was opened for a new
        // address.
        map.put("id", getIntent().getStringExtra("id"));
        map.put("contact_name", etName.getText().toString().trim());
        map.put("contact_phone", etPhone.getText().toString().trim());
        map.put("contact_address", tvAddress.getText().toString().trim());
        map.put("house_number", etMph.getText().toString().trim());
        map.put("contact_sex", contact_sex);
        map.put("label", label);
        map.put("lng", lng);
        map.put("lat", lat);
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.user/editAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {

                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                showToast("提交成功");

                // Closing lets AddressActivity reload its list in onResume, so the saved change
                // appears there.
                finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful result and the matching request code are required, so cancelling the
        // picker keeps the earlier address text and coordinates. The picker's keys are "detailed",
        // "longitude" and "latitude".
        if (resultCode == RESULT_OK && requestCode == 105) {
            String address = data.getStringExtra("detailed");
            lng = data.getStringExtra("longitude");
            lat = data.getStringExtra("latitude");
            tvAddress.setText(address);
        }
    }
}

package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.constant.MyApp;
import com.obvotra.glib.utils.SharedUtils;

/**
 * Address picker: the user enters or confirms an address, its city picked in CityListActivity.
 * Returns RESULT_OK with detailed, city, full_address and, as longitude/latitude, the last location
 * fix saved under "lng"/"lat" ("" when there is none).
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvCity;
    protected EditText etAddress;
    protected RoundTextView btnOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        actionbar.setCenterText("选择地址");
        initView();
    }

    private void initView() {
        tvCity = findViewById(R.id.tv_city);
        tvCity.setOnClickListener(this);
        etAddress = findViewById(R.id.et_address);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        if (MyApp.appLocations != null) {
            tvCity.setText(MyApp.appLocations.getCity());
        }
        etAddress.setText(SharedUtils.getData(this, "addressDetail"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_city) {
            Intent intent = new Intent(this, CityListActivity.class);
            intent.putExtra("location_name", MyApp.appLocations == null ? "" : MyApp.appLocations.getCity());
            startActivityForResult(intent, CityListActivity.INTENT_REQUEST_CODE);
        } else if (v.getId() == R.id.btn_ok) {
            String address = etAddress.getText().toString().trim();
            if (address.length() < 2) {
                showToast("请输入详细地址");
                return;
            }
            String city = tvCity.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("detailed", address);
            intent.putExtra("city", city);
            intent.putExtra("full_address", city + address);
            intent.putExtra("longitude", SharedUtils.getData(this, "lng"));
            intent.putExtra("latitude", SharedUtils.getData(this, "lat"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CityListActivity.INTENT_REQUEST_CODE && resultCode == RESULT_OK) {
            tvCity.setText(data.getStringExtra(CityListActivity.INTENT_RESULT_NAME_VAULE));
        }
    }
}

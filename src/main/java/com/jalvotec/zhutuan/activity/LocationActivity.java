package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.constant.MyApp;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.obvotra.glib.utils.SharedUtils;

/**
 * Address picker: the user enters or confirms an address, its city picked in CityListActivity (or
 * given by the location fix). Returns RESULT_OK with detailed, city, full_address and, as
 * longitude/latitude, that city's or district's centre from the city asset (province.json): the
 * plain stand-in for a map's place search, which is not here.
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
            JsonObject place = place(JsonParser.parseString(new GetJsonDataUtil().getJson(this, "province.json")).getAsJsonArray(), city);
            if (place == null) {
                showToast("请选择城市");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("detailed", address);
            intent.putExtra("city", city);
            intent.putExtra("full_address", city + address);
            intent.putExtra("longitude", place.get("lng").getAsString());
            intent.putExtra("latitude", place.get("lat").getAsString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** The province, city or district of that name in the city asset, with its centre's lng/lat; null when none. */
    private static JsonObject place(JsonArray places, String name) {
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            JsonObject found = p.get("name").getAsString().equals(name) ? p
                    : p.has("areaList") ? place(p.getAsJsonArray("areaList"), name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CityListActivity.INTENT_REQUEST_CODE && resultCode == RESULT_OK) {
            tvCity.setText(data.getStringExtra(CityListActivity.INTENT_RESULT_NAME_VAULE));
        }
    }
}

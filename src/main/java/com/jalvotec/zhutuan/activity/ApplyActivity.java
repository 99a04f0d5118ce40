/*
 * Collects a name and phone number for one of three application kinds, chosen by the launching
 * intent's "type" extra, checks them, and posts them with that type to the server. onCreate reads
 * the type and sets the title, and initView binds the form and wires only the confirm button.
 * onClick routes that button to upInfo, whose success callback closes the screen.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra "type": "1" gives the rider-recruitment title, "2" the agent title, and any
     * other value the merchant title; it is sent unchanged as the request's type field.
     */
    String type;
    protected RoundLinearLayout btnQszm;
    protected RoundLinearLayout btnSjrz;
    protected EditText etName;
    protected EditText etPhones;
    protected RoundTextView btnOk;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply);
        type=getIntent().getStringExtra("type");
        actionbar.setCenterText(type.equals("1")?"骑手招募":type.equals("2")?"代理加盟":"商家入驻");
        initView();

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_ok){
            //确定
            upInfo();
        }
    }
    private void initView() {
        btnQszm = (RoundLinearLayout) findViewById(R.id.btn_qszm);
        btnSjrz = (RoundLinearLayout) findViewById(R.id.btn_sjrz);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhones = (EditText) findViewById(R.id.et_phones);
    }
    private void upInfo(){
        if(etName.getText().toString().trim().length()<1){
            showToast("请输入姓名");
            return;
        }
        // Only the trimmed length is checked, so 11 or more characters of any kind pass: a
        // 10-character entry is rejected, while a 12-character one is accepted.
        if(etPhones.getText().toString().trim().length()<11){
            showToast("手机号格式错误");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type",type);
        map.put("name",etName.getText().toString().trim());
        map.put("phone",etPhones.getText().toString().trim());
        new InternetRequestUtils(this).post(map, "https://app.shop-api.example/api/member.user/postPark", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                showToast("提交成功");
                finish();
            }
        });
        
        
    }

}

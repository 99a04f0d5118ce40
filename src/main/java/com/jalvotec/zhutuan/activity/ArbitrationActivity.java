/*
 * Lets the user pick a complaint reason from a bottom-sheet list and requires one before leaving
 * the screen. initView wires the reason field and the submit button to onClick. Tapping the reason
 * field calls showYuanyin, which builds the reason list, shows it in a dialog and writes the
 * tapped reason back into that field. The submit button calls upData, which checks that the field
 * is non-empty and then finishes the activity. The dialog field is shared so that both the close
 * button and item clicks dismiss the dialog currently shown.
 */
package com.jalvotec.zhutuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArbitrationActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView goodsList;
    protected TextView tvType;
    protected TextView tvNo;
    protected TextView tvMoney;
    protected TextView btnType;
    protected EditText etContent;
    protected RoundTextView btnUp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_arbitration);
        initView();

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_type){
            showYuanyin();
        }else if(v.getId()==R.id.btn_up){
            upData();
        }
    }
    /**
     * The reason field starts empty and is filled only by a list tap in showYuanyin, so empty text
     * means no reason has been picked yet.
     */
    private void upData(){
        if(btnType.getText().toString().equals("")){
            showToast("请选择原因");
            return;
        }
        finish();

    }
    private void initView() {
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnType = (TextView) findViewById(R.id.btn_type);
        btnType.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
    }

    /**
     * Reason strings, recreated on every showYuanyin call; item clicks index into this list by
     * adapter position, so it must stay the same list the adapter displays.
     */
    List<String> yyDtas;
    /**
     * The most recently shown reason dialog; it is assigned only after the listeners that dismiss
     * it are attached, which works because they read the field at click time.
     */
    Dialog dialog;
    RBaseAdapter<String> yyAdapter;

    private void showYuanyin() {
        yyDtas = new ArrayList<>();
        yyDtas.add("商家通知我卖完了");
        yyDtas.add("商家沟通态度差");
        yyDtas.add("送太慢了，等太久了");
        yyDtas.add("餐品撒漏/包装破损");
        yyDtas.add("商家少送商品");
        yyDtas.add("商家送错商品");
        yyDtas.add("口味不佳/个人感受不好");
        yyDtas.add("餐内有异物");
        yyDtas.add("食用后引起身体不适");
        yyDtas.add("商品变质");
        yyDtas.add("其他");
        View v = LayoutInflater.from(this).inflate(R.layout.yy_layout, null);
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView yyList = (RecyclerView) v.findViewById(R.id.yy_list);

        yyAdapter = new RBaseAdapter<String>(R.layout.item_yy, yyDtas) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };
        yyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                btnType.setText(yyDtas.get(position));
                dialog.dismiss();
            }
        });
        // A one-column grid, which lays the reasons out as a single vertical list.
        yyList.setLayoutManager(new GridLayoutManager(this, 1));
        yyList.setAdapter(yyAdapter);
        dialog = DialogUIUtils.showCustomAlert(this, v, Gravity.BOTTOM).show();
        // The window is widened to full width after show so the bottom sheet spans the screen, and
        // the window background is cleared so only the inflated layout is drawn.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

}

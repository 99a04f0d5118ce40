/*
 * Lists the user's saved addresses page by page, with pull-to-refresh and load-more. Page 1
 * replaces the list and builds a new adapter, while later pages are appended to the existing one.
 * Each row offers edit, which opens AddAddressActivity with the row's fields; delete, which posts
 * removeAddress and removes the row locally on success; and, when the screen was launched with the
 * type extra "check", selection that returns the row as the activity result. The add button opens
 * the same edit screen with empty extras. Each resume after a pause reloads from page 1.
 */
package com.jalvotec.zhutuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.AddressListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BasePullActivity {

    //初始化数据集合
    List<AddressListBean.DataBean.AddressBean> dataList = new ArrayList<>();
    //配置适配器
    RBaseAdapter<AddressListBean.DataBean.AddressBean> adapter;
    //初始化第一页
    int page = 1;
    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Any non-null title extra switches to the purchase heading; without one the
        // delivery-address heading is shown.
        if (getIntent().getStringExtra("title") == null) {
            actionbar.setCenterText("收货地址管理");
        } else {
            actionbar.setCenterText("购买地址管理");
        }
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and load-more increments page before requesting.
                // onErrors undoes that increment when a page fails.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });

        // Every extra is "", so AddAddressActivity opens an empty form with id "" and falls back
        // to its default label.
        btn.setVisibility(View.VISIBLE);
        tvBtn.setText("新增地址");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                intent.putExtra("id", "");
                intent.putExtra("contact_name", "");
                intent.putExtra("contact_phone", "");
                intent.putExtra("contact_address", "");
                intent.putExtra("house_number", "");
                intent.putExtra("contact_sex", "");
                intent.putExtra("label", "");
                intent.putExtra("lng", "");
                intent.putExtra("lat", "");
                startActivity(intent);
            }
        });
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData() {
        //设置请求参数
        Map map = new HashMap<>();
        // The page number is sent as a decimal string, for example "2" for the second load.
        map.put("page", page + "");
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.user/addressList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                //解析json
                Gson gson = new Gson();
                AddressListBean bean = gson.fromJson(result, AddressListBean.class);
                AddressListBean.DataBean data = bean.getData();
                // A page-1 response replaces both dataList and the adapter, so a refresh drops any
                // rows that were appended earlier. del reads the same dataList reference that was
                // given to this adapter.
                if (page == 1) {
                    dataList = data.getAddress();
                    adapter = new RBaseAdapter<AddressListBean.DataBean.AddressBean>(R.layout.item_address, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, AddressListBean.DataBean.AddressBean item) {
                            helper.setText(R.id.tv_title, item.getContact_address());
                            helper.setText(R.id.tv_detail, item.getHouse_number());
                            helper.setText(R.id.tv_name_phone,
                                    item.getContact_name() + "     " + item.getContact_phone());
                            RoundTextView rtvTag = helper.getView(R.id.tv_tag);
                            rtvTag.setText(item.getLabel());
                            // The company and home labels get their own colour sets. Any other
                            // label falls through to the third set.
                            rtvTag.getDelegate().setBackgroundColor(item.getLabel().equals("公司") ? 0xFFFFDBBE : item.getLabel().equals("家") ? 0xFFDFDEFF : 0xFFB9FFC8);
                            rtvTag.getDelegate().setStrokeColor(item.getLabel().equals("公司") ? 0xFFFFC18F : item.getLabel().equals("家") ? 0xFFC2C0FF : 0xFF7BEE93);
                            rtvTag.setTextColor(item.getLabel().equals("公司") ? 0xFFE17016 : item.getLabel().equals("家") ? 0xFF928FFF : 0xFF3FBF5A);

                            helper.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("contact_name", item.getContact_name());
                                    intent.putExtra("contact_phone", item.getContact_phone());
                                    intent.putExtra("contact_address", item.getContact_address());
                                    intent.putExtra("house_number", item.getHouse_number());
                                    intent.putExtra("contact_sex", item.getContact_sex());
                                    intent.putExtra("label", item.getLabel());
                                    intent.putExtra("lng", item.getLongitude());
                                    intent.putExtra("lat", item.getLatitude());
                                    startActivity(intent);
                                }
                            });
                            helper.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read when the button is tapped, not when the
                                    // row was bound, so it follows rows that moved after earlier
                                    // deletions.
                                    del(helper.getLayoutPosition());
                                }
                            });
                            helper.getView(R.id.btn_item).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selecting a row only does something in "check" mode.
                                    // Otherwise tapping the row body has no effect.
                                    if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("check")) {
                                        Intent intent = new Intent();
                                        // The result uses the key "address_id", while the edit
                                        // extras use "id" for the same value.
                                        intent.putExtra("address_id", item.getId());
                                        intent.putExtra("contact_name", item.getContact_name());
                                        intent.putExtra("contact_phone", item.getContact_phone());
                                        intent.putExtra("contact_address", item.getContact_address());
                                        intent.putExtra("house_number", item.getHouse_number());
                                        intent.putExtra("contact_sex", item.getContact_sex());
                                        intent.putExtra("label", item.getLabel());
                                        intent.putExtra("lng", item.getLongitude());
                                        intent.putExtra("lat", item.getLatitude());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    };
                    setAdapter(adapter, 1, "您暂时还没有收货地址");
                } else {
                    // Later pages are appended through the adapter, and the adapter is kept across
                    // these loads.
                    adapter.addData(data.getAddress());
                }
            }

        });
    }

    /**
     * Deletes the row at the given adapter position by sending its id to the server.
     */
    private void del(int pos) {
        Map<String, String> map = new HashMap<>();
        // The row is captured here and looked up again in the callback, as rows removed in the
        // meantime shift its position.
        AddressListBean.DataBean.AddressBean row = dataList.get(pos);
        map.put("id", row.getId());
        InternetRequestUtils requestUtils = new InternetRequestUtils(this);

        requestUtils.post(map, "https://app.example/api/member.user/removeAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {

                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                // The row is removed locally only after the server confirms the delete, and only
                // if a reload has not already dropped it.
                int at = dataList.indexOf(row);
                if (at >= 0) {
                    dataList.remove(at);
                    adapter.notifyItemRemoved(at);
                }
            }
        });
    }

    /**
     * Stays false through the first resume, so the load started in onCreate is not repeated. After
     * any pause, every resume refreshes from page 1, which shows edits made on AddAddressActivity.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            page = 1;
            // page is reset here as well as in onRefresh, so the reload starts from the first
            // page.
            ptrlList.autoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}

/*
 * Shows a paged list of system messages inside the pull-to-refresh layout from BasePullFragment,
 * and each request posts the current page number. A refresh resets page to 1, a load-more raises
 * it first, and both then call getData. getData's success callback either rebuilds the list for
 * page 1 or appends to it for later pages. The page field is the shared state: the success path
 * branches on it and the error path rolls it back. Coming back to the fragment after a pause
 * starts a refresh through the isPlayResume flag.
 */
package com.jalvotec.zhutuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.H5Activity;
import com.jalvotec.zhutuan.base.BasePullFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.SysMsgBean;
import com.jalvotec.zhutuan.constant.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSystemMsg extends BasePullFragment {
    /**
     * Rows of the first page. The adapter is built on this list, and item clicks read message ids
     * from it by position.
     */
    List<SysMsgBean.DataBean.ListBean> dataLisy;
    RBaseAdapter<SysMsgBean.DataBean.ListBean> adapter;
    /**
     * One-based page number sent with each request. Page 1 means replace the list; anything higher
     * means append.
     */
    int page = 1;
    /**
     * Set by onPause, so only a resume that follows a pause reloads. The first resume after
     * creation skips it because onCreateView has already started a load.
     */
    boolean isPlayResume = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Initial load of page 1, started before the pull listener is attached.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on here because a short final page turns it off.
                ptrlList.setCanLoadMore(true);
                page = 1;
                getData();

            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so after page 1 a load-more asks for page 2, and
                // onErrors drops it back to 1 if that fails.
                page++;
                getData();
            }
        });
        return view;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        new InternetRequestUtils(getActivity()).
                post(map, "https://app.shop.example/api/member.user/systemMessageList", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int reason, String msg) {
                        // Both finish calls run on every result because either gesture could have
                        // started the request.
                        ptrlList.finishLoadMore();
                        ptrlList.finishRefresh();
                        // A failed load-more gives its page back, so the next load-more asks
                        // for it again.
                        if (page > 1) {
                            page--;
                        }
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        ptrlList.finishLoadMore();
                        ptrlList.finishRefresh();
                        SysMsgBean.DataBean data = new Gson().fromJson(json, SysMsgBean.class).getData();
                        // A successful page 1 throws away the old list and adapter and builds new
                        // ones, so a refresh never keeps stale rows.
                        if (page == 1) {
                            dataLisy = data.getList();
                            adapter = new RBaseAdapter<SysMsgBean.DataBean.ListBean>(R.layout.item_system_msg, dataLisy) {
                                @Override
                                protected void convert(BaseViewHolder helper, SysMsgBean.DataBean.ListBean item) {
                                    helper.setText(R.id.tv_title, item.getTitle());
                                    helper.setText(R.id.tv_content, item.getContent());
                                    helper.setText(R.id.tv_time, item.getCreate_at());
                                    // The new-message marker is hidden when is_read is "1" and
                                    // shown for any other value.
                                    helper.setGone(R.id.iv_new, item.getIs_read().equals("1"));
                                    Glide.with(MyApp.getApplication()).load(R.mipmap.sys_msg).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                                }
                            };
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(getActivity(), H5Activity.class);
                                    // The message id is read from dataLisy at the clicked position
                                    // and appended to the detail page address, which H5Activity
                                    // opens from the "Url" extra.
                                    intent.putExtra("Url", "https://app.shop.example/index/index/messageDetail?id=" + dataLisy.get(position).getId());
                                    startActivity(intent);
                                }
                            });
                            setAdapter(adapter, 1);
                        } else {
                            // Later pages are appended to the existing adapter instead of
                            // replacing it.
                            adapter.addData(data.getList());
                        }
                        // A short page means there is nothing more to load
                        if (data.getList().size() < 10) {
                            // For example, a page of 7 rows turns load-more off. A full page of 10
                            // leaves it on, so the next load-more decides.
                            ptrlList.setCanLoadMore(false);
                            getFoot(false);

                        } else {
                            ptrlList.setCanLoadMore(true);
                            getFoot(true);
                        }
                    }


                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the list when coming back to this screen
        if (isPlayResume) {
            isPlayResume = false;
            // The flag is cleared first, so the next reload again needs a pause before it.
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}

/*
 * Shows the user's chat conversations as a list sorted newest first and keeps it current from
 * pushed chat messages. getData fetches the whole list, sorts it and builds a fresh adapter over
 * it. onChatMsg, delivered through EventBus between onCreateView and onDestroy, edits matching
 * rows in place or falls back to getData when no row matches. Tapping a row opens the chat and
 * clears its unread badge locally, and returning to the fragment after a pause reloads the list.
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
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.zhutuan.InternetRequestUtils;
import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.activity.ChatsActivity;
import com.jalvotec.zhutuan.base.BasePullFragment;
import com.jalvotec.zhutuan.base.RBaseAdapter;
import com.jalvotec.zhutuan.bean.ChatListBean;
import com.jalvotec.zhutuan.bean.ChatMsgBean;
import com.jalvotec.zhutuan.constant.MyApp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FragmentMsg extends BasePullFragment {

    /**
     * Replaced on every successful load; onChatMsg and the click handler notify whichever instance
     * is current.
     */
    RBaseAdapter<ChatListBean.DataBean.ChatBean> adapter;
    /**
     * Set from each successful response and handed to the new adapter; null until the first load
     * succeeds.
     */
    List<ChatListBean.DataBean.ChatBean> dataList;
    
    private String type;

    int page =1;
    /**
     * Set by onPause so onResume reloads only when coming back, not on the first resume after
     * creation.
     */
    boolean isPlayResume=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroy; onChatMsg receives events only while
        // registered.
        EventBusUtils.register(this);
        getData();
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                ptrlList.setCanLoadMore(true);
                page =1;
                getData();
            }
            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        return view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData(){
        // The request carries no parameters, so each call fetches the complete chat list.
        HashMap<String, String> map=new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://app.takeout.example/api/member.chat/chatList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int what, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                ChatListBean dataBean = new Gson().fromJson(result,ChatListBean.class);

                    dataList = dataBean.getData().getChat();

                    // 按最新消息时间倒序
                    dataList.sort(new Comparator<ChatListBean.DataBean.ChatBean>() {
                        @Override
                        public int compare(ChatListBean.DataBean.ChatBean o1, ChatListBean.DataBean.ChatBean o2) {
                            // Later timestamps sort first: a row stamped later than another
                            // returns -1 and moves ahead of it; equal stamps return 0.
                            if(TimeUtil.dateToStamp(o1.getNew_at()) > TimeUtil.dateToStamp(o2.getNew_at())){
                                return -1;
                            }
                            if(TimeUtil.dateToStamp(o1.getNew_at()) == TimeUtil.dateToStamp(o2.getNew_at())){
                                return 0;
                            }
                            return 1;
                        }
                    });


        // A new adapter is built over the fresh list on every successful load, replacing the
        // previous one.
        adapter = new RBaseAdapter<ChatListBean.DataBean.ChatBean>(R.layout.item_msg,dataList) {
                @Override
                protected void convert(BaseViewHolder helper, ChatListBean.DataBean.ChatBean item) {
                    helper.setText(R.id.tv_title,item.getShop_name());
                    helper.setText(R.id.tv_content,item.getNew_messgae());
                    helper.setText(R.id.tv_time,TimeUtil.formatDisplayTime(item.getNew_at(),""));
                    helper.setText(R.id.msg_num,item.getM_read());

                    // The unread badge is hidden when the count is empty or "0"; for example "0"
                    // hides it and "2" shows it.
                    helper.setGone(R.id.msg_num,item.getM_read().equals("") || item.getM_read().equals("0") ? true:false);
                    // Logos load with the application context, so the image request is not tied to
                    // this fragment's lifecycle.
                    Glide.with(MyApp.getApplication()).load(item.getShop_logo()).apply(options).into((ImageView) helper.getView(R.id.iv_logo));
                }
            };


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(),ChatsActivity.class);
                intent.putExtra("chat_id",dataList.get(position).getId());
                intent.putExtra("order_id",dataList.get(position).getOrder_id());
                startActivity(intent);

                // Zeroing the unread count locally hides the badge right away, without waiting for
                // a reload.
                dataList.get(position).setM_read("0");
                adapter.notifyItemChanged(position);
            }
        });
        setAdapter(adapter,1);
        // Load-more stays off because every load returns the whole list; the footer is hidden and
        // removed to match.
        ptrlList.setCanLoadMore(false);
        getFoot(false);

        adapter.removeAllFooterView();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a pause, so counts are fresh when the user comes back to this screen.
        if(isPlayResume) {
            isPlayResume = false;
            page = 1;
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }


    @Subscribe
    public void onChatMsg(Event<ChatMsgBean> msg){

        ChatMsgBean msgBean = msg.getData();

        boolean found=false;

        // Before a first load has succeeded dataList is null, and the message counts as one for an
        // unknown order. Every row with the message's order_id is updated, not only the first.
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            // Rows are matched by the message's order_id, not by chat id.
            if(dataList.get(i).getOrder_id().equals(msgBean.getData().getMessage().getOrder_id())){

                String prefix="";
                // user_type "0" marks the user's own message, "1" the shop, and any other value
                // the rider.
                if(msgBean.getData().getMessage().getUser_type().equals("0")){
                    prefix="我：";
                }else if(msgBean.getData().getMessage().getUser_type().equals("1")){
                    prefix="商家：";
                }else {
                    prefix="骑手：";
                }

                // Message type "1" is shown as the image placeholder instead of its content,
                // behind the sender prefix.
                dataList.get(i).setNew_messgae(prefix+(msgBean.getData().getMessage().getType().equals("1")?"[图片]":msgBean.getData().getMessage().getContent()));
                // The row's time becomes now, which is what moves it to the top when the list is
                // re-sorted below.
                dataList.get(i).setNew_at(TimeUtil.getNowYMDHMSTime());

                // 未读数为空时按0计
                String read = dataList.get(i).getM_read();
                // Example: a stored count of "3" becomes "4".
                dataList.get(i).setM_read(String.valueOf((read == null || read.equals("") ? 0 : Integer.parseInt(read))+1));
                adapter.notifyDataSetChanged();

                found = true;

            }
        }

        // With no matching row the whole list is fetched again, so a new conversation appears.
        if (found==false){
            getData();
         }else{
            // Re-sorting with the same newest-first rule moves the updated rows to the top before
            // the redraw.
            dataList.sort(new Comparator<ChatListBean.DataBean.ChatBean>() {
                @Override
                public int compare(ChatListBean.DataBean.ChatBean o1, ChatListBean.DataBean.ChatBean o2) {
                    if(TimeUtil.dateToStamp(o1.getNew_at()) > TimeUtil.dateToStamp(o2.getNew_at())){
                        return -1;
                    }
                    if(TimeUtil.dateToStamp(o1.getNew_at()) == TimeUtil.dateToStamp(o2.getNew_at())){
                        return 0;
                    }
                    return 1;
                }
            });
            adapter.notifyDataSetChanged();
        }



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBusUtils.unregister(this);
    }
}

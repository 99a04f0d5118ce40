/*
 * Shows one flat scrolling list built from a list of categories, where each category gives one
 * header row followed by one row per entry in its goods list. The constructor counts the rows
 * once. getItemViewType, getMenuByPosition, getDishByPosition and getMenuOfMenuByPosition all walk
 * the category list the same way, stepping by each category's goods size plus one for its header,
 * to map a flat position back to a header or a goods entry. onCreateViewHolder and
 * onBindViewHolder use that mapping to pick the header or item layout and fill it.
 */
package com.jalvotec.zhutuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.bean.ShopDetailBean;

import java.util.List;

public class RightDishAdapter extends RecyclerView.Adapter {
	private final int MENU_TYPE = 0;
	private final int DISH_TYPE = 1;
	private final int HEAD_TYPE = 2;
	private Context mContext;
	// 菜单数据源
	private List<ShopDetailBean.DataBean.CateBean> mMenuList;
	//总数目
	private int mItemCount;

	/**
	 * The row count is the number of categories (one header each) plus all their goods, so
	 * categories with 2 and 1 entries give 2 + 3 = 5 rows. It is computed only here, so later
	 * changes to the list do not reach getItemCount.
	 */
	public RightDishAdapter(Context context, List<ShopDetailBean.DataBean.CateBean> menuList) {
		mContext = context;
		mMenuList = menuList;
		mItemCount = menuList.size();
		for (ShopDetailBean.DataBean.CateBean cateBean : menuList) {
			mItemCount += cateBean.getGoods().size();
		}
	}

	/**
	 * 通过Position判断是菜单还是菜品
	 *
	 * @param position Position
	 * @return 分类类型
	 */
	@Override
	public int getItemViewType(int position) {

		// itemStart holds the flat position of each category's header in turn. With sizes 2 and 1
		// the headers sit at 0 and 3, so positions 1, 2 and 4 fall through to DISH_TYPE, as does
		// any position past the end.
		int itemStart = 0;
		for (ShopDetailBean.DataBean.CateBean menu : mMenuList) {
			// 位置等于, 是菜单
			if (position == itemStart) {
				return MENU_TYPE;
			}
			// 位置增长,越过一个个菜单和菜品
			itemStart += menu.getGoods().size() + 1;
		}

		// 其他的就是菜品
		return DISH_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		if (viewType == MENU_TYPE) { //菜单
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.right_menu_item, viewGroup, false);
			return new MenuViewHolder(view);
		} else { //菜品
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.right_dish_item, viewGroup, false);
			return new DishViewHolder(view);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The same walk as in onCreateViewHolder decides the cast, so the holder type always
		// matches the row type.
		if (getItemViewType(position) == MENU_TYPE) { //菜单
			MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
			if (menuViewHolder != null) {
				menuViewHolder.right_menu_title.setText(getMenuByPosition(position).getName());
				// The row's adapter position is stored as text in its content description.
				menuViewHolder.right_menu_layout.setContentDescription(position + "");
			}

		} else { //菜品
			DishViewHolder dishViewHolder = (DishViewHolder) holder;
			if (dishViewHolder != null) {
				final ShopDetailBean.DataBean.CateBean.GoodsBean dishBean = getDishByPosition(position);
				dishViewHolder.right_dish_name_tv.setText(dishBean.getName());
				dishViewHolder.right_dish_price_tv.setText(dishBean.getPrice() + "");
				dishViewHolder.right_dish_layout.setContentDescription(position + "");

				// The minus button and the count are hidden on every bind, so a recycled row never
				// keeps their visibility from an earlier entry.
				dishViewHolder.right_dish_remove_iv.setVisibility(View.GONE);
				dishViewHolder.right_dish_account_tv.setVisibility(View.GONE);

				dishViewHolder.right_dish_add_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dishViewHolder.right_dish_remove_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
	}


	/**
	 * 根据位置获取到获取菜单
	 *
	 * @param position Position
	 * @return 菜单
	 */
	public ShopDetailBean.DataBean.CateBean getMenuByPosition(int position) {
		// Returns the category whose header sits exactly at position, or null for a goods row or a
		// position past the end.
		int itemStart = 0;
		for (ShopDetailBean.DataBean.CateBean menu : mMenuList) {
			if (position == itemStart) {
				return menu;
			}
			itemStart += menu.getGoods().size() + 1;
		}
		return null;

	}

	/**
	 * 根据位置获取到菜品
	 *
	 * @param position Position
	 * @return 菜式
	 */
	public ShopDetailBean.DataBean.CateBean.GoodsBean getDishByPosition(int position) {
		// position is rebased into each category's own block. With sizes 2 and 1, position 4 fails
		// the first check (4 > 2) and becomes 4 - 2 - 1 = 1, then 1 <= 1 in the second category
		// returns its goods at index 0. A rebased value of 0 is a header, so headers return null.
		for (ShopDetailBean.DataBean.CateBean menu : mMenuList) {
			if (position > 0 && position <= menu.getGoods().size()) {
				return menu.getGoods().get(position - 1);
			}
			position = position - menu.getGoods().size() - 1;

		}
		return null;

	}

	/**
	 * 根据索引获取这个位置所在的菜单
	 *
	 * @param position Position
	 * @return 菜单
	 */
	public ShopDetailBean.DataBean.CateBean getMenuOfMenuByPosition(int position) {

		// Works like getDishByPosition but also accepts the header offset 0, so it returns the
		// owning category for header and goods rows alike. With sizes 2 and 1, position 2 returns
		// the first category and position 3 the second.
		for (ShopDetailBean.DataBean.CateBean menu : mMenuList) {
			if (position == 0) {
				return menu;
			}
			if (position > 0 && position <= menu.getGoods().size()) {
				return menu;
			}
			position = position - menu.getGoods().size() - 1;

		}
		return null;

	}

	@Override
	public int getItemCount() {
		return mItemCount;
	}

	//菜单
	private class MenuViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout right_menu_layout;
		private TextView right_menu_title;

		public MenuViewHolder(View itemView) {
			super(itemView);
			right_menu_layout = (LinearLayout) itemView.findViewById(R.id.headerLayout);
			right_menu_title = (TextView) itemView.findViewById(R.id.right_menu_tv);
		}
	}

	//菜品
	private class DishViewHolder extends RecyclerView.ViewHolder {

		private TextView right_dish_name_tv,
				right_dish_price_tv,
				right_dish_account_tv;
		private LinearLayout right_dish_layout;
		private ImageView right_dish_remove_iv,
				right_dish_add_iv;

		public DishViewHolder(View itemView) {
			super(itemView);
			right_dish_name_tv = (TextView) itemView.findViewById(R.id.right_dish_name);
			right_dish_price_tv = (TextView) itemView.findViewById(R.id.right_dish_price);
			right_dish_layout = (LinearLayout) itemView.findViewById(R.id.right_dish_item);
			right_dish_remove_iv = (ImageView) itemView.findViewById(R.id.right_dish_remove);
			right_dish_add_iv = (ImageView) itemView.findViewById(R.id.right_dish_add);
			right_dish_account_tv = (TextView) itemView.findViewById(R.id.right_dish_account);
		}
	}
}

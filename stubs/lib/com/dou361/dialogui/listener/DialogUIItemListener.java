// Stand-in for DialogUI (com.dou361.dialogui): called when a sheet item is tapped.
package com.dou361.dialogui.listener;

public interface DialogUIItemListener {
    void onItemClick(CharSequence text, int position);
}

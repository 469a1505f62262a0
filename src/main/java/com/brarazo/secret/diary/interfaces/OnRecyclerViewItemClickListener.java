/*
 * Callback for a tap or a long press on a list item, given its position.
 */
package com.brarazo.secret.diary.interfaces;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(int pos);
    void onItemLongClick(int pos);
}

/*
 * Base RecyclerView holder whose subclasses bind an item of type K and show a selected state;
 * clicks on the whole row go to the given listener.
 */
package com.lorlemex.wallavod.lib.components;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderWithSetter<K> extends RecyclerView.ViewHolder {

    public ViewHolderWithSetter(View itemView) {
        super(itemView);
    }

    public void setExpandOnClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }

    public abstract void setItem(K item);
    public abstract void isButtonSelected(boolean selected);

}

/*
 * Holds a row whose root view is a CardView and forwards each CardInfo to it for display.
 */
package com.torrerel.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrerel.mode.CardInfo;
import com.torrerel.view.CardView;

/**
 * holder for cardview recyclerView
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    private CardView cardView;

    public CardViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException unless the row's root view is a CardView.
        cardView = (CardView) itemView;
    }

    public void bind(CardInfo cardInfo) {
        cardView.updateUI(cardInfo);
    }
}

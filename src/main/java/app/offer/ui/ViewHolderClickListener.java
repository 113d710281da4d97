package app.offer.ui;

import android.view.View;

import h.j.b.g_2;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final OfferAdapter adapter;
    public final g_2 holder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A value of -1 is skipped. Any other value indexes adapter.items, so it must stay within
        // the list.
        if (((OfferAdapter.ViewHolder) this.holder.c).e() != -1) {
            this.adapter.listener.onItemClick(this.adapter.items.get(((OfferAdapter.ViewHolder) this.holder.c).e()));
        }
    }

    public ViewHolderClickListener(OfferAdapter offerAdapter, g_2 holder) {
        this.adapter = offerAdapter;
        this.holder = holder;
    }
}

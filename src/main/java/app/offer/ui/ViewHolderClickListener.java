package app.offer.ui;

import android.view.View;

import kotlin.jvm.internal.Ref;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final OfferAdapter adapter;
    public final Ref.ObjectRef holder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A value of -1 is skipped. Any other value indexes adapter.items, so it must stay within
        // the list.
        if (((OfferAdapter.OfferViewHolder) this.holder.element).getBindingAdapterPosition() != -1) {
            this.adapter.getListener().onItemClick(this.adapter.getItems().get(((OfferAdapter.OfferViewHolder) this.holder.element).getBindingAdapterPosition()));
        }
    }

    public ViewHolderClickListener(OfferAdapter offerAdapter, Ref.ObjectRef holder) {
        this.adapter = offerAdapter;
        this.holder = holder;
    }
}

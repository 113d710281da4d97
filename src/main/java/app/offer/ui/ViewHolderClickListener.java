/*
 * Forwards a tap on an offer row to the adapter's listener. The listener gets the item at the
 * holder's binding position, read through the shared Ref when the click happens.
 */
package app.offer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final OfferAdapter adapter;
    public final Ref.ObjectRef holder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // NO_POSITION is skipped. Any other value indexes adapter.items, so it must stay within
        // the list.
        if (((OfferAdapter.OfferViewHolder) this.holder.element).getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
            // The position is read again on each click, not stored, so a row that has moved since
            // binding still resolves to the item it shows now.
            this.adapter.getListener().onItemClick(this.adapter.getItems().get(((OfferAdapter.OfferViewHolder) this.holder.element).getBindingAdapterPosition()));
        }
    }

    public ViewHolderClickListener(OfferAdapter offerAdapter, Ref.ObjectRef holder) {
        this.adapter = offerAdapter;
        this.holder = holder;
    }
}

package app.offer.ui;

import h.j.b.Intrinsics;

/**
 * Accepts every item click and does nothing with it.
 */
public final class EmptyItemListener implements OfferAdapter.OnItemClickListener {
    @Override // app.offer.ui.OfferAdapter.OnItemClickListener
    public void onItemClick(Item item) {
        Intrinsics.d(item, "item");
    }
}

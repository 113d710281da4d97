/*
 * Item click listener that ignores the tapped item once it has checked that the item is not null.
 */
package app.offer.ui;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyItemListener implements OfferAdapter.OnItemClickListener {
    @Override // app.offer.ui.OfferAdapter.OnItemClickListener
    public void onItemClick(Item item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}

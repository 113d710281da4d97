/*
 * Click handler for offer list rows that only rejects a null item and takes no other action.
 */
package ver3.com.viet6.showcase;

import app.offer.ui.Item;
import app.offer.ui.OfferAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class OfferClickListener implements OfferAdapter.OnItemClickListener {
    @Override
    public void onItemClick(Item item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}

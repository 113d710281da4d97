/*
 * Takes four promo strings and keeps none of them, so instances carry no state.
 */
package app.offer.ui;

public final class PromoParams {
    public PromoParams(String myOffers, String offerCount, String bestOffer, String recommendedText) {
    }
}

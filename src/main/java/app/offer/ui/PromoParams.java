package app.offer.ui;

public final class PromoParams {
    public PromoParams(String first, String second, String third, String fourth) {
    }
}

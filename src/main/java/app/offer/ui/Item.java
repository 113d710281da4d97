/*
 * Offer record passed between screens as a Parcelable. writeToParcel writes the thirteen fields in
 * a fixed order, and ItemCreator reads them back in that same order into the full constructor.
 * equals, hashCode and toString cover every field, so items with equal fields compare equal and
 * hash alike. The no-argument constructor goes through the mask constructor to give most fields
 * non-null defaults.
 */
package app.offer.ui;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Item implements Parcelable {
    public String bestColor;
    public String bestText;
    public Long bet;
    public String img;
    public String imgSpecial;
    public Boolean isWebView;
    public String offerId;
    public Long period;
    public Double rating;
    public Long sum;
    public Long successRate;
    public String title;
    public String urlLink;
    /**
     * Parcelable requires a static field named CREATOR to rebuild items from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ItemCreator();

    public Item() {
        // 8191 is 0x1FFF, which sets every bit from 1 up to 0x1000, so offerId through imgSpecial
        // become "", 0, 0.0 or false. bestText and bestColor stay null because the mask
        // constructor reads no bit for them.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191);
    }

    /**
     * The fields are public and mutable, so the result of equals and hashCode changes when a field
     * such as urlLink is rewritten.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise all thirteen fields are compared with
        // null-safe equality, so two nulls match.
        if (this != o) {
            if (o instanceof Item) {
                Item item = (Item) o;
                return Intrinsics.areEqual(this.offerId, item.offerId) && Intrinsics.areEqual(this.title, item.title) && Intrinsics.areEqual(this.img, item.img) && Intrinsics.areEqual(this.urlLink, item.urlLink) && Intrinsics.areEqual(this.sum, item.sum) && Intrinsics.areEqual(this.period, item.period) && Intrinsics.areEqual(this.successRate, item.successRate) && Intrinsics.areEqual(this.bet, item.bet) && Intrinsics.areEqual(this.rating, item.rating) && Intrinsics.areEqual(this.isWebView, item.isWebView) && Intrinsics.areEqual(this.imgSpecial, item.imgSpecial) && Intrinsics.areEqual(this.bestText, item.bestText) && Intrinsics.areEqual(this.bestColor, item.bestColor);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with the 31 multiplier, and null counts
        // as 0; e.g. offerId "a" (hash 97) and a null title give 97 * 31 + 0 = 3007 after two
        // steps.
        int result = this.offerId != null ? this.offerId.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.img != null ? this.img.hashCode() : 0);
        result = result * 31 + (this.urlLink != null ? this.urlLink.hashCode() : 0);
        result = result * 31 + (this.sum != null ? this.sum.hashCode() : 0);
        result = result * 31 + (this.period != null ? this.period.hashCode() : 0);
        result = result * 31 + (this.successRate != null ? this.successRate.hashCode() : 0);
        result = result * 31 + (this.bet != null ? this.bet.hashCode() : 0);
        result = result * 31 + (this.rating != null ? this.rating.hashCode() : 0);
        result = result * 31 + (this.isWebView != null ? this.isWebView.hashCode() : 0);
        result = result * 31 + (this.imgSpecial != null ? this.imgSpecial.hashCode() : 0);
        result = result * 31 + (this.bestText != null ? this.bestText.hashCode() : 0);
        return result * 31 + (this.bestColor != null ? this.bestColor.hashCode() : 0);
    }

    @Override
    public String toString() {
        // successRate is printed under the label success_rate; the other labels match the field
        // names.
        StringBuilder builder = new StringBuilder("Item(offerId=");
        builder.append(this.offerId);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", img=");
        builder.append(this.img);
        builder.append(", urlLink=");
        builder.append(this.urlLink);
        builder.append(", sum=");
        builder.append(this.sum);
        builder.append(", period=");
        builder.append(this.period);
        builder.append(", success_rate=");
        builder.append(this.successRate);
        builder.append(", bet=");
        builder.append(this.bet);
        builder.append(", rating=");
        builder.append(this.rating);
        builder.append(", isWebView=");
        builder.append(this.isWebView);
        builder.append(", imgSpecial=");
        builder.append(this.imgSpecial);
        builder.append(", bestText=");
        builder.append(this.bestText);
        builder.append(", bestColor=");
        return builder.append(this.bestColor).append(")").toString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Strings are written directly because writeString also accepts null.
        parcel.writeString(this.offerId);
        parcel.writeString(this.title);
        parcel.writeString(this.img);
        parcel.writeString(this.urlLink);
        // Each boxed number is preceded by a 1 or 0 flag so that null survives the trip;
        // createFromParcel reads the flag first and reads the value only when the flag is 1.
        if (this.sum != null) {
            parcel.writeInt(1);
            parcel.writeLong(this.sum.longValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.period != null) {
            parcel.writeInt(1);
            parcel.writeLong(this.period.longValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.successRate != null) {
            parcel.writeInt(1);
            parcel.writeLong(this.successRate.longValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.bet != null) {
            parcel.writeInt(1);
            parcel.writeLong(this.bet.longValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.rating != null) {
            parcel.writeInt(1);
            parcel.writeDouble(this.rating.doubleValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.isWebView != null) {
            parcel.writeInt(1);
            // isWebView takes two ints: the presence flag, then 1 for true or 0 for false.
            parcel.writeInt(this.isWebView.booleanValue() ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
        // The last three strings come after the numbers, matching the read order in
        // createFromParcel.
        parcel.writeString(this.imgSpecial);
        parcel.writeString(this.bestText);
        parcel.writeString(this.bestColor);
    }

    /**
     * Full constructor used by createFromParcel and by the mask constructor; it stores each value
     * as given, nulls included.
     */
    public Item(String offerId, String title, String img, String urlLink, Long sum, Long period, Long successRate, Long bet, Double rating, Boolean isWebView, String imgSpecial, String bestText, String bestColor) {
        this.offerId = offerId;
        this.title = title;
        this.img = img;
        this.urlLink = urlLink;
        this.sum = sum;
        this.period = period;
        this.successRate = successRate;
        this.bet = bet;
        this.rating = rating;
        this.isWebView = isWebView;
        this.imgSpecial = imgSpecial;
        this.bestText = bestText;
        this.bestColor = bestColor;
    }

    // Each set bit of mask gives its field the default value, every other field is null; the passed values are not used
    public Item(String offerId, String title, String img, String urlLink, Long sum, Long period, Long successRate, Long bet, Double rating, Boolean isWebView, String imgSpecial, String bestText, String bestColor, int mask) {
        // Each test checks one bit, e.g. mask 0x11 sets bits 1 and 0x10, giving offerId "" and sum
        // 0 with every other field null.
        this((mask & 1) != 0 ? "" : null, (mask & 2) != 0 ? "" : null, (mask & 4) != 0 ? "" : null, (mask & 8) != 0 ? "" : null,
                (mask & 0x10) != 0 ? Long.valueOf(0L) : null, (mask & 0x20) != 0 ? Long.valueOf(0L) : null,
                (mask & 0x40) != 0 ? Long.valueOf(0L) : null, (mask & 0x80) != 0 ? Long.valueOf(0L) : null,
                (mask & 0x100) != 0 ? Double.valueOf(0.0) : null, (mask & 0x200) != 0 ? Boolean.FALSE : null,
                (mask & 0x400) != 0 ? "" : null, null, null);
    }

    /**
     * Reads in exactly the order that writeToParcel writes; changing one without the other shifts
     * every later field.
     */
    public static final class ItemCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new Item(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() != 0 ? Long.valueOf(in.readLong()) : null,
                    in.readInt() != 0 ? Long.valueOf(in.readLong()) : null,
                    in.readInt() != 0 ? Long.valueOf(in.readLong()) : null,
                    in.readInt() != 0 ? Long.valueOf(in.readLong()) : null,
                    in.readInt() != 0 ? Double.valueOf(in.readDouble()) : null,
                    in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null, in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            // Array factory used when Parcelable rebuilds item arrays; its entries start as null.
            return new Item[size];
        }
    }
}

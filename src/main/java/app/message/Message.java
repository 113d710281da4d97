/*
 * Parcelable chat message made of a meta line, a text and an integer type, which MessageAdapter
 * uses as the view type. Equality, hashing and the parcel format all use the three fields in the
 * same order: meta, text, type.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Message implements Parcelable {
    public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();
    public String meta;
    public String text;
    public int type;


    public Message() {
        // Mask 7 sets all three bits, giving null meta, null text and type 2.
        this(null, null, 0, 7);
    }

    // Type 2, as the mask constructor gives, for the bot's replies.
    public Message(String meta, String text) {
        this(meta, text, 0, 4);
    }

    public Message(String meta, String text, int type) {
        this.meta = meta;
        this.text = text;
        this.type = type;
    }

    // Each set bit of defaultsMask replaces its argument with the default (null, null, type 2).
    public Message(String meta, String text, int type, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? null : meta, (defaultsMask & 2) != 0 ? null : text, (defaultsMask & 4) != 0 ? 2 : type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Message) {
                Message other = (Message) object;
                if (Intrinsics.areEqual(this.meta, other.meta) && Intrinsics.areEqual(this.text, other.text) && this.type == other.type) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String meta = this.meta;
        int result = (meta != null ? meta.hashCode() : 0) * 31;
        String text = this.text;
        // Combines as (meta * 31 + text) * 31 + type, with null strings counting as 0; both null
        // with type 2 gives 2.
        return (result + (text != null ? text.hashCode() : 0)) * 31 + this.type;
    }

    @Override
    public String toString() {
        return new StringBuilder("Message(meta=").append(this.meta).append(", message=").append(this.text).append(", type=").append(this.type)
                .append(")").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the reads in createFromParcel: string, string, int.
        parcel.writeString(this.meta);
        parcel.writeString(this.text);
        parcel.writeInt(this.type);
    }

    public static final class MessageCreator implements Parcelable.Creator<Message> {
        @Override
        public Message createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills meta and the
            // second fills text, matching writeToParcel.
            return new Message(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    }
}

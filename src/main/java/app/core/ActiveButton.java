/*
 * Value holder pairing a button title with an integer link position; equality, hashing and the
 * text form all use both fields.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveButton {
    public String title;
    public int linkPosition;

    public ActiveButton() {
        // The no-argument form leaves the title null and the position 0.
        this(null, 0);
    }

    public ActiveButton(String title, int linkPosition) {
        this.title = title;
        this.linkPosition = linkPosition;
    }

    public boolean equals(Object object) {
        ActiveButton button;
        if (this != object) {
            return (object instanceof ActiveButton && Intrinsics.areEqual(this.title, (button = (ActiveButton) object).title) && this.linkPosition == button.linkPosition);
        }
        return true;
    }

    public int hashCode() {
        int i = 0;
        String string = this.title;
        // The title hash is multiplied by 31 and the position added, with a null title counting as
        // 0; title "a" (hash 97) at position 2 gives 3007 + 2 = 3009.
        return i + (string != null ? string.hashCode() : 0) * 31 + this.linkPosition;
    }

    public String toString() {
        return new StringBuilder("ActiveButton(title=").append(this.title).append(", linkPosition=").append(this.linkPosition).append(")").toString();
    }
}

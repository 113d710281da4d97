/*
 * Holds one message row as MessageDaoImpl writes and reads it; action and type start with fixed
 * defaults.
 */
package app.message.db;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEntity {
    public String action = "main_menu_ru";

    public long id;

    public String message;
    public String meta;

    public String time;

    public int type = 2;

    public final void setAction(String action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.action = action;
    }
}

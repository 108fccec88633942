/*
 * Holds one received push message: its id, display text, action and action argument. It is a
 * mutable value object whose equality covers all four fields.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

public class PendingNotification {
    public String messageId;
    public String body;
    public String action;
    public String actionArg;

    /**
     * Compares every field null-safely and requires the exact same runtime class. Two pushes
     * identical in all four fields are equal, so a Set returned by storage holds them only once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingNotification that = (PendingNotification) o;

        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (actionArg != null ? !actionArg.equals(that.actionArg) : that.actionArg != null)
            return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;

        return true;
    }

    /**
     * Combines the four field hashes with multiplier 31, counting null as 0. This stays consistent
     * with equals, so instances work as set members.
     */
    @Override
    public int hashCode() {
        int result = messageId != null ? messageId.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionArg != null ? actionArg.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PendingNotification{" +
                "messageId='" + messageId + '\'' +
                ", body='" + body + '\'' +
                ", action='" + action + '\'' +
                ", actionArg='" + actionArg + '\'' +
                '}';
    }
}

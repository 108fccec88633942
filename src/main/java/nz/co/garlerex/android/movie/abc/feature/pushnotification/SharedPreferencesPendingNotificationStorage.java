/*
 * Keeps pending push notifications in a SharedPreferences-backed store provided by the base class,
 * under the file name and key returned below. addItem wraps a single notification in a list and
 * hands it to the base addItems. remove reads every stored notification and drops those whose
 * messageId matches. It then rewrites the store by clearing it and adding the remaining items
 * back.
 */
package nz.co.garlerex.android.movie.abc.feature.pushnotification;

import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.db.loyalty.SharedPreferencesStorageBase;

import com.google.common.collect.Collections2;
import com.google.common.base.Predicate;

public class SharedPreferencesPendingNotificationStorage extends SharedPreferencesStorageBase<PendingNotification>
    implements PendingNotificationStorage {

    private static final String TAG = "SharedPreferencesPendingNotificationStorage";

    @Inject
    public SharedPreferencesPendingNotificationStorage(final Context context) {
        super(context);
    }

    @Override
    public boolean addItem(final PendingNotification item) {
        // Items without a messageId are rejected, and remove relies on this because it calls
        // equals on each stored messageId.
        if (item == null || item.messageId == null) {
            return false;
        }

        List<PendingNotification> itemList = new ArrayList<PendingNotification>();
        itemList.add(item);

        addItems(itemList);

        return true;
    }

    @Override
    public Class modelClass() {
        return PendingNotification.class;
    }

    @Override
    public boolean remove(final String loyaltyMessageId) {
        Set<PendingNotification> allPending = getAll();

        if (allPending == null) {
            return false;
        }

        Collection<PendingNotification> filtered = Collections2.filter(allPending,
            new Predicate<PendingNotification>() {
                @Override
                public boolean apply(PendingNotification element) {
                    return !element.messageId.equals(loyaltyMessageId);
                }
            });

        // Equal sizes mean nothing matched, as with a null loyaltyMessageId, so the store is left
        // as it is and false is returned. Every item with the id is dropped, so two duplicates
        // shrink a set of five to three.
        if (filtered.size() == allPending.size()) {
            return false;
        }

        removeAll();
        ArrayList<PendingNotification> updated = new ArrayList<PendingNotification>(filtered);
        addItems(updated);

        return true;
    }

    @Override
    public String storageFileName() {
        return "nz.co.garlerex.android.movie.abc.db.loyalty.pendingnotificationstorage";
    }

    @Override
    public String storageKey() {
        return "PendingNotificationStorageKey";
    }
}

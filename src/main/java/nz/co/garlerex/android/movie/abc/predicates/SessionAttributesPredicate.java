/*
 * Accepts a session when Session.hasAnyAttributes accepts it with the attribute list given at
 * construction; a null session is rejected without that call.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Session;

import com.google.common.base.Predicate;

public class SessionAttributesPredicate implements Predicate<Session> {

    private final List<String> mAttributes;

    public SessionAttributesPredicate(List<String> attributes) {
        mAttributes = attributes;
    }

    @Override
    public boolean apply(Session session) {
        return session != null && Session.hasAnyAttributes(mAttributes, session);
    }

}

/*
 * Wraps a UserInfo so that equality and hashing follow the wrapped user.
 */
package com.pelmebex.experimentalprediction.module;

import com.pelmebex.core.domain.UserInfo;

public class UserHolder {
    public UserInfo user;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a UserHolder.
        if (o == null || UserHolder.class != o.getClass()) return false;

        UserHolder that = (UserHolder) o;

        return user != null ? user.equals(that.user) : that.user == null;

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null user, matching equals, which treats two null users as equal.
        return user != null ? user.hashCode() : 0;
    }
}

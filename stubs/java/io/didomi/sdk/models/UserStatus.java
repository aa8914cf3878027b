/*
 * Stand-in for Didomi's user status (part of the MRGS Didomi stand-in): the vendors the user enabled.
 */
package io.didomi.sdk.models;

import java.util.Set;

/**
 * In this stub the status holds only the enabled vendor ids, while Didomi's own UserStatus also
 * reports purposes and disabled ids.
 */
public final class UserStatus
{
    private final Vendors mVendors;

    public UserStatus(Set<String> enabledVendors)
    {
        mVendors = new Vendors(new Ids(enabledVendors));
    }

    public Vendors getVendors()
    {
        return mVendors;
    }

    public static final class Vendors
    {
        private final Ids mGlobal;

        Vendors(Ids global)
        {
            mGlobal = global;
        }

        public Ids getGlobal()
        {
            return mGlobal;
        }
    }

    public static final class Ids
    {
        private final Set<String> mEnabled;

        Ids(Set<String> enabled)
        {
            mEnabled = enabled;
        }

        public Set<String> getEnabled()
        {
            return mEnabled;
        }
    }
}

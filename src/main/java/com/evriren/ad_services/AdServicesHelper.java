/*
 * Reads an ad service's settings from AMTRoot by the type's ordinal, as one string that is split
 * on "|" into parameters.
 */
package com.evriren.ad_services;

import com.evriren.AMTRoot;

public class AdServicesHelper {

    public static String[] getParams(AdServiceType type)
    {
        String str = AMTRoot.getAdServiceParams(type.ordinal());

        // An empty setting gives null, while "|" alone splits to an empty array because trailing
        // empty strings are dropped; isProvided treats both as not provided.
        if (str.length() > 0)
            return str.split("\\|");

        return null;
    }

    public static boolean isProvided(AdServiceType type)
    {
        String[] params = getParams(type);

        return (params != null && params.length >= 1);
    }

}

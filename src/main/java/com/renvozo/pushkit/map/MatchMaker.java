/*
 * Reads a class name from the app's meta-data under a key, loads that class and makes an instance
 * with its no-argument constructor; the two getters only choose the key and cast the result.
 */
package com.renvozo.pushkit.map;

import android.content.Context;

import unnamed.AppContextHolder;
import unnamed.ConnectionListener;
import unnamed.PushLog;
import unnamed.PushStatistics;

/**
 * Finds the listeners an app plugs into the push kit: the class named by the app's meta-data
 * pushkit.action.PushkitListener or pushkit.action.MTPushListener. Throws when the app names none.
 */
public class MatchMaker {
    public static Object find(String key) throws Exception {
        Context context = AppContextHolder.applicationContext;
        String className = PushLog.getMetaData(context, key);
        if (className.isEmpty()) {
            throw new ClassNotFoundException(key);
        }
        // Class.forName and newInstance throw when the class is absent or lacks an accessible
        // no-argument constructor; a class of the wrong type fails the getter's cast with
        // ClassCastException.
        return Class.forName(className).newInstance();
    }

    public static PushStatistics getPushkitListener() throws Exception {
        return (PushStatistics) find("pushkit.action.PushkitListener");
    }

    public static ConnectionListener getMTPushListener() throws Exception {
        return (ConnectionListener) find("pushkit.action.MTPushListener");
    }
}

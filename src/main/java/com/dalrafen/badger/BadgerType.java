/*
 * Tries a fixed list of badgers in order and returns the first whose supported launchers contain
 * the given package; any other package gets a new unread-count updater.
 */
package com.dalrafen.badger;

import unnamed.BadgeProvider;
import unnamed.BadgeUpdater;
import unnamed.MeituBadger;
import unnamed.MiuiBadger;

/**
 * Picks the badger for a launcher package; launchers no badger names get the unread-count
 * provider badger.
 */
public class BadgerType {
    public static BadgeProvider getBadgerByLauncherName(String launcher) {
        // New instances are made on every call, and the array order decides the winner when two
        // badgers claim the same launcher.
        BadgeProvider[] badgers = {new MiuiBadger(), new MeituBadger()};
        for (BadgeProvider badger : badgers) {
            if (badger.getSupportedLaunchers().contains(launcher)) {
                return badger;
            }
        }
        return new BadgeUpdater();
    }
}

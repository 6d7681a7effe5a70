package com.renvozo.hubble.handler;

/**
 * Stand-in for the Hubble connection listener (see Hubble).
 */
public interface BuildConnectionListener {
}

/*
 * A plain data holder with public fields and no checks; the list, the map and the array stay null
 * unless something fills them.
 */
package com.renvozo.pushkit.sdk.info;

import java.util.List;
import java.util.Map;

/**
 * The push server's channel strategy (push/strategy/channel.json); code 1 means success.
 */
public class StrategyBean {
    public int code;
    /**
     * The chosen channel ids; only the first is used.
     */
    public int[] channels;
    /**
     * true: MT_PUSH runs beside the chosen vendor channel.
     */
    public boolean combine;
    public String host;
    /**
     * The apps to wake; WakeBean.clearExceptionTask can drop those of one type.
     */
    public List<WakeBean> listWakes;
    /**
     * Packages to watch for install and uninstall, by package name.
     */
    public Map<String, String> map;
    /**
     * Delay before waking, in ms.
     */
    public long t_then_wake;
}

/*
 * Plain serializable data holder for a pop-up's title, description and button labels; clone is a
 * shallow field copy, so a clone shares the buttons array with the original.
 */
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

public class PopInfo implements Serializable, Cloneable
{
    public String   title;
    public String   desc;
    public String[] buttons;

    @Override
    public PopInfo clone() throws CloneNotSupportedException
    {
        return (PopInfo)super.clone();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("title=");
        builder.append(title);
        builder.append("desc=");
        builder.append(desc);
        return builder.toString();
    }
}

package unnamed;

import android.text.TextUtils;

public class NamedItem {
    public int priority;
    public String key;

    public NamedItem(){
        priority=0;
        key="";
    }

    @Override
    public boolean equals(Object item) {
        // Two items with an empty key are never equal, not even to themselves. hashCode is not
        // overridden, so equal items may still hash differently in hash-based collections.
        if(item==null||!(item instanceof NamedItem))return false;
        NamedItem another=(NamedItem) item;
        if(!TextUtils.isEmpty(another.key)&&another.key.equals(key)){
            return true;
        }
        return false;
    }


}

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
        // Two distinct items with an empty key are never equal. hashCode is derived from the key,
        // so equal items hash alike in hash-based collections.
        if(item==this)return true;
        if(item==null||!(item instanceof NamedItem))return false;
        NamedItem another=(NamedItem) item;
        if(!TextUtils.isEmpty(another.key)&&another.key.equals(key)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key==null?0:key.hashCode();
    }

}

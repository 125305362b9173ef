/*
 * Realm row holding one string key and its string value; Contact keeps a list of these, matches
 * them by key and updates a value in place instead of adding a second entry for the same key.
 */
package com.fenreza.android.models.realm;

import io.realm.RealmObject;

public class ExtraData extends RealmObject
{
    private String key;
    private String value;
    
    
    
    public ExtraData()
    {
        super();
    }
    
    public ExtraData(String key, String value)
    {
        super();
        setKey(key);
        setValue(value);
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
}

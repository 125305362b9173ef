/*
 * Realm-persisted contact keyed by jid, with profile fields, flags, a list of key/value ExtraData
 * entries and a list of Agent rows. The extra-data helpers find entries by scanning keys in order
 * and upsert them, so a key is never added twice. The agent helpers append agents to the list and
 * join their text. ContactInfo is kept in memory only. On a managed Realm object, every setter and
 * list change must run inside a Realm write transaction.
 */
package com.fenreza.android.models.realm;

import android.text.TextUtils;

import com.fenreza.android.net.models.ContactInfo;
import com.fenreza.android.utilities.KConstants;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Contact extends RealmObject
{
    
    /**
     * Realm primary key, so jid values are unique across stored contacts.
     */
    @PrimaryKey
    private String jid;
    /**
     * Indexed so Realm queries that filter on name avoid a full scan.
     */
    @Index
    private String name;
    private String phone;
    private String phoneId;
    private String photo;
    private int status;
    private int type;   //1 company
    private boolean hasFenreza;
    private boolean shortcutEnabled;
    private Date createdAt;
    private Date updatedAt;
    
    private RealmList<ExtraData> extraData;
    private RealmList<Agent> agents;
    @Ignore
    private ContactInfo contactInfo;
    
    public Contact()
    {
        super();
    }
    
    /**
     * Sets only phoneId; jid, the primary key, is left unset for the caller to fill.
     */
    public Contact(String phoneId)
    {
        super();
        setPhoneId(phoneId);
    }
    
    
    
    public String getJid()
    {
        return jid;
    }
    
    public void setJid(String jid)
    {
        this.jid = jid;
    }
    
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    
    public String getPhone()
    {
        return phone;
    }
    
    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    
    
    public String getPhoneId()
    {
        return phoneId;
    }
    
    public void setPhoneId(String phoneId)
    {
        this.phoneId = phoneId;
    }
    
    
    public String getPhoto()
    {
        return photo;
    }
    
    public void setPhoto(String photo)
    {
        this.photo = photo;
    }
    
    /**
     * True only when phoneId is set, as it is for a contact built from a phone entry.
     */
    public boolean existsInPhoneAgend()
    {
        return !TextUtils.isEmpty(getPhoneId());
    }
    
    public boolean hasFenreza()
    {
        return hasFenreza;
    }
    public boolean getHasFenreza() { return hasFenreza; }
    
    
    public boolean isShortcutEnabled()
    {
        return shortcutEnabled;
    }
    
    public void setShortcutEnabled(boolean shortcutEnabled)
    {
        this.shortcutEnabled = shortcutEnabled;
    }
    
    public void setHasFenreza(boolean hasFenreza)
    {
        this.hasFenreza = hasFenreza;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public boolean isCompany()
    {
        return getType() == KConstants.TYPE_COMPANY;
    }
    
    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }
    
    public Date getCreatedAt()
    {
        return createdAt;
    }
    
    public void setUpdatedAt(Date updatedAt)
    {
        this.updatedAt = updatedAt;
    }
    
    public Date getUpdatedAt()
    {
        return updatedAt;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public RealmList<ExtraData> getExtraData()
    {
        return extraData;
    }
    
    public void setExtraData(RealmList<ExtraData> extraData)
    {
        this.extraData = extraData;
    }
    
    /**
     * Null-safe: a null extraData list counts as holding no keys; otherwise it stops at the first
     * entry whose key equals the argument.
     */
    boolean hasExtraProperty(String key)
    {
        if (getExtraData() != null)
        {
            for(ExtraData data : getExtraData())
            {
                if (data.getKey().equals(key))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first matching entry or null; unlike hasExtraProperty it iterates extraData
     * without a null check, so the list must be set.
     */
    ExtraData getExtraProperty(String key)
    {
        for(ExtraData data : getExtraData())
        {
            if (data.getKey().equals(key))
            {
                return data;
            }
        }
        return null;
    }
    
    /**
     * A missing key yields an empty string, so absence reads like an empty stored value, while a
     * stored null value comes back as null.
     */
    public String getExtraPropertyValue(String 	key)
    {
        for(ExtraData data : getExtraData())
        {
            if (data.getKey().equals(key))
            {
                return data.getValue();
            }
        }
        return "";
    }
    
    /**
     * Upsert: with extraData [("a","1")], adding ("a","2") sets that entry's value to "2" and
     * keeps one entry, while adding ("b","3") appends a second entry.
     */
    public void addExtraProperty(String key, String value)
    {
        if (hasExtraProperty(key))
        {
            getExtraProperty(key).setValue(value);
        }
        else
        {
            getExtraData().add(new ExtraData(key, value));
        }
    }
    
    /**
     * Merges rather than replaces: keys in newExtraData overwrite existing values or are appended,
     * keys only in the current list stay, and a key repeated in newExtraData ends with its later
     * value.
     */
    public void updateExtraData(RealmList<ExtraData> newExtraData)
    {
        for (ExtraData data : newExtraData)
        {
            addExtraProperty(data.getKey(), data.getValue());
        }
    }
    
    public ContactInfo getContactInfo()
    {
        return contactInfo;
    }
    
    public void setContactInfo(ContactInfo contactInfo)
    {
        this.contactInfo = contactInfo;
    }
    
    public RealmList<Agent> getAgents()
    {
        return agents;
    }
    
    
    public void setAgents(RealmList<Agent> agents)
    {
        this.agents = agents;
    }
    
    /**
     * Appends to the current list without clearing it or skipping agents already present.
     */
    public void updateAgents(RealmList<Agent> agents)
    {
        this.agents.addAll(agents);
    }
    
    /**
     * Joins each agent's toString() in list order with no separator; an empty list gives an empty
     * string.
     */
    public String agentsStrings()
    {
        StringBuilder builder = new StringBuilder();
        for(Agent agent : this.agents)
        {
            builder.append(agent.toString());
        }
        return builder.toString();
    }
}

/*
 * Holds one address-book contact with a phone, a name and a registration flag, or a letter header
 * built by createCharacterInfo. Equality and hashing use only phone and name, so the flag and
 * first letter do not affect set or map lookups. The first letter is derived lazily from the
 * pinyin of the name's first character, cached in its field, and left out of JSON.
 */
package com.cytavel.userbundle.business.contact.model.entity;

import com.cytavel.userbundle.business.contact.util.PinyinHelper;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ContactInfo implements Serializable {

    /**
     * These are the values for flag; a new instance holds FLAG_UN_KNOW because int fields start at
     * 0.
     */
    public static final int FLAG_UN_KNOW = 0;

    public static final int FLAG_UN_REGISTERED = 1;

    public static final int FLAG_REGISTERED = 2;

    /**
     * Builds a header entry with no phone whose name and letter are both the given string, so "A"
     * gives name "A" and letter "A".
     */
    public static ContactInfo createCharacterInfo(String character){
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setFirstLetterOfName(character);
        contactInfo.setUserName(character);
        return contactInfo;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }
        if(o == null || getClass() != o.getClass()){
            return false;
        }
        ContactInfo other = (ContactInfo) o;
        if(mobilePhone != null ? !mobilePhone.equals(other.mobilePhone) : other.mobilePhone != null) return false;
        return userName != null ? userName.equals(other.userName) : other.userName == null;
    }

    // Consistent with equals: only mobilePhone and userName take part
    @Override
    public int hashCode() {
        int result = mobilePhone != null ? mobilePhone.hashCode() : 0;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    private String mobilePhone;

    private String userName;

    @JsonIgnore
    private String firstLetterOfName;

    private int flag;


    // Upper-case first pinyin letter of the name, or "#" when there is none
    public String getFirstLetterOfName(){
        // The letter is computed only once, and a value already set by the setter or
        // createCharacterInfo is returned as is.
        if (firstLetterOfName == null) {
            if (userName != null && userName.length() > 0) {
                String pinyin = PinyinHelper.toPinyin(userName.substring(0, 1));
                if (pinyin != null && pinyin.length() > 0) {
                    String f = pinyin.substring(0, 1).toUpperCase();
                    if (f.charAt(0) >= 'A' && f.charAt(0) <= 'Z') {
                        firstLetterOfName = f;
                    }
                }
            }
            if (firstLetterOfName == null){
                firstLetterOfName = "#";
            }
        }
        return firstLetterOfName;
    }
}

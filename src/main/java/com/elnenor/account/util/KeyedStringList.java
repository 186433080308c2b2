/*
 * Holds a key, a label, a string list and two more strings; the accessors cross fields, so
 * getTags/setTags use the list in name, getName/setName use code, and getCode/setCode use tags.
 */
package com.elnenor.account.util;

import java.util.ArrayList;

public class KeyedStringList {

    private String key;
    private ArrayList<String> name;
    private String code;
    private String tags;
    private String label;
	public void setLabel(String label){
		this.label = label;
	}
	/**
	 * The list returned here is what StringListComparator orders by.
	 */
	public ArrayList<String> getTags(){
		return this.name;
	}
	public String getLabel(){
		return this.label;
	}
	public String getName(){
		return this.code;
	}
    public String getKey() {
        return this.key;
    }
    public String getCode() {
        return this.tags;
    }
    public void setName(String code){
        this.code = code;
    }
    public void setCode(String tags){
        this.tags = tags;
    }
	public void setKey(String key){this.key = key;}
	public void setTags(ArrayList<String> name){this.name = name;}
}

/*
 * Holds an intent description read from JSON: an action, a package, an extras JSON object and a
 * nested component made of a package name and a class name. The outer class has getters only and
 * no setters, while Component has both and is Serializable.
 */
package com.lanvezo.search.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IntentData {

	
    public String getaction() {
		return action;
	}
    
    public String getpackagename() {
		return packagename;
	}
    
    public JsonObject getextras() {
		return extras;
	}
    
    public  Component getcomponent() {
		return component;
	}
    
    public static class Component implements Serializable{
       
		private static final long serialVersionUID = -7978731239351722543L;
		private String pkg;
        private String cls;
        
        public String getpkg() {
			return pkg;
		}
        
        public void setpkg(String pkgname) {
			pkg = pkgname;
		}
        
        public String getcls() {
			return cls;
		}
        
        public void setcls(String clsname) {
			cls = clsname;
		}
    }
	
	private String action;
   
	@SerializedName("package")
	@Expose
	private String packagename;
   
	private JsonObject extras;
	
    private  Component component;
}

/*
 * A named, persisted map that groups components through MappedComponent links and also holds a
 * background icon, accounts, an icon size and a discovery setting. addMember adds each link and
 * points it back at this map. copyMapWithMembers builds a customized copy that reuses the same
 * components, optionally filtered by status. Equality and hashing follow the persisted id once one
 * exists.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.uam.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Map extends Persistent{
	
	public static final String DEFAULT_MAP = "DefaultMap";
	
	private String name;

    /**
     * type stores a MapType ordinal, so the no-arg constructor yields DEFAULT_MAP (0) while
     * Map(name) yields CUSTOMIZED_MAP (1).
     */
    private int type = MapType.DEFAULT_MAP.ordinal();

    private List<MappedComponent> members = new ArrayList<MappedComponent>();
    
    private CustomIcon bgIcon;
    
    private Set<Account> accounts;
    
    private int iconSize;
    
    private String description;
    
    private int discoveryType;
    
    private Set<Account> currentAccountSet = new HashSet<Account>();
    
    public static Map newDefaultMap(){
    	return new Map(DEFAULT_MAP,MapType.DEFAULT_MAP.ordinal());
    }
     
    public Map(){    	
    }
    
    public Map(String name) {
		this(name,MapType.CUSTOMIZED_MAP.ordinal());
	}
    
	public Map(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<MappedComponent> getMembers() {
        return members;
    }
    
    public void setMembers(List<MappedComponent> members) {
    	this.members = members;
	}
    
    /**
     * Sets the back-link right after adding, so the link and the list agree. A link added straight
     * to getMembers() would not get this back-link.
     */
    public void addMember(MappedComponent member){
    	members.add(member);
    	member.setMap(this);
    }
    
    public void addMember(MapComponent member){
    	addMember(new MappedComponent(member));
    }

	public CustomIcon getBgIcon() {
		return bgIcon;
	}

	public void setBgIcon(CustomIcon bgIcon) {
		this.bgIcon = bgIcon;
	}    
	
	public enum MapType
	{
		DEFAULT_MAP, CUSTOMIZED_MAP
	}

	public Set<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(Set<Account> accounts) {
		this.accounts = accounts;
	}

	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDiscoveryType() {
		return discoveryType;
	}

	public void setDiscoveryType(int discoveryType) {
		this.discoveryType = discoveryType;
	}
	
	public enum DiscoveryType
	{
		KEEP_EXISTING, REDISCOVERY, NONE
	}
	
	/**
	 * The copy takes only the name, the description, the same background icon reference and the
	 * members. Accounts, icon size and discovery type start at their defaults. Passing a status
	 * such as MapComponentStatus.online.ordinal() keeps only members whose component has that
	 * status.
	 */
	public Map copyMapWithMembers(String name, String desc, int... deviceStatus){
		Map map = new Map();
    	map.setName(name);
    	map.setType(MapType.CUSTOMIZED_MAP.ordinal());
    	map.setDescription(desc);
    	map.setBgIcon(bgIcon);
    	map.copyMembers(members, deviceStatus);
    	return map;
	}
	
	public void copyMembers(List<MappedComponent> comps,int... deviceStatus){
		for(MappedComponent member:comps){
    		MapComponent comp = member.getComponent();
    		// With no status argument every member is copied. Otherwise only deviceStatus[0] is
    		// compared and any further values are ignored. Each new link wraps the same
    		// MapComponent object, not a copy of it.
    		if(deviceStatus.length == 0 || deviceStatus[0] == comp.getDeviceStatus()){
	    		MappedComponent m = new MappedComponent();
	    		m.setComponent(comp);
	    		m.setMap(this);
	    		getMembers().add(m);    		
    		}
    	}
	}

	public Set<Account> getCurrentAccountSet() {
		return currentAccountSet;
	}

	public void setCurrentAccountSet(Set<Account> currentAccountSet) {
		this.currentAccountSet = currentAccountSet;
	}
	
	@Override
	public boolean equals(Object obj) {
		// A map not saved yet, with no id, equals only itself.
		if(obj == null || !(obj instanceof Map))
			return false;
		else{
			Map map = (Map)obj;
			return id == null ? map == this : id.equals(map.getId());
		}
	}
	
	@Override
	public int hashCode() {
		// Saved maps hash from their id and unsaved ones by identity, matching equals. For
		// example, id 4 gives 148.
		return id == null ? super.hashCode() : id.intValue() * 37;
	}
}

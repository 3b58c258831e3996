/*
 * Describes an icon image as a persistent record: its name, file, numeric type and size with their
 * text forms, pixel width and height, and the DeviceType category it belongs to. Icons link to one
 * another through baseIcon and the subIcons set, and getAnotherIcon follows that link in whichever
 * direction is filled. Collection fields start as empty HashSets, so callers can add to them
 * without a null check unless a setter has replaced one with null.
 */
package com.telvetor.midas.core.pojo.customicons;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Map;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomIcon extends Persistent {
    /**
     * Plain text values of the same kind as the iconType string field; nothing in this class
     * compares iconType with them.
     */
    public static final String ICON_TYPE_SYSTEM = "SYSTEM";
    public static final String ICON_TYPE_SYSTEM_AUTO = "SYSTEM_AUTO";
    public static final String ICON_TYPE_AUTO = "AUTO";
    public static final String ICON_TYPE_CUSTOM = "CUSTOM";

    private String name;
    private int type;
    private int size;
    private String file;
    private String typeString;
    private String sizeString;
    private String iconType;
    private DeviceType category;
    private int cateId;
    private Set<BindObject> bindObjectSet = new HashSet<BindObject>();
    private Set<BindObject> bindObject_16Set = new HashSet<BindObject>();
    private CustomIcon baseIcon;
    private Set<CustomIcon> subIcons = new HashSet<CustomIcon>();
    /**
     * Map here is the imported devicemgmt Map type, not java.util.Map.
     */
    private Set<Map> mapSet = new HashSet<Map>();
    private int image_width;
    private int image_height;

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getSizeString() {
        return sizeString;
    }

    public void setSizeString(String sizeString) {
        this.sizeString = sizeString;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public CustomIcon getBaseIcon() {
        return baseIcon;
    }

    public void setBaseIcon(CustomIcon baseIcon) {
        this.baseIcon = baseIcon;
    }

    public Set<CustomIcon> getSubIcons() {
        return subIcons;
    }

    public void setSubIcons(Set<CustomIcon> subIcons) {
        this.subIcons = subIcons;
    }

    public Set<BindObject> getBindObjectSet() {
        return bindObjectSet;
    }

    public void setBindObjectSet(Set<BindObject> bindObjectSet) {
        this.bindObjectSet = bindObjectSet;
    }

    public DeviceType getCategory() {
        return category;
    }

    public void setCategory(DeviceType category) {
        this.category = category;
    }

    public Set<BindObject> getBindObject_16Set() {
        return bindObject_16Set;
    }

    public void setBindObject_16Set(Set<BindObject> bindObject_16Set) {
        this.bindObject_16Set = bindObject_16Set;
    }

    /**
     * The result comes from the category, not from the cateId field. A category with id 4 gives 4,
     * and no category gives -1.
     */
    public int getCateId() {
        if (null != category) {
            return category.getId();
        } else {
            return -1;
        }
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * Walks the whole subIcons set and keeps the last element seen. It returns null when the set
     * is empty and the single entry when there is one. With several entries, the result depends on
     * HashSet iteration order, which is not tied to insertion order. A null subIcons set makes the
     * iterator call throw.
     */
    public CustomIcon getSubIcon() {
        Iterator<CustomIcon> iconItr = this.subIcons.iterator();
        CustomIcon subIcon = null;
        while (iconItr.hasNext()) {
            subIcon = iconItr.next();
        }
        return subIcon;
    }

    /**
     * Prefers the base icon, so an icon that has both a base icon and sub icons returns the base
     * icon. Only when there is no base icon does it fall back to getSubIcon, which may return
     * null.
     */
    public CustomIcon getAnotherIcon() {
        if (null != this.baseIcon) {
            return this.baseIcon;
        } else {
            return getSubIcon();
        }
    }

    public Set<Map> getMapSet() {
        return mapSet;
    }

    public void setMapSet(Set<Map> mapSet) {
        this.mapSet = mapSet;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {

        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}

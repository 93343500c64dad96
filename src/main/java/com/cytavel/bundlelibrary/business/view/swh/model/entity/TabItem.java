/*
 * Describes one tab as read from JSON: a name, a subtitle, a numeric type, an icon path and the
 * Model it came from. The class-level annotation makes Jackson skip JSON properties that have no
 * matching field or setter instead of failing. The no-argument constructor lets Jackson create
 * instances. SwitchBtnNew reads iconPath and type to show the tab icon and to build its saved key.
 * equals and hashCode cover all five fields.
 */
package com.cytavel.bundlelibrary.business.view.swh.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TabItem {


    /**
     * Jackson builds the object with this empty constructor and then fills it through the setters
     * or the public fields.
     */
    public TabItem(){

    }

    public TabItem(String name){
        this.name = name;

    }


    @Override
    public String toString() {
        return "TabItem(name=" + getName() + ", subTitle=" + getSubTitle() + ", type=" + getType() + ", iconPath=" + getIconPath() + ", originData=" + getOriginData() + ")";
    }

    public String getName() {
        return this.name;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public int getType() {
        return this.type;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public Model getOriginData() {
        return this.originData;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setIconPath(final String iconPath) {
        this.iconPath = iconPath;
    }

    public void setOriginData(final Model originData) {
        this.originData = originData;
    }

    private String name;
    /**
     * subTitle, type and originData are public, so callers can set them without the setters;
     * toString, equals and hashCode still read them through the getters.
     */
    public String subTitle;
    /**
     * Stays 0 when it is missing from the JSON or never set.
     */
    public int type;
    private String iconPath;
    public Model originData;

    /**
     * Lets a subclass restrict equality to its own type; equals calls it on the other object, so
     * the check holds in both directions.
     */
    public boolean canEqual(final Object other) {
        return other instanceof TabItem;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TabItem)) return false;
        final TabItem other = (TabItem) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$subName = this.getSubTitle();
        final Object other$subName = other.getSubTitle();
        if (this$subName == null ? other$subName != null : !this$subName.equals(other$subName)) return false;
        if (this.getType() != other.getType()) return false;
        final Object this$iconPath = this.getIconPath();
        final Object other$iconPath = other.getIconPath();
        if (this$iconPath == null ? other$iconPath != null : !this$iconPath.equals(other$iconPath)) return false;
        final Object this$originData = this.getOriginData();
        final Object other$originData = other.getOriginData();
        // originData is compared through Model's own equals, so how deep this comparison goes
        // depends on that class.
        if (this$originData == null ? other$originData != null : !this$originData.equals(other$originData))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 0 : $name.hashCode());
        final Object $subName = this.getSubTitle();
        result = result * PRIME + ($subName == null ? 0 : $subName.hashCode());
        result = result * PRIME + this.getType();
        final Object $iconPath = this.getIconPath();
        result = result * PRIME + ($iconPath == null ? 0 : $iconPath.hashCode());
        final Object $originData = this.getOriginData();
        result = result * PRIME + ($originData == null ? 0 : $originData.hashCode());
        return result;
    }
}

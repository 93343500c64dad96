/*
 * A mutable holder for one selectable list entry: display text, an optional subtitle, a selection
 * flag, a numeric type and subtype, an arbitrary tag, an icon path, an upload flag and a guid. The
 * constructors fill different subsets of these. Fields a constructor does not set keep selected
 * false and subType -1, and the rest stay null, 0 or false. equals, hashCode and toString cover
 * all nine fields, and equals also asks the other object's canEqual so that subclass comparisons
 * stay symmetric. Since selected and tag take part in equality, changing them changes the results
 * of equals and hashCode.
 */
package com.cytavel.bundlelibrary.business.view.swh.model.entity;

public class SelectItemData  {

    private static final String TAG = "SelectItemData";

    public SelectItemData() {

    }

    public SelectItemData(String text) {
        this.text = text;
    }

    public SelectItemData(String text, int type) {
        this.text = text;
        this.type = type;
    }

    /**
     * The subType given here replaces the default -1; the shorter constructors leave it at -1.
     */
    public SelectItemData(String text, int type, int subType, String guid) {
        this.text = text;
        this.type = type;
        this.subType = subType;
        this.guid = guid;
    }

    public SelectItemData(String text, int type, int subType, String typeIconPath, boolean isUploadImg, String guid) {
        this.text = text;
        this.type = type;
        this.subType = subType;
        this.typeIconPath = typeIconPath;
        this.isUploadImg = isUploadImg;
        this.guid = guid;
    }

    public SelectItemData(String text, String subText, int type) {
        this.text = text;
        this.subTitle = subText;
        this.type = type;
    }

    private String text;
    private String subTitle;
    private boolean selected = false;
    private int type;
    /**
     * -1 is what entries built without a subtype carry.
     */
    private int subType = -1;
    /**
     * Compared with its own equals and hashed with its own hashCode, so an object placed here
     * affects equality through both.
     */
    private Object tag;
    private String typeIconPath;
    private boolean isUploadImg;
    private String guid;


    /**
     * A subclass that adds fields can override this to accept only its own type; equals calls it
     * on the other object, so a base instance then never equals a subclass instance in either
     * direction.
     */
    public boolean canEqual(final Object other) {
        return other instanceof SelectItemData;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SelectItemData)) return false;
        final SelectItemData other = (SelectItemData) o;
        // Called on other with this, the reverse direction of the instanceof check above.
        if (!other.canEqual((Object) this)) return false;
        final Object this$text = this.getText();
        final Object other$text = other.getText();
        // Null-safe comparison: two nulls are equal, while null and non-null are not.
        if (this$text == null ? other$text != null : !this$text.equals(other$text)) return false;
        final Object this$subText = this.getSubTitle();
        final Object other$subText = other.getSubTitle();
        if (this$subText == null ? other$subText != null : !this$subText.equals(other$subText)) return false;
        // Selection state is part of equality, so the same entry selected and unselected compares
        // unequal.
        if (this.isSelected() != other.isSelected()) return false;
        if (this.getType() != other.getType()) return false;
        if (this.getSubType() != other.getSubType()) return false;
        final Object this$tag = this.getTag();
        final Object other$tag = other.getTag();
        if (this$tag == null ? other$tag != null : !this$tag.equals(other$tag)) return false;
        final Object this$typeIconPath = this.getTypeIconPath();
        final Object other$typeIconPath = other.getTypeIconPath();
        if (this$typeIconPath == null ? other$typeIconPath != null : !this$typeIconPath.equals(other$typeIconPath)) {
            return false;
        }
        if (this.isUploadImg() != other.isUploadImg()) return false;
        final Object this$guid = this.getGuid();
        final Object other$guid = other.getGuid();
        if (this$guid == null ? other$guid != null : !this$guid.equals(other$guid)) return false;
        return true;
    }


    /**
     * Combines the same fields as equals, in the same order, multiplying by 59 at each step; int
     * overflow simply wraps. Booleans add 79 or 97 and nulls add 0. With text and subTitle null
     * and selected false, the first steps give 1, 59, 3481, 205476.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $text = this.getText();
        result = result * PRIME + ($text == null ? 0 : $text.hashCode());
        final Object $subText = this.getSubTitle();
        result = result * PRIME + ($subText == null ? 0 : $subText.hashCode());
        result = result * PRIME + (this.isSelected() ? 79 : 97);
        result = result * PRIME + this.getType();
        // The default subType of -1 adds -1 at this step.
        result = result * PRIME + this.getSubType();
        final Object $tag = this.getTag();
        result = result * PRIME + ($tag == null ? 0 : $tag.hashCode());
        final Object $typeIconPath = this.getTypeIconPath();
        result = result * PRIME + ($typeIconPath == null ? 0 : $typeIconPath.hashCode());
        result = result * PRIME + (this.isUploadImg() ? 79 : 97);
        final Object $guid = this.getGuid();
        result = result * PRIME + ($guid == null ? 0 : $guid.hashCode());
        return result;
    }


    /**
     * Null fields print as "null"; the tag prints through its own toString.
     */
    public String toString() {
        return "SelectItemData(text=" + this.getText() + ", subTitle=" + this.getSubTitle() + ", selected=" + this.isSelected() + ", type=" + this.getType() + ", subType=" + this.getSubType() + ", tag=" + this.getTag() + ", typeIconPath=" + this.getTypeIconPath() + ", isUploadImg=" + this.isUploadImg() + ", guid=" + this.getGuid() + ")";
    }

    public String getText() {
        return this.text;
    }


    public String getSubTitle() {
        return this.subTitle;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getTypeIconPath() {
        return this.typeIconPath;
    }

    public boolean isUploadImg() {
        return this.isUploadImg;
    }

    public String getGuid() {
        return this.guid;
    }


    public void setText(final String text) {
        this.text = text;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Changing this on an object stored in a hash-based collection leaves it filed under its old
     * hash, since hashCode depends on selected.
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setSubType(final int subType) {
        this.subType = subType;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    public void setTypeIconPath(final String typeIconPath) {
        this.typeIconPath = typeIconPath;
    }

    public void setUploadImg(final boolean isUploadImg) {
        this.isUploadImg = isUploadImg;

    }

    public void setGuid(final String guid) {

        this.guid = guid;
    }
}

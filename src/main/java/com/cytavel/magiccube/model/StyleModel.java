package com.cytavel.magiccube.model;

import com.alibaba.fastjson.JSONObject;
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel;
import com.cytavel.magiccube.parser.MagicCubeParser;

/**
 * A downloaded DSL style: its JSON text, where it came from (url, id, version limit, date, from
 * the cache or not) and the layout tree parsed from it.
 */
public class StyleModel {
    private String styleString;
    private String styleId;
    private String styleUrl;
    private String versionLimit;
    private String createDate;
    private boolean fromCache;
    private LayoutViewModel layoutModel;

    public String getStyleString() { return styleString; }
    public void setStyleString(String styleString) { this.styleString = styleString; }
    public String getStyleId() { return styleId; }
    public void setStyleId(String styleId) { this.styleId = styleId; }
    public String getStyleUrl() { return styleUrl; }
    public void setStyleUrl(String styleUrl) { this.styleUrl = styleUrl; }
    public String getVersionLimit() { return versionLimit; }
    public void setVersionLimit(String versionLimit) { this.versionLimit = versionLimit; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public boolean getFromCache() { return fromCache; }
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    public LayoutViewModel getLayoutModel() { return layoutModel; }
    public void setLayoutModel(LayoutViewModel layoutModel) { this.layoutModel = layoutModel; }

    /** A style with JSON text. */
    public boolean isValid() {
        return styleString != null && !styleString.trim().isEmpty();
    }

    /** A style whose layout tree is parsed. */
    public boolean isValidViewModel() {
        return layoutModel != null;
    }

    /** Parses the JSON text into its layout tree (null when it is no layout). */
    public LayoutViewModel parseViewModel() {
        if (!isValid()) return null;
        return MagicCubeParser.INSTANCE.parseLayout(JSONObject.parseObject(styleString));
    }
}

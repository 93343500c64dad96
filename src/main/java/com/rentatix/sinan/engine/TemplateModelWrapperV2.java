/*
 * Holds a template as a map, turns it into JSON, and fetches its DSL and show type from the
 * "Platform" config entry sinan_template_dsl_config. load must run first, since it is the only
 * place json is set and the DSL lookup starts. The lookup reports through a callback that sets
 * showType and templateDsl, so both keep their defaults (NULL and null) until that callback has
 * run.
 */
package com.rentatix.sinan.engine;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class TemplateModelWrapperV2 {

    private HashMap<String,Object> baseBean;

    private String json;

    private String templateKey;

    private String templateDsl;

    /**
     * Stays NULL until the DSL callback runs, and is set back to NULL when that callback gets an
     * empty type.
     */
    private ShowTypeEnum showType = ShowTypeEnum.NULL;

    public TemplateModelWrapperV2(HashMap<String, Object> json) {
        this.baseBean = json;

    }

    enum ShowTypeEnum{
        NULL,INLINE,POP
    }

    /**
     * Throws -3 when the config cannot be read, when it parses to null, or when the map holds no
     * String templateKey.
     */
    private void loadTemplateDsl(Context context) throws SNException {

        String type = getTemplateKey();
        SNTemplateDslConfigModel config = null;
        try {
            // Any failure while reading or parsing the config is rethrown as SNException -3
            // carrying the original message.
            config =  GsonUtils.fromJson(ConfigCenterManager.getInstance().getConfig("Platform").getString("sinan_template_dsl_config", null), SNTemplateDslConfigModel.class);
        }catch (Exception e){
            throw  new SNException(-3 , e.getMessage());
        }
        if(config != null && this.templateKey != null){
            config.getTemplateDsl(context, this.templateKey, new Function2<String, String, Unit>() {
                @Override
                public Unit invoke(String s, String o) {
                    // The first value picks the display mode: empty gives NULL, "POP" gives POP,
                    // and any other value, such as "inline", gives INLINE.
                    if(TextUtils.isEmpty(s)) {
                        showType = ShowTypeEnum.NULL;
                    }else if("POP".equals(s)){
                        showType = ShowTypeEnum.POP;
                    }else{
                        showType = ShowTypeEnum.INLINE;
                    }
                    templateDsl = o;
                    return null;
                }
            });
            return;
        }else {
            throw  new SNException(-3 , "sinan_template_dsl_config == null");

        }
    }

    public <T> T fromJson(Class<T> type) {
        return GsonUtils.fromJson(this.json, type);
    }

    public String getJson() {
        return json;
    }

    /**
     * Serializes the map before the DSL lookup so getJson and fromJson have data; calling load
     * again rebuilds the JSON from the current map.
     */
    public void load(Context context) throws SNException {
        this.json = GsonUtils.toJson(baseBean);
        loadTemplateDsl(context);
    }

    public HashMap<String,Object> getBaseBean() {
        return baseBean;
    }

    public String getTemplateDsl() {
        return templateDsl;
    }

    public ShowTypeEnum getShowType() {
        return showType;
    }

    /**
     * Throws when the map is null; if the templateKey entry is not a String, the previously cached
     * key (null at first) is returned.
     */
    public String getTemplateKey() throws  SNException {
        if(null == this.baseBean){
            throw  new SNException(-3 , "snTemplateBaseBeanV2 == null");

        }
        if(baseBean.get("templateKey") instanceof  String){
            this.templateKey = (String) baseBean.get("templateKey");
        }
        return this.templateKey;
    }
}

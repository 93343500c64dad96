/*
 * Keeps one shared registry of map covers keyed by a string id, created on the first add, and
 * answers lookups by id, cover class or group. The removal methods filter by class, group and a
 * list of ids to keep, and each of them skips covers whose isClearable returns false. Type
 * filtering maps a CoverType's string to one of four cover classes; an unknown type string matches
 * nothing. Removal only drops entries from this map and calls no Cover method such as remove or
 * hide. Iteration follows HashMap order, so returned lists have no fixed order.
 */
package com.cytavel.mapbundle.cover;

import android.text.TextUtils;

import com.cytavel.mapbundle.cover.circle.CircleCover;
import com.cytavel.mapbundle.cover.data.CoverType;
import com.cytavel.mapbundle.cover.marker.MarkerCover;
import com.cytavel.mapbundle.cover.polygon.PolygonCover;
import com.cytavel.mapbundle.cover.polyline.PolylineCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 存放所有的覆盖物，该覆盖物是本地信息
 */
public class CoverManager {
    /**
     * Created on first access and shared by all callers.
     */
    private static CoverManager instance;
    public static CoverManager getInstance(){
        if(instance == null){
            instance = new CoverManager();
        }
        return instance;
    }
    /**
     * Stays null until the first addCover, which is why every reader checks for null first.
     */
    private HashMap<String, Cover> covers;

    /**
     * The cast is unchecked: a caller that asks for the wrong cover class gets a
     * ClassCastException at its own assignment, not here. Unknown ids, and any id before the first
     * add, give null.
     */
    public<T extends Cover> T getCover(String coverId){
        if(covers == null){
            return null;
        }
        if(!covers.containsKey(coverId)){
            return null;
        }
        return (T)covers.get(coverId);
    }

    /**
     * 提供类别，获取覆盖物
     * @param type
     * @param <T>
     * @return
     */
    public<T extends Cover> ArrayList<T> getCovers(CoverType type){
        // Returns null, not an empty list, before anything has been added; after that it returns a
        // list, which is empty when nothing matches.
        if(covers == null){
            return null;
        }
        ArrayList<T> res = new ArrayList<>();
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            Cover cover = entry.getValue();
            boolean typeMatched = false;
            // The type string is compared ignoring case, so "COVER.MARKER" also selects
            // MarkerCover; instanceof lets subclasses match too.
            if(type.getType().equalsIgnoreCase("cover.polygon")){
                typeMatched = cover instanceof PolygonCover;
            }else if(type.getType().equalsIgnoreCase("cover.marker")){
                typeMatched = cover instanceof MarkerCover;
            }else if(type.getType().equalsIgnoreCase("cover.polyline")){
                typeMatched = cover instanceof PolylineCover;
            }else if(type.getType().equalsIgnoreCase("cover.circle")){
                typeMatched = cover instanceof CircleCover;
            }
            if(typeMatched){
                res.add((T)cover);
            }
        }
        return res;
    }

    /**
     * key唯一，已存在时替换旧的覆盖物
     * @param key
     * @param cover
     */
    public void addCover(String key, Cover cover){
        if(covers == null){
            covers = new HashMap<>();
        }
        // removeCover drops the old entry only if it is clearable, but put then overwrites the key
        // in either case, so the new cover is always stored.
        if(covers.containsKey(key)){
            removeCover(key);
        }
        covers.put(key, cover);
    }

    public<T extends Cover> ArrayList<T> getCoversByGroup(String group){
        // A null or empty group gives null; unlike the removal filters, covers with no group are
        // not included.
        if(covers == null || TextUtils.isEmpty(group)){
            return null;
        }
        ArrayList<T> res = new ArrayList<>();
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            Cover cover = entry.getValue();
            boolean typeMatched = group.equalsIgnoreCase(cover.getGroup());
            if(typeMatched){
                res.add((T)cover);
            }
        }
        return res;
    }

    /**
     * 提供类别，移除覆盖物
     * @param type
     */
    public void removeCovers(String group, CoverType type){
        if(covers == null){
            return;
        }
        // Iterator.remove lets entries be dropped during iteration without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            Cover cover = entry.getValue();
            boolean typeMatched = false;
            // An empty group argument matches every cover. Otherwise a cover matches when its
            // group equals the argument ignoring case, or when it has no group. For example, with
            // "bus", covers grouped "BUS", "" or null match, but "metro" does not.
            boolean groupMatched = TextUtils.isEmpty(group) || group.equalsIgnoreCase(cover.getGroup()) || TextUtils.isEmpty(cover.getGroup());
            // A type outside the four known strings removes nothing.
            if(type.getType().equalsIgnoreCase("cover.marker")){
                typeMatched = cover instanceof MarkerCover;
                if(typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.polygon")){
                typeMatched = cover instanceof PolygonCover;
                if(typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.polyline")){
                typeMatched = cover instanceof PolylineCover;
                if(typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.circle")){
                typeMatched = cover instanceof CircleCover;
                if(typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除指定类型，id集合外的覆盖物
     * @param ids
     * @param type
     */
    public void removeCoversExcept(String group, ArrayList<String> ids, CoverType type){
        // ids must not be null. A cover stays when its map key is in ids or when any other
        // condition fails. For example, with ids ["a"] and clearable markers "a" and "b" in a
        // matching group, only "b" is removed.
        if(covers == null){
            return;
        }
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            String coverId = entry.getKey();
            Cover cover = entry.getValue();
            boolean typeMatched = false;
            boolean groupMatched = TextUtils.isEmpty(group) || group.equalsIgnoreCase(cover.getGroup()) || TextUtils.isEmpty(cover.getGroup());
            if(type.getType().equalsIgnoreCase("cover.marker")){
                typeMatched = cover instanceof MarkerCover;
                if(!ids.contains(coverId) && typeMatched && groupMatched && cover.isClearable()) {
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.polygon")){
                typeMatched = cover instanceof PolygonCover;
                if(!ids.contains(coverId) && typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.polyline")){
                typeMatched = cover instanceof PolylineCover;
                if(!ids.contains(coverId) && typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }else if(type.getType().equalsIgnoreCase("cover.circle")){
                typeMatched = cover instanceof CircleCover;
                if(!ids.contains(coverId) && typeMatched && groupMatched && cover.isClearable()){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除除ids以外的所有覆盖物
     * @param ids cover IDs
     */
    public void removeAllExcept(ArrayList<String> ids){
        // Ignores type and group: every clearable cover whose key is not in ids is removed; ids
        // must not be null.
        if(covers == null){
            return;
        }
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            String coverId = entry.getKey();
            Cover cover = entry.getValue();
            if(!ids.contains(coverId) && cover.isClearable()) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取所有的marker
     * @param <T>
     * @return
     */
    public<T extends MarkerCover> ArrayList<T> getMarkers(){
        // Unchecked: the list holds MarkerCover instances cast to the caller's T.
        return getCovers(CoverType.coverMarker());
    }

    /**
     * 移除所有的标记覆盖物
     */
    public void removeMarkers(){
        // A null group matches every group, so all clearable markers are removed.
        removeCovers(null, CoverType.coverMarker());
    }

    public void removeMarkers(String group){
        removeCovers(group, CoverType.coverMarker());
    }

    /**
     * 移除所有的多边形覆盖物
     */
    public void removePolygons(){
        removeCovers(null, CoverType.coverPolygon());
    }

    /**
     * 移除所有指定组的多边形覆盖物
     */
    public void removePolygons(String group){
        removeCovers(group, CoverType.coverPolygon());
    }

    /**
     * 移除指定组的线路覆盖物
     * @param group
     */
    public void removePolylines(String group){
        removeCovers(group, CoverType.coverPolyline());
    }

    /**
     * 移除指定组中id集合外的圆形覆盖物
     * @param group
     */
    public void removeCirclesExcept(String group, ArrayList<String> ids){
        removeCoversExcept(group, ids, CoverType.coverCircle());
    }

    /**
     * 获取所有多边形覆盖物
     * @param <T>
     * @return
     */
    public<T extends PolygonCover> ArrayList<T> getPolygons(){
        return getCovers(CoverType.coverPolygon());
    }

    /**
     * 移除所有非以ids为Key的多边形覆盖物
     * @param ids
     */
    public void removePolygonsExcept(ArrayList<String> ids){
        // A null group applies the list of kept ids across all groups.
        removeCoversExcept(null, ids, CoverType.coverPolygon());
    }

    /**
     * 移除所有非以ids为Key的标记覆盖物
     * @param ids
     */
    public void removeMarkersExcept(ArrayList<String> ids){
        removeCoversExcept(null, ids, CoverType.coverMarker());
    }

    public void removePolygonsExcept(String group, ArrayList<String> ids){
        removeCoversExcept(group, ids, CoverType.coverPolygon());
    }

    /**
     * 移除指定组中id集合外的标记覆盖物
     * @param group
     * @param ids
     */
    public void removeMarkersExcept(String group, ArrayList<String> ids){
        removeCoversExcept(group, ids, CoverType.coverMarker());
    }

    public void removePolylinesExcept(String group, ArrayList<String> ids){
        removeCoversExcept(group, ids, CoverType.coverPolyline());
    }

    /**
     * 获取所有圆形覆盖物
     * @param <T>
     * @return
     */
    public<T extends CircleCover> ArrayList<T> getCircles(){
        return getCovers(CoverType.coverCircle());
    }


    /**
     * Missing ids and non-clearable covers are left alone without an error.
     */
    public void removeCover(String coverId){
        if(covers == null){
            return;
        }
        if(!covers.containsKey(coverId) || !covers.get(coverId).isClearable()){
            return;
        }
        covers.remove(coverId);
    }

    /**
     * Non-clearable covers remain, so the map can still hold entries after this call.
     */
    public void removeAll(){
        if(covers == null){
            return;
        }
        Iterator<Map.Entry<String, Cover>> iterator = covers.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Cover> entry = iterator.next();
            Cover cover = entry.getValue();
            if(!cover.isClearable()){
                continue;
            }
            iterator.remove();
        }
    }
}

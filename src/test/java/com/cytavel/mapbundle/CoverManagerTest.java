package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cytavel.mapbundle.cover.CoverManager;
import com.cytavel.mapbundle.cover.data.CoverType;
import com.cytavel.mapbundle.cover.marker.MarkerCover;
import com.cytavel.mapbundle.cover.polygon.PolygonCover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverManagerTest {

    /** Removing markers of a group takes that group's and group-less clearable markers; other groups,
     * non-clearable markers and other kinds stay. */
    @Test
    public void removeCoversKeepsOtherGroupsKindsAndNonClearable() {
        CoverManager manager = CoverManager.getInstance();
        manager.addCover("a", marker("bikes", true));
        manager.addCover("none", marker(null, true));
        manager.addCover("other", marker("parks", true));
        manager.addCover("fixed", marker("bikes", false));
        manager.addCover("area", new PolygonCover(true, 0x3300ff00, 0xff00ff00));

        manager.removeCovers("bikes", CoverType.coverMarker());

        assertNull(manager.getCover("a"));
        assertNull(manager.getCover("none"));
        assertNotNull(manager.getCover("other"));
        assertNotNull(manager.getCover("fixed"));
        assertEquals(2, manager.getMarkers().size());
        assertEquals(1, manager.getPolygons().size());
        manager.removeAll();
        assertEquals(1, manager.getMarkers().size());
    }

    private static MarkerCover marker(String group, boolean clearable) {
        MarkerCover cover = new MarkerCover(clearable);
        cover.setGroup(group);
        return cover;
    }
}

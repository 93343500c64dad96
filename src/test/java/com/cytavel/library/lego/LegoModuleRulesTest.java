package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.core.ModuleProvider;
import com.cytavel.library.lego.helper.FooterModule;
import com.cytavel.library.lego.protocol.LegoCard;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.provider.ModuleProtocolProvider;
import com.cytavel.library.lego.provider.PrimaryFallbackProtocolProvider;
import com.cytavel.library.lego.provider.SecondaryFallbackProtocolProvider;
import com.cytavel.library.lego.support.ModuleContainer;
import com.cytavel.library.lego.support.ModuleSorter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegoModuleRulesTest {

    @Before
    public void installEngine() {
        LegoTestEngine.install();
    }

    @After
    public void restoreEngine() {
        LegoTestEngine.restore();
    }

    @Test
    public void cardIsResolvedByBusinessFactoryThenEngineThenFallback() {
        LegoCard business = new FooterModule();
        LegoCard named = new FooterModule();
        LegoCard tail = new FooterModule();
        LegoTestEngine.SERVICES.put("named", named);
        ModuleProvider<LegoCard> defined = e -> "biz".equals(e.getModuleKey()) ? business : null;
        ModuleProvider<LegoCard> chain = new SecondaryFallbackProtocolProvider(
                new PrimaryFallbackProtocolProvider(new ModuleProtocolProvider(), defined),
                e -> "tail".equals(e.getModuleKey()) ? tail : null);
        assertSame(business, chain.resolve(module("biz")));
        assertSame(named, chain.resolve(module("named")));
        assertSame(tail, chain.resolve(module("tail")));
        assertNull(chain.resolve(module("other")));
    }

    @Test
    public void fixedModulesAreMergedOnlyWhenSwitchIsOn() {
        List<ModuleEntity> fixed = Arrays.asList(
                ModuleEntity.Companion.ofFixedHeaderModule("head", false),
                ModuleEntity.Companion.ofFixedModule("pinned", false),
                ModuleEntity.Companion.ofFixedModule("hole", true));
        ModuleContainer container = ModuleContainer.Companion.fromList(new ArrayList<>(fixed));

        List<ModuleEntity> off = modules("a", "b");
        ModuleSorter.Companion.sortModules(container, off, LegoDataSource.NET_DATA_SOURCE);
        assertEquals("[a, b]", keys(off));

        LegoTestEngine.CONFIG.put("lego_fix_module_enable", true);
        List<ModuleEntity> on = modules("a", "pinned", "b");
        ModuleSorter.Companion.sortModules(container, on, LegoDataSource.NET_DATA_SOURCE);
        // the sticky header goes first; the placeholder after "pinned" is dropped again
        assertEquals("[head, a, pinned, b]", keys(on));
        assertEquals(true, on.get(2).getNetUpdateTime() > 0);
    }

    private static List<ModuleEntity> modules(String... keys) {
        List<ModuleEntity> list = new ArrayList<>();
        for (String k : keys) list.add(module(k));
        return list;
    }

    private static String keys(List<ModuleEntity> list) {
        List<String> keys = new ArrayList<>();
        for (ModuleEntity e : list) keys.add(e.getModuleKey());
        return keys.toString();
    }

    private static ModuleEntity module(String key) {
        ModuleEntity entity = new ModuleEntity();
        entity.setModuleKey(key);
        return entity;
    }
}

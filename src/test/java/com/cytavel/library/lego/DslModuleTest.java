package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.core.BaseCardAdapter;
import com.cytavel.library.lego.core.CardManager;
import com.cytavel.library.lego.core.LegoRecyclerView;
import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.helper.DslModule;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** A DSL module shows one DSL card box per item with a dslUrl; one url keeps one view type on the page. */
@RunWith(RobolectricTestRunner.class)
public class DslModuleTest {

    @Before
    public void setUp() {
        LegoTestEngine.install();
        LegoTestEngine.CONFIG.put("lego_opt_dsl_data_source", true);
        LegoTestEngine.CONFIG.put("lego_opt_dsl_card", true);
    }

    @After
    public void tearDown() {
        LegoTestEngine.restore();
    }

    private static int count(View view) {
        if (view instanceof MagicBoxLayout) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void itemsBecomeDslBoxesAndShareTheirUrlsViewType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegoRecyclerView list = new LegoRecyclerView(activity);
        activity.setContentView(list);
        LayoutConfig config = new LayoutConfig();
        list.init(config);
        CardManager manager = new CardManager(list, entity -> new DslModule(false), config);
        List<ModuleEntity> modules = new Gson().fromJson("[{\"moduleKey\":\"records\",\"moduleType\":3,\"moduleData\":["
                + "{\"dslUrl\":\"https://cdn.example/record.json\",\"amount\":50},"
                + "{\"dslUrl\":\"https://cdn.example/record.json\",\"amount\":100},"
                + "{\"dslUrl\":\"https://cdn.example/tip.json\"}]}]", new TypeToken<List<ModuleEntity>>() { }.getType());
        manager.applyModules(modules, LegoDataSource.NET_DATA_SOURCE, true, changed -> {
            List<BaseCardAdapter> adapters = new ArrayList<>();
            manager.forEachCard(entry -> {
                adapters.addAll(entry.getValue().getAdapters());
                return Unit.INSTANCE;
            });
            manager.setAdapters(adapters);
            return Unit.INSTANCE;
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        assertEquals(3, count(list));
        int first = list.getAdapter().getItemViewType(0);
        assertEquals(first, list.getAdapter().getItemViewType(1));
        assertNotEquals(first, list.getAdapter().getItemViewType(2));
    }
}

package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.core.BaseCardAdapter;
import com.cytavel.library.lego.core.CardManager;
import com.cytavel.library.lego.core.LegoRecyclerView;
import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.helper.grid.GridCard;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The built-in grid card shows its module's items: in one grid, or paged for styles 0 and 3. */
@RunWith(RobolectricTestRunner.class)
public class GridCardTest {

    @Before
    public void setUp() {
        LegoTestEngine.install();
    }

    @After
    public void tearDown() {
        LegoTestEngine.restore();
    }

    private static GridCard show(String moduleJson) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegoRecyclerView list = new LegoRecyclerView(activity);
        activity.setContentView(list);
        LayoutConfig config = new LayoutConfig();
        list.init(config);
        List<GridCard> cards = new ArrayList<>();
        CardManager manager = new CardManager(list, entity -> {
            GridCard card = new GridCard();
            cards.add(card);
            return card;
        }, config);
        List<ModuleEntity> modules = new Gson().fromJson(moduleJson, new TypeToken<List<ModuleEntity>>() { }.getType());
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
        return cards.get(0);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void itemsShowInOneGridOrInPages() {
        GridCard grid = show("[{\"moduleKey\":\"entries\",\"moduleType\":5,\"moduleData\":{\"style\":1,\"columnCount\":2,"
                + "\"items\":[{\"title\":\"Top up\"},{\"title\":\"Records\"},{\"title\":\"Help\"}]}}]");
        GridCard paged = show("[{\"moduleKey\":\"entries\",\"moduleType\":5,\"moduleData\":{\"style\":0,\"columnCount\":2,\"rowCount\":1,"
                + "\"items\":[{\"title\":\"Top up\"},{\"title\":\"Records\"},{\"title\":\"Help\"}]}}]");

        assertNull(grid.getHolder().getPager());
        List<String> shown = new ArrayList<>();
        texts(grid.getHolder().getRecyclerView(), shown);
        assertEquals("[Top up, Records, Help]", shown.toString());
        assertNotNull(paged.getHolder().getPager());
        assertEquals(2, paged.getHolder().getPager().getAdapter().getCount());
    }
}

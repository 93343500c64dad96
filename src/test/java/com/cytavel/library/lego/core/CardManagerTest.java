package com.cytavel.library.lego.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.AbstractLegoPage;
import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.helper.FooterModule;
import com.cytavel.library.lego.helper.SimpleViewHolder;
import com.cytavel.library.lego.protocol.LegoCard;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.support.LegoFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * A page's modules, parsed from JSON, become cards whose adapters the engine puts in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {

    /** A card showing one text row per entry of its module data's "items". */
    public static class TextCard extends AbstractLegoPage {
        private List<?> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public LayoutEntity layout() {
            return new LayoutEntity(LayoutType.LINEAR);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(int viewType) {
            return new SimpleViewHolder(new TextView(getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
        }

        @Override
        public void onDataRefresh(Object moduleData, LegoDataSource legoDataSource) {
            items = (List<?>) ((Map<?, ?>) moduleData).get("items");
            show();
        }
    }

    private static List<ModuleEntity> modules(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ModuleEntity>>() { }.getType());
    }

    private static List<String> shownTexts(LegoRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static CardManager page(LayoutConfig config) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegoRecyclerView list = new LegoRecyclerView(activity);
        activity.setContentView(list);
        list.setFooterHolder(new LegoFooter(list));
        list.init(config);
        ModuleProvider<LegoCard> provider = entity ->
                "_footer".equals(entity.getModuleKey()) ? new FooterModule() : new TextCard();
        return new CardManager(list, provider, config);
    }

    private static void apply(CardManager manager, List<ModuleEntity> modules) {
        manager.applyModules(modules, LegoDataSource.NET_DATA_SOURCE, true, changed -> {
            if (changed) {
                List<BaseCardAdapter> adapters = new ArrayList<>();
                manager.forEachCard(entry -> {
                    adapters.addAll(entry.getValue().getAdapters());
                    return Unit.INSTANCE;
                });
                manager.setAdapters(adapters);
            }
            return Unit.INSTANCE;
        });
    }

    @Test
    public void modulesFromJsonShowAsCardsInTheList() {
        CardManager manager = page(new LayoutConfig());
        apply(manager, modules("[{\"moduleKey\":\"notice\",\"moduleData\":{\"items\":[\"Top up 50\",\"Top up 100\"]}},"
                + "{\"moduleKey\":\"tips\",\"moduleData\":{\"items\":[\"Arrives in 10 minutes\"]}},"
                + "{\"moduleKey\":\"_footer\"}]"));

        assertEquals(3, manager.moduleCount());
        List<String> texts = shownTexts(manager.getRecyclerView());
        assertEquals("Top up 50", texts.get(0));
        assertEquals("Top up 100", texts.get(1));
        assertEquals("Arrives in 10 minutes", texts.get(2));
    }

    @Test
    public void laterDataDropsMissingModulesAndFollowsTheNewOrder() {
        LayoutConfig config = new LayoutConfig();
        config.setEngineCode(22);
        CardManager manager = page(config);
        apply(manager, modules("[{\"moduleKey\":\"a\",\"moduleData\":{\"items\":[\"A\"]}},"
                + "{\"moduleKey\":\"b\",\"moduleData\":{\"items\":[\"B\"]}}]"));
        apply(manager, modules("[{\"moduleKey\":\"c\",\"moduleData\":{\"items\":[\"C\"]}},"
                + "{\"moduleKey\":\"a\",\"moduleData\":{\"items\":[\"A2\"]}}]"));

        assertEquals(LayoutConfig.LayoutEngine.STAGGER_RV, config.getLayoutEngine());
        assertEquals(2, manager.moduleCount());
        List<String> texts = shownTexts(manager.getRecyclerView());
        assertEquals("C", texts.get(0));
        assertEquals("A2", texts.get(1));
        assertEquals(2, texts.size());
    }
}

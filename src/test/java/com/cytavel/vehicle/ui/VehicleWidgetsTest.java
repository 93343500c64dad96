package com.cytavel.vehicle.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalor.hzk.R;
import com.cytavel.vehicle.ui.selectorview.VehicleSelectorView;
import com.cytavel.vehicle.ui.widget.CommonListAdapter;
import com.cytavel.vehicle.ui.widget.HMUICommonAddressDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleWidgetsTest {

    @Test
    public void commonAddressListBindsRowsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonListAdapter adapter = new CommonListAdapter(activity);
        List<String> tapped = new ArrayList<>();
        adapter.setCurrentlistener(item -> tapped.add(item.getText()));
        adapter.setData(Arrays.asList(new HMUICommonAddressDataModel("Home"), new HMUICommonAddressDataModel("Office")));

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();

        assertEquals("Office", ((TextView) holder.itemView.findViewById(R.id.text_one)).getText().toString());
        assertEquals(Arrays.asList("Office"), tapped);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void styleSetBeforeAnyRowReachesEveryRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonListAdapter adapter = new CommonListAdapter(activity);
        adapter.setData(Arrays.asList(new HMUICommonAddressDataModel("Home"), new HMUICommonAddressDataModel("Office")));
        adapter.setTextViewFont(20f, Color.RED);

        for (int position = 0; position < 2; position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, position);
            assertEquals(Color.RED, ((TextView) holder.itemView.findViewById(R.id.text_one)).getCurrentTextColor());
        }
    }

    @Test
    public void selectorStepsWithinItsRangeAndFormatsTheValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VehicleSelectorView selector = new VehicleSelectorView(activity);
        List<Integer> changes = new ArrayList<>();
        selector.setListener(new VehicleSelectorView.OnNumChangeListener() {
            @Override
            public CharSequence formatText(int num) {
                return num + " seats";
            }

            @Override
            public void onNumChanged(int num) {
                changes.add(num);
            }
        });
        selector.setNum(1, 1, 2, 1);
        selector.findViewById(R.id.plus).performClick();
        selector.findViewById(R.id.plus).performClick();
        assertEquals(Arrays.asList(2), changes);
        assertEquals("2 seats", ((TextView) selector.findViewById(R.id.text)).getText().toString());
    }
}

package com.cytavel.vehicle.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cytavel.vehicle.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The departure row shows the located address with its hint and arrow; when locating failed it
 * shows only the given message. A tap on a row reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HMUIDepartureAndDestinationViewTest {

    private static HMUIDepartureAndDestinationView.DepartureAndDestinationData data(int status, String departure) {
        HMUIDepartureAndDestinationView.DepartureAndDestinationData data =
                new HMUIDepartureAndDestinationView.DepartureAndDestinationData();
        data.setDepartureState(new HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(status, departure));
        data.setDestinationState(new HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(0, "Airport T2"));
        return data;
    }

    @Test
    public void locatedDepartureShowsTheAddressAndAFailureOnlyItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUIDepartureAndDestinationView view = new HMUIDepartureAndDestinationView(activity);
        activity.setContentView(view);
        TextView content = view.findViewById(R.id.custom_hm_b_ul_departure_content);

        view.refresh(data(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State.LOCATION_SUCCESS, "West Gate"));
        assertEquals("West Gate", content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.custom_hm_b_ul_departure_arrow).getVisibility());
        assertEquals("Airport T2",
                ((TextView) view.findViewById(R.id.custom_hm_b_ul_destination_context)).getText().toString());

        view.refresh(data(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State.LOCATION_FAIL, "Location off"));
        assertEquals("Location off",
                ((TextView) view.findViewById(R.id.custom_hm_b_ul_departure_state)).getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.custom_hm_b_ul_departure_arrow).getVisibility());
    }

    @Test
    public void tapsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUIDepartureAndDestinationView view = new HMUIDepartureAndDestinationView(activity);
        StringBuilder taps = new StringBuilder();
        view.setCallback(new HMUIDepartureAndDestinationView.DepartureAndDestinationCallback() {
            @Override
            public void clickDeparture() {
                taps.append("from;");
            }

            @Override
            public void clickDestination() {
                taps.append("to;");
            }
        });

        view.findViewById(R.id.custom_hm_b_ul_destination_bg).performClick();
        view.findViewById(R.id.custom_hm_b_ul_departure_bg_area).performClick();

        assertEquals("to;from;", taps.toString());
    }
}

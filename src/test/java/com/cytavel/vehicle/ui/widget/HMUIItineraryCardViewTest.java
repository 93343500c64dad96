package com.cytavel.vehicle.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.vehicle.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * An itinerary card shows its title and the two details with the icon between them, hides what
 * it has no text for, and lists its child cards (e.g. a similar trip with its price and tags).
 */
@RunWith(RobolectricTestRunner.class)
public class HMUIItineraryCardViewTest {

    @Test
    public void refreshShowsTheTripAndItsSimilarTrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUIItinerarySimilarityCardView similar = new HMUIItinerarySimilarityCardView(activity);
        similar.refresh(new HMUIItinerarySimilarityCardView.HMUIItinerarySimilarityCardViewState(
                "Same route", "Today 18:30", "32.5", Arrays.asList("Seat left", "Fast"), null, "Hot"));
        HMUIItineraryCardView card = new HMUIItineraryCardView(activity);
        activity.setContentView(card);

        card.refresh(new HMUIItineraryCardView.HMUIItineraryCardViewState("My trip", "Today 18:00",
                "West Gate", "Airport T2", null, null, Collections.<View>singletonList(similar), null, null));

        assertEquals("My trip", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.detail_icon).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.main_title_arro_icon).getVisibility());
        assertEquals(card, similar.getParent().getParent());
        assertEquals("32.5", ((TextView) similar.findViewById(R.id.price)).getText().toString());
        assertEquals(2, ((LinearLayout) similar.findViewById(R.id.tagContainer)).getChildCount());
        assertEquals(View.VISIBLE, similar.findViewById(R.id.topRightFlag).getVisibility());

        card.refresh(new HMUIItineraryCardView.HMUIItineraryCardViewState("My trip", "",
                "West Gate", "", v -> { }, null, Collections.<View>emptyList(), null, null));

        assertEquals(View.GONE, card.findViewById(R.id.sub_title).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.detail_icon).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.main_title_arro_icon).getVisibility());
    }
}

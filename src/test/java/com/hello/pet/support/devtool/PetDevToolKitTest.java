package com.hello.pet.support.devtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.caltalor.hzk.R;
import com.hello.pet.support.store.PetSwitchStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PetDevToolKitTest {

    @Test
    public void tickingTheLivePlayerSwitchStoresIt() {
        PetSwitchStore.Companion.init(RuntimeEnvironment.getApplication());
        PetDevToolKit activity = Robolectric.buildActivity(PetDevToolKit.class).setup().get();
        CheckBox box = activity.findViewById(R.id.debug_live_player_select);

        box.performClick();

        assertTrue(box.isChecked());
        assertEquals("true", PetSwitchStore.Companion.getString("enable_hello_live_player", "false"));
    }
}

// Stand-in for FlutterBoost (com.idlefish.flutterboost), which runs the Flutter engine; neither is built or
// served here. It renders nothing: only the members the app calls, holding what they are given.
// A FragmentActivity (so a host can hold the page's fragment) that shows no Flutter view itself.
package com.idlefish.flutterboost.containers;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.Map;

public class BoostFlutterActivity extends FragmentActivity {

    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}

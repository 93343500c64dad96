package com.cytavel.bundlelibrary.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cytavel.scheme.SchemeKeys;

/**
 * A module's entry for links from outside the app (cytavel://cytavel.com/&lt;path&gt;?...): the
 * link's path picks what opens ({@link #resolveIntent}); a page it gives opens with the link as its
 * data (pages read their parameters from it) and marked as coming from a scheme. This screen shows
 * nothing and closes at once.
 */
public abstract class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            String path = data.getPath();
            Intent intent = resolveIntent(path == null ? "" : path, data.toString());
            if (intent != null) {
                intent.setData(data);
                intent.putExtra(SchemeKeys.FROM_SCHEME_KEY, true);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * The page for the link's path (url is the whole link), or null when the path was handled
     * here or has no page.
     */
    public abstract Intent resolveIntent(String path, String url);
}

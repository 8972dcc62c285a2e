package cc.mivito.ausdom;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a phone. Robolectric's built-in ShadowTabHost fakes it (indicators added to
 * the host itself, the tab widget looked up in the activity, contents never switched), which leaves a TabHost inside
 * a fragment without working tabs. Named, with its RealTabSpec, in src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab specs too run their own code (the built-in shadow keeps indicators and contents to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

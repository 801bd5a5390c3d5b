// Stand-in for the init entry of an unknown library that XQAdSdk calls under its shrunk name
// f.g.a.q.h(Application). Nothing in the app uses the library afterwards, so there is nothing to set
// up.
package f.g.a;

import android.app.Application;

public class q {

    public static void h(Application application) {
    }
}

/*
 * A Firebase component factory that reads the set of DetectorRegistration entries from the
 * container.
 */
package vision;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class MobileVisionRegistrar implements ComponentFactory {
    public static final MobileVisionRegistrar instance = new MobileVisionRegistrar();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        Set of = componentContainer.setOf(DetectorRegistration.class);
        PreloadErrorLogger preloadErrorLogger = new PreloadErrorLogger();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        // An empty set returns a new PreloadErrorLogger; if the set has any entry, create throws
        // ClassCastException instead of returning.
        Iterator it = of.iterator();
        if (it.hasNext()) {
            it.next();
            throw new ClassCastException();
        }
        return preloadErrorLogger;
    }
}

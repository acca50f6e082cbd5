/*
 * Looks up the activity's fully qualified runtime class name in its own getActivityClasses array,
 * so short names or a subclass of a listed class never match.
 */
package com.mivorio.dev648834.app807580;

import java.util.Arrays;

public final class SourceIdResolver {
    private SourceIdResolver() {
    }

    /** The position of the activity's class among its activity classes, or -1 when absent. */
    public static int resolve(MivorioActivity activity) {
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}

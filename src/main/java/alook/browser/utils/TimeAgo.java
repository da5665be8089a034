package alook.browser.utils;

public abstract class TimeAgo {

    /**
     * Distance predicate provides a condition on the time distance.
     */
    /*package*/ interface DistancePredicate {
        /**
         * Returns true when the distance falls inside the implementing unit's range.
         */
        boolean matches(long distance);
    }

    public static final RelativeTimeFormatter formatter = RelativeTimeFormatter.INSTANCE;
}

/*
 * Integer codes kept in InterstitialHelper.state; AdsTest.showRunsTheActionWhenTheStateSays traces
 * what each one does with and without an ad.
 */
package com.mivorio.dev648834.app807580;

/** When InterstitialHelperBase.show runs its action, as getState answers. */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_FAIL = 3;

    private AdState() {
    }
}

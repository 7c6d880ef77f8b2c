/*
 * Turns a fragment's resume, pause and user-visible-hint events into a single visibility callback
 * on its listener. onResume and onPause report with invokeInResumeOrPause true. setUserVisibleHint
 * reports with false, and only while the fragment is resumed. A child shown under a parent that
 * implements the listener but has a false hint gets marked waiting and keeps a false hint. When
 * the parent later turns visible, the child is shown; hiding the parent hides its visible children
 * and marks them waiting. waitingShowToUser is the state that parents and children share through
 * the listener interface.
 */
package android.decorate.raltetor.com.pages;

import android.support.v4.app.Fragment;

/**
 * Tells a fragment when it becomes visible to the user and when it stops being so: shown
 * (user-visible hint) while resumed. A child fragment shown inside a hidden parent waits, and is
 * shown or hidden with its parent.
 */
public class VisibleController {

    private final Fragment fragment;
    private final VisibleChangeListener listener;
    private boolean waitingShowToUser;

    public VisibleController(Fragment fragment, VisibleChangeListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void onActivityCreated() {
        // A fragment already hinted visible under a hidden parent has its stored hint reset to
        // false through the super call. It is therefore not reported visible until the parent
        // shows it.
        if (fragment.getUserVisibleHint() && parentHidden()) {
            waitingShowToUser = true;
            listener.callSuperSetUserVisibleHint(false);
        }
    }

    public void onResume() {
        if (fragment.getUserVisibleHint()) {
            listener.onVisibleToUserChanged(true, true);
        }
    }

    public void onPause() {
        if (fragment.getUserVisibleHint()) {
            listener.onVisibleToUserChanged(false, true);
        }
    }

    /** Called after the fragment's own setUserVisibleHint has stored the hint. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This is the same deferral as in onActivityCreated. Returning here skips both the
        // callback and the walk over the children.
        if (isVisibleToUser && parentHidden()) {
            waitingShowToUser = true;
            listener.callSuperSetUserVisibleHint(false);
            return;
        }
        if (fragment.isResumed()) {
            listener.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // The child fragment manager is only used while the fragment has a host. Without one,
        // getChildFragmentManager throws in the support library.
        if (fragment.getHost() == null) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof VisibleChangeListener) {
                VisibleChangeListener childListener = (VisibleChangeListener) child;
                // When the parent is shown, the child's waiting flag is cleared before its hint is
                // set to true; because the parent's hint is already true, the child is not
                // deferred again. When the parent is hidden, a visible child gets hint false and
                // is then marked waiting. That call recurses through the child's own controller
                // down to its children.
                if (isVisibleToUser && childListener.isWaitingShowToUser()) {
                    childListener.setWaitingShowToUser(false);
                    child.setUserVisibleHint(true);
                } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                    child.setUserVisibleHint(false);
                    childListener.setWaitingShowToUser(true);
                }
            }
        }
    }

    private boolean parentHidden() {
        Fragment parent = fragment.getParentFragment();
        // Only a parent that uses this same mechanism counts. Any other parent, or no parent at
        // all, is treated as visible.
        return parent instanceof VisibleChangeListener && !parent.getUserVisibleHint();
    }

    public boolean isVisibleToUser() {
        // Visible requires the fragment to be both resumed and hinted visible; either one alone is
        // not enough.
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public interface VisibleChangeListener {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean visible);

        void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause);
    }
}

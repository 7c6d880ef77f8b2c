/*
 * Base fragment that inflates its layout once, keeps it in mView for later onCreateView calls, and
 * tracks whether the fragment is visible to the user. Lifecycle and visibility-hint events go to a
 * VisibleController, which calls back onVisibleToUserChanged. That hook reports page start and end
 * to MobclickAgent under getPageId. Subclasses supply the layout id, the view setup and the page
 * id.
 */
package android.decorate.raltetor.com.pages;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetor.base.common.pages.BaseFragment;
import com.raltetor.base.common.utils.JLog;
import com.umeng.analytics.MobclickAgent;

public abstract class AppBaseFragment extends BaseFragment implements VisibleController.VisibleChangeListener {

    protected boolean isDataInitiated;
    protected View mView;
    public Context mContext;

    /**
     * Receives this fragment both as the fragment and as the listener, and calls back
     * callSuperSetUserVisibleHint and onVisibleToUserChanged.
     */
    private VisibleController userVisibleController = new VisibleController(this, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here and used for inflation in onCreateView, which the fragment lifecycle runs
        // after onCreate.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // initView runs only on first inflation; later calls reuse mView with its state.
            mView = View.inflate(mContext, getLayoutId(), null);
            initView(mView);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned for a new one.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userVisibleController.onActivityCreated();
    }


    @Override
    public void onDestroyView() {
        // mView is kept after the view is destroyed, so the next onCreateView returns the same
        // view.
        super.onDestroyView();
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean visible) {
        // Lets the controller set the platform hint directly, without going through the override
        // above that would pass it back to the controller.
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        if (visibleToUser) {
            // Pages with a null id are not reported.
            if (getPageId() != null) {
                JLog.e("page start====>", getPageId());
                MobclickAgent.onPageStart(getPageId());
            }
        } else {
            if (getPageId() != null) {
                JLog.e("page end  ====>", getPageId());
                MobclickAgent.onPageEnd(getPageId());
            }
        }
    }

    /**
     * 获取页面Id
     */
    public abstract String getPageId();

    /**
     * 获取页面Id PageIdForTouchDowm
     */
    public String getPageIdForTouchDown() {
        return null;
    }

    @Override
    protected abstract void initView(View inflate);

    @Override
    protected abstract int getLayoutId();

}

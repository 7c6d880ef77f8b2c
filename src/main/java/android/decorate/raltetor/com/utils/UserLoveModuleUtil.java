/*
 * Toggles the current user's favorite on a decoration case or a gallery photo shown in a list,
 * keeping the server, the locally stored loved ids and the item's favorite count in step. Each
 * method reads the item at the given position from its adapter and picks "add" or "del" by whether
 * that id is already stored locally. It then disables the tapped view and sends the request
 * through DecorationBiz, whose Observer re-enables the view on completion or error. A "1000" reply
 * adjusts the count, updates local storage and records an analytics event; "1004" logs the user
 * out; any other code shows the server's description. Case variants also post the new count on the
 * default EventBus, while photo variants redraw their adapter.
 */
package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.DecorationCaseAdapter;
import android.decorate.raltetor.com.pages.adapter.DesignerCaseListAdapter;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.adapter.SubjectListAdapter;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.view.photoview.GalleryLibraryRecyclerAdapter;
import android.view.View;

import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 用户喜爱模块工具类
 */

public class UserLoveModuleUtil {

    /**
     * Toggles the favorite on the case at position in a CaseAdapter; this variant never calls
     * notifyDataSetChanged, so the new count leaves here only through the posted CountMapHolder
     * event.
     */
    public static void operateCaseFav(final Context context, final View view, final CaseAdapter caseAdapter, final int position, final String pageId) {
        // Disabling the view blocks repeat taps while the request is in flight; onCompleted or
        // onError turns it back on.
        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        // The action comes from local state, not from the server: an id already in
        // SubjectLoveSPUtil's set sends "del", any other id sends "add", so the stored set must
        // stay in step with the server for the toggle to flip correctly.
        params.put("action", SubjectLoveSPUtil.isSubjectLoved(context, caseAdapter.getItem(position).getId()) ? "del" : "add");
        // Type "1" marks a case collection; the photo methods send "2" on the same endpoint.
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics map is filled before the request and reused in onNext, and its type
        // mirrors the chosen action.
        eventCollection.put("id", caseAdapter.getData().get(position).getId());
        eventCollection.put("type", params.get("action"));

        // The callbacks capture position, so they update whatever item sits at that index when the
        // reply arrives.
        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                // On failure neither the count nor the local set changes, so the next tap retries
                // the same action.
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Only code "1000" is treated as success; the branches below handle "1004" and
                // every other code.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        // Adding raises the stored count by one, for example 7 becomes 8, and then
                        // records the id as loved.
                        int i = caseAdapter.getItem(position).getFavorite_num() + 1;
                        caseAdapter.getItem(position).setFavorite_num(i);
                        SubjectLoveSPUtil.putOneSubject(context, params.get("collect_id"));
                    }
                    else
                    {
                        int i = caseAdapter.getItem(position).getFavorite_num() - 1;
                        // Removing lowers the count but clamps it at zero: a count already at 0
                        // gives -1, which is stored as 0.
                        caseAdapter.getItem(position).setFavorite_num(i <= 0 ? 0 : i);
                        SubjectLoveSPUtil.removeOneSubject(context, params.get("collect_id"));
                    }
                    // The event map holds a single entry, the collect_id mapped to the count just
                    // written, for example the id mapped to 8.
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put(params.get("collect_id"), caseAdapter.getItem(position).getFavorite_num());
                    CountMapHolder holder = new CountMapHolder(map);
                    EventBus.getDefault().post(holder);

                    // The collection event is reported only after a successful toggle, never on
                    // error or on other codes.
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventCollection);
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out and leaves the count and local set unchanged.
                    LoginActivity.logout(context);
                }
                else
                {
                    // Any other code shows the server's description and changes no local state.
                    ToastView.showAutoDismiss(context.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Same toggle as the CaseAdapter variant, reading the case through getItem and getData of a
     * SubjectListAdapter.
     */
    public static void operateCaseFav(final Context context, final View view, final SubjectListAdapter caseAdapter, final int position, final String pageId) {
        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        // Same add/del choice as the CaseAdapter variant, keyed on the id read through getItem.
        params.put("action", SubjectLoveSPUtil.isSubjectLoved(context, caseAdapter.getItem(position).getId()) ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics id is read through getData().get(position), while the request id comes
        // from getItem; both address the same index.
        eventCollection.put("id", caseAdapter.getData().get(position).getId());
        eventCollection.put("type", params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success handling matches the CaseAdapter variant and likewise leaves redrawing
                // to whoever receives the EventBus event.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        int i = caseAdapter.getItem(position).getFavorite_num() + 1;
                        caseAdapter.getItem(position).setFavorite_num(i);
                        SubjectLoveSPUtil.putOneSubject(context, params.get("collect_id"));
                    }
                    else
                    {
                        int i = caseAdapter.getItem(position).getFavorite_num() - 1;
                        // Same clamp at zero as for the other case adapters.
                        caseAdapter.getItem(position).setFavorite_num(i <= 0 ? 0 : i);
                        SubjectLoveSPUtil.removeOneSubject(context, params.get("collect_id"));
                    }

                    HashMap<String, Integer> map = new HashMap<>();
                    map.put(params.get("collect_id"), caseAdapter.getItem(position).getFavorite_num());
                    CountMapHolder holder = new CountMapHolder(map);
                    // Posts the single-entry id-to-count map so other listeners can update their
                    // copy of this case's count.
                    EventBus.getDefault().post(holder);

                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventCollection);
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out without touching the count or local set.
                    LoginActivity.logout(context);
                }
                else
                {
                    ToastView.showAutoDismiss(context.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Toggles the favorite on a case held by a DecorationCaseAdapter, reading it through getCase,
     * and is the only case variant that redraws its adapter.
     */
    public static void operateCaseFav(final Context context, final View view, final DecorationCaseAdapter caseAdapter, final int position, final String pageId) {

        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        // The loved check, the collect_id and the analytics id all come from getCase(position).
        params.put("action", SubjectLoveSPUtil.isSubjectLoved(context, caseAdapter.getCase(position).getId()) ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getCase(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", caseAdapter.getCase(position).getId());
        eventCollection.put("type", params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success updates the count and the local set, then notifies listeners and
                // analytics before redrawing.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        int i = caseAdapter.getCase(position).getFavorite_num() + 1;
                        caseAdapter.getCase(position).setFavorite_num(i);
                        SubjectLoveSPUtil.putOneSubject(context, params.get("collect_id"));
                    }
                    else
                    {
                        int i = caseAdapter.getCase(position).getFavorite_num() - 1;
                        // Clamped at zero, so a count of 0 stays 0 after a removal.
                        caseAdapter.getCase(position).setFavorite_num(i <= 0 ? 0 : i);
                        SubjectLoveSPUtil.removeOneSubject(context, params.get("collect_id"));
                    }

                    HashMap<String, Integer> map = new HashMap<>();
                    map.put(params.get("collect_id"), caseAdapter.getCase(position).getFavorite_num());
                    CountMapHolder holder = new CountMapHolder(map);
                    // The event carries the count after the change, for example 3 after adding to
                    // a case that had 2.
                    EventBus.getDefault().post(holder);

                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventCollection);
                    // Redraws the list so the changed count appears in this adapter's rows.
                    caseAdapter.notifyDataSetChanged();
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out; no count or local state changes.
                    LoginActivity.logout(context);
                }
                else
                {
                    ToastView.showAutoDismiss(context.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Toggles the favorite on a case in a DesignerCaseListAdapter, reading the case through
     * getItem for the request and through getCases for analytics.
     */
    public static void operateCaseFav(final Context context, final View view, final DesignerCaseListAdapter caseAdapter, final int position, final String pageId) {
        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", SubjectLoveSPUtil.isSubjectLoved(context, caseAdapter.getItem(position).getId()) ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics id comes from getCases().get(position), the same index used for the
        // request id.
        eventCollection.put("id", caseAdapter.getCases().get(position).getId());
        eventCollection.put("type", params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success handling matches the CaseAdapter variant and does not redraw the
                // adapter.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        int i = caseAdapter.getItem(position).getFavorite_num() + 1;
                        caseAdapter.getItem(position).setFavorite_num(i);
                        SubjectLoveSPUtil.putOneSubject(context, params.get("collect_id"));
                    }
                    else
                    {
                        int i = caseAdapter.getItem(position).getFavorite_num() - 1;
                        // Clamped at zero as in the other case variants.
                        caseAdapter.getItem(position).setFavorite_num(i <= 0 ? 0 : i);
                        SubjectLoveSPUtil.removeOneSubject(context, params.get("collect_id"));
                    }

                    HashMap<String, Integer> map = new HashMap<>();
                    map.put(params.get("collect_id"), caseAdapter.getItem(position).getFavorite_num());
                    CountMapHolder holder = new CountMapHolder(map);
                    // The new count reaches other screens only through this event.
                    EventBus.getDefault().post(holder);

                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventCollection);
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out.
                    LoginActivity.logout(context);
                }
                else
                {
                    ToastView.showAutoDismiss(context.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Toggles the favorite on a photo in a PhotoGalleryAdapter, storing loved ids through
     * PhotoLoveSPUtil instead of the case store and posting no EventBus event.
     */
    public static void operatePhotoFav(final Context mContext, final View view, final PhotoGalleryAdapter adapter, final int position, final String pageId) {

        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        // The action is chosen from PhotoLoveSPUtil: a stored photo id sends "del", any other id
        // sends "add".
        params.put("action", PhotoLoveSPUtil.isPhotoLoved(mContext, adapter.getPhotos().get(position).getId()) ? "del" : "add");
        // Type "2" marks a photo collection on the same endpoint the case methods use with "1".
        params.put("type", "2");
        params.put("collect_id", adapter.getPhotos().get(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", adapter.getPhotos().get(position).getId());
        eventCollection.put("type", params.get("action"));

        // This call hands DecorationBiz the context as given, where the case variants pass the
        // application context.
        DecorationBiz.getInstance(mContext).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On success the local photo set is updated before the count, the reverse of the
                // case variants' order.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));
                        // Adding raises the photo's count by one, for example 12 becomes 13.
                        int i = adapter.getPhotos().get(position).getFavorite_num() + 1;
                        adapter.getPhotos().get(position).setFavorite_num(i);
                    }
                    else
                    {
                        PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));
                        int i = adapter.getPhotos().get(position).getFavorite_num() - 1;
                        // Removing clamps at zero, so a count of 0 stays 0.
                        adapter.getPhotos().get(position).setFavorite_num(i <= 0 ? 0 : i);
                    }
                    // The photo event name "collection_photo" keeps photo and case toggles apart
                    // in analytics.
                    AnalyzeAgent.getInstance().onCustomEvent("collection_photo", pageId, eventCollection);

                    // Redraws the gallery so the changed count shows.
                    adapter.notifyDataSetChanged();
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out and leaves the photo's count and local state
                    // unchanged.
                    LoginActivity.logout(mContext);
                }
                else
                {
                    // Any other code shows the server's description and changes nothing locally.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Same photo toggle for a GalleryLibraryRecyclerAdapter, reading items through getData.
     */
    public static void operatePhotoFav(final Context mContext, final View view, final GalleryLibraryRecyclerAdapter adapter, final int position, final String pageId) {

        view.setEnabled(false);
        final HashMap<String, String> params = new HashMap<>();
        // Reads the photo through getData().get(position) and decides add or del from
        // PhotoLoveSPUtil, as in the PhotoGalleryAdapter variant.
        params.put("action", PhotoLoveSPUtil.isPhotoLoved(mContext, adapter.getData().get(position).getId()) ? "del" : "add");
        params.put("type", "2");
        params.put("collect_id", adapter.getData().get(position).getId());

        AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", adapter.getData().get(position).getId());
        eventCollection.put("type", params.get("action"));

        DecorationBiz.getInstance(mContext).operateUserFavoriteList(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                view.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                view.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success handling matches the other photo variant: local set first, then the
                // count, then analytics and a redraw.
                if ("1000".equals(baseResponse.getCode())) {
                    if ("add".equals(params.get("action")))
                    {
                        PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));
                        int i = adapter.getData().get(position).getFavorite_num() + 1;
                        adapter.getData().get(position).setFavorite_num(i);
                    }
                    else
                    {
                        PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));
                        int i = adapter.getData().get(position).getFavorite_num() - 1;
                        // Clamped at zero, so removing from a count of 1 gives 0 and from 0 also
                        // gives 0.
                        adapter.getData().get(position).setFavorite_num(i <= 0 ? 0 : i);
                    }
                    AnalyzeAgent.getInstance().onCustomEvent("collection_photo", pageId, eventCollection);

                    // Redraws the adapter so the new count appears.
                    adapter.notifyDataSetChanged();
                }
                else if("1004".equals(baseResponse.getCode()))
                {
                    // Code "1004" logs the user out; the count and local set stay as they were.
                    LoginActivity.logout(mContext);
                }
                else
                {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}

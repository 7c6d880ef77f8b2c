/*
 * Wraps each request of the decoration server API in an RxJava pipeline, so callers supply only
 * parameters and an Observer. Every request method gets an Observable from the shared
 * DecorationApi proxy. It runs the call on the io scheduler and delivers onNext, onError and
 * onCompleted on the Android main thread. The resulting Subscription is stored in the inherited
 * subscription field, so that field refers only to the latest request. A few methods add the
 * logged-in user id to the parameters, and two handle responses themselves, copying favourite ids
 * or the located city into preferences.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.bean.BaiKeItemBean;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.bean.BaikeIndexBean;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.CaseDetailNewBean;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.ColumnIndex;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCalculationResult;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.bean.GuidesItemBean;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.bean.HomeIndexBean;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.decorate.raltetor.com.bean.ProductsBean;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.callback.CityPageHolder;
import android.decorate.raltetor.com.pages.hotcity.LocateState;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * One instance for the whole process, created lazily through getInstance; the API proxy is built
 * once in the constructor and reused by every request.
 */
public class DecorationBiz extends BaseBiz {

	/**
	 * Proxy for the DecorationApi interface, obtained from ServerApiManager; every request method
	 * below calls through it.
	 */
	private DecorationApi decorationApi;
	private static DecorationBiz singleton;
	
	/**
	 * Private, so instances come only from getInstance; the Context goes to BaseBiz and is used to
	 * obtain the API proxy.
	 */
	private DecorationBiz(Context context){
		super(context);
		decorationApi = ServerApiManager.getInstance(context).getApi(DecorationApi.class);
	}
	
	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once the instance
	 * exists, and the second test inside the lock stops two threads that both saw null from
	 * building two instances. Only the Context of the very first call is kept; contexts passed
	 * later are ignored.
	 */
	public static DecorationBiz getInstance(Context context) {
		if (singleton == null) {
			synchronized (DecorationBiz.class) {
				if (singleton == null) {
					singleton = new DecorationBiz(context);
				}
			}
		}
		return singleton;
	}
	
	public void getCompanyList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<CompanyInfo>>> callback) {
		// subscribeOn(io) runs the network call off the main thread and unsubscribeOn(io) keeps
		// teardown there too. observeOn(mainThread) lets the callback touch views directly. Every
		// other request method repeats this chain, and each assignment simply overwrites the
		// reference left by the previous request.
		subscription = decorationApi.getCompanyList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getCompanyDetail(String id, Observer<BaseResponse<CompanyInfo>> callback) {
		// A fresh single-entry map is built, so callers pass only the id; a null id goes into the
		// HashMap as is.
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		subscription = decorationApi.getCompanyDetail(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	/**
	 * The caller's map is sent unchanged, and the items come wrapped in CaseBaseAttrsList rather
	 * than BaseListResponseData.
	 */
	public void getSubjectList(Map<String, String> map, Observer<BaseResponse<CaseBaseAttrsList<DecorationCase>>> callback) {
		subscription = decorationApi.getSubjectList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	/**
	 * Adds no user id here, unlike operateUserFavoriteList; whatever the caller's map holds is
	 * sent as given.
	 */
	public void getSubjectUserFavorite(Map<String, String> map, Observer<BaseResponse<CaseBaseAttrsList<DecorationCase>>> callback) {
		subscription = decorationApi.getSubjectUserFavorite(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getDecorationBuildingDetail(Map<String, String> map, Observer<BaseResponse<BuildingCaseBean>> callback) {
		subscription = decorationApi.getDecorationBuildingDetail(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getSimilarlySubjectList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
		subscription = decorationApi.getSimilarlySubjectList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	/**
	 * Photo counterpart of getSubjectList, with the same CaseBaseAttrsList wrapper around
	 * ImageModel items.
	 */
	public void getPhotoList(Map<String, String> map, Observer<BaseResponse<CaseBaseAttrsList<ImageModel>>> callback) {
		subscription = decorationApi.getPhotoList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getPhotoUserFavorite(Map<String, String> map, Observer<BaseResponse<CaseBaseAttrsList<ImageModel>>> callback) {
		subscription = decorationApi.getPhotoUserFavorite(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getSimilarlyPhotoList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<ImageModel>>> callback) {
		subscription = decorationApi.getSimilarlyPhotoList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getProductList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<ProductsBean>>> callback) {
		subscription = decorationApi.getProductList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getPhotoProductSimilarlyList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<ImageModel>>> callback) {
		subscription = decorationApi.getPhotoProductSimilarlyList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Takes no parameters from the caller: the user id is read from LoginUtil at call time, so the
	 * result follows whoever is logged in when the request starts.
	 */
	public void getUserPhotoList(Observer<BaseResponse<BaseListResponseData<ImageModel>>> callback) {
		Map<String,String> params = new HashMap<>();
		params.put("user_base_id", LoginUtil.getUserId(context));
		params.put("type", "2");//图集
		subscription = decorationApi.getUserPhotoList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Case counterpart of getUserPhotoList; the user id is read the same way at call time.
	 */
	public void getUserSubjectList(Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
		Map<String,String> params = new HashMap<>();
		params.put("user_base_id", LoginUtil.getUserId(context));
		params.put("type", "1");//1为案例，2为图集
		subscription = decorationApi.getUserSubjectList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	/**
	 * Starts two independent requests, photos first, then cases, and copies the returned ids into
	 * PhotoLoveSPUtil and SubjectLoveSPUtil. Both assign subscription, so afterwards it refers to
	 * the case request. Ids are only added here, never removed, and errors leave the stored ids as
	 * they were.
	 */
	public void getUserFavoriteIds(){
		getUserPhotoList(new Observer<BaseResponse<BaseListResponseData<ImageModel>>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(BaseResponse<BaseListResponseData<ImageModel>> response) {
				// Only code "1000" counts as success; any other code leaves the stored photo ids
				// untouched. Each id is written with its own putOnePhoto call, so a list of three
				// photos gives three writes.
				if("1000".equals(response.getCode())) {
					List<ImageModel>  list = response.getData().getList();
					for (ImageModel photo:list) {
						PhotoLoveSPUtil.putOnePhoto(context,photo.getId());
					}
				}
			}
		});
		getUserSubjectList(new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
			@Override
			public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
				// Same success check as the photo branch; each case id is added through its own
				// SubjectLoveSPUtil call.
				if("1000".equals(response.getCode())) {
					List<DecorationCase> list = response.getData().getList();
					for (DecorationCase subject:list) {
						SubjectLoveSPUtil.putOneSubject(context,subject.getId());
					}
				}
			}
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

		});
	}

	/**
	 * Adds user_base_id to the caller's map before sending. The map must therefore be mutable, any
	 * user_base_id already in it is overwritten, and the caller sees the added entry afterwards.
	 */
	public void operateUserFavoriteList(final Map<String, String> map, Observer<BaseResponse> callback){
		map.put("user_base_id", LoginUtil.getUserId(context));
		subscription = decorationApi.operateUserFavoriteList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	public void getGoodsList(Map<String, String> map, Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
		subscription = decorationApi.getGoodsList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	/**
	 * Takes a HashMap rather than a Map; the entries are sent unchanged.
	 */
	public void getDesignerList(HashMap<String, String> params, Observer<BaseResponse<BaseListResponseData<DesignerDetail>>> callback) {

		subscription = decorationApi.getDesignerList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * The payload is a plain List of ColumnIndex, not a paged wrapper.
	 */
	public void getStoryIndex(Map<String, String> params,Observer<BaseResponse<List<ColumnIndex>>> callback){
		subscription = decorationApi.getStoryIndex(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void getStoryList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<GuidesItemBean>>> callback){
		subscription = decorationApi.getStoryList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	/**
	 * 百科首页
	 * **/
	public void getBaikeIndex(Map<String, String> params,Observer<BaseResponse<BaikeIndexBean>> callback) {
		subscription = decorationApi.getBaikeIndex(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 图标
	 * **/
	public void getColumnList(Map<String, String> params,Observer<BaseResponse<List<TypeList>>> callback) {
		subscription = decorationApi.getColumnList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	/**
	 * Like getCompanyDetail, wraps the single id in a new map under the key "id".
	 */
	public void getDesignerDetail(String id, Observer<BaseResponse<DesignerDetail>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		subscription = decorationApi.getDesignerDetail(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void getCompanyStoreList(HashMap<String, String> params, Observer<BaseResponse<BaseListResponseData<Store>>> callback) {
		subscription = decorationApi.getCompanyStoreList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void getStoryIconList(Map<String,String> params, Observer<BaseResponse<List<GuidesSubIconBean>>> callback) {
		subscription = decorationApi.getStoryIconList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 *百科入口图标
	 */
	public void getBaikeIcon(Map<String,String> params, Observer<BaseResponse<List<BaikeColumnBean>>> callback){
		subscription = decorationApi.getBaikeIcon(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 全部百科首页标签
	 * **/
	public void getBaikeColumn(Map<String,String> params,Observer<BaseResponse<List<TypeList>>> callback){
		subscription = decorationApi.getBaikeColumn(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 *全部百科列表
	 */
	public void getBaikeList(Map<String,String> params, Observer<BaseResponse<BaseListResponseData<BaiKeItemBean>>> callback){
		subscription = decorationApi.getBaikeList(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Passes the map through unchanged; the response holds a single HomeIndexBean.
	 */
	public void getJiajuolIndex(Map<String, String> map,Observer<BaseResponse<HomeIndexBean>> callback) {
		subscription = decorationApi.getJiajuolIndex(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 获取楼盘列表
	 * **/
	public void getBuildingList(final Map<String, String> map, Observer<BaseResponse<BaseListResponseData<BuildingCaseBean>>> callback) {
		subscription = decorationApi.getBuildingList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 获取案例详情
	 * **/
	public void getSubjectInfo(final Map<String, String> map, Observer<BaseResponse<CaseDetailNewBean>> callback) {

		// The logged-in user id is written into the caller's map in place before the request,
		// overwriting any existing user_base_id.
		map.put("user_base_id", LoginUtil.getUserId(context));
		subscription = decorationApi.getSubjectInfo(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Looks up the server city for a Baidu city id and handles the answer itself instead of taking
	 * a callback. It updates the saved location preferences and posts a CityPageHolder on the
	 * default EventBus. Nothing happens on errors or on codes other than "1000".
	 */
	public void getCityIdByBaiduCode(String baidu_city_id) {
		HashMap<String,String> map = new HashMap<>();
		map.put("baidu_city_id",baidu_city_id);

		subscription = decorationApi.getCityIdByBaiduCode(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseResponse<City>>(){

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.toString();
					}

					@Override
					public void onNext(BaseResponse<City> response) {
						if ("1000".equals(response.getCode()) ) {
							// The selected city is written only while none is stored (empty
							// city_id), so a city the user already chose is kept, while the
							// located city is saved every time. Example: on a first run both are
							// set to the response city; later runs with a chosen city only refresh
							// the location.
							if (TextUtils.isEmpty(LocationSPUtil.getSelectCity(context).getCity_id())) {
								LocationSPUtil.saveSelectCity(context, response.getData());
							}
							LocationSPUtil.saveLocation(context, response.getData());

							// The holder always carries the located state.
							CityPageHolder cityPageHolder = new CityPageHolder(response.getData());
							cityPageHolder.setLocateState(LocateState.SUCCESS);
							// Posted only on success, so this method never sends a failure state
							// to CityPageHolder subscribers.
							EventBus.getDefault().post(cityPageHolder);
						}
					}
				});
	}

	/**
	 * Overload that sends the same request but leaves all handling to the caller; nothing is saved
	 * or posted.
	 */
	public void getCityIdByBaiduCode(String baidu_city_id,Observer<BaseResponse<City>> callback) {
		HashMap<String,String> map = new HashMap<>();
		map.put("baidu_city_id",baidu_city_id);

		subscription = decorationApi.getCityIdByBaiduCode(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 用户收藏案例
	 * **/
	public void getSubjectFavorite(Map<String, String> params,Observer<BaseResponse> callback){
		// Changes the caller's map in place, like operateUserFavoriteList; the raw BaseResponse
		// carries no typed data.
		params.put("user_base_id", LoginUtil.getUserId(context));
		subscription = decorationApi.getSubjectFavorite(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * 获取收藏用户列表
	 * **/
	public void getFavoriteUserlist(Map<String, String> params,Observer<BaseResponse<BaseListResponseData<LikeUserBean>>> callback){
		// The user id added here overwrites any user_base_id the caller put in the map.
		params.put("user_base_id", LoginUtil.getUserId(context));
		subscription = decorationApi.getFavoriteUserlist(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Filter attributes for photos come back as a plain list of TypeBean; getCaseAttr below does
	 * the same for cases.
	 */
	public void getPhotoAttr(Map<String, String> params,Observer<BaseResponse<List<TypeBean>>> callback){
		subscription = decorationApi.getPhotoAttr(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	public void getCaseAttr(Map<String,String> params,Observer<BaseResponse<List<TypeBean>>> callback){
		subscription = decorationApi.getCaseAttr(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 *获得计算结果
	 */
	public void getDecotaionCalculateResult(HashMap<String, String> params, Observer<BaseResponse<DecorationCalculationResult>> callback){
		// Parameters pass through unchanged; the answer is a single DecorationCalculationResult,
		// delivered on the main thread.
		subscription = decorationApi.getDecotaionCalculateResult(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	/**
	 *引导列表
	 */
	public void getAppGuide(Map<String, String> params, Observer<BaseResponse<AppGuiListBean>> callback){
		// Read side of the guide data; saveAppGuide below is the write side.
		subscription = decorationApi.getAppGuide(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	/**
	 * Only the raw BaseResponse status comes back, with no typed data.
	 */
	public void saveAppGuide(Map<String, String> params,Observer<BaseResponse> callback){
		subscription = decorationApi.saveAppGuide(params)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
}

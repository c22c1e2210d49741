/*
 * Each public method maps one server interface: its arguments become a string parameter map, and a
 * HemaNetTask is started whose stage callbacks go to the listener given to the constructor. Most
 * methods call run, which pairs alternating key/value strings through params and wraps them in the
 * private Task. Task parses each result object by reflectively calling the result class's public
 * JSONObject constructor. fileUpload adds a files map, and goodsTypeList uses TypeListTask
 * instead. The worker keeps no per-request state, so several requests may run at once, and each
 * callback receives its task.
 */
package com.welvatro.hsz;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hsz.module.*;
import com.welvatro.hsz.nettask.TypeListTask;

/**
 * 网络请求：每个接口一个方法，参数按接口的参数名放入任务，结果由回调对象（界面）在主线程收到
 */
public class BaseNetWorker {
	/**
	 * Every task started by this worker reports to this one listener; the base activities and
	 * fragments pass themselves.
	 */
	private HemaNetTask.OnTaskListener listener;

	/** context为发起请求的界面，listener接收各阶段回调 */
	public BaseNetWorker(Context context, HemaNetTask.OnTaskListener listener) {
		this.listener = listener;
	}

	private void execute(HemaNetTask task) {
		// All requests pass through here, including uploads and TypeListTask, so they all report
		// to the same listener.
		task.execute(listener);
	}

	/** 键值交替给出的参数 */
	private static HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Steps by two: index i is a key and i + 1 is its value, so params("page", "2", "token",
		// "t") gives {page=2, token=t}. An odd count makes the last key read past the end and
		// throws ArrayIndexOutOfBoundsException. A repeated key keeps the later value, and no
		// arguments give an empty map. Null values are stored as they are.
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	/** 发出请求，"infor"中的每个对象构造为type（null表示没有结果对象） */
	private void run(BaseHttpInformation information, Class<?> type, String... keysAndValues) {
		// Plain requests carry no files, so the files map is null here; only fileUpload builds
		// one.
		execute(new Task(information, params(keysAndValues), null, type));
	}

	/** 用结果类的(JSONObject)构造方法解析结果的任务 */
	private static class Task extends HemaNetTask {
		/**
		 * Class used to build the result objects; null when the reply has nothing to parse.
		 */
		private Class<?> type;

		Task(BaseHttpInformation information, HashMap<String, String> params,
				HashMap<String, String> files, Class<?> type) {
			super(information, params, files);
			this.type = type;
		}

		@Override
		protected Object parseObject(JSONObject object) throws DataParseException {
			// With no result class nothing is built, so callers that pass null get no parsed
			// object for the reply.
			if (type == null)
				return null;
			try {
				// The result class needs a public constructor that takes exactly one JSONObject.
				// getConstructor does not see non-public constructors, and a missing one ends in
				// the generic catch below.
				return type.getConstructor(JSONObject.class).newInstance(object);
			} catch (InvocationTargetException e) {
				// Reflection wraps exceptions thrown by the constructor. Unwrapping rethrows the
				// constructor's own DataParseException, so callers see it unchanged.
				if (e.getCause() instanceof DataParseException)
					throw (DataParseException) e.getCause();
				// Any other failure inside the constructor is reported as a parse error that keeps
				// the original cause.
				throw new DataParseException(e.getCause());
			} catch (Exception e) {
				// Reflection problems such as NoSuchMethodException, IllegalAccessException or
				// InstantiationException also become DataParseException, so this method reports
				// every Exception as that one type.
				throw new DataParseException(e);
			}
		}
	}

	// ---------------- 系统、登录与用户 ----------------

	/** 系统初始化 */
	public void init() {
		// devicetype is fixed to "2" here and in clientLogin, while deviceSave takes it from the
		// caller.
		run(BaseHttpInformation.INIT, SysInitInfo.class, "devicetype", "2");
	}

	/** 登录 */
	public void clientLogin(String username, String password) {
		// The reply is parsed into a User, as with thirdSave, clientAdd, clientGet and clientSave.
		run(BaseHttpInformation.CLIENT_LOGIN, User.class, "username", username, "password", password,
				"devicetype", "2");
	}

	/** 第三方登录 */
	public void thirdSave(String thirdtype, String thirduid, String avatar, String nickname, String sex) {
		// The five values are put into the map exactly as given; nothing is checked or changed
		// here.
		run(BaseHttpInformation.THIRD_SAVE, User.class, "thirdtype", thirdtype, "thirduid", thirduid,
				"avatar", avatar, "nickname", nickname, "sex", sex);
	}

	/** 验证用户名：keytype "1"须未注册，"2"须已注册 */
	public void clientVerify(String username, String keytype) {
		// The result class is null, so only the success or failure callbacks carry meaning for
		// this call.
		run(BaseHttpInformation.CLIENT_VERIFY, null, "username", username, "keytype", keytype);
	}

	/** 申请验证码 */
	public void codeGet(String username) {
		run(BaseHttpInformation.CODE_GET, null, "username", username);
	}

	/** 验证随机码 */
	public void codeVerify(String username, String code) {
		run(BaseHttpInformation.CODE_VERIFY, null, "username", username, "code", code);
	}

	/** 用户注册 */
	public void clientAdd(String username, String password) {
		// Registration sends only username and password, without the devicetype that clientLogin
		// adds.
		run(BaseHttpInformation.CLIENT_ADD, User.class, "username", username, "password", password);
	}

	/** 重设密码：keytype "1"登录密码，"2"支付密码 */
	public void passwordReset(String username, String keytype, String new_password) {
		// Sent without a token, unlike passwordSave, which needs the token and the old password.
		run(BaseHttpInformation.PASSWORD_RESET, null, "username", username, "keytype", keytype,
				"new_password", new_password);
	}

	/** 修改密码：keytype "1"登录密码，"2"支付密码 */
	public void passwordSave(String token, String keytype, String old_password, String new_password) {
		run(BaseHttpInformation.PASSWORD_SAVE, null, "token", token, "keytype", keytype,
				"old_password", old_password, "new_password", new_password);
	}

	/** 退出登录 */
	public void clientLoginout(String token) {
		run(BaseHttpInformation.CLIENT_LOGINOUT, null, "token", token);
	}

	/** 获取用户资料 */
	public void clientGet(String token, String id) {
		// The token and the target id are sent together; the reply becomes a User.
		run(BaseHttpInformation.CLIENT_GET, User.class, "token", token, "id", id);
	}

	/** 保存用户资料 */
	public void clientSave(String token, String nickname, String sex, String district_name) {
		// The parameter name matches the "district_name" preference key that
		// BaseFragment.saveDistrictName writes, but the value here is whatever the caller passes.
		run(BaseHttpInformation.CLIENT_SAVE, User.class, "token", token, "nickname", nickname, "sex", sex,
				"district_name", district_name);
	}

	/** 更换绑定手机号 */
	public void mobileChange(String token, String username) {
		run(BaseHttpInformation.MOBILE_CHANGE, null, "token", token, "username", username);
	}

	/** 附近的人 */
	public void clientList(String token, String lng, String lat, int page) {
		// page is converted with String.valueOf, so 3 becomes "3"; every paged list below converts
		// it the same way. lng and lat arrive as strings, in the same form BaseLocation saves.
		run(BaseHttpInformation.CLIENT_LIST, User.class, "token", token, "lng", lng, "lat", lat,
				"page", String.valueOf(page));
	}

	/** 硬件注册保存 */
	public void deviceSave(String token, String deviceid, String devicetype, String channelid) {
		// Here devicetype comes from the caller, unlike the fixed "2" in init and clientLogin.
		run(BaseHttpInformation.DEVICE_SAVE, null, "token", token, "deviceid", deviceid,
				"devicetype", devicetype, "channelid", channelid);
	}

	/** 保存当前坐标 */
	public void positionSave(String token, String lng, String lat) {
		// Coordinates are passed as strings, matching the "lng"/"lat" preference values
		// BaseLocation stores.
		run(BaseHttpInformation.POSITION_SAVE, null, "token", token, "lng", lng, "lat", lat);
	}

	/** 意见反馈 */
	public void adviceAdd(String token, String content) {
		run(BaseHttpInformation.ADVICE_ADD, null, "token", token, "content", content);
	}

	/** 上传文件（multipart，文件字段temp_file） */
	public void fileUpload(String token, String keytype, String keyid, String duration, String orderby,
			String content, String path) {
		// One file entry: the key "temp_file" names the multipart field, and the value is the path
		// string as given.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", path);
		// Built directly instead of through run, because run always passes null files; the reply
		// is parsed into FileUploadResult.
		execute(new Task(BaseHttpInformation.FILE_UPLOAD, params("token", token, "keytype", keytype,
				"keyid", keyid, "duration", duration, "orderby", orderby, "content", content), files,
				FileUploadResult.class));
	}

	// ---------------- 首页、分类与字典 ----------------

	/** 广告列表 */
	public void adList(String keytype, String keyid) {
		run(BaseHttpInformation.AD_LIST, AddListInfor.class, "keytype", keytype, "keyid", keyid);
	}

	/** 模块列表 */
	public void moduleList(String keytype) {
		run(BaseHttpInformation.MODULE_LIST, ModuleInfor.class, "keytype", keytype);
	}

	/** 固定模块列表 */
	public void fixModuleList() {
		// No parameters, so params() yields an empty map and only the interface itself is
		// requested.
		run(BaseHttpInformation.FIX_MODULE_LIST, ModuleInfor.class);
	}

	/** 地区列表 */
	public void districtList(String parentid) {
		run(BaseHttpInformation.DISTRICT_LIST, DistrictInfor.class, "parentid", parentid);
	}

	/** 模块商品分类列表 */
	public void goodsTypeList(String keyid) {
		// TypeListTask handles this reply instead of Task, so no result class is given and the
		// reflective constructor call does not apply.
		execute(new TypeListTask(BaseHttpInformation.GOODS_TYPE_LIST, params("keyid", keyid)));
	}

	/** 可配置模块商品分类 */
	public void fixmoduleTypeList(String tpltype) {
		// tpltype is the only filter; results are TypeInfor like the other category calls.
		run(BaseHttpInformation.FIXMODULE_TYPE_LIST, TypeInfor.class, "tpltype", tpltype);
	}

	/** 私人订制分类 */
	public void personTypeList() {
		run(BaseHttpInformation.PERSON_TYPE_LIST, TypeInfor.class);
	}

	/** 帮帮跑分类 */
	public void deliveryTypeList() {
		run(BaseHttpInformation.DELIVERY_TYPE_LIST, TypeInfor.class);
	}

	/** 家政服务模板列表 */
	public void housekeepingTypeList(String tplid, String parentid) {
		// tplid and parentid are sent together, and the results are TypeInfor items.
		run(BaseHttpInformation.HOUSEKEEPING_TYPE_LIST, TypeInfor.class, "tplid", tplid, "parentid", parentid);
	}

	/** 价位段列表 */
	public void priceList(String token, String tpltype, String tplid) {
		// Price bands are parsed as PopItem, not as the TypeInfor used by the nearby dictionary
		// calls.
		run(BaseHttpInformation.PRICE_LIST, PopItem.class, "token", token, "tpltype", tpltype, "tplid", tplid);
	}

	/** 热词列表 */
	public void hotWordList() {
		run(BaseHttpInformation.HOTWORD_LIST, HotListInfor.class);
	}

	/** 特惠商城分类（树） */
	public void markGoodsTypeList() {
		// The category tree is parsed as MarkGoodsTypeInfor rather than TypeInfor.
		run(BaseHttpInformation.MARK_GOODS_TYPE_LIST, MarkGoodsTypeInfor.class);
	}

	/** 商品型号列表 */
	public void marqueList(String goods_id) {
		// Only goods_id is sent, and it selects whose models are listed.
		run(BaseHttpInformation.MARQUE_LIST, MarqueListInfor.class, "goods_id", goods_id);
	}

	/** 二手物品新旧程度列表 */
	public void seekLittleLevelList() {
		run(BaseHttpInformation.SEEK_LITTLE_LEVEL_LIST, TypeInfor.class);
	}

	/** 优惠券分类 */
	public void couponTypeList(String tpltype, String tplid) {
		// Takes the same tpltype and tplid pair as priceList, but no token.
		run(BaseHttpInformation.COUPON_TYPE_LIST, TypeInfor.class, "tpltype", tpltype, "tplid", tplid);
	}

	/** 积分商品分类 */
	public void exchangeGoodsTypeList() {
		run(BaseHttpInformation.EXCHANGE_GOODS_TYPE_LIST, TypeInfor.class);
	}

	// ---------------- 商品、商家与服务 ----------------

	/** 商品列表 */
	public void goodsList(String token, String keytype, String keyid, String keyword, String tpltype,
			String tplid, String orderby, String type_id, String district_name, String price, String lng,
			String lat, int page) {
		// Thirteen arguments become thirteen keys, with page converted. The HashMap does not keep
		// order, so the order of pairs here does not matter to the request map.
		run(BaseHttpInformation.GOODS_LIST, GoodsListInfor.class, "token", token, "keytype", keytype,
				"keyid", keyid, "keyword", keyword, "tpltype", tpltype, "tplid", tplid, "orderby", orderby,
				"type_id", type_id, "district_name", district_name, "price", price, "lng", lng, "lat", lat,
				"page", String.valueOf(page));
	}

	/** 商家列表 */
	public void shopList(String token, String keytype, String keyid, String keyword, String tpltype,
			String tplid, String orderby, String type_id, String district_name, String price, String lng,
			String lat, int page) {
		// Same thirteen keys as goodsList; only the interface and the result class differ.
		run(BaseHttpInformation.SHOP_LIST, ShopListInfor.class, "token", token, "keytype", keytype,
				"keyid", keyid, "keyword", keyword, "tpltype", tpltype, "tplid", tplid, "orderby", orderby,
				"type_id", type_id, "district_name", district_name, "price", price, "lng", lng, "lat", lat,
				"page", String.valueOf(page));
	}

	/** 可配置模块商品列表 */
	public void fixmoduleGoodsList(String tpltype, String type_id, String district_name, String orderby,
			int page) {
		// No token or coordinates, unlike goodsList; page is converted the same way.
		run(BaseHttpInformation.FIXMODULE_GOODS_LIST, GoodsListInfor.class, "tpltype", tpltype,
				"type_id", type_id, "district_name", district_name, "orderby", orderby, "page", String.valueOf(page));
	}

	/** 特惠商城商品列表 */
	public void markGoodsList(String token, String keytype, String keyid, String keyword, String orderby,
			String type_id, String district_name, int page) {
		// Eight keys, including keyword and type_id, but no coordinates or price.
		run(BaseHttpInformation.MARK_GOODS_LIST, MarkGoodsListInfor.class, "token", token, "keytype", keytype,
				"keyid", keyid, "keyword", keyword, "orderby", orderby, "type_id", type_id,
				"district_name", district_name, "page", String.valueOf(page));
	}

	/** 私人定制列表 */
	public void goodsPersonList(String token, String keytype, String type_id, String district_name,
			String orderby, String minprice, String maxprice, int page) {
		// The price range is sent as the minprice and maxprice strings instead of the single price
		// used by goodsList.
		run(BaseHttpInformation.GOODS_PERSON_LIST, GoodsPersonListInfor.class, "token", token,
				"keytype", keytype, "type_id", type_id, "district_name", district_name, "orderby", orderby,
				"minprice", minprice, "maxprice", maxprice, "page", String.valueOf(page));
	}

	/** 商品详情 */
	public void goodsGet(String token, String goods_id) {
		run(BaseHttpInformation.GOODS_GET, GoodsInfor.class, "token", token, "goods_id", goods_id);
	}

	/** 商家详情 */
	public void shopGet(String token, String shop_id) {
		// shop_id is the key here, while goodsGet uses goods_id and goodsPersonGet uses id.
		run(BaseHttpInformation.SHOP_GET, ShopDetailInfor.class, "token", token, "shop_id", shop_id);
	}

	/** 私人定制详情 */
	public void goodsPersonGet(String token, String id) {
		run(BaseHttpInformation.GOODS_PERSON_GET, GoodsPersonDetailInfor.class, "token", token, "id", id);
	}

	/** 私人定制提交审核信息（结果TypeInfor只带申请的id，身份证照片随后以keytype "12"上传） */
	public void personCheckAdd(String token, String realname, String idcard, String telphone) {
		run(BaseHttpInformation.PERSON_CHECK_ADD, TypeInfor.class, "token", token, "realname", realname,
				"idcard", idcard, "telphone", telphone);
	}

	/** 发布私人订制（结果TypeInfor只带新服务的id） */
	public void goodsPersonAdd(String token, String type_id, String name, String price, String content,
			String district_name, String address, String telphone, String lng, String lat) {
		// Ten keys, including token; lng and lat are passed as strings.
		run(BaseHttpInformation.GOODS_PERSON_ADD, TypeInfor.class, "token", token, "type_id", type_id,
				"name", name, "price", price, "content", content, "district_name", district_name,
				"address", address, "telphone", telphone, "lng", lng, "lat", lat);
	}

	/** 二手物品发布（结果TypeInfor只带新商品的id） */
	public void seekLittleAdd(String token, String tplid, String type_id, String name, String price,
			String level, String sec_hand_district, String content, String lxr_name, String telphone) {
		// The district goes under sec_hand_district, not under the district_name key used by other
		// listing calls.
		run(BaseHttpInformation.SEEK_LITTEL_ADD, TypeInfor.class, "token", token, "tplid", tplid,
				"type_id", type_id, "name", name, "price", price, "level", level,
				"sec_hand_district", sec_hand_district, "content", content, "lxr_name", lxr_name,
				"telphone", telphone);
	}

	/** 通用删除 */
	public void remove(String keytype, String id) {
		// Sent without a token, unlike shipRemove.
		run(BaseHttpInformation.REMOVE, null, "keytype", keytype, "id", id);
	}

	/** 添加关系（收藏） */
	public void shipAdd(String token, String keytype, String keyid) {
		// shipAdd and shipRemove send identical keys; only the interface differs.
		run(BaseHttpInformation.SHIP_ADD, null, "token", token, "keytype", keytype, "keyid", keyid);
	}

	/** 删除关系 */
	public void shipRemove(String token, String keytype, String keyid) {
		run(BaseHttpInformation.SHIP_REMOVE, null, "token", token, "keytype", keytype, "keyid", keyid);
	}

	/** 添加评论（结果为新评论id） */
	public void replyAdd(String token, String keytype, String keyid, String replytype, String score,
			String content) {
		// Six keys, including token; score is sent as a string.
		run(BaseHttpInformation.REPLY_ADD, null, "token", token, "keytype", keytype, "keyid", keyid,
				"replytype", replytype, "score", score, "content", content);
	}

	/** 评论列表 */
	public void replyList(String keytype, String keyid, int page) {
		// A paged list that is read without a token.
		run(BaseHttpInformation.REPLY_LIST, Reply.class, "keytype", keytype, "keyid", keyid,
				"page", String.valueOf(page));
	}

	// ---------------- 购物车与订单 ----------------

	/** 收货地址列表 */
	public void addressList(String token) {
		run(BaseHttpInformation.ADDRESS_LIST, UserAddress.class, "token", token);
	}

	/** 收货地址保存 */
	public void addressSave(String token, String address_id, String name, String tel, String province_id,
			String city_id, String district_id, String address, String zipcode) {
		// Nine keys, including token; every address field is sent even when the caller passes
		// null.
		run(BaseHttpInformation.ADDRESS_SAVE, null, "token", token, "address_id", address_id, "name", name,
				"tel", tel, "province_id", province_id, "city_id", city_id, "district_id", district_id,
				"address", address, "zipcode", zipcode);
	}

	/** 放入购物车 */
	public void cartAdd(String token, String goods_id, String count, String marque_id) {
		// count is a string here, unlike the int page arguments that are converted inside this
		// class.
		run(BaseHttpInformation.CART_ADD, null, "token", token, "goods_id", goods_id, "count", count,
				"marque_id", marque_id);
	}

	/** 购物车列表 */
	public void cartList(String token) {
		run(BaseHttpInformation.CART_LIST, CartListInfor.class, "token", token);
	}

	/** 购物车操作：keytype "1"删除一项，"2"清空，"3"改数量 */
	public void cartSaveoperate(String token, String id, String keytype, String buycount) {
		// All four keys are sent whatever keytype is chosen.
		run(BaseHttpInformation.CART_SAVEOPERATE, null, "token", token, "id", id, "keytype", keytype,
				"buycount", buycount);
	}

	/** 提交订单 */
	public void orderAdd(String token, String keytype, String account_json, String score, String address_id,
			String paytype) {
		// account_json is passed on as one string; this class does no JSON encoding of it.
		run(BaseHttpInformation.ORDER_ADD, OrderAddInfor.class, "token", token, "keytype", keytype,
				"account_json", account_json, "score", score, "address_id", address_id, "paytype", paytype);
	}

	/** 订单交易状态列表 */
	public void orderTradetypeList(String token) {
		run(BaseHttpInformation.ORDER_TRADETYPE_LIST, OrderStatusInfor.class, "token", token);
	}

	/** 订单类型列表 */
	public void orderTypeList(String token) {
		run(BaseHttpInformation.ORDER_TYPE_LIST, OrderTypeInfor.class, "token", token);
	}

	/** 订单列表 */
	public void orderList(String token, String code, int page) {
		// code filters the list together with page.
		run(BaseHttpInformation.ORDER_LIST, OrderListInfor.class, "token", token, "code", code,
				"page", String.valueOf(page));
	}

	/** 订单详情 */
	public void orderGet(String token, String order_id) {
		// The single order is parsed with OrderListInfor, the same class orderList uses.
		run(BaseHttpInformation.ORDER_GET, OrderListInfor.class, "token", token, "order_id", order_id);
	}

	/** 订单操作：keytype "1"删除，"2"取消，"3"确认收货 */
	public void orderSaveoperate(String token, String keytype, String order_id) {
		run(BaseHttpInformation.ORDER_SAVEOPERATE, null, "token", token, "keytype", keytype,
				"order_id", order_id);
	}

	/** 订单映射详情 */
	public void orderMapGet(String token, String id) {
		// orderMapGet and orderMapList share the result class OrderGoodListInfor.
		run(BaseHttpInformation.ORDER_MAP_GET, OrderGoodListInfor.class, "token", token, "id", id);
	}

	/** 订单映射列表（退款管理） */
	public void orderMapList(String token, int page) {
		run(BaseHttpInformation.ORDER_MAP_LIST, OrderGoodListInfor.class, "token", token,
				"page", String.valueOf(page));
	}

	/** 申请退货（退款） */
	public void goodsReturn(String token, String id, String reason) {
		// The reason is sent as entered; the result class is null.
		run(BaseHttpInformation.GOODS_RETURN, null, "token", token, "id", id, "reason", reason);
	}

	/** 优惠券列表 */
	public void couponList(String token, String keytype, String keyid, int page) {
		// Paged coupon list, filtered by keytype and keyid.
		run(BaseHttpInformation.COUPON_LIST, CouponInfor.class, "token", token, "keytype", keytype,
				"keyid", keyid, "page", String.valueOf(page));
	}

	/** 领取优惠券 */
	public void couponGain(String token, String coupon_id) {
		run(BaseHttpInformation.COUPON_GAIN, null, "token", token, "coupon_id", coupon_id);
	}

	/** 优惠券操作 */
	public void couponSaveoperate(String token, String keytype, String keyid) {
		run(BaseHttpInformation.COUPON_SAVEOPERATE, null, "token", token, "keytype", keytype, "keyid", keyid);
	}

	// ---------------- 支付与账户 ----------------

	/** 余额付款：keytype "1"商品订单，"2"物业费，"3"人人快递 */
	public void feeaccountRemove(String token, String keytype, String keyid, String paypassword) {
		// The result class is null; paypassword is one more entry in the map.
		run(BaseHttpInformation.FEEACCOUNT_REMOVE, null, "token", token, "keytype", keytype, "keyid", keyid,
				"paypassword", paypassword);
	}

	/** 支付宝交易签名串 */
	public void alipay(String token, String keytype, String order_id) {
		// This three-argument form sends no total_fee. Java chooses the four-argument overload
		// below when a fourth string is passed.
		run(BaseHttpInformation.ALIPAY, AlipayTrade.class, "token", token, "keytype", keytype,
				"order_id", order_id);
	}

	/** 银联交易流水号 */
	public void unionpay(String token, String keytype, String order_id) {
		// Same keys as alipay, but the reply is parsed as UnionTrade.
		run(BaseHttpInformation.UNIONPAY, UnionTrade.class, "token", token, "keytype", keytype,
				"order_id", order_id);
	}

	/** 微信交易签名串 */
	public void winxinpayGet(String token, String keytype, String order_id) {
		// Same keys as alipay and unionpay, parsed as WeiXinTrade.
		run(BaseHttpInformation.WEIXINPAY_GET, WeiXinTrade.class, "token", token, "keytype", keytype,
				"order_id", order_id);
	}

	/** 充值的交易：keytype "1"，金额total_fee，没有订单 */
	public void alipay(String token, String keytype, String order_id, String total_fee) {
		// Identical to the three-argument alipay apart from the extra total_fee key.
		run(BaseHttpInformation.ALIPAY, AlipayTrade.class, "token", token, "keytype", keytype,
				"order_id", order_id, "total_fee", total_fee);
	}

	public void unionpay(String token, String keytype, String order_id, String total_fee) {
		// Identical to the three-argument unionpay apart from total_fee, matching how the
		// four-argument alipay extends its base form.
		run(BaseHttpInformation.UNIONPAY, UnionTrade.class, "token", token, "keytype", keytype,
				"order_id", order_id, "total_fee", total_fee);
	}

	/** 充值记录 */
	public void payList(String token, int page) {
		// Each record in the reply becomes a Pay; cashList below does the same with Cash.
		run(BaseHttpInformation.PAY_LIST, Pay.class, "token", token, "page", String.valueOf(page));
	}

	/** 提现记录 */
	public void cashList(String token, int page) {
		run(BaseHttpInformation.CASH_LIST, Cash.class, "token", token, "page", String.valueOf(page));
	}

	/** 提现申请：keytype "1"银行卡，"2"支付宝 */
	public void cashAdd(String token, String keytype, String applyfee, String paypassword) {
		// applyfee and paypassword are passed on as strings.
		run(BaseHttpInformation.CASH_ADD, null, "token", token, "keytype", keytype, "applyfee", applyfee,
				"paypassword", paypassword);
	}

	/** 银行列表 */
	public void bankList() {
		// No parameters, so the request map is empty.
		run(BaseHttpInformation.BANK_LIST, Bank.class);
	}

	/** 保存提现银行卡 */
	public void bankSave(String token, String bankuser, String bankname, String bankcard, String bankaddress) {
		// Four account fields are sent along with the token.
		run(BaseHttpInformation.BANK_SAVE, null, "token", token, "bankuser", bankuser, "bankname", bankname,
				"bankcard", bankcard, "bankaddress", bankaddress);
	}

	/** 保存提现支付宝 */
	public void aliSave(String token, String aliuser) {
		run(BaseHttpInformation.ALI_SAVE, null, "token", token, "aliuser", aliuser);
	}

	/** 转账 */
	public void accountTransfer(String token, String to_client_id, String money, String paypassword) {
		// The amount goes as the money string to the client given by to_client_id.
		run(BaseHttpInformation.ACCOUNT_TRANSFER, null, "token", token, "to_client_id", to_client_id,
				"money", money, "paypassword", paypassword);
	}

	/** 积分明细 */
	public void scoreList(String token, int page) {
		run(BaseHttpInformation.SCORE_LIST, Score.class, "token", token, "page", String.valueOf(page));
	}

	/** 积分商品列表 */
	public void exchangeGoodsList(String type_id, int page) {
		// Read without a token, filtered by type_id and page.
		run(BaseHttpInformation.EXCHANGE_GOODS_LIST, ExchangeGoodsListInfor.class, "type_id", type_id,
				"page", String.valueOf(page));
	}

	/** 积分商品详情 */
	public void exchangeGoodsGet(String token, String id) {
		run(BaseHttpInformation.EXCHANGE_GOODS_GET, ExchangeGoodsDetailInfor.class, "token", token, "id", id);
	}

	/** 兑换商品 */
	public void exchangeAdd(String token, String exchange_goods_id, String name, String telephone,
			String address) {
		// Contact name, telephone and address are sent with the exchange goods id.
		run(BaseHttpInformation.EXCHANGE_ADD, null, "token", token, "exchange_goods_id", exchange_goods_id,
				"name", name, "telephone", telephone, "address", address);
	}

	/** 兑换记录 */
	public void exchangeList(String token, int page) {
		run(BaseHttpInformation.EXCHANGE_LIST, ExchangeListInfor.class, "token", token,
				"page", String.valueOf(page));
	}

	/** 申请代理商：keytype "1"区域代理（agentdistrict），"2"会员代理（clientagentno） */
	public void agentApply(String token, String keytype, String agentdistrict, String clientagentno) {
		// Both agentdistrict and clientagentno are sent for either keytype, whatever the caller
		// passes.
		run(BaseHttpInformation.AGENT_APPLY, null, "token", token, "keytype", keytype,
				"agentdistrict", agentdistrict, "clientagentno", clientagentno);
	}

	/** 代理商获利列表 */
	public void agentAccountList(String token, String keytype, int page) {
		// Paged list of AgentAccountListInfor filtered by keytype.
		run(BaseHttpInformation.AGENT_ACCOUNT_LIST, AgentAccountListInfor.class, "token", token,
				"keytype", keytype, "page", String.valueOf(page));
	}

	// ---------------- 消息 ----------------

	/** 通知列表 */
	public void noticeList(String token, String keytype, int page) {
		// Paged notice list filtered by keytype.
		run(BaseHttpInformation.NOTICE_LIST, Notice.class, "token", token, "keytype", keytype,
				"page", String.valueOf(page));
	}

	/** 通知操作：operatetype 1读一条，2全部已读，3删一条，4清空 */
	public void noticeSaveOperate(String token, String id, String keytype, String keyid, String operatetype) {
		// All five keys are sent for every operatetype, including values that the chosen operation
		// does not use.
		run(BaseHttpInformation.NOTICE_SAVEOPERATE, null, "token", token, "id", id, "keytype", keytype,
				"keyid", keyid, "operatetype", operatetype);
	}

	/** 最近聊天列表 */
	public void newMsgList(String token, int page) {
		// Paged list of MsgListInfor.
		run(BaseHttpInformation.NEW_MSG_LIST, MsgListInfor.class, "token", token, "page", String.valueOf(page));
	}

	/** 最近聊天操作：keytype "1"删一个会话，"2"清空 */
	public void newMsgSaveoperate(String token, String keytype, String keyid) {
		run(BaseHttpInformation.NEW_MSG_SAVEOPERATE, null, "token", token, "keytype", keytype, "keyid", keyid);
	}

	/** 聊天记录 */
	public void msgList(String token, String keytype, String to_id, int page) {
		// to_id and keytype choose the conversation; the reply is parsed as ChatInfor.
		run(BaseHttpInformation.MSG_LIST, ChatInfor.class, "token", token, "keytype", keytype, "to_id", to_id,
				"page", String.valueOf(page));
	}

	/** 发送聊天消息 */
	public void msgAdd(String token, String to_id, String msgtype, String keytype, String content) {
		// The result class is null, so the sent message is not returned as an object.
		run(BaseHttpInformation.MSG_ADD, null, "token", token, "to_id", to_id, "msgtype", msgtype,
				"keytype", keytype, "content", content);
	}

	/** 置为已读：keytype "1"一条，"2"全部 */
	public void msgRead(String token, String keytype, String id) {
		// Sends token, keytype and id.
		run(BaseHttpInformation.MSG_READ, null, "token", token, "keytype", keytype, "id", id);
	}

	/** 聊天消息推送 */
	public void chatpushAdd(String token, String msgtype, String content, String group_id, String recv_id,
			String group_name) {
		// Six keys, including the group fields and recv_id.
		run(BaseHttpInformation.CHATPUSH_ADD, null, "token", token, "msgtype", msgtype, "content", content,
				"group_id", group_id, "recv_id", recv_id, "group_name", group_name);
	}

	// ---------------- 人人快递 ----------------

	/** 我要发货 */
	public void deliverySave(String token, String start_address, String end_address, String pay,
			String delivery_time, String deadline, String typename, String name, String price, String weight,
			String num) {
		// The reply is parsed as Delivery, the same class used by the list, detail and apply
		// calls.
		run(BaseHttpInformation.DELIVERY_SAVE, Delivery.class, "token", token, "start_address", start_address,
				"end_address", end_address, "pay", pay, "delivery_time", delivery_time, "deadline", deadline,
				"typename", typename, "name", name, "price", price, "weight", weight, "num", num);
	}

	/** 发货信息确认 */
	public void deliveryInfor(String token, String delivery_account_id, String sendname, String sendphone,
			String consignee, String consignee_phone, String content, String delivery_paytype) {
		// Eight keys and a null result class.
		run(BaseHttpInformation.DELIVERY_INFO, null, "token", token, "delivery_account_id", delivery_account_id,
				"sendname", sendname, "sendphone", sendphone, "consignee", consignee,
				"consignee_phone", consignee_phone, "content", content, "delivery_paytype", delivery_paytype);
	}

	/** 人人快递列表 */
	public void deliveryList(String token, String district_name, String typename, String keytype,
			String status, int page) {
		// Paged list filtered by district_name, typename, keytype and status.
		run(BaseHttpInformation.DELIVERY_LIST, Delivery.class, "token", token, "district_name", district_name,
				"typename", typename, "keytype", keytype, "status", status, "page", String.valueOf(page));
	}

	/** 人人快递详情 */
	public void deliveryGet(String token, String id) {
		run(BaseHttpInformation.DELIVERY_GET, Delivery.class, "token", token, "id", id);
	}

	/** 申请快递员 */
	public void deliveryApply(String token, String district, String name, String idcard, String telphone,
			String time, String workdistrict) {
		// The application reply is also parsed as Delivery.
		run(BaseHttpInformation.DELIVERY_APPLY, Delivery.class, "token", token, "district", district,
				"name", name, "idcard", idcard, "telphone", telphone, "time", time, "workdistrict", workdistrict);
	}

	/** 抢单 */
	public void rush(String token, String delivery_id) {
		// The key is delivery_id here, while distribute, deliveryCancel and deliveryConfirm use
		// id.
		run(BaseHttpInformation.RUSH, null, "token", token, "delivery_id", delivery_id);
	}

	/** 开始配送 */
	public void distribute(String token, String id) {
		// Sends token and id only.
		run(BaseHttpInformation.DISTRIBUTE, null, "token", token, "id", id);
	}

	/** 取消订单 */
	public void deliveryCancel(String token, String id) {
		run(BaseHttpInformation.DELIVERY_CANCEL, null, "token", token, "id", id);
	}

	/** 确认收货 */
	public void deliveryConfirm(String token, String id) {
		run(BaseHttpInformation.DELIVERY_CONFIRM, null, "token", token, "id", id);
	}

	/** 投诉 */
	public void conplaints(String token, String delivery_id, String reason) {
		// Uses the same delivery_id key as rush, plus reason.
		run(BaseHttpInformation.COMPLAINTS, null, "token", token, "delivery_id", delivery_id, "reason", reason);
	}

	// ---------------- 小区、物业与居委会 ----------------

	/** 小区列表 */
	public void villageList(String district_name, String keyword) {
		// Sent without a token; the village list is filtered by district_name and keyword.
		run(BaseHttpInformation.VILLAGE_LIST, VillageInfor.class, "district_name", district_name,
				"keyword", keyword);
	}

	/** 小区信息列表：keytype 1楼号，2单元，3房间 */
	public void villageInforList(String village_id, String keytype) {
		// keytype chooses the level of the listing, as noted above; results are VillageTypeInfor.
		run(BaseHttpInformation.VILLAGE_INFOR_LIST, VillageTypeInfor.class, "village_id", village_id,
				"keytype", keytype);
	}

	/** 提交入驻信息 */
	public void houseAdd(String token, String village_id, String building, String cell, String room,
			String client_name, String client_phone) {
		// building, cell and room are separate string keys with the resident's name and phone.
		run(BaseHttpInformation.HOUSE_ADD, null, "token", token, "village_id", village_id,
				"building", building, "cell", cell, "room", room, "client_name", client_name,
				"client_phone", client_phone);
	}

	/** 物业通知列表 */
	public void propertyNoticeList(String token, int page) {
		// Paged list of PropertyNoticeInfor.
		run(BaseHttpInformation.PROPERTY_NOTICE_LIST, PropertyNoticeInfor.class, "token", token,
				"page", String.valueOf(page));
	}

	/** 缴费详情：keytype "1"房屋，"2"车位 */
	public void propertyPayGet(String token, String keytype, String keyid) {
		// propertyPayGet and propertyPayList both parse into PropertyPayInfor.
		run(BaseHttpInformation.PROPERTY_PAY_GET, PropertyPayInfor.class, "token", token, "keytype", keytype,
				"keyid", keyid);
	}

	/** 物业缴费记录 */
	public void propertyPayList(String token, String keytype, int page) {
		run(BaseHttpInformation.PROPERTY_PAY_LIST, PropertyPayInfor.class, "token", token, "keytype", keytype,
				"page", String.valueOf(page));
	}

	/** 居委会通知列表 */
	public void neighborhoodNoticeList(String token, int page) {
		// Paged list of NeighborhoodNoticeInfor.
		run(BaseHttpInformation.NEIGHBORHOOD_NOTICE_LIST, NeighborhoodNoticeInfor.class, "token", token,
				"page", String.valueOf(page));
	}

	/** 居委会（物业）通知详情 */
	public void neighborhoodNoticeGet(String token, String id) {
		// The detail is parsed with the same class as neighborhoodNoticeList.
		run(BaseHttpInformation.NEIGHBORHOOD_NOTICE_GET, NeighborhoodNoticeInfor.class, "token", token, "id", id);
	}

	/** 便民查询列表（type_id "0"为全部） */
	public void quickList(String type_id, int page) {
		// Sent without a token; type_id and page are the only keys.
		run(BaseHttpInformation.QUICK_LIST, QuickInfor.class, "type_id", type_id, "page", String.valueOf(page));
	}

	/** 包地申请 */
	public void landApply(String token, String district, String num, String desc, String phone) {
		// Five keys go to LAND_ADD, and nothing is parsed from the reply.
		run(BaseHttpInformation.LAND_ADD, null, "token", token, "district", district, "num", num,
				"desc", desc, "phone", phone);
	}
}

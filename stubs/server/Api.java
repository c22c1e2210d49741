// Stands in for the app's backend, which can't be had: the dispatch of every interface
// name, and the rules for users, codes, passwords, profiles, addresses, accounts,
// village and property, and applications.
package server;

import static server.Store.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Api {
	final StandInServer server;
	final Store db;
	final Catalog cat;
	final Trade trade;
	/** token -> user id */
	final Map<String, String> tokens = new HashMap<String, String>();
	/** phone -> last code sent; phone -> temp token of a verified code */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, String> verified = new HashMap<String, String>();
	private final SecureRandom rnd = new SecureRandom();

	Api(StandInServer server) {
		this.server = server;
		this.db = server.db;
		this.cat = new Catalog(this);
		this.trade = new Trade(this);
	}

	static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	static List<Object> none() {
		return new ArrayList<Object>();
	}

	List<Object> call(String name, Req r) {
		String tok = r.p("token");
		if (tok.length() > 0) {
			String uid = tokens.get(tok);
			r.user = uid == null ? null : db.find("users", uid);
			if (r.user == null)
				throw new Req.Fail(200, "登录已失效，请重新登录");
		}
		switch (name) {
		case "init": return one(server.sysInit());
		case "client_login": return login(r);
		case "third_save": return thirdSave(r);
		case "client_verify": return clientVerify(r);
		case "code_get": return codeGet(r);
		case "code_verify": return codeVerify(r);
		case "client_add": return clientAdd(r);
		case "password_reset": return passwordReset(r);
		case "password_save": return passwordSave(r);
		case "mobile_change": return mobileChange(r);
		case "client_loginout": tokens.remove(r.p("token")); return none();
		case "client_get": return clientGet(r);
		case "client_save": return clientSave(r);
		case "client_list": return clientList(r);
		case "device_save": r.me().put("deviceid", r.p("deviceid")); r.me().put("channelid", r.p("channelid")); return none();
		case "position_save": return positionSave(r);
		case "advice_add": db.insert("advices", rec("client_id", r.myId(), "content", r.need("意见内容", "content"))); r.msg = "感谢您的反馈"; return none();
		case "chatpush_add": r.me(); return none();
		case "address_list": return db.views(db.where("addresses", "client_id", r.me().get("id").toString()), ADDRESS);
		case "address_save": return addressSave(r);
		case "bank_save": return bankSave(r);
		case "ali_save": r.me().put("aliuser", r.need("支付宝账号", "aliuser")); return none();
		case "bank_list": return db.views(db.t("banks"), "id,name");
		case "pay_list": return mine(r, "pays", PAY);
		case "cash_list": return mine(r, "cashes", CASH);
		case "score_list": return mine(r, "scores", SCORE);
		case "cash_add": return cashAdd(r);
		case "account_transfer": return transfer(r);
		case "agent_apply": return agentApply(r);
		case "agent_account_list": return agentAccounts(r);
		case "village_list": return villageList(r);
		case "village_infor_list": return villageInfor(r);
		case "house_add": return houseAdd(r);
		case "property_notice_list": return propertyNotices(r);
		case "property_pay_get": return propertyPayGet(r);
		case "property_pay_list": return db.views(db.page(rev(db.where("propertypays", "client_id", s(r.me(), "id"), "keytype", r.p("keytype"))), r.page()), PROP_PAY);
		case "neighborhood_notice_list": return db.views(db.page(rev(db.where("neighborhoodnotices", "village_id", villageOf(r))), r.page()), NB_NOTICE);
		case "neighborhood_notice_get": return noticeGet(r);
		case "land_add": return landAdd(r);
		case "person_check_add": return personCheck(r);
		default:
			List<Object> l = cat.call(name, r);
			if (l == null)
				l = trade.call(name, r);
			if (l == null)
				throw new Req.Fail(400, "没有这个接口: " + name);
			return l;
		}
	}

	/** The request user's records of a table, newest first, paged. */
	List<Object> mine(Req r, String table, String keys) {
		return db.views(db.page(rev(db.where(table, "client_id", s(r.me(), "id"))), r.page()), keys);
	}

	static List<Map<String, Object>> rev(List<Map<String, Object>> l) {
		List<Map<String, Object>> c = new ArrayList<Map<String, Object>>(l);
		java.util.Collections.reverse(c);
		return c;
	}

	// ---- users

	Map<String, Object> userView(Map<String, Object> u, boolean self) {
		Map<String, Object> c = new HashMap<String, Object>(u);
		c.put("password", "");
		c.put("android_must_update", db.cfg("android_must_update", "no"));
		c.put("android_last_version", db.cfg("android_last_version", "1.0.0"));
		c.put("android_update_url", "uploads/app.apk");
		if (!self)
			for (String k : Arrays.asList("token", "feeaccount", "delivery_feeaccount", "bankuser", "bankname",
					"bankcard", "bankaddress", "aliuser", "agentaccount", "score"))
				c.put(k, "");
		return db.view(c, USER);
	}

	Map<String, Object> userByName(String username) {
		for (Map<String, Object> u : db.t("users"))
			if (username.equals(s(u, "username")))
				return u;
		return null;
	}

	private List<Object> loggedIn(Map<String, Object> u) {
		String tok = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
		tokens.put(tok, s(u, "id"));
		u.put("token", tok);
		return one(userView(u, true));
	}

	private List<Object> login(Req r) {
		Map<String, Object> u = userByName(r.need("用户名", "username", "mobile"));
		if (u == null || !s(u, "password").equals(r.p("password")))
			throw new Req.Fail(103, "用户名或密码错误");
		r.msg = "登录成功";
		return loggedIn(u);
	}

	private List<Object> thirdSave(Req r) {
		String type = r.need("thirdtype", "thirdtype"), uid = r.need("thirduid", "thirduid");
		List<Map<String, Object>> l = db.where("users", "thirdtype", type, "thirduid", uid);
		Map<String, Object> u = l.isEmpty() ? null : l.get(0);
		if (u == null) {
			u = newUser("", "");
			u.put("thirdtype", type);
			u.put("thirduid", uid);
		}
		if (r.p("nickname").length() > 0)
			u.put("nickname", r.p("nickname"));
		if (r.p("avatar").length() > 0)
			u.put("avatar", r.p("avatar"));
		if (r.p("sex").length() > 0)
			u.put("sex", r.p("sex"));
		return loggedIn(u);
	}

	private Map<String, Object> newUser(String username, String password) {
		return db.insert("users", rec("username", username, "mobile", username, "password", password,
				"paypassword", "", "nickname", username.length() > 7 ? "用户" + username.substring(7) : "新用户",
				"score", "0", "feeaccount", "0.00", "delivery_feeaccount", "0.00", "role", "person", "village_id", "0",
				"village_checkflag", "0", "person_checkflag", "0", "p2p_checkflag", "0", "districtagentflag", "0",
				"clientagentflag", "0", "sex", "", "lng", "", "lat", ""));
	}

	/** keytype "2": the phone must be registered; otherwise it must be free. */
	private List<Object> clientVerify(Req r) {
		boolean taken = userByName(r.need("用户名", "username", "mobile")) != null;
		if ("2".equals(r.p("keytype")) && !taken)
			throw new Req.Fail(106, "该手机号尚未注册");
		if (!"2".equals(r.p("keytype")) && taken)
			throw new Req.Fail(106, "该手机号已经注册");
		return none();
	}

	private List<Object> codeGet(Req r) {
		String phone = r.need("手机号", "username", "mobile");
		String code = String.valueOf(1000 + rnd.nextInt(9000));
		codes.put(phone, code);
		System.out.println("[stand-in] SMS to " + phone + ": verification code " + code);
		r.msg = "验证码已发送";
		return none();
	}

	private List<Object> codeVerify(Req r) {
		String phone = r.need("手机号", "username", "mobile");
		String code = r.need("验证码", "code");
		if (!code.equals(codes.get(phone)))
			throw new Req.Fail(104, "验证码错误");
		codes.remove(phone);
		String temp = Long.toHexString(rnd.nextLong());
		verified.put(phone, temp);
		return one(rec("temp_token", temp));
	}

	/** Takes the phone's verification (made by code_verify); a temp_token given must match. */
	private void useVerified(Req r, String phone) {
		String t = verified.get(phone);
		if (t == null || (r.p("temp_token").length() > 0 && !t.equals(r.p("temp_token"))))
			throw new Req.Fail(104, "请先验证手机号");
		verified.remove(phone);
	}

	private List<Object> clientAdd(Req r) {
		String phone = r.need("用户名", "username", "mobile");
		String pw = r.need("密码", "password");
		if (userByName(phone) != null)
			throw new Req.Fail(106, "该手机号已经注册");
		useVerified(r, phone);
		Map<String, Object> u = newUser(phone, pw);
		for (String k : Arrays.asList("nickname", "district_name", "district_id", "sex"))
			if (r.p(k).length() > 0)
				u.put(k, r.p(k));
		r.msg = "注册成功";
		return loggedIn(u);
	}

	private List<Object> passwordReset(Req r) {
		String phone = r.p("username", "mobile");
		if (phone.length() == 0)
			phone = s(r.me(), "username");
		Map<String, Object> u = userByName(phone);
		if (u == null)
			throw new Req.Fail(106, "该手机号尚未注册");
		String pw = r.need("新密码", "new_password", "password");
		useVerified(r, phone);
		u.put("2".equals(r.p("keytype")) ? "paypassword" : "password", pw);
		r.msg = "密码已重设";
		return none();
	}

	private List<Object> passwordSave(Req r) {
		Map<String, Object> u = r.me();
		String key = "2".equals(r.p("keytype")) ? "paypassword" : "password";
		String pw = r.need("新密码", "new_password", "password");
		if (s(u, key).length() > 0 && !s(u, key).equals(r.p("old_password")))
			throw new Req.Fail(105, "原密码错误");
		u.put(key, pw);
		r.msg = "修改成功";
		return none();
	}

	private List<Object> mobileChange(Req r) {
		Map<String, Object> u = r.me();
		String phone = r.need("新手机号", "username", "mobile");
		if (userByName(phone) != null)
			throw new Req.Fail(106, "该手机号已经注册");
		useVerified(r, phone);
		u.put("username", phone);
		u.put("mobile", phone);
		r.msg = "手机号已更换";
		return none();
	}

	private List<Object> clientGet(Req r) {
		String id = r.p("id", "client_id");
		Map<String, Object> u = id.length() == 0 ? r.me() : db.get("users", id, "用户");
		return one(userView(u, u == r.user));
	}

	private List<Object> clientSave(Req r) {
		Map<String, Object> u = r.me();
		for (String k : Arrays.asList("nickname", "sex", "district_name", "district_id", "lng", "lat", "avatar"))
			if (r.p(k).length() > 0)
				u.put(k, r.p(k));
		r.msg = "保存成功";
		return one(userView(u, true));
	}

	private List<Object> positionSave(Req r) {
		Map<String, Object> u = r.me();
		u.put("lng", r.need("经度", "lng"));
		u.put("lat", r.need("纬度", "lat"));
		return none();
	}

	private List<Object> clientList(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : db.t("users"))
			if (u != r.user && s(u, "lng").length() > 0) {
				u.put("distance", distance(r.p("lng"), r.p("lat"), s(u, "lng"), s(u, "lat")));
				l.add(u);
			}
		if (r.p("lng").length() > 0)
			sortNum(l, "distance", false);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> u : db.page(l, r.page()))
			out.add(userView(u, false));
		return out;
	}

	private List<Object> addressSave(Req r) {
		Map<String, Object> u = r.me();
		String id = r.p("address_id", "id");
		Map<String, Object> a;
		if (id.length() > 0) {
			a = db.get("addresses", id, "地址");
			if (!s(a, "client_id").equals(s(u, "id")))
				throw new Req.Fail(102, "地址不存在");
		} else
			a = db.insert("addresses", rec("client_id", s(u, "id")));
		a.put("name", r.need("收货人", "name"));
		a.put("tel", r.need("电话", "tel", "telphone"));
		a.put("address", r.need("详细地址", "address"));
		a.put("zipcode", r.p("zipcode"));
		String[] names = new String[3];
		String[] keys = { "province_id", "city_id", "district_id" };
		for (int k = 0; k < 3; k++) {
			a.put(keys[k], r.p(keys[k]));
			names[k] = s(db.find("districts", r.p(keys[k])), "name");
		}
		a.put("province_name", names[0]);
		a.put("city_name", names[1]);
		a.put("district_name", names[2]);
		a.put("namepath", names[0] + "," + names[1] + "," + names[2]);
		a.put("position", names[0] + names[1] + names[2]);
		r.msg = "提交成功";
		return one(db.view(a, ADDRESS));
	}

	// ---- accounts

	/** Checks the user's pay password: none set 106, wrong 105. */
	static void checkPay(Map<String, Object> u, String pw) {
		if (s(u, "paypassword").length() == 0)
			throw new Req.Fail(106, "请先设置支付密码");
		if (!s(u, "paypassword").equals(pw))
			throw new Req.Fail(105, "支付密码错误");
	}

	/** Takes the amount from the balance; a short balance is refused with 107. */
	static void debit(Map<String, Object> u, double amount) {
		double bal = d(s(u, "feeaccount"));
		if (bal + 0.0001 < amount)
			throw new Req.Fail(107, "余额不足");
		u.put("feeaccount", money(bal - amount));
	}

	static void credit(Map<String, Object> u, String key, double amount) {
		u.put(key, money(d(s(u, key)) + amount));
	}

	/** Changes the points by amount (negative to spend) and writes the points record. */
	void addScore(Map<String, Object> u, int amount, String content) {
		int have = n(s(u, "score"));
		if (have + amount < 0)
			throw new Req.Fail(108, "积分不足");
		u.put("score", String.valueOf(have + amount));
		db.insert("scores", rec("client_id", s(u, "id"), "amount", String.valueOf(amount), "content", content));
	}

	private List<Object> bankSave(Req r) {
		Map<String, Object> u = r.me();
		u.put("bankuser", r.need("开户人", "bankuser"));
		u.put("bankname", r.need("银行", "bankname"));
		u.put("bankcard", r.need("卡号", "bankcard"));
		u.put("bankaddress", r.p("bankaddress"));
		r.msg = "保存成功";
		return none();
	}

	private List<Object> cashAdd(Req r) {
		Map<String, Object> u = r.me();
		double fee = d(r.need("提现金额", "applyfee", "total_fee", "money"));
		if (fee <= 0)
			throw new Req.Fail(101, "提现金额不正确");
		String kt = "2".equals(r.p("keytype")) ? "2" : "1";
		if (kt.equals("1") && s(u, "bankcard").length() == 0)
			throw new Req.Fail(106, "请先设置银行卡");
		if (kt.equals("2") && s(u, "aliuser").length() == 0)
			throw new Req.Fail(106, "请先设置支付宝账号");
		if (r.p("paypassword").length() > 0)
			checkPay(u, r.p("paypassword"));
		debit(u, fee);
		db.insert("cashes", rec("client_id", s(u, "id"), "applyfee", money(fee), "keytype", kt, "bankname",
				kt.equals("1") ? s(u, "bankname") : "支付宝", "bankcard", s(u, "bankcard"), "aliuser", s(u, "aliuser"),
				"checkflag", "0"));
		r.msg = "提现申请已提交";
		return none();
	}

	private List<Object> transfer(Req r) {
		Map<String, Object> u = r.me();
		String toId = r.p("to_client_id");
		Map<String, Object> to = toId.length() > 0 ? db.find("users", toId)
				: userByName(r.need("对方账号", "username", "to_username", "mobile"));
		if (to == null || to == u)
			throw new Req.Fail(102, "对方账号不存在");
		double amount = d(r.need("金额", "money", "total_fee", "amount"));
		if (amount <= 0)
			throw new Req.Fail(101, "金额不正确");
		checkPay(u, r.p("paypassword"));
		debit(u, amount);
		credit(to, "feeaccount", amount);
		r.msg = "转账成功";
		return none();
	}

	private List<Object> agentApply(Req r) {
		Map<String, Object> u = r.me();
		if ("2".equals(r.p("keytype"))) {
			u.put("clientagentflag", "1");
			u.put("clientagentno", r.p("clientagentno", "agentno"));
		} else {
			u.put("districtagentflag", "1");
			u.put("agentdistrict", r.need("代理区域", "agentdistrict", "district_name"));
		}
		r.msg = "申请已提交";
		return none();
	}

	/** keytype 1 the district agent's months (the default), 2 the member agent's (whole yuan in total_fee1). */
	private List<Object> agentAccounts(Req r) {
		String kt = "2".equals(r.p("keytype")) ? "2" : "1";
		return db.views(db.page(rev(db.where("agentaccounts", "client_id", s(r.me(), "id"), "keytype", kt)), r.page()), AGENT);
	}

	// ---- village and property

	private String villageOf(Req r) {
		String v = r.p("village_id");
		return v.length() > 0 ? v : s(r.me(), "village_id");
	}

	private List<Object> villageList(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		String dist = r.p("district_name"), kw = r.p("keyword");
		for (Map<String, Object> v : db.t("villages"))
			if (s(v, "district_name").startsWith(dist) && s(v, "name").contains(kw))
				l.add(v);
		return db.views(l, VILLAGE);
	}

	/** keytype 1 buildings, 2 units, 3 rooms of the village (comma lists in the seed). */
	private List<Object> villageInfor(Req r) {
		Map<String, Object> v = db.get("villages", r.need("小区", "village_id", "id"), "小区");
		String kt = r.p("keytype");
		String list = s(v, "2".equals(kt) ? "units" : "3".equals(kt) ? "rooms" : "buildings");
		List<Object> out = new ArrayList<Object>();
		int k = 1;
		for (String name : list.split(","))
			if (name.length() > 0)
				out.add(rec("id", String.valueOf(k++), "name", name));
		return out;
	}

	private List<Object> houseAdd(Req r) {
		Map<String, Object> u = r.me();
		Map<String, Object> v = db.get("villages", r.need("小区", "village_id"), "小区");
		db.insert("houses", rec("client_id", s(u, "id"), "village_id", s(v, "id"), "building", r.need("楼号", "building"),
				"cell", r.p("cell"), "room", r.need("房间", "room"), "client_name", r.need("姓名", "client_name"),
				"client_phone", r.need("电话", "client_phone")));
		u.put("village_id", s(v, "id"));
		u.put("village_name", s(v, "name"));
		u.put("village_checkflag", "0");
		r.msg = "提交成功，请等待审核";
		return none();
	}

	/** A neighbourhood notice, or a property notice: the detail screen opens both by id. */
	private List<Object> noticeGet(Req r) {
		String id = r.need(null, "id", "keyid");
		Map<String, Object> n = db.find("neighborhoodnotices", id);
		return one(db.view(n != null ? n : db.get("propertynotices", id, "通知"), NB_NOTICE));
	}

	private List<Object> propertyNotices(Req r) {
		return db.views(db.page(rev(db.where("propertynotices", "village_id", villageOf(r))), r.page()), PROP_NOTICE);
	}

	/** The user's bill of the kind (1 house, 2 car): an unpaid one first, else the newest. */
	private List<Object> propertyPayGet(Req r) {
		Map<String, Object> u = r.me();
		if ("0".equals(s(u, "village_id")) || s(u, "village_id").length() == 0)
			throw new Req.Fail(106, "您尚未绑定小区");
		String kt = r.p("keytype", "type");
		Map<String, Object> bill = db.find("propertypays", r.f("keyid"));
		if (bill != null && s(u, "id").equals(s(bill, "client_id")))
			return one(db.view(bill, PROP_PAY));
		Map<String, Object> best = null;
		for (Map<String, Object> b : db.where("propertypays", "client_id", s(u, "id"), "keytype", kt.length() > 0 ? kt : "1"))
			if (best == null || "0".equals(s(b, "tradetype")) && !"0".equals(s(best, "tradetype"))
					|| s(b, "tradetype").equals(s(best, "tradetype")) && s(b, "regdate").compareTo(s(best, "regdate")) > 0)
				best = b;
		return best == null ? none() : one(db.view(best, PROP_PAY));
	}

	private List<Object> landAdd(Req r) {
		db.insert("lands", rec("client_id", s(r.me(), "id"), "district_name", r.need("地区", "district", "district_name"),
				"num", r.need("数量", "num"), "content", r.p("desc", "content"), "telphone", r.need("电话", "phone", "telphone")));
		r.msg = "申请已提交";
		return none();
	}

	private List<Object> personCheck(Req r) {
		Map<String, Object> u = r.me();
		String idcard = r.need("身份证号", "idcard");
		if (idcard.length() != 15 && idcard.length() != 18)
			throw new Req.Fail(101, "身份证号不正确");
		Map<String, Object> check = db.insert("personchecks", rec("client_id", s(u, "id"), "realname", r.need("姓名", "realname", "name"),
				"idcard", idcard, "telphone", r.p("telphone"), "images", new ArrayList<Object>()));
		u.put("person_checkflag", "1");
		r.msg = "申请已提交";
		return one(rec("id", s(check, "id")));
	}
}

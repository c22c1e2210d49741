// Stands in for the app's backend, which can't be had: goods, shops, services and the
// dictionary lists (types, districts, modules, ads, prices, marques ...), filtered and paged.
package server;

import static server.Store.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalog {
	private final Store db;

	Catalog(Api api) {
		this.db = api.db;
	}

	/** The answer for a catalogue interface, or null when the name is not one of them. */
	List<Object> call(String name, Req r) {
		switch (name) {
		case "goods_list": return goodsList(r);
		case "shop_list": return shopList(r);
		case "goods_get": return goodsGet(r);
		case "shop_get": return shopGet(r);
		case "goods_person_list": return personList(r);
		case "goods_person_get": return personGet(r);
		case "goods_person_add": return personAdd(r);
		case "remove": return remove(r);
		case "housekeeping_list": return itemList(r, "goods", "3", GOODS_LIST);
		case "housekeeping_get": return housekeepingGet(r);
		case "mark_goods_list": return markList(r);
		case "mark_goods_type_list": return markTypes();
		case "fixmodule_goods_list": return itemList(r, "goods", "", GOODS_LIST);
		case "fixmodule_type_list": return types("fixmodule", "tplid", r.p("tpltype"));
		case "goods_type_list": return types("goods", "parentid", r.p("keyid"));
		case "person_type_list": return types("person");
		case "delivery_type_list": return types("delivery");
		case "coupon_type_list": return types("coupon");
		case "exchange_goods_type_list": return types("exchange");
		case "seek_little_level_list": return types("level");
		case "housekeeping_type_list": return types("housekeeping", "parentid", r.p("parentid").length() > 0 ? r.p("parentid") : "0", "tplid", r.p("tplid"));
		case "price_list": return prices(r);
		case "marque_list": return db.views(db.where("marques", "goods_id", r.need("商品", "goods_id", "keyid", "id")), MARQUE);
		case "module_list": return db.views(db.where("modules", "keytype", r.p("keytype")), MODULE);
		case "fix_module_list": return db.views(db.t("fixmodules"), MODULE);
		case "ad_list": return db.views(db.where("ads", "keytype", r.p("keytype")), AD);
		case "hotword_list": return db.views(db.t("hotwords"), "id,name");
		case "district_list": return db.views(db.where("districts", "parentid", r.p("parentid").length() > 0 ? r.p("parentid") : "0"), DISTRICT);
		case "quick_list": return db.views(db.page(db.where("quicks", "type_id", r.f("type_id")), r.page()), QUICK);
		case "img_list": return images(r);
		case "order_type_list": return db.views(db.t("ordertypes"), ORDER_TYPE);
		case "seek_little_add": return seekAdd(r);
		default: return null;
		}
	}

	private List<Object> housekeepingGet(Req r) {
		Map<String, Object> g = db.get("goods", r.need(null, "id", "goods_id", "keyid"), "家政服务");
		if (!"3".equals(s(g, "tpltype")))
			throw new Req.Fail(102, "家政服务不存在");
		return Api.one(db.view(decorate(g, r, "2"), GOODS));
	}

	/** Ids of the user's favourites of a kind (SHIP keytype 1 service, 2 goods, 3 shop). */
	Set<String> ships(Req r, String kt) {
		Set<String> out = new HashSet<String>();
		for (Map<String, Object> s : db.where("ships", "client_id", s(r.me(), "id"), "keytype", kt))
			out.add(s(s, "keyid"));
		return out;
	}

	/** The district filter: the record's "city+district" holds the asked name (a city, a district, or both). */
	static boolean inDistrict(Map<String, Object> g, String dist) {
		return dist.length() == 0 || s(g, "district_name").length() == 0 || s(g, "district_name").contains(dist)
				|| dist.startsWith(s(g, "district_name"));
	}

	/** Type filter: the record's type, or a child type of the asked one. */
	private boolean ofType(Map<String, Object> g, String typeId) {
		if (typeId.length() == 0 || typeId.equals(s(g, "type_id")))
			return true;
		Map<String, Object> t = db.find("types", s(g, "type_id"));
		return t != null && typeId.equals(s(t, "parentid"));
	}

	private boolean inPrice(Map<String, Object> g, String band) {
		if (band.length() == 0)
			return true;
		Map<String, Object> p = db.find("prices", band);
		if (p == null)
			return true;
		double v = d(s(g, "price"));
		return v >= d(s(p, "minprice")) && (s(p, "maxprice").length() == 0 || d(s(p, "maxprice")) == 0 || v < d(s(p, "maxprice")));
	}

	private static boolean hasWord(Map<String, Object> g, String kw) {
		return kw.length() == 0 || s(g, "name").contains(kw) || s(g, "content").contains(kw);
	}

	/** Orders by orderby: 2 sales, 3 views, 4 price, 5 score, 6 distance, else as stored. */
	static void order(List<Map<String, Object>> l, String orderby, Req r) {
		for (Map<String, Object> g : l)
			g.put("distance", distance(r.p("lng"), r.p("lat"), s(g, "lng"), s(g, "lat")));
		if ("2".equals(orderby))
			sortNum(l, "paycount", true);
		else if ("3".equals(orderby))
			sortNum(l, "clickcount", true);
		else if ("4".equals(orderby))
			sortNum(l, "price", false);
		else if ("5".equals(orderby))
			sortNum(l, "score", true);
		else if ("6".equals(orderby) && r.p("lng").length() > 0)
			sortNum(l, "distance", false);
	}

	private List<Object> goodsList(Req r) {
		String kt = r.p("keytype"), keyid = r.f("keyid"), kw = r.f("keyword");
		String tpl = r.f("tpltype"), tplid = r.f("tplid"), typeId = r.f("type_id"), dist = r.p("district_name");
		Set<String> favs = "3".equals(kt) ? ships(r, "2") : null;
		Map<String, Object> base = "8".equals(kt) ? db.get("goods", keyid, "商品") : null;
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db.t("goods")) {
			boolean ok;
			if (favs != null)
				ok = favs.contains(s(g, "id"));
			else if ("5".equals(kt))
				ok = keyid.equals(s(g, "shop_id"));
			else if (base != null)
				ok = g != base && s(base, "tplid").equals(s(g, "tplid"));
			else
				ok = (!"4".equals(kt) || "1".equals(s(g, "recommend"))) && matches(g, "tpltype", tpl, "tplid", tplid)
						&& ofType(g, typeId) && inDistrict(g, dist) && inPrice(g, r.f("price")) && hasWord(g, kw);
			if (ok)
				l.add(g);
		}
		order(l, r.p("orderby"), r);
		return db.views(db.page(l, r.page()), GOODS_LIST);
	}

	/** Goods of one tpltype (housekeeping "3"), or of a fixed module (fixmodule lists the tpltype param). */
	private List<Object> itemList(Req r, String table, String tpltype, String keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db.t(table))
			if ((tpltype.length() > 0 ? tpltype.equals(s(g, "tpltype")) : r.f("tpltype").length() > 0 && Arrays.asList(s(g, "fixmodule").split(",")).contains(r.p("tpltype")))
					&& ofType(g, r.f("type_id")) && inDistrict(g, r.p("district_name")) && hasWord(g, r.f("keyword")))
				l.add(g);
		order(l, r.p("orderby"), r);
		return db.views(db.page(l, r.page()), keys);
	}

	private List<Object> shopList(Req r) {
		String kt = r.p("keytype"), kw = r.f("keyword");
		String tpl = r.f("tpltype"), tplid = r.f("tplid"), typeId = r.f("type_id");
		Set<String> favs = "3".equals(kt) ? ships(r, "3") : null;
		String[] around = r.p("keyid").contains(",") ? r.p("keyid").split(",") : null;
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db.t("shops"))
			if ((around == null || near(g, around)) && (favs != null ? favs.contains(s(g, "id"))
					: matches(g, "tpltype", tpl, "tplid", tplid) && (ofType(g, typeId) || typeId.equals(s(g, "tplid")))
							&& inDistrict(g, r.p("district_name")) && hasWord(g, kw)))
				l.add(g);
		order(l, r.p("orderby"), r);
		return db.views(db.page(l, r.page()), SHOP_LIST);
	}

	/** Within 20 km of "lng,lat": the map sends its camera's target as keyid. */
	private static boolean near(Map<String, Object> g, String[] at) {
		String km = distance(at[0], at[1], s(g, "lng"), s(g, "lat"));
		return km.length() > 0 && d(km) <= 20;
	}

	/** A copy with the per-user loveflag (SHIP keytype) and the shop and owner fields. */
	Map<String, Object> decorate(Map<String, Object> g, Req r, String shipType) {
		Map<String, Object> c = new HashMap<String, Object>(g);
		boolean love = r.user != null && !db.where("ships", "client_id", r.myId(), "keytype", shipType, "keyid", s(g, "id")).isEmpty();
		c.put("loveflag", love ? "1" : "0");
		c.put("loveid", love ? s(g, "id") : "");
		Map<String, Object> shop = db.find("shops", s(g, "shop_id"));
		if (shop != null) {
			c.put("shop_name", s(shop, "name"));
			c.put("shop_transmoney", s(shop, "transmoney"));
			c.put("shop_mintransmoney", s(shop, "mintransmoney"));
			if (s(c, "address").length() == 0)
				c.put("address", s(shop, "address"));
			if (s(c, "telphone").length() == 0)
				c.put("telphone", s(shop, "telphone"));
		}
		Map<String, Object> owner = db.find("users", s(g, "client_id"));
		if (owner != null) {
			c.put("nickname", s(owner, "nickname"));
			c.put("avatar", s(owner, "avatar"));
		}
		c.put("distance", distance(r.p("lng"), r.p("lat"), s(g, "lng"), s(g, "lat")));
		if (!c.containsKey("imageItems"))
			c.put("imageItems", imageItems(g));
		if (!c.containsKey("imgItems"))
			c.put("imgItems", c.get("imageItems"));
		return c;
	}

	private static List<Map<String, Object>> imageItems(Map<String, Object> g) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (s(g, "imgurl").length() > 0)
			l.add(rec("imgurl", s(g, "imgurl"), "imgurlbig", s(g, "imgurlbig").length() > 0 ? s(g, "imgurlbig") : s(g, "imgurl")));
		return l;
	}

	private List<Object> goodsGet(Req r) {
		Map<String, Object> g = db.get("goods", r.need("商品", "goods_id", "id", "keyid"), "商品");
		g.put("clickcount", String.valueOf(n(s(g, "clickcount")) + 1));
		return Api.one(db.view(decorate(g, r, "2"), GOODS));
	}

	private List<Object> shopGet(Req r) {
		Map<String, Object> g = db.find("shops", r.p("shop_id", "id", "keyid"));
		if (g == null)
			throw new Req.Fail(404, "该商家不存在");
		g.put("clickcount", String.valueOf(n(s(g, "clickcount")) + 1));
		return Api.one(db.view(decorate(g, r, "3"), SHOP));
	}

	// ---- personal services (tpltype 4 items in their own table)

	private List<Object> personList(Req r) {
		String kt = r.p("keytype");
		Set<String> favs = "3".equals(kt) ? ships(r, "1") : null;
		double min = d(r.p("minprice")), max = d(r.p("maxprice"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db.t("persons")) {
			boolean ok;
			if (favs != null)
				ok = favs.contains(s(g, "id"));
			else if ("5".equals(kt))
				ok = s(r.me(), "id").equals(s(g, "client_id"));
			else
				ok = ofType(g, r.f("type_id")) && inDistrict(g, r.p("district_name")) && d(s(g, "price")) >= min
						&& (max <= 0 || d(s(g, "price")) <= max);
			if (ok)
				l.add(decorate(g, r, "1"));
		}
		order(l, r.p("orderby"), r);
		return db.views(db.page(l, r.page()), PERSON_LIST);
	}

	private List<Object> personGet(Req r) {
		return Api.one(db.view(decorate(db.get("persons", r.need(null, "id", "keyid"), "服务"), r, "1"), PERSON));
	}

	private List<Object> personAdd(Req r) {
		Map<String, Object> u = r.me();
		if (!"2".equals(s(u, "person_checkflag")))
			throw new Req.Fail(106, "您的身份尚未通过审核");
		Map<String, Object> g = db.insert("persons", rec("client_id", s(u, "id"), "tpltype", "4",
				"name", r.need("服务名称", "name"), "price", money(d(r.need("价格", "price"))), "oldprice", r.p("oldprice"),
				"content", r.p("content"), "type_id", r.p("type_id"), "telphone", r.p("telphone", "phone"),
				"address", r.p("address"), "district_name", r.p("district_name").length() > 0 ? r.p("district_name") : s(u, "district_name"),
				"lng", r.p("lng"), "lat", r.p("lat"), "replycount", "0", "goodcount", "0", "score", "0"));
		r.msg = "发布成功";
		return Api.one(rec("id", s(g, "id")));
	}

	/** Generic delete: keytype 1 a personal service (the owner's, when a token is sent). */
	private List<Object> remove(Req r) {
		String kt = r.p("keytype"), id = r.need(null, "id", "keyid");
		String table = "1".equals(kt) ? "persons" : "2".equals(kt) ? "goods" : null;
		if (table == null)
			throw new Req.Fail(101, "不支持的删除类型");
		Map<String, Object> g = db.get(table, id, "记录");
		if (r.user != null && !r.myId().equals(s(g, "client_id")))
			throw new Req.Fail(106, "只能删除自己发布的内容");
		db.t(table).remove(g);
		r.msg = "删除成功";
		return Api.none();
	}

	/** Second-hand goods published by a user (tpltype 6). */
	private List<Object> seekAdd(Req r) {
		Map<String, Object> u = r.me();
		Map<String, Object> g = db.insert("goods", rec("client_id", s(u, "id"), "tpltype", "6", "tplid", r.p("tplid"),
				"name", r.need("名称", "name"), "price", money(d(r.need("价格", "price"))), "oldprice", r.p("oldprice"),
				"content", r.p("content"), "type_id", r.p("type_id"), "level", r.p("level"),
				"sec_hand_district", r.p("sec_hand_district", "district_name"), "district_name", r.p("district_name"),
				"telphone", r.p("telphone"), "lxr_name", r.p("lxr_name", "linkman"), "entityflag", "1", "remaincount", "1",
				"replycount", "0", "goodcount", "0", "score", "0", "paycount", "0", "lng", r.p("lng"), "lat", r.p("lat")));
		r.msg = "发布成功";
		return Api.one(rec("id", s(g, "id")));
	}

	private List<Object> markList(Req r) {
		String typeId = r.f("type_id", "keyid");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : db.t("goods"))// 特惠商品是特惠分类（kind mark）下的商品
			if ("mark".equals(s(db.find("types", s(g, "type_id")), "kind")) && ofType(g, typeId) && hasWord(g, r.f("keyword")) && inDistrict(g, r.p("district_name")))
				l.add(g);
		order(l, r.p("orderby"), r);
		return db.views(db.page(l, r.page()), MARK_LIST);
	}

	/**
	 * The special-price categories as a tree under one root: the app lists the root's children
	 * as categories and a category's children as the sub-categories that open their goods.
	 */
	private List<Object> markTypes() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : db.where("types", "kind", "mark", "parentid", "0")) {
			Map<String, Object> c = new HashMap<String, Object>(t);
			c.put("nodepath", s(t, "id"));
			List<Object> kids = new ArrayList<Object>();
			for (Map<String, Object> k : db.where("types", "kind", "mark", "parentid", s(t, "id"))) {
				Map<String, Object> kc = new HashMap<String, Object>(k);
				kc.put("nodepath", s(t, "id") + "," + s(k, "id"));
				kc.put("children", new ArrayList<Object>());
				kids.add(db.view(kc, MARK_TYPE));
			}
			c.put("children", kids);
			out.add(db.view(c, MARK_TYPE));
		}
		Map<String, Object> root = rec("id", "0", "name", "特惠商城", "nodepath", "0", "imgurl", "",
				"imgurlbig", "", "children", out);
		return Api.one(db.view(root, MARK_TYPE));
	}

	private List<Object> types(String kind, String... kv) {
		String[] all = new String[kv.length + 2];
		all[0] = "kind";
		all[1] = kind;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return db.views(db.where("types", all), TYPE);
	}

	/** The price bands of a module (tplid), or the general ones. */
	private List<Object> prices(Req r) {
		List<Map<String, Object>> l = db.where("prices", "tplid", r.f("tplid"));
		if (l.isEmpty() || r.f("tplid").length() == 0)
			l = db.where("prices", "tplid", "0");
		return db.views(l, POP);
	}

	private List<Object> images(Req r) {
		Map<String, Object> g = db.find("goods", r.p("keyid", "id"));
		if (g == null)
			g = db.get("shops", r.p("keyid", "id"), "记录");
		return db.views(imageItems(g), IMAGE);
	}
}

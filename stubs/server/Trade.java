// Stands in for the app's backend, which can't be had: cart, orders, payments, reviews,
// refunds, favourites, coupons, points exchange, courier deliveries, messages, notices and uploads.
package server;

import static server.Store.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Trade {
	private final Api api;
	private final Store db;

	Trade(Api api) {
		this.api = api;
		this.db = api.db;
	}

	List<Object> call(String name, Req r) {
		switch (name) {
		case "cart_add": return cartAdd(r);
		case "cart_list": return cartList(r);
		case "cart_saveoperate": return cartOperate(r);
		case "order_add": return orderAdd(r);
		case "order_list": return orderList(r);
		case "order_get": return views(myOrders(r, r.need("订单", "order_id", "id", "pubid", "keyid")));
		case "order_saveoperate": return orderOperate(r);
		case "order_tradetype_list": return tradetypes(r);
		case "order_map_list": return refunds(r);
		case "order_map_get": return Api.one(db.view(myItem(r), ORDER_ITEM));
		case "goods_return": return goodsReturn(r);
		case "feeaccount_remove": return feeaccountRemove(r);
		case "alipaysign_get.php":
		case "unionpay_get.php":
		case "weixinpay_get.php": return payTrade(name, r);
		case "reply_add": return replyAdd(r);
		case "reply_list": return replyList(r);
		case "ship_add": return ship(r, true);
		case "ship_remove": return ship(r, false);
		case "coupon_list": return couponList(r);
		case "coupon_gain": return couponGain(r);
		case "coupon_saveoperate": return couponOperate(r);
		case "exchange_goods_list": return db.views(db.page(db.where("exchangegoods", "type_id", r.f("type_id")), r.page()), EXG_LIST);
		case "exchange_goods_get": return exchangeGet(r);
		case "exchange_add": return exchangeAdd(r);
		case "exchange_list": return api.mine(r, "exchanges", EXCHANGE);
		case "delivery_save": return deliverySave(r);
		case "delivery_info": return deliveryInfo(r);
		case "delivery_application": return deliveryApply(r);
		case "delivery_list": return deliveryList(r);
		case "delivery_get": return Api.one(deliveryView(delivery(r), r));
		case "rush": return deliveryMove(r, "rush");
		case "distribute": return deliveryMove(r, "distribute");
		case "delivery_cancel": return deliveryMove(r, "cancel");
		case "delivery_confirm": return deliveryMove(r, "confirm");
		case "complaints": return complaint(r);
		case "msg_add": return msgAdd(r);
		case "msg_list": return msgList(r);
		case "msg_read": return msgRead(r);
		case "new_msg_list": return newMsgList(r);
		case "new_msg_saveoperate": return newMsgOperate(r);
		case "notice_list": return noticeList(r);
		case "notice_saveoperate": return noticeOperate(r);
		case "file_upload": return fileUpload(r);
		default: return null;
		}
	}

	void notice(String uid, String keytype, String keyid, String content) {
		db.insert("notices", rec("client_id", uid, "keytype", keytype, "keyid", keyid, "content", content, "looktype", "1"));
	}

	// ---- cart

	private Map<String, Object> marque(String id) {
		return id.length() == 0 ? null : db.get("marques", id, "型号");
	}

	/** The unit price and stock of the goods, or of its marque when one is chosen. */
	private static double price(Map<String, Object> g, Map<String, Object> m) {
		return m != null && d(s(m, "price")) > 0 ? d(s(m, "price")) : d(s(g, "price"));
	}

	private static int stock(Map<String, Object> g, Map<String, Object> m) {
		return n(s(m != null && s(m, "remaincount").length() > 0 ? m : g, "remaincount"));
	}

	private List<Object> cartAdd(Req r) {
		Map<String, Object> u = r.me();
		Map<String, Object> g = db.get("goods", r.need("商品", "goods_id", "keyid", "id"), "商品");
		String mid = r.f("marque_id");
		Map<String, Object> m = marque(mid);
		int count = r.p("buycount", "count", "num").length() == 0 ? 1 : n(r.p("buycount", "count", "num"));
		if (count <= 0)
			throw new Req.Fail(101, "购买数量不正确");
		List<Map<String, Object>> same = db.where("carts", "client_id", s(u, "id"), "goods_id", s(g, "id"));
		Map<String, Object> line = null;
		for (Map<String, Object> c : same)
			if (mid.equals(s(c, "marque_id")))
				line = c;
		int total = count + (line == null ? 0 : n(s(line, "buycount")));
		if (total > stock(g, m))
			throw new Req.Fail(109, "库存不足");
		if (line == null)
			db.insert("carts", rec("client_id", s(u, "id"), "goods_id", s(g, "id"), "marque_id", mid, "buycount", total));
		else
			line.put("buycount", total);
		r.msg = "已加入购物车";
		return Api.none();
	}

	private List<Object> cartList(Req r) {
		Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> c : db.where("carts", "client_id", s(r.me(), "id"))) {
			Map<String, Object> g = db.find("goods", s(c, "goods_id"));
			if (g == null)
				continue;
			Map<String, Object> m = db.find("marques", s(c, "marque_id"));
			Map<String, Object> shop = db.find("shops", s(g, "shop_id"));
			Map<String, Object> group = shops.get(s(g, "shop_id"));
			if (group == null) {
				group = rec("shop_id", s(g, "shop_id"), "shop_name", s(shop, "name"), "merchant_address", s(shop, "address"),
						"sendfee", s(shop, "transmoney").length() > 0 ? s(shop, "transmoney") : "0",
						"sendfee_free", s(shop, "mintransmoney").length() > 0 ? s(shop, "mintransmoney") : "0",
						"cartItems", new ArrayList<Object>());
				shops.put(s(g, "shop_id"), group);
			}
			Map<String, Object> item = rec("id", s(c, "id"), "client_id", s(c, "client_id"), "goods_id", s(g, "id"),
					"name", s(g, "name"), "price", money(price(g, m)), "buycount", Integer.valueOf(n(s(c, "buycount"))),
					"content", m == null ? "" : s(m, "name"), "imgurl", s(g, "imgurl"), "payflag", "0",
					"regdate", s(c, "regdate"), "remaincount", String.valueOf(stock(g, m)), "marque_id", s(c, "marque_id"));
			cast(group.get("cartItems")).add(db.view(item, CART_GOOD));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : shops.values())
			out.add(db.view(g, "shop_id,shop_name,merchant_address,sendfee,sendfee_free,cartItems"));
		return out;
	}

	@SuppressWarnings("unchecked")
	static List<Object> cast(Object o) {
		return (List<Object>) o;
	}

	/** keytype 1 deletes a line, 2 empties the cart, 3 sets a line's count. */
	private List<Object> cartOperate(Req r) {
		String uid = s(r.me(), "id"), kt = r.p("keytype");
		if ("2".equals(kt)) {
			db.t("carts").removeAll(db.where("carts", "client_id", uid));
			r.msg = "购物车已清空";
			return Api.none();
		}
		Map<String, Object> c = db.get("carts", r.need("购物车商品", "id", "keyid"), "购物车商品");
		if (!uid.equals(s(c, "client_id")))
			throw new Req.Fail(102, "购物车商品不存在");
		if ("1".equals(kt))
			db.t("carts").remove(c);
		else if ("3".equals(kt)) {
			int count = n(r.need("数量", "buycount", "num", "count"));
			Map<String, Object> g = db.get("goods", s(c, "goods_id"), "商品");
			if (count <= 0 || count > stock(g, db.find("marques", s(c, "marque_id"))))
				throw new Req.Fail(109, count <= 0 ? "购买数量不正确" : "库存不足");
			c.put("buycount", count);
		} else
			throw new Req.Fail(101, "不支持的操作");
		return Api.none();
	}

	// ---- orders

	/** account_json (one object per shop) becomes one order per shop, all under one pubid. */
	@SuppressWarnings("unchecked")
	private List<Object> orderAdd(Req r) {
		Map<String, Object> u = r.me();
		boolean fromCart = "2".equals(r.p("keytype"));
		Object parsed;
		try {
			parsed = Json.parse(r.need("account_json", "account_json"));
		} catch (RuntimeException e) {
			throw new Req.Fail(101, "account_json 格式不正确");
		}
		List<Object> shops = parsed instanceof List ? (List<Object>) parsed : Api.one(parsed);
		int points = n(r.p("score"));
		if (points < 0 || points > n(s(u, "score")))
			throw new Req.Fail(108, "积分不足");
		double scoreLeft = points / 100.0;
		Map<String, Object> addr = null;
		if (r.f("address_id").length() > 0) {
			addr = db.get("addresses", r.p("address_id"), "收货地址");
			if (!s(u, "id").equals(s(addr, "client_id")))
				throw new Req.Fail(102, "收货地址不存在");
		}
		String paytype = r.p("paytype").length() > 0 ? r.p("paytype") : "0";
		String pubid = db.nextId();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		Map<String, Integer> taken = new HashMap<String, Integer>();
		double total = 0;
		int usedPoints = 0;
		for (Object o : shops) {
			Map<String, Object> j = (Map<String, Object>) o;
			String[] ids = s(j, "keyids").split(","), counts = s(j, "buycount").split(","), mids = s(j, "marque_id").split(",");
			String orderId = db.nextId();
			double goodsmoney = 0;
			boolean entity = false;
			Map<String, Object> shop = db.find("shops", s(j, "shop_id"));
			for (int k = 0; k < ids.length; k++) {
				if (ids[k].trim().length() == 0)
					continue;
				Map<String, Object> g, m;
				int cnt;
				if (fromCart) {
					Map<String, Object> c = db.get("carts", ids[k].trim(), "购物车商品");
					if (!s(u, "id").equals(s(c, "client_id")))
						throw new Req.Fail(102, "购物车商品不存在");
					lines.add(c);
					g = db.get("goods", s(c, "goods_id"), "商品");
					m = db.find("marques", s(c, "marque_id"));
					cnt = n(s(c, "buycount"));
				} else {
					g = db.get("goods", ids[k].trim(), "商品");
					m = k < mids.length && !"0".equals(mids[k].trim()) ? db.find("marques", mids[k].trim()) : null;
					cnt = k < counts.length && counts[k].trim().length() > 0 ? n(counts[k].trim()) : 1;
				}
				if (shop == null)
					shop = db.find("shops", s(g, "shop_id"));
				String stockKey = (m != null ? "m" + s(m, "id") : "g" + s(g, "id"));
				int want = cnt + (taken.containsKey(stockKey) ? taken.get(stockKey) : 0);
				if (cnt <= 0 || want > stock(g, m))
					throw new Req.Fail(109, s(g, "name") + " 库存不足");
				taken.put(stockKey, want);
				double p = price(g, m);
				goodsmoney += p * cnt * ("12".equals(s(g, "tpltype")) && "0".equals(s(g, "entityflag")) ? nights(s(j, "servicecontent")) : 1);// 酒店客房按晚计价
				entity |= !"0".equals(s(g, "entityflag"));
				items.add(rec("order_id", orderId, "goods_id", s(g, "id"), "name", s(g, "name"), "price", money(p),
						"oldprice", s(g, "oldprice"), "imgurl", s(g, "imgurl"), "imgurlbig", s(g, "imgurlbig"),
						"buycount", String.valueOf(cnt), "marque", m == null ? "" : s(m, "name"), "replyflag", "0",
						"returntype", "0", "entityflag", s(g, "entityflag"), "shop_name", s(shop, "name"),
						"_goods", g, "_marque", m, "_count", cnt));
			}
			if (goodsmoney == 0 && items.isEmpty())
				throw new Req.Fail(101, "请选择商品");
			double trans = 0;
			String servicetype = s(j, "service_type").length() > 0 ? s(j, "service_type") : s(j, "servicetype");
			if (entity && shop != null && !"2".equals(servicetype)) {// 到店消费没有运费
				double free = d(s(shop, "mintransmoney"));
				trans = free > 0 && goodsmoney >= free ? 0 : d(s(shop, "transmoney"));
			}
			double couponmoney = 0;
			String cid = s(j, "coupon_id");
			if (cid.length() > 0 && !"0".equals(cid)) {
				Map<String, Object> h = myCoupon(u, cid);
				Map<String, Object> c = db.get("coupons", s(h, "coupon_id"), "优惠券");
				if (!"0".equals(s(h, "useflag")) || s(c, "enddate").compareTo(today()) < 0 || coupons.contains(h))
					throw new Req.Fail(110, "优惠券不可用");
				if (!"0".equals(s(c, "shop_id")) && shop != null && !s(c, "shop_id").equals(s(shop, "id")))
					throw new Req.Fail(110, "优惠券不适用于该商家");
				if (goodsmoney < d(s(c, "minmoney")))
					throw new Req.Fail(110, "订单金额未达到优惠券的使用条件");
				couponmoney = Math.min(d(s(c, "money")), goodsmoney + trans);
				coupons.add(h);
			}
			double money = goodsmoney + trans - couponmoney;
			double scoremoney = Math.min(scoreLeft, money);
			scoreLeft -= scoremoney;
			money -= scoremoney;
			int spent = (int) Math.round(scoremoney * 100);
			usedPoints += spent;
			total += money;
			String linkman = s(j, "linkman").length() > 0 ? s(j, "linkman") : s(j, "linkname");
			orders.add(rec("id", orderId, "pubid", pubid, "client_id", s(u, "id"), "trade_no", "SI" + orderId,
					"paytype", paytype, "totalmoney", money(money), "goodsmoney", money(goodsmoney),
					"coupon_id", couponmoney > 0 ? cid : "0", "couponmoney", money(couponmoney),
					"scoremoney", money(scoremoney), "scoreremove", String.valueOf(spent), "transmoney", money(trans),
					"tradetype", money < 0.005 || "4".equals(paytype) ? "1" : "0", "shop_id", s(shop, "id"),
					"shop_name", s(shop, "name"), "shop_address", s(shop, "address"),
					"servicetype", servicetype,
					"servicecontent", s(j, "servicecontent"), "tpltype", s(shop, "tpltype"),
					"entityflag", entity ? "1" : "0", "content", s(j, "content"),
					"consignee", addr != null ? s(addr, "name") : linkman,
					"phone", addr != null ? s(addr, "tel") : s(j, "telphone"),
					"address", addr != null ? s(addr, "position") + s(addr, "address") : ""));
		}
		if (orders.isEmpty())
			throw new Req.Fail(101, "请选择商品");
		// everything checked: now change the data
		for (Map<String, Object> o : orders) {
			if ("1".equals(s(o, "tradetype")))
				o.put("paydate", now());
			db.insert("orders", o);
		}
		for (Map<String, Object> it : items) {
			Map<String, Object> g = (Map<String, Object>) it.remove("_goods");
			Map<String, Object> m = (Map<String, Object>) it.remove("_marque");
			int cnt = (Integer) it.remove("_count");
			Map<String, Object> st = m != null && s(m, "remaincount").length() > 0 ? m : g;
			st.put("remaincount", String.valueOf(n(s(st, "remaincount")) - cnt));
			g.put("paycount", String.valueOf(n(s(g, "paycount")) + cnt));
			db.insert("orderitems", it);
		}
		db.t("carts").removeAll(lines);
		for (Map<String, Object> h : coupons)
			h.put("useflag", "1");
		if (usedPoints > 0)
			api.addScore(u, -usedPoints, "订单抵扣");
		r.msg = "订单已提交";
		return Api.one(rec("pubid", pubid, "totalmoney", money(total)));
	}

	/** A hotel stay's nights from servicecontent "yyyy-MM-dd,yyyy-MM-dd"; none chosen is refused. */
	private static int nights(String dates) {
		String[] d = dates.split(",");
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
			long n = d.length != 2 ? 0 : (f.parse(d[1].trim()).getTime() - f.parse(d[0].trim()).getTime()) / 86400000L;
			if (n > 0)
				return (int) n;
		} catch (java.text.ParseException e) {
		}
		throw new Req.Fail(101, "请选择入住和离开的日期");
	}

	private Map<String, Object> orderView(Map<String, Object> o) {
		Map<String, Object> c = new HashMap<String, Object>(o);
		c.put("mapItems", db.views(db.where("orderitems", "order_id", s(o, "id")), ORDER_ITEM));
		return db.view(c, ORDER);
	}

	private List<Object> views(List<Map<String, Object>> orders) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : orders)
			out.add(orderView(o));
		return out;
	}

	/** The user's orders with this id or pubid; none is refused. */
	private List<Map<String, Object>> myOrders(Req r, String id) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : db.where("orders", "client_id", s(r.me(), "id")))
			if (id.equals(s(o, "id")) || id.equals(s(o, "pubid")))
				l.add(o);
		if (l.isEmpty())
			throw new Req.Fail(102, "订单不存在");
		return l;
	}

	/** code: a tradetype 0..5, or "9" (or nothing) for all. */
	private List<Object> orderList(Req r) {
		String code = r.p("code", "tradetype", "keytype");
		List<Map<String, Object>> l = Api.rev(db.where("orders", "client_id", s(r.me(), "id"),
				"tradetype", "9".equals(code) || "-1".equals(code) ? "" : code));
		return views(db.page(l, r.page()));
	}

	private List<Object> tradetypes(Req r) {
		String[][] tabs = { { "全部", "9" }, { "待付款", "0" }, { "待发货", "1" }, { "待收货", "2" }, { "待评价", "3" }, { "已完成", "4" } };
		List<Object> out = new ArrayList<Object>();
		for (String[] t : tabs)
			out.add(rec("name", t[0], "code", t[1], "count", String.valueOf(db.where("orders", "client_id",
					s(r.me(), "id"), "tradetype", t[1].equals("9") ? "" : t[1]).size())));
		return out;
	}

	/** keytype 1 delete, 2 cancel, 3 confirm receipt, 4 remind shipping, 5 ship (the shop's step). */
	private List<Object> orderOperate(Req r) {
		String kt = r.p("keytype");
		for (Map<String, Object> o : myOrders(r, r.need("订单", "order_id", "id", "keyid"))) {
			String tt = s(o, "tradetype");
			if ("1".equals(kt)) {
				if (!"0345".contains(tt))
					throw new Req.Fail(106, "当前订单状态不能删除");
				db.t("orders").remove(o);
				db.t("orderitems").removeAll(db.where("orderitems", "order_id", s(o, "id")));
				r.msg = "删除成功";
			} else if ("2".equals(kt)) {
				if (!"01".contains(tt))
					throw new Req.Fail(106, "当前订单状态不能取消");
				cancel(r.me(), o);
				r.msg = "订单已取消";
			} else if ("3".equals(kt)) {
				if (!"12".contains(tt))
					throw new Req.Fail(106, "当前订单状态不能确认");
				o.put("tradetype", "3");
				o.put("confirmdate", now());
				int award = (int) d(s(o, "totalmoney"));
				if (award > 0)
					api.addScore(r.me(), award, "购物赠送积分");
				r.msg = "确认成功";
			} else if ("4".equals(kt))
				r.msg = "已提醒商家发货";
			else if ("5".equals(kt)) {
				if (!"1".equals(tt))
					throw new Req.Fail(106, "当前订单状态不能发货");
				o.put("tradetype", "2");
				o.put("trandate", now());
				notice(s(o, "client_id"), "1", s(o, "id"), "您的订单" + s(o, "trade_no") + "已发货");
			} else
				throw new Req.Fail(101, "不支持的操作");
		}
		return Api.none();
	}

	/** Cancels: stock, points and coupon come back; a paid order's money goes back to the balance. */
	private void cancel(Map<String, Object> u, Map<String, Object> o) {
		for (Map<String, Object> it : db.where("orderitems", "order_id", s(o, "id"))) {
			Map<String, Object> g = db.find("goods", s(it, "goods_id"));
			if (g != null)
				g.put("remaincount", String.valueOf(n(s(g, "remaincount")) + n(s(it, "buycount"))));
		}
		if (n(s(o, "scoreremove")) > 0)
			api.addScore(u, n(s(o, "scoreremove")), "取消订单返还积分");
		if (!"0".equals(s(o, "coupon_id")) && s(o, "coupon_id").length() > 0) {
			Map<String, Object> h = myCoupon(u, s(o, "coupon_id"));
			h.put("useflag", "0");
		}
		if ("1".equals(s(o, "tradetype")))
			Api.credit(u, "feeaccount", d(s(o, "totalmoney")));
		o.put("tradetype", "5");
	}

	private Map<String, Object> myItem(Req r) {
		Map<String, Object> it = db.get("orderitems", r.need("订单商品", "id", "keyid"), "订单商品");
		myOrders(r, s(it, "order_id"));
		return it;
	}

	private List<Object> refunds(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : db.where("orders", "client_id", s(r.me(), "id")))
			for (Map<String, Object> it : db.where("orderitems", "order_id", s(o, "id")))
				if (!"0".equals(s(it, "returntype")))
					l.add(it);
		return db.views(db.page(Api.rev(l), r.page()), ORDER_ITEM);
	}

	private List<Object> goodsReturn(Req r) {
		Map<String, Object> it = myItem(r);
		Map<String, Object> o = db.get("orders", s(it, "order_id"), "订单");
		if (!"123".contains(s(o, "tradetype")) || s(o, "tradetype").length() != 1)
			throw new Req.Fail(106, "当前订单状态不能退货");
		if (!"0".equals(s(it, "returntype")))
			throw new Req.Fail(106, "已经申请过退货");
		it.put("returntype", "1");
		it.put("reason", r.need("退货原因", "reason", "content"));
		it.put("returndate", now());
		r.msg = "退货申请已提交";
		return Api.none();
	}

	// ---- payments

	/** keytype 1 goods order (pubid or id), 2 property fee, 3 courier delivery. */
	private List<Object> feeaccountRemove(Req r) {
		Map<String, Object> u = r.me();
		String kt = r.p("keytype"), keyid = r.need("订单", "keyid", "id");
		Api.checkPay(u, r.p("paypassword"));
		if ("2".equals(kt)) {
			Map<String, Object> b = db.get("propertypays", keyid, "账单");
			if ("1".equals(s(b, "tradetype")))
				throw new Req.Fail(106, "您已经缴过费用了，无需缴费");
			Api.debit(u, d(s(b, "totalmoney")));
			b.put("tradetype", "1");
			b.put("paydate", now());
		} else if ("3".equals(kt)) {
			Map<String, Object> dl = db.get("deliveries", keyid, "订单");
			if (!s(u, "id").equals(s(dl, "client_id")) || "1".equals(s(dl, "online_pay")))
				throw new Req.Fail(106, "该订单无需支付");
			Api.debit(u, d(s(dl, "pay")));
			dl.put("online_pay", "1");
			dl.put("paytype", "1");
		} else {
			List<Map<String, Object>> unpaid = new ArrayList<Map<String, Object>>();
			double sum = 0;
			for (Map<String, Object> o : myOrders(r, keyid))
				if ("0".equals(s(o, "tradetype"))) {
					unpaid.add(o);
					sum += d(s(o, "totalmoney"));
				}
			if (unpaid.isEmpty())
				throw new Req.Fail(106, "订单已支付");
			Api.debit(u, sum);
			for (Map<String, Object> o : unpaid) {
				o.put("tradetype", "1");
				o.put("paytype", "3");
				o.put("paydate", now());
				notice(s(u, "id"), "1", s(o, "id"), "您的订单" + s(o, "trade_no") + "已支付成功");
			}
		}
		r.msg = "支付成功";
		return Api.none();
	}

	/** A trade for the order; the pay services stand in as unpaid, so nothing changes. */
	private List<Object> payTrade(String name, Req r) {
		r.me();
		String kt = r.p("keytype"), id = r.p("keyid", "order_id", "id");
		double amount;
		if ("4".equals(kt) || "3".equals(kt))
			amount = d(s(db.get("deliveries", id, "订单"), "pay"));
		else if (id.length() > 0) {
			amount = 0;
			for (Map<String, Object> o : myOrders(r, id))
				amount += "0".equals(s(o, "tradetype")) ? d(s(o, "totalmoney")) : 0;
		} else
			amount = d(r.need("金额", "total_fee"));
		String no = "SI" + db.nextId();
		// No payment service is called here. The sign fields carry the fixed text "standin" rather
		// than a signature computed over the order fields, so the Alipay or WeChat Pay SDK cannot
		// complete a real payment with these answers. The order stays at tradetype 0.
		if (name.startsWith("alipay"))
			return Api.one(rec("alipaysign", "partner=\"standin\"&out_trade_no=\"" + no + "\"&subject=\"订单" + id
					+ "\"&total_fee=\"" + money(amount) + "\"&sign=\"standin\""));
		if (name.startsWith("unionpay"))
			return Api.one(rec("tn", no));
		return Api.one(rec("appid", "standin", "partnerid", "standin", "prepayid", no, "package", "Sign=WXPay",
				"noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"sign", "standin"));
	}

	// ---- reviews

	/** keytype 1 a goods, service or shop id; 2 an order item (marks it reviewed). Answers ["id"]. */
	private List<Object> replyAdd(Req r) {
		Map<String, Object> u = r.me();
		String kt = r.p("keytype"), keyid = r.need("评价对象", "keyid");
		int score = n(r.p("score").length() > 0 ? r.p("score") : "5");
		if (score < 1 || score > 5)
			throw new Req.Fail(101, "评分不正确");
		String replytype = r.p("replytype").length() > 0 ? r.p("replytype") : "1";
		Map<String, Object> target, item = null;
		if ("2".equals(kt)) {
			item = db.get("orderitems", keyid, "订单商品");
			Map<String, Object> o = myOrders(r, s(item, "order_id")).get(0);
			if (!"3".equals(s(o, "tradetype")) && !"4".equals(s(o, "tradetype")))
				throw new Req.Fail(106, "确认收货后才能评价");
			if ("1".equals(s(item, "replyflag")))
				throw new Req.Fail(106, "已经评价过了");
			target = db.find("goods", s(item, "goods_id"));
		} else {
			target = db.find("goods", keyid);
			if (target == null)
				target = db.find("persons", keyid);
			if (target == null)
				target = db.get("shops", keyid, "评价对象");
		}
		boolean isShop = target != null && db.t("shops").contains(target);
		Map<String, Object> rep = db.insert("replies", rec("client_id", s(u, "id"), "nickname", s(u, "nickname"),
				"avatar", s(u, "avatar"), "content", r.need("评价内容", "content"), "score", String.valueOf(score),
				"replytype", replytype, "target_id", isShop ? "" : s(target, "id"),
				"shop_id", isShop ? s(target, "id") : s(target, "shop_id")));
		count(target, score, replytype);
		if (!isShop)
			count(db.find("shops", s(target, "shop_id")), score, replytype);
		if (item != null) {
			item.put("replyflag", "1");
			item.put("replytype", replytype);
			item.put("replydate", now());
			boolean all = true;
			for (Map<String, Object> it : db.where("orderitems", "order_id", s(item, "order_id")))
				all &= "1".equals(s(it, "replyflag"));
			if (all)
				db.get("orders", s(item, "order_id"), "订单").put("tradetype", "4");
		}
		r.msg = "评价成功";
		return Api.one(s(rep, "id"));
	}

	private static void count(Map<String, Object> t, int score, String replytype) {
		if (t == null)
			return;
		int c = n(s(t, "replycount"));
		t.put("score", String.format(java.util.Locale.US, "%.1f", (d(s(t, "score")) * c + score) / (c + 1)));
		t.put("replycount", String.valueOf(c + 1));
		if ("1".equals(replytype))
			t.put("goodcount", String.valueOf(n(s(t, "goodcount")) + 1));
	}

	/** keytype 1 a goods or service, 2 a shop; newest first. */
	private List<Object> replyList(Req r) {
		String keyid = r.need(null, "keyid", "id");
		List<Map<String, Object>> l = db.where("replies", "2".equals(r.p("keytype")) ? "shop_id" : "target_id", keyid);
		return db.views(db.page(Api.rev(l), r.page()), REPLY);
	}

	// ---- favourites (keytype 1 service, 2 goods, 3 shop)

	private List<Object> ship(Req r, boolean add) {
		String uid = s(r.me(), "id"), kt = r.p("keytype"), keyid = r.need(null, "keyid", "id");
		String table = "1".equals(kt) ? "persons" : "2".equals(kt) ? "goods" : "3".equals(kt) ? "shops" : null;
		if (table == null)
			throw new Req.Fail(101, "不支持的收藏类型");
		List<Map<String, Object>> have = db.where("ships", "client_id", uid, "keytype", kt, "keyid", keyid);
		if (add) {
			db.get(table, keyid, "收藏对象");
			if (have.isEmpty())
				db.insert("ships", rec("client_id", uid, "keytype", kt, "keyid", keyid));
			r.msg = "收藏成功";
		} else {
			db.t("ships").removeAll(have);
			r.msg = "已取消收藏";
		}
		return Api.none();
	}

	// ---- coupons

	/** The user's claimed coupon by its history id, or by the coupon id. */
	private Map<String, Object> myCoupon(Map<String, Object> u, String id) {
		for (Map<String, Object> h : db.where("mycoupons", "client_id", s(u, "id")))
			if (id.equals(s(h, "id")) || id.equals(s(h, "coupon_id")))
				return h;
		throw new Req.Fail(102, "优惠券不存在");
	}

	private Map<String, Object> couponView(Map<String, Object> c, Map<String, Object> h, boolean gained) {
		Map<String, Object> v = new HashMap<String, Object>(c);
		Map<String, Object> shop = db.find("shops", s(c, "shop_id"));
		v.put("history_id", h == null ? "" : s(h, "id"));
		v.put("gainflag", gained ? "1" : "0");
		v.put("useflag", h == null ? "0" : s(h, "useflag"));
		v.put("validflag", s(c, "enddate").compareTo(today()) >= 0 ? "0" : "1");
		v.put("shop_name", shop == null ? "全场通用" : s(shop, "name"));
		v.put("shop_tpltype", s(shop, "tpltype"));
		v.put("shop_tplid", s(shop, "tplid"));
		return db.view(v, COUPON);
	}

	/** keytype 1 (default) coupons to claim, 2 mine, 3 mine usable at shop keyid. */
	private List<Object> couponList(Req r) {
		String kt = r.p("keytype");
		List<Object> out = new ArrayList<Object>();
		if ("2".equals(kt) || "3".equals(kt)) {
			for (Map<String, Object> h : Api.rev(db.where("mycoupons", "client_id", s(r.me(), "id")))) {
				Map<String, Object> c = db.find("coupons", s(h, "coupon_id"));
				if (c == null || "3".equals(kt) && (!"0".equals(s(h, "useflag")) || s(c, "enddate").compareTo(today()) < 0
						|| !"0".equals(s(c, "shop_id")) && !s(c, "shop_id").equals(r.p("keyid"))))
					continue;
				out.add(couponView(c, h, true));
			}
		} else
			for (Map<String, Object> c : db.where("coupons", "type_id", r.f("keyid", "type_id"))) {
				boolean gained = r.user != null && !db.where("mycoupons", "client_id", r.myId(), "coupon_id", s(c, "id")).isEmpty();
				out.add(couponView(c, null, gained));
			}
		return db.page(out, r.page());
	}

	private List<Object> couponGain(Req r) {
		Map<String, Object> u = r.me();
		Map<String, Object> c = db.get("coupons", r.need("优惠券", "coupon_id", "id", "keyid"), "优惠券");
		if (!db.where("mycoupons", "client_id", s(u, "id"), "coupon_id", s(c, "id")).isEmpty())
			throw new Req.Fail(106, "您已经领取过了");
		if (s(c, "remaincount").length() > 0) {
			if (n(s(c, "remaincount")) <= 0)
				throw new Req.Fail(109, "优惠券已领完");
			c.put("remaincount", String.valueOf(n(s(c, "remaincount")) - 1));
		}
		db.insert("mycoupons", rec("client_id", s(u, "id"), "coupon_id", s(c, "id"), "useflag", "0"));
		r.msg = "领取成功";
		return Api.none();
	}

	private List<Object> couponOperate(Req r) {
		Map<String, Object> h = myCoupon(r.me(), r.need("优惠券", "id", "keyid"));
		if (!"1".equals(r.p("keytype")))
			throw new Req.Fail(101, "不支持的操作");
		db.t("mycoupons").remove(h);
		r.msg = "删除成功";
		return Api.none();
	}

	// ---- points exchange

	private List<Object> exchangeGet(Req r) {
		Map<String, Object> g = new HashMap<String, Object>(db.get("exchangegoods", r.need(null, "id", "keyid"), "兑换商品"));
		if (!g.containsKey("imageItems"))
			g.put("imageItems", Api.one(rec("imgurl", s(g, "imgurl"), "imgurlbig", s(g, "imgurl"))));
		return Api.one(db.view(g, EXG));
	}

	private List<Object> exchangeAdd(Req r) {
		Map<String, Object> u = r.me();
		Map<String, Object> g = db.get("exchangegoods", r.need("兑换商品", "exchange_goods_id", "id", "keyid"), "兑换商品");
		int cost = n(s(g, "score"));
		if (n(s(u, "score")) < cost)
			throw new Req.Fail(108, "抱歉，您的积分不足以兑换此商品");
		if (n(s(g, "remaincount")) <= 0)
			throw new Req.Fail(109, "该商品已兑换完");
		String name = r.need("联系人", "name", "linkname"), tel = r.need("电话", "telephone", "telphone");
		String address = r.need("地址", "address");
		api.addScore(u, -cost, "兑换" + s(g, "name"));
		g.put("remaincount", String.valueOf(n(s(g, "remaincount")) - 1));
		db.insert("exchanges", rec("client_id", s(u, "id"), "goods_id", s(g, "id"), "name", s(g, "name"),
				"score", s(g, "score"), "imgurl", s(g, "imgurl"), "transflag", "0", "linkname", name, "telphone", tel,
				"address", address));
		r.msg = "兑换成功";
		return Api.none();
	}

	// ---- courier deliveries: status 0 posted, 1 taken, 2 delivering, 3 done, 4 cancelled

	private Map<String, Object> delivery(Req r) {
		r.me();
		return db.get("deliveries", r.need("订单", "id", "delivery_id", "delivery_account_id", "keyid"), "订单");
	}

	private Map<String, Object> deliveryView(Map<String, Object> dl, Req r) {
		Map<String, Object> v = new HashMap<String, Object>(dl);
		Map<String, Object> sender = db.find("users", s(dl, "client_id")), courier = db.find("users", s(dl, "delivery_id"));
		v.put("nickname", s(sender, "nickname"));
		v.put("avatar", s(sender, "avatar"));
		v.put("delivery_name", s(courier, "nickname"));
		v.put("delivery_phone", s(courier, "username"));
		v.put("delivery_avatar", s(courier, "avatar"));
		v.put("delivery_account_id", s(dl, "id"));
		v.put("keytype", r.myId().equals(s(dl, "client_id")) ? "1" : r.myId().equals(s(dl, "delivery_id")) ? "2" : "0");
		// "1": a courier has it, and the sender and the courier chat in private
		v.put("delivery_type", s(dl, "delivery_id").length() > 0 ? "1" : "0");
		return db.view(v, DELIVERY);
	}

	private List<Object> deliverySave(Req r) {
		Map<String, Object> u = r.me();
		double pay = d(r.need("运费", "pay"));
		if (pay <= 0)
			throw new Req.Fail(101, "运费不正确");
		Map<String, Object> dl = db.insert("deliveries", rec("client_id", s(u, "id"),
				"start_address", r.need("发货地址", "start_address"), "end_address", r.need("收货地址", "end_address"),
				"pay", money(pay), "delivery_time", r.p("delivery_time"), "deadline", r.p("deadline"),
				"typename", r.p("typename"), "name", r.p("name"), "price", r.p("price"), "weight", r.p("weight"),
				"num", r.p("num"), "status", "0", "online_pay", "0", "district_name", s(u, "district_name")));
		r.msg = "发布成功";
		return Api.one(deliveryView(dl, r));
	}

	private List<Object> deliveryInfo(Req r) {
		Map<String, Object> dl = delivery(r);
		if (!r.myId().equals(s(dl, "client_id")) || !"0".equals(s(dl, "status")))
			throw new Req.Fail(106, "该订单不能修改");
		dl.put("sendname", r.need("发货人", "sendname"));
		dl.put("sendphone", r.need("发货人电话", "sendphone"));
		dl.put("consignee", r.need("收货人", "consignee"));
		dl.put("consignee_phone", r.need("收货人电话", "consignee_phone"));
		dl.put("content", r.p("content"));
		dl.put("delivery_paytype", "2".equals(r.p("delivery_paytype")) ? "2" : "1");
		r.msg = "提交成功";
		return Api.none();
	}

	private List<Object> deliveryApply(Req r) {
		Map<String, Object> u = r.me();
		if ("2".equals(s(u, "p2p_checkflag")))
			throw new Req.Fail(106, "您已经是快递员了");
		String idcard = r.need("身份证号", "idcard");
		if (idcard.length() != 15 && idcard.length() != 18)
			throw new Req.Fail(101, "身份证号不正确");
		Map<String, Object> a = db.insert("applications", rec("client_id", s(u, "id"),
				"district_name", r.p("district", "district_name"), "name", r.need("姓名", "name"), "idcard", idcard,
				"telphone", r.need("电话", "telphone"), "servicetime", r.p("servicetime", "time"),
				"workdistrict", r.p("workdistrict"), "images", new ArrayList<Object>()));
		u.put("p2p_checkflag", "1");
		r.msg = "申请已提交";
		return Api.one(db.view(rec("application_id", s(a, "id"), "regdate", s(a, "regdate")), DELIVERY));
	}

	/** keytype 0 the open square (posted), 1 mine as sender, 2 mine as courier; status "1"/"5" = taken or delivering. */
	private List<Object> deliveryList(Req r) {
		String kt = r.p("keytype"), st = r.p("status"), tn = r.f("typename"), dist = r.p("district_name");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dl : Api.rev(db.t("deliveries"))) {
			String s0 = s(dl, "status");
			boolean ok;
			if ("1".equals(kt))
				ok = s(r.me(), "id").equals(s(dl, "client_id")) && !"1".equals(s(dl, "client_deleted"));
			else if ("2".equals(kt))
				ok = s(r.me(), "id").equals(s(dl, "delivery_id"));
			else
				ok = "0".equals(s0) && Catalog.inDistrict(dl, dist);
			if (ok && !"0".equals(kt) && kt.length() > 0 && st.length() > 0)
				ok = "1".equals(st) || "5".equals(st) ? "1".equals(s0) || "2".equals(s0) : st.equals(s0);
			if (ok && tn.length() > 0)
				ok = tn.equals(s(dl, "typename"));
			if (ok)
				l.add(dl);
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> dl : db.page(l, r.page()))
			out.add(deliveryView(dl, r));
		return out;
	}

	private List<Object> deliveryMove(Req r, String step) {
		Map<String, Object> u = r.me();
		Map<String, Object> dl = delivery(r);
		String st = s(dl, "status"), uid = s(u, "id");
		boolean sender = uid.equals(s(dl, "client_id")), courier = uid.equals(s(dl, "delivery_id"));
		if (step.equals("rush")) {
			if (!"2".equals(s(u, "p2p_checkflag")))
				throw new Req.Fail(106, "您还不是快递员");
			if (sender)
				throw new Req.Fail(106, "不能抢自己的订单");
			if (!"0".equals(st))
				throw new Req.Fail(106, "该订单已被抢");
			dl.put("status", "1");
			dl.put("delivery_id", uid);
			notice(s(dl, "client_id"), "1", s(dl, "id"), "您的快递已被快递员" + s(u, "nickname") + "接单");
			r.msg = "抢单成功";
		} else if (step.equals("distribute")) {
			if (!courier || !"1".equals(st))
				throw new Req.Fail(106, "该订单不能开始配送");
			dl.put("status", "2");
			r.msg = "开始配送";
		} else if (sender && step.equals("cancel") && ("3".equals(st) || "4".equals(st))) {
			// a finished parcel leaves the sender's list; its money has moved already
			dl.put("client_deleted", "1");
			r.msg = "删除成功";
		} else if (step.equals("cancel")) {
			if (!sender || !"0".equals(st) && !"1".equals(st))
				throw new Req.Fail(106, "该订单不能取消");
			dl.put("status", "4");
			if ("1".equals(s(dl, "online_pay")))
				Api.credit(u, "feeaccount", d(s(dl, "pay")));
			r.msg = "订单已取消";
		} else {
			if (!sender || !"2".equals(st) && !"1".equals(st))
				throw new Req.Fail(106, "该订单不能确认收货");
			dl.put("status", "3");
			Map<String, Object> c = db.find("users", s(dl, "delivery_id"));
			if (c != null && "1".equals(s(dl, "online_pay")))
				Api.credit(c, "feeaccount", d(s(dl, "pay")));
			r.msg = "确认成功";
		}
		return Api.none();
	}

	private List<Object> complaint(Req r) {
		Map<String, Object> dl = delivery(r);
		db.insert("complaints", rec("client_id", r.myId(), "delivery_id", s(dl, "id"), "content", r.need("投诉内容", "content", "reason")));
		r.msg = "投诉成功";
		return Api.none();
	}

	// ---- messages: one thread per pair of users (and keytype); a conversation row per owner

	/** The other party: a user, or a shop. */
	private Map<String, Object> party(String id) {
		Map<String, Object> p = db.find("users", id);
		if (p != null)
			return rec("nickname", s(p, "nickname"), "avatar", s(p, "avatar"));
		p = db.get("shops", id, "对方");
		return rec("nickname", s(p, "name"), "avatar", s(p, "imgurl"));
	}

	private static boolean between(Map<String, Object> m, String a, String b) {
		return a.equals(s(m, "client_id")) && b.equals(s(m, "to_id")) || b.equals(s(m, "client_id")) && a.equals(s(m, "to_id"));
	}

	private List<Object> msgAdd(Req r) {
		Map<String, Object> u = r.me();
		String to = r.need("对方", "to_id"), kt = r.p("keytype");
		party(to);
		if (to.equals(s(u, "id")))
			throw new Req.Fail(106, "不能给自己发消息");
		db.insert("msgs", rec("client_id", s(u, "id"), "to_id", to, "keytype", kt, "msgtype", r.p("msgtype").length() > 0 ? r.p("msgtype") : "1",
				"content", r.need("聊天内容", "content"), "looktype", "1"));
		for (String[] pair : new String[][] { { s(u, "id"), to }, { to, s(u, "id") } })
			if (db.find("users", pair[0]) != null && db.where("convs", "owner", pair[0], "other", pair[1], "keytype", kt).isEmpty())
				db.insert("convs", rec("owner", pair[0], "other", pair[1], "keytype", kt));
		r.msg = "发送成功";
		return Api.none();
	}

	private List<Map<String, Object>> thread(String a, String b, String kt) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : db.t("msgs"))
			if (between(m, a, b) && (kt.length() == 0 || kt.equals(s(m, "keytype"))))
				l.add(m);
		return l;
	}

	/** Page 0 holds the newest messages, newest first; later pages go back in time. */
	private List<Object> msgList(Req r) {
		String me = s(r.me(), "id"), to = r.need("对方", "to_id");
		List<Map<String, Object>> l = thread(me, to, r.p("keytype"));
		int end = Math.max(0, l.size() - r.page() * db.pagesize), start = Math.max(0, end - db.pagesize);
		List<Object> out = new ArrayList<Object>();
		for (int i = end - 1; i >= start; i--) {
			Map<String, Object> m = l.get(i);
			if (me.equals(s(m, "to_id")))
				m.put("looktype", "0");
			Map<String, Object> v = new HashMap<String, Object>(m);
			v.putAll(party(s(m, "client_id")));
			out.add(db.view(v, CHAT));
		}
		return out;
	}

	/** keytype 1: the conversation (or message) id is read; 2: all. */
	private List<Object> msgRead(Req r) {
		String me = s(r.me(), "id"), id = r.p("id", "keyid");
		Map<String, Object> conv = db.find("convs", id);
		for (Map<String, Object> m : db.where("msgs", "to_id", me))
			if ("2".equals(r.p("keytype")) || id.equals(s(m, "id"))
					|| conv != null && me.equals(s(conv, "owner")) && s(conv, "other").equals(s(m, "client_id")))
				m.put("looktype", "0");
		return Api.none();
	}

	private List<Object> newMsgList(Req r) {
		String me = s(r.me(), "id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : db.where("convs", "owner", me)) {
			List<Map<String, Object>> t = thread(me, s(c, "other"), s(c, "keytype"));
			if (t.isEmpty())
				continue;
			Map<String, Object> last = t.get(t.size() - 1), p = party(s(c, "other"));
			boolean unread = false;
			for (Map<String, Object> m : t)
				unread |= me.equals(s(m, "to_id")) && "1".equals(s(m, "looktype"));
			rows.add(rec("id", s(c, "id"), "to_id", s(c, "other"), "content", s(last, "content"), "nickname", s(p, "nickname"),
					"image_url", s(p, "avatar"), "regdate", s(last, "regdate"), "looktype", unread ? "1" : "0",
					"keytype", s(c, "keytype"), "_last", s(last, "id")));
		}
		sortNum(rows, "_last", true);
		return db.views(db.page(rows, r.page()), MSGLIST);
	}

	private List<Object> newMsgOperate(Req r) {
		String me = s(r.me(), "id");
		if ("2".equals(r.p("keytype")))
			db.t("convs").removeAll(db.where("convs", "owner", me));
		else
			db.t("convs").removeAll(db.where("convs", "owner", me, "id", r.need(null, "keyid", "id")));
		r.msg = "删除成功";
		return Api.none();
	}

	private List<Object> noticeList(Req r) {
		List<Map<String, Object>> l = Api.rev(db.where("notices", "client_id", s(r.me(), "id"), "keytype", r.p("keytype")));
		return db.views(db.page(l, r.page()), NOTICE);
	}

	/** operatetype 1 read one, 2 all read, 3 delete one, 4 clear all. */
	private List<Object> noticeOperate(Req r) {
		String op = r.p("operatetype"), id = r.p("id");
		List<Map<String, Object>> mine = db.where("notices", "client_id", s(r.me(), "id"));
		for (Map<String, Object> n : mine) {
			boolean hit = "2".equals(op) || "4".equals(op) || id.equals(s(n, "id"));
			if (hit && ("1".equals(op) || "2".equals(op)))
				n.put("looktype", "0");
			if (hit && ("3".equals(op) || "4".equals(op)))
				db.t("notices").remove(n);
		}
		r.msg = "3".equals(op) || "4".equals(op) ? "删除成功" : "操作成功";
		return Api.none();
	}

	// ---- uploads

	/** Stores the file and serves it at root/uploads/; keytype tells what it belongs to. */
	private List<Object> fileUpload(Req r) {
		Map<String, Object> u = r.me();
		Req.Upload f = r.files.get("temp_file");
		if (f == null && !r.files.isEmpty())
			f = r.files.values().iterator().next();
		if (f == null)
			throw new Req.Fail(101, "没有上传文件");
		String ext = f.filename.lastIndexOf('.') >= 0 ? f.filename.substring(f.filename.lastIndexOf('.')) : "";
		String name = db.nextId() + ext;
		api.server.uploads.put(name, f);
		String url = db.root + "uploads/" + name, kt = r.p("keytype"), keyid = r.p("keyid");
		String second = "8".equals(kt) || "9".equals(kt) ? r.p("duration") : url;
		if ("1".equals(kt)) {
			u.put("avatar", url);
			u.put("avatarbig", url);
		} else if ("2".equals(kt)) {
			Map<String, Object> rep = db.get("replies", keyid, "评价");
			int k = Math.max(0, Math.min(3, n(r.p("orderby"))));
			rep.put("imgurl" + k, url);
			rep.put("imgurl" + k + "big", url);
		} else if ("13".equals(kt))
			cast(db.get("applications", keyid, "申请").get("images")).add(url);
		else if ("12".equals(kt))
			cast(db.get("personchecks", keyid, "申请").get("images")).add(url);
		else if ("14".equals(kt)) {
			Map<String, Object> dl = db.get("deliveries", keyid, "订单");
			if (s(dl, "imgurl").length() == 0) {
				dl.put("imgurl", url);
				dl.put("imgurlbig", url);
			}
		} else if (keyid.length() > 0 && !"7".equals(kt) && !"8".equals(kt) && !"9".equals(kt)) {
			Map<String, Object> g = db.find("goods", keyid);
			if (g == null)
				g = db.find("persons", keyid);
			if (g != null && s(u, "id").equals(s(g, "client_id"))) {
				if (s(g, "imgurl").length() == 0) {
					g.put("imgurl", url);
					g.put("imgurlbig", url);
				}
				if (!(g.get("imageItems") instanceof List))
					g.put("imageItems", new ArrayList<Object>());
				cast(g.get("imageItems")).add(rec("imgurl", url, "imgurlbig", url));
			}
		}
		r.msg = "上传成功";
		return Api.one(rec("item1", url, "item2", second));
	}
}
